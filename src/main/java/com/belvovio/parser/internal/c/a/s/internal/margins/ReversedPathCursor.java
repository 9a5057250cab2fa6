/*
 * Runs the same first-segment scan as PathCursor, but reads the path returned by toAbsolute(). It
 * stores each segment's start direction negated, so the MarginData end points opposite to the
 * first segment's heading.
 */
package com.belvovio.parser.internal.c.a.s.internal.margins;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.layout.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.paths3.Path2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathItem;

import java.util.Iterator;

/**
 * Computes margin data from the first drawing segment of a path, using the negated segment direction.
 */
public class ReversedPathCursor implements PathConsumer
{
    private LayoutRecordBase target;
    private DirectionCalculator calculator;
    /**
     * Reset to (0, 0) on each computeMargin call, so a segment with no preceding moveTo is
     * measured from the origin. The fresh instance also leaves the origins of earlier results
     * unchanged.
     */
    private PointF2 current;
    private PointF2 endpoint;

    public ReversedPathCursor(LayoutRecordBase record)
    {
        this.target = record;
        this.calculator = new DirectionCalculator();
    }

    public MarginData computeMargin(Path2 path)
    {
        this.current = new PointF2(0F, 0F);
        this.endpoint = null;

        Iterator iterator = path.toAbsolute().iterator();
        while (iterator.hasNext())
        {
            ((PathItem) iterator.next()).emitTo(this);
            if (this.endpoint != null)
            {
                break;
            }
        }

        // Null when the path has no line, quadratic or cubic segment.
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
        this.endpoint = new PointF2(-directions[0], -directions[1]);
    }

    @Override
    public void quadTo4(float x1, float y1, float x2, float y2) 
    {
        float[] directions = this.calculator.computeDirection(this.current.getX(), this.current.getY(), x1, y1, x2, y2);
        this.endpoint = new PointF2(-directions[0], -directions[1]);
    }

    @Override
    public void curveTo4(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        float[] directions = this.calculator.computeDirection(this.current.getX(), this.current.getY(), x1, y1, x2, y2, x3, y3);
        this.endpoint = new PointF2(-directions[0], -directions[1]);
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
