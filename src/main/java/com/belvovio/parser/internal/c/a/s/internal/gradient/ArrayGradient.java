/*
 * Colours a triangle from the point's fraction along the axis from its first point, looked up in a
 * ramp that runs from the drawing's base colour to the first palette colour; a missing
 * intersection gives null.
 */
package com.belvovio.parser.internal.c.a.s.internal.gradient;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Triangle;

public class ArrayGradient extends BaseGradient<Triangle> {

	private Color2[] palette;

	public ArrayGradient(Drawing context, Color2[] palette) {
		super(context);
		this.palette = makeRamp(context.getBaseColor(), palette[0]);
	}

	@Override
	public Color2 colorAt(float x, float y, Triangle edge) {
		double fraction = axisFraction(new PointF2(x, y), edge, false);
		if (fraction == -1) {
			return null;
		}
		
		return pickByFraction(palette, fraction);
	}
}
