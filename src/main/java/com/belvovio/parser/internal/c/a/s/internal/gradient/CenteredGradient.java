/*
 * Shades a lens: colorAt runs the first-half test before any geometry, then indexes a ramp built
 * once in the constructor by the point's position on the line from the apex.
 */
package com.belvovio.parser.internal.c.a.s.internal.gradient;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Lens;

/**
 * Base colour inside the first half, elsewhere the ramp from base to first palette colour
 */
public class CenteredGradient extends BaseGradient<Lens> {
	private Color2[] palette;

	public CenteredGradient(Drawing context) {
		super(context);
		this.palette = makeRamp(context.getBaseColor(), this.context.getPalette()[0]);
	}

	@Override
	public Color2 colorAt(float x, float y, Lens edge) {
		if (edge.containsFirstHalf(x, y)) {
			return this.context.getBaseColor();
		}
		
		// Not inverted, so the ramp's base-colour end lies where the line from the apex meets the
		// first edge.
		double frac = shapeFraction(new PointF2(x, y), edge, false);
		if (frac == -1)
		{
			return null;
		}
		return pickByFraction(palette, frac);
	}
}
