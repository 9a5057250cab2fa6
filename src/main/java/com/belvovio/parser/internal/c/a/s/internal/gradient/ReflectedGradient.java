/*
 * Shades a lens from the drawing's colour stops with blendStops: points in the first half are
 * coloured from the last two stops at t = 1.0, and the rest blend stops by their inverted position
 * on the line from the apex.
 */
package com.belvovio.parser.internal.c.a.s.internal.gradient;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Lens;

public class ReflectedGradient extends FixedStopGradient<Lens> {

	public ReflectedGradient(Drawing context) {
		super(context);
	}

	@Override
	public Color2 colorAt(float x, float y, Lens e) {
		ArrayBuffer colorBuffer = context.getColors();
		
		Color2[] colors = colorBuffer.getItems();
		float[] positions = colorBuffer.getValues();
		
		if (e.containsFirstHalf(x, y)) {
			// Needs at least two stops; with positions ending 0.5, 1 the pair is swapped to
			// ascending order, and t = 1.0 gives full weight to the last colour.
			Color2[] stopColors = new Color2[] { colors[colors.length - 1], colors[colors.length - 2]};
			float[] inputs = new float[] { positions[positions.length - 1], positions[positions.length - 2]};
			
			return blendStops(1.0, stopColors, inputs);
		}

		double fraction = shapeFraction(new PointF2(x, y), e, true);
		if (fraction == -1.0) {
			return null;
		}
		
		return blendStops(fraction, colors, positions);
	}
}
