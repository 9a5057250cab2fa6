/*
 * Draws a rounded stroke end as a half circle made of two cubic Béziers. draw picks the centre and
 * radius vector from cornerA and the negated tip, or from cornerC shifted along tail. The path is
 * not trimmed, so prepare and finish do nothing.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;

public class HalfCircleLineCap extends LineCapBase
{
    private boolean reversed;

    private ZebraPatternTable tip;
    private ZebraPatternTable tail;
    /**
     * Only the values 2 and 3 matter: they move the centre 1 or 2 times tail's perpendicular. Any
     * other value leaves it at cornerC.
     */
    private int steps;

    public HalfCircleLineCap(boolean reversed, float size, PathSink graphics, ZebraPatternTable a, ZebraPatternTable b, ZebraPatternTable c, ZebraPatternTable d, ZebraPatternTable tip, ZebraPatternTable tail, int steps)
    {
        super(size, graphics, a, b, c, d);
        this.reversed = reversed;
        this.tip = tip;
        this.tail = tail;
        this.steps = steps;
    }

    @Override
    public void prepare()
    {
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
            // Negating tip points the half circle the other way, for the start of the stroke.
            drawHalfCircle(cornerA.getX(), cornerA.getY(), -tip.getX(), -tip.getY());
        }
        else
        {
            int h0 = 0;
            if (steps == 2) h0 = 1;
            else if (steps == 3) h0 = 2;

            // Adds h0 times (tail.y, -tail.x) to cornerC. Example: tail (0,1) with steps 3 moves
            // the centre by (2,0).
            drawHalfCircle(cornerC.getX() + h0 * tail.getY(), cornerC.getY() - h0 * tail.getX(), tail.getX(), tail.getY());
        }
    }

    /**
     * (xA,yA) is the radius vector from centre (x,y). The arc runs from centre + v through centre
     * + (-yA, xA) to centre - v. Example: centre (0,0) and v (1,0) pass through (1,0), (0,1) and
     * (-1,0).
     */
    private void drawHalfCircle(float x, float y, float xA, float yA)
    {
        float kappa = 0.552284750f;

        graphics.moveToBack(x + xA, y + yA);
        graphics.lineToBack(x + xA, y + yA);
        graphics.cubicTo(
                x + xA, y + yA,
                x + xA - kappa * yA,
                y + yA + kappa * xA,
                x - yA + kappa * xA,
                y + xA + kappa * yA,
                x - yA,
                y + xA);
        graphics.cubicTo(
                x - yA,
                y + xA,
                x - yA - kappa * xA,
                y + xA - kappa * yA,
                x - xA - kappa * yA,
                y - yA + kappa * xA,
                x - xA,
                y - yA);
    }
}
