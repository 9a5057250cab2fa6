/*
 * Outline point read by GlyphPathBuilder: right and bottom carry the coordinates it draws, left
 * and top hold the offsets it stores for synthesised midpoints, and corner marks a point reached
 * by a straight line or ending a curve. contourEnd marks the last point of a contour, and only the
 * visited flag changes, set when a point becomes a contour start.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2;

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


    CurvePoint(int left, int top, int right, int bottom, boolean isCorner, boolean isContourEnd)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        corner = isCorner;
        contourEnd = isContourEnd;
    }
}
