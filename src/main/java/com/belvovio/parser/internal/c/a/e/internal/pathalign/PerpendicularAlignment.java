/*
 * Gives symmetric offsets of `width` on both sides of a direction, along its unit normal (dy,
 * -dx); the inner side is the exact negation of the outer side.
 */
package com.belvovio.parser.internal.c.a.e.internal.pathalign;

import com.belvovio.parser.internal.margins.MarginRect;

public class PerpendicularAlignment extends AbstractPathAlignment
{
    private float width;

    public PerpendicularAlignment(float width)
    {
        this.width = width;
    }

    @Override
    public MarginRect computeNormal(float dx, float dy)
    {
        MarginRect normal = new MarginRect();

        // For example, direction (3, 4) with width 10 gives length 5, left 8, top -6, right -8 and
        // bottom 6. A zero direction gives zero on all four.
        float len2 = dx * dx + dy * dy;
        if (len2 == 0)
        {
            normal.left = 0;
            normal.top = 0;
        }
        else
        {
            float len = (float)Math.sqrt(len2);
            normal.left = dy * width / len;
            normal.top = -(dx * width) / len;
        }

        normal.right = -normal.left;
        normal.bottom = -normal.top;

        return normal;
    }
}
