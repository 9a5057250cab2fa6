/*
 * Carries a path: point, segment and flag counts, an array of PointF2 points, a short array of
 * types, text, an int limit and an AffineMatrix, plus a closed state from hasFlag(15). Each setter
 * assigns its field directly. The counts are never checked against the array lengths, and the
 * arrays and the matrix are shared with the caller rather than copied.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.AffineMatrix;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PointF2;

public class PathRecord2 extends ElementBase
{
    /**
     * Initializes a new instance of the {@link PathRecord2} class.
     * @param parent The parent.
     */
    public PathRecord2(Record parent)
    {
        super(parent);
    }

    private int pointCount;

    public final int getPointCount()
    {
        return this.pointCount;
    }

    /**
     * Nothing ties pointCount to points.length, so a reader that loops by the count must check the
     * array itself.
     */
    public final void setPointCount(int value)
    {
        this.pointCount = value;
    }

    private int segmentCount;

    public final int getSegmentCount()
    {
        return this.segmentCount;
    }

    public final void setSegmentCount(int value)
    {
        this.segmentCount = value;
    }

    private int flagCount;

    public final int getFlagCount()
    {
        return this.flagCount;
    }

    public final void setFlagCount(int value)
    {
        this.flagCount = value;
    }

    private PointF2[] points;

    public final PointF2[] getPoints()
    {
        return this.points;
    }

    public final void setPoints(PointF2[] value)
    {
        this.points = value;
    }

    private short[] types;

    public final short[] getTypes()
    {
        return this.types;
    }

    public final void setTypes(short[] value)
    {
        // The types array is independent of points here, and no matching length is enforced.
        this.types = value;
    }

    private String text;

    public final String getText()
    {
        return this.text;
    }

    public final void setText(String value)
    {
        this.text = value;
    }

    public final boolean isClosed()
    {
        return this.hasFlag(15);// 0x8000
    }

    private int limit;

    public final int getLimit()
    {
        return this.limit;
    }

    public final void setLimit(int value)
    {
        this.limit = value;
    }

    private AffineMatrix font;

    public final AffineMatrix getFont()
    {
        return this.font;
    }

    public final void setFont(AffineMatrix value)
    {
        this.font = value;
    }
}
