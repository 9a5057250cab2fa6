/*
 * Draws a triangular arrow head at one end of the stroke. prepare works out a tip point half the
 * size beyond the end corner along the stroke direction, and two wings half the size to either
 * side of that corner. draw emits the tip and wings as an open polyline on the back of the path.
 * The path itself is never trimmed, so finish has no work.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;

public class ArrowLineCap extends LineCapBase
{
    /**
     * True selects the start corners (cornerB toward cornerA); false selects the end corners
     * (cornerD toward cornerC).
     */
    private boolean reversed;

    private ZebraPatternTable tip;
    private ZebraPatternTable leftWing;
    private ZebraPatternTable rightWing;

    protected ArrowLineCap(boolean reversed, float size, PathSink graphics, ZebraPatternTable a, ZebraPatternTable b, ZebraPatternTable c, ZebraPatternTable d)
    {
        super(size, graphics, a, b, c, d);
        this.reversed = reversed;
    }

    @Override
    public void prepare()
    {
        if (reversed)
        {
            // Both branches end up drawing from the wing computed as right, through the tip, to
            // the wing computed as left. The swap in the else branch cancels the left/right order
            // that draw uses there.
            computeWings(cornerB, cornerA);
        }
        else
        {
            computeWings(cornerD, cornerC);
            swapPoints(leftWing, rightWing);
        }
    }

    @Override
    public void finish()
    {
    }

    @Override
    public void draw()
    {
        if (reversed)
        {
            graphics.moveToBack(rightWing.getX(), rightWing.getY());
            graphics.lineToBack(tip.getX(), tip.getY());
            graphics.lineToBack(leftWing.getX(), leftWing.getY());
        }
        else
        {
            graphics.moveToBack(leftWing.getX(), leftWing.getY());
            graphics.lineToBack(tip.getX(), tip.getY());
            graphics.lineToBack(rightWing.getX(), rightWing.getY());
        }
    }

    /**
     * Derives the tip and wings from the direction from→to. Example with from (0,0), to (3,4) and
     * size 10: distance 5, length 5, dx 4, dy 3, tip (6,8). The mid point steps back to (3,4), the
     * tip vector is (3,4) and the normal scales to (4,-3). That gives leftWing (-1,7) and
     * rightWing (7,1).
     */
    private void computeWings(ZebraPatternTable from, ZebraPatternTable to)
    {
        float distance = size / 2;
        float height = Math.abs(from.getY() - to.getY());
        float width = Math.abs(from.getX() - to.getX());
        float length = (float)Math.sqrt(width * width + height * height);
        float kx = height / length;
        float ky = width / length;
        float dx = distance * kx;
        float dy = distance * ky;
        float xStart = to.getX();
        float yStart = to.getY();
        float xTip = 0;
        float yTip = 0;
        // The quadrant of to relative to from picks the signs, because dx and dy are built from
        // absolute differences and carry no direction.
        if (from.getX() < to.getX())
        {
            xTip = xStart + dy;
            if (from.getY() < to.getY())
            {
                yTip = yStart + dx;
            }
            else
            {
                yTip = yStart - dx;
            }
        }
        else
        {
            xTip = xStart - dy;
            if (from.getY() < to.getY())
            {
                yTip = yStart + dx;
            }
            else
            {
                yTip = yStart - dx;
            }
        }
        // Stepping back by the same dy and dx always returns the mid point to the to corner.
        float xMid = xTip;
        float yMid = yTip;
        if (from.getX() < to.getX())
        {
            xMid = xMid - dy;
            if (from.getY() < to.getY())
            {
                yMid = yMid - dx;
            }
            else
            {
                yMid = yMid + dx;
            }
        }
        else
        {
            xMid = xMid + dy;
            if (from.getY() < to.getY())
            {
                yMid = yMid - dx;
            }
            else
            {
                yMid = yMid + dx;
            }
        }

        ZebraPatternTable tip = new ZebraPatternTable(xTip - xMid, yTip - yMid);
        // Takes a vector perpendicular to the tip vector. When the tip's y is 0 the other form
        // would divide by zero, so x is solved for y = 1 instead.
        ZebraPatternTable normal = tip.getY() == 0
                ? new ZebraPatternTable(-tip.getY() / tip.getX(), 1f)
                : new ZebraPatternTable(1f, -tip.getX() / tip.getY());
        normal = scaleTo(normal, size / 2);

        float nX = Math.abs(normal.getX());
        float nY = Math.abs(normal.getY());

        // Because nX and nY are absolute values, the tip vector's quadrant decides which side of
        // the mid point each wing lands on.
        if (tip.getX() > 0)
        {
            if (tip.getY() > 0)
            {
                leftWing = new ZebraPatternTable(xMid - nX, yMid + nY);
                rightWing = new ZebraPatternTable(xMid + nX, yMid - nY);
            }
            else
            {
                leftWing = new ZebraPatternTable(xMid + nX, yMid + nY);
                rightWing = new ZebraPatternTable(xMid - nX, yMid - nY);
            }

        }
        else
        {
            if (tip.getY() > 0)
            {
                leftWing = new ZebraPatternTable(xMid - nX, yMid - nY);
                rightWing = new ZebraPatternTable(xMid + nX, yMid + nY);
            }
            else
            {
                leftWing = new ZebraPatternTable(xMid + nX, yMid - nY);
                rightWing = new ZebraPatternTable(xMid - nX, yMid + nY);
            }
        }

        this.tip = new ZebraPatternTable(xTip, yTip);
    }
}
