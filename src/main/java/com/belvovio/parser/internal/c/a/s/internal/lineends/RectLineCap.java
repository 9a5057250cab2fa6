/*
 * Draws a rectangular stroke end. prepare computes four corners of a rectangle size long along the
 * stroke direction and size wide, centred on the end corner. draw emits three of its sides as an
 * open polyline on the back of the path. The path is not trimmed, so finish does nothing.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;

public class RectLineCap extends LineCapBase
{
    /**
     * True builds from the start corners (cornerB toward cornerA); false builds from the end
     * corners (cornerD toward cornerC).
     */
    private boolean reversed;

    protected ZebraPatternTable sideA;
    protected ZebraPatternTable sideB;
    protected ZebraPatternTable sideC;
    protected ZebraPatternTable sideD;

    public RectLineCap(boolean reversed, float size, PathSink graphics, ZebraPatternTable a, ZebraPatternTable b, ZebraPatternTable c, ZebraPatternTable d)
    {
        super(size, graphics, a, b, c, d);
        this.reversed = reversed;
    }

    @Override
    public void prepare()
    {
        if (reversed)
        {
            computeOffsets(cornerB, cornerA);
        }
        else
        {
            computeOffsets(cornerD, cornerC);
            // After these swaps both branches trace the corners in the computed order C, D, B, A,
            // because draw lists them in opposite orders.
            swapPoints(sideA, sideC);
            swapPoints(sideB, sideD);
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
            graphics.moveToBack(sideC.getX(), sideC.getY());
            graphics.lineToBack(sideD.getX(), sideD.getY());
            graphics.lineToBack(sideB.getX(), sideB.getY());
            graphics.lineToBack(sideA.getX(), sideA.getY());
        }
        else
        {
            graphics.moveToBack(sideA.getX(), sideA.getY());
            graphics.lineToBack(sideB.getX(), sideB.getY());
            graphics.lineToBack(sideD.getX(), sideD.getY());
            graphics.lineToBack(sideC.getX(), sideC.getY());
        }
    }

    /**
     * Places top1 and top2 half the size before and after to along the direction from→to, then
     * offsets each by half the size along the normal. Example with from (0,0), to (3,4) and size
     * 10: top1 (0,0), top2 (6,8) and normal (4,-3). That gives sideA (-4,3), sideC (4,-3), sideB
     * (2,11) and sideD (10,5).
     */
    protected void computeOffsets(ZebraPatternTable from, ZebraPatternTable to)
    {
        float distance = size / 2;
        float height = Math.abs(from.getY() - to.getY());
        float width = Math.abs(from.getX() - to.getX());
        float length = (float)Math.sqrt(width * width + height * height);
        float kx = height / length;
        float ky = width / length;
        float dx = distance * kx;
        float dy = distance * ky;
        float pointTx = to.getX();
        float pointTy = to.getY();
        float top1x = 0;
        float top1y = 0;
        float top2x = 0;
        float top2y = 0;
        // dx and dy come from absolute differences, so the direction from from to to fixes their
        // signs here.
        if (from.getX() < to.getX())
        {
            top1x = pointTx - dy;
            top2x = pointTx + dy;
            if (from.getY() < to.getY())
            {
                top1y = pointTy - dx;
                top2y = pointTy + dx;
            }
            else
            {
                top1y = pointTy + dx;
                top2y = pointTy - dx;
            }
        }
        else
        {
            top1x = pointTx + dy;
            top2x = pointTx - dy;
            if (from.getY() < to.getY())
            {
                top1y = pointTy - dx;
                top2y = pointTy + dx;
            }
            else
            {
                top1y = pointTy + dx;
                top2y = pointTy - dx;
            }
        }
        // The bottom points start equal to the top points and are then pushed the other way along
        // the normal.
        float bottom1x = top1x;
        float bottom1y = top1y;
        float bottom2x = top2x;
        float bottom2y = top2y;

        ZebraPatternTable tip = new ZebraPatternTable(pointTx - top1x, pointTy - top1y);
        // Perpendicular to the tip vector. When its y is 0, x is solved for y = 1 so that nothing
        // is divided by zero.
        ZebraPatternTable normal = tip.getY() == 0
                ? new ZebraPatternTable(-tip.getY() / tip.getX(), 1f)
                : new ZebraPatternTable(1f, -tip.getX() / tip.getY());
        normal = scaleTo(normal, distance);

        float nX = Math.abs(normal.getX());
        float nY = Math.abs(normal.getY());

        // nX and nY are magnitudes, so the quadrant of the tip vector chooses which of A/B and C/D
        // goes to each side.
        if (tip.getX() > 0)
        {
            if (tip.getY() > 0)
            {
                sideA = new ZebraPatternTable(top1x - nX, top1y + nY);
                sideC = new ZebraPatternTable(bottom1x + nX, bottom1y - nY);
                sideB = new ZebraPatternTable(top2x - nX, top2y + nY);
                sideD = new ZebraPatternTable(bottom2x + nX, bottom2y - nY);
            }
            else
            {
                sideA = new ZebraPatternTable(top1x + nX, top1y + nY);
                sideC = new ZebraPatternTable(bottom1x - nX, bottom1y - nY);
                sideB = new ZebraPatternTable(top2x + nX, top2y + nY);
                sideD = new ZebraPatternTable(bottom2x - nX, bottom2y - nY);
            }

        }
        else
        {
            if (tip.getY() > 0)
            {
                sideA = new ZebraPatternTable(top1x - nX, top1y - nY);
                sideC = new ZebraPatternTable(bottom1x + nX, bottom1y + nY);
                sideB = new ZebraPatternTable(top2x - nX, top2y - nY);
                sideD = new ZebraPatternTable(bottom2x + nX, bottom2y + nY);
            }
            else
            {
                sideA = new ZebraPatternTable(top1x + nX, top1y - nY);
                sideC = new ZebraPatternTable(bottom1x - nX, bottom1y + nY);
                sideB = new ZebraPatternTable(top2x + nX, top2y - nY);
                sideD = new ZebraPatternTable(bottom2x - nX, bottom2y + nY);
            }
        }
    }
}
