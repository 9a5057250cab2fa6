package com.belvovio.parser.internal.c.a.p.internal.fonttables;

/**
 * Holds a bounding box and two point flags, all fixed in the constructor, plus one marked flag
 * that stays mutable and can be set or cleared at any time.
 */
public class GlyphBox
{
    private final int xMin;
    private final int yMin;
    private final int xMax;
    private final int yMax;
    private final boolean onCurve;
    private final boolean flagged;
    /**
     * The only mutable state; false until setMarked is called.
     */
    private boolean marked;

    public GlyphBox(int xMin, int yMin, int xMax, int yMax, boolean onCurve, boolean flagged)
    {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
        this.onCurve = onCurve;
        this.flagged = flagged;
    }

    public int getXMin()
    {
        return xMin;
    }

    public int getYMin()
    {
        return yMin;
    }

    public int getXMax()
    {
        return xMax;
    }

    public int getYMax()
    {
        return yMax;
    }

    public boolean isOnCurve()
    {
        return onCurve;
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    public boolean isMarked()
    {
        return marked;
    }

    public void setMarked(boolean value)
    {
        marked = value;
    }
}
