/*
 * Keeps one side of the offset on the path itself and puts the other side a full width of 2 *
 * `width` away along the normal. `outward` selects which side of the path that is.
 */
package com.belvovio.parser.internal.c.a.e.internal.pathalign;

import com.belvovio.parser.internal.margins.MarginRect;

public class MirrorAlignment extends AbstractPathAlignment
{
    private float width;
    private boolean outward;

    public MirrorAlignment(float width, boolean outward)
    {
        this.width = width;
        this.outward = outward;
    }

    @Override
    public boolean isMirror()
    {
        return true;
    }

    @Override
    public MarginRect computeNormal(float dx, float dy)
    {
        MarginRect normal = new MarginRect();
        float len2 = dx * dx + dy * dy;
        // A zero-length direction yields no offset on either side.
        if (len2 == 0)
        {
            normal.left = 0;
            normal.top = 0;
            normal.right = 0;
            normal.bottom = 0;
        }
        else
        {
            float len = (float)Math.sqrt(len2);
            normal.left = 0;
            normal.top = 0;
            // For example, direction (1, 0) with width 3 gives right = 0 and bottom = -6; with
            // `outward` false, bottom becomes 6.
            normal.right = 2 * dy * width / len;
            normal.bottom = -(2 * dx * width) / len;

            if (!outward)
            {
                normal.right = -normal.right;
                normal.bottom = -normal.bottom;
            }
        }
        return normal;
    }
}
