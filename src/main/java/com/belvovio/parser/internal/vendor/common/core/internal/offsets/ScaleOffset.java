package com.belvovio.parser.internal.vendor.common.core.internal.offsets;

import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;

/**
 * Implements a scaled offset where the path's vector is only used to calculate
 * the direction of the normal offset from the path's vertices.
 */
public class ScaleOffset extends OffsetCalculator
{
	private final float scale;
	private final float first;
	private final float second;

	public ScaleOffset(float scale, float first, float second) 
	{
            this.scale = scale;
            this.first = first;
            this.second = second;
	}

	@Override
	public BoundsRect rawNormal(float dx, float dy) 
	{
            BoundsRect r = new BoundsRect();
            float mag2 = dx * dx + dy * dy;
            // A zero-length direction leaves every side at zero instead of dividing by zero.
            if (mag2 == 0f) 
            {
                r.left = r.top = 0f;
            } 
            else 
            {
                float mag = (float) Math.sqrt(mag2);
                // For example scale=1, first=3, dx=0, dy=2 gives left=3, top=0, so the right side
                // becomes -3.
                r.left = scale * dy * first / mag;
                r.top = -scale * dx * second / mag;
            }
            // The right side always mirrors the left side through the vertex.
            r.right = -r.left;
            r.bottom = -r.top;
            return r;
	}
}
