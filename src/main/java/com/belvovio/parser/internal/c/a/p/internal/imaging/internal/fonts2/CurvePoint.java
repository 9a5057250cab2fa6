package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2;

/**
 * Outline point. The path builder draws with right and bottom as coordinates; corner marks an
 * on-curve point and contourEnd the last point of a contour. visited is the only mutable field.
 */
class CurvePoint
{
    public int getLeft()
    {
        return left;
    }

    private final int left;

    public int getTop()
    {
        return top;
    }

    private final int top;

    public int getRight()
    {
        return right;
    }

    private final int right;

    public int getBottom()
    {
        return bottom;
    }

    private final int bottom;

    public boolean isCorner()
    {
        return corner;
    }

    private final boolean corner;

    public boolean isContourEnd()
    {
        return contourEnd;
    }

    private final boolean contourEnd;

    public boolean isVisited()
    {
        return visited;
    }

    public void setVisited(boolean value)
    {
        visited = value;
    }

    private boolean visited;


    CurvePoint(int p1, int p2, int p3, int p4, boolean isCorner, boolean isContourEnd)
    {
        left = p1;
        top = p2;
        right = p3;
        bottom = p4;
        corner = isCorner;
        contourEnd = isContourEnd;
    }
}
