/*
 * Walks a path's items, which call back into moveTo and the segment methods, until the first line,
 * quadratic or cubic segment. That segment's start direction from DirectionCalculator becomes the
 * end of a MarginData whose origin is the last moveTo position.
 */
package com.belvovio.parser.internal.c.a.s.internal.margins;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.layout.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.paths3.Path2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathItem;

import java.util.Iterator;

/**
 * Computes margin data from the first drawing segment of a path, using the segment direction.
 */
public class PathCursor implements PathConsumer
{
    private final LayoutRecordBase target;
    private final DirectionCalculator calculator;
    /**
     * Changed in place by moveTo and then handed to MarginData as its origin, so computeMargin
     * allocates a fresh instance on every call to leave earlier results untouched.
     */
    private PointF2 current;
    /**
     * Stays null until a segment callback runs; a non-null value ends the iteration.
     */
    private PointF2 endpoint;

    public PathCursor(LayoutRecordBase record)
    {
        this.target = record;
        this.calculator = new DirectionCalculator();
    }

    public MarginData computeMargin(Path2 path)
    {
        this.current = new PointF2(0F, 0F);
        this.endpoint = null;

        Iterator iterator = path.iterator();
        while (iterator.hasNext())
        {
            ((PathItem) iterator.next()).emitTo(this);
            if (this.endpoint != null)
            {
                break;
            }
        }

        // An empty path, or one with only moves and closes, gives null.
        if (this.endpoint == null)
            return null;

        return MarginData.create(this.target, this.current, this.endpoint);
    }

    @Override
    public void moveTo(float x, float y) 
    {
        this.current.setX(x);
        this.current.setY(y);
    }

    @Override
    public void lineTo4(float x, float y) 
    {
        float[] directions = this.calculator.computeDirection(this.current.getX(), this.current.getY(), x, y);
        this.endpoint = new PointF2(directions[0], directions[1]);
    }

    @Override
    public void quadTo4(float x1, float y1, float x2, float y2) 
    {
        float[] directions = this.calculator.computeDirection(this.current.getX(), this.current.getY(), x1, y1, x2, y2);
        this.endpoint = new PointF2(directions[0], directions[1]);
    }

    @Override
    public void curveTo4(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        float[] directions = this.calculator.computeDirection(this.current.getX(), this.current.getY(), x1, y1, x2, y2, x3, y3);
        this.endpoint = new PointF2(directions[0], directions[1]);
    }

    @Override
    public void closePath4() 
    {
    }

    @Override
    public void done() 
    {
    }
}
