/*
 * Places the two offset sides somewhere between the left and right edges of a stroke with half
 * width `length`, at fractions `startT` and `endT` across that width.
 */
package com.belvovio.parser.internal.c.a.e.internal.pathalign;

import com.belvovio.parser.internal.margins.MarginRect;

public class InterpolatedAlignment extends AbstractPathAlignment
{
    private float length;
    protected float startT;
    protected float endT;

    public InterpolatedAlignment(float length, float startT, float endT)
    {
        this.length = length;
        this.startT = startT;
        this.endT = endT;
    }

    @Override
    public MarginRect computeNormal(float dx, float dy)
    {
        return interpolate(dx, dy, startT, endT);
    }

    @Override
    public MarginRect computeOffset(float dx, float dy)
    {
        // This overrides the base flip: offsets use the complementary fractions 1 - `startT` and 1
        // - `endT`.
        return interpolate(dx, dy, 1 - startT, 1 - endT);
    }

    /**
     * The parameters shadow the fields, so `computeNormal` and `computeOffset` can pass different
     * fractions. The left normal is (dy, -dx) scaled to `length`, and the right normal is its
     * negation. For example, with length 2 and direction (1, 0), the left normal is (0, -2); t =
     * 0.25 gives (0, -1) and t = 0.75 gives (0, 1).
     */
    protected MarginRect interpolate(float dx, float dy, float startT, float endT)
    {
        MarginRect result = new MarginRect();
        float len2 = dx * dx + dy * dy;
        // For a zero-length direction the rectangle is returned as constructed, with no field
        // assigned.
        if (len2 != 0)
        {
            float len = (float)Math.sqrt(len2);
            float normalLeftX = dy * length / len;
            float normalLeftY = -(dx * length) / len;
            float normalRightX = -normalLeftX;
            float normalRightY = -normalLeftY;
            result.left = normalLeftX + (normalRightX - normalLeftX) * startT;
            result.top = normalLeftY + (normalRightY - normalLeftY) * startT;
            result.right = normalLeftX + (normalRightX - normalLeftX) * endT;
            result.bottom = normalLeftY + (normalRightY - normalLeftY) * endT;
        }
        return result;
    }
}
