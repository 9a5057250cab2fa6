/*
 * Maps a fraction to a colour using stop positions: pickSegmentList indexes prebuilt ramps, one
 * per adjacent stop pair, while blendStops mixes the two stop colours directly. Both clamp t to
 * 0..1, search pairs from the last stop down, use the first pair whose range holds t, and fall
 * back to the colour of ARGB 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.gradient;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Edge;

import java.util.List;

/**
 * Ramp built from intermediate stops
 */
public abstract class FixedStopGradient<T extends Edge> extends BaseGradient<T> {

	protected FixedStopGradient(Drawing context) {
		super(context);
	}

	protected Color2 pickSegmentList(double t, List<Color2[]> segments, float[] inputs) {
		t = Math.max(0, Math.min(1, t));
		// segments must hold one ramp per adjacent pair of inputs, as pairUp builds, since i and
		// vi - 1 step down together; at a shared stop the higher pair wins.
		for (int i = segments.size() - 1, vi = inputs.length - 1; vi > 0; vi--, i--) {
			// The range test takes the two stops in either order, and the fraction is measured
			// from the segment's first stop.
			if (Math.min(inputs[vi - 1], inputs[vi]) <= t && t <= Math.max(inputs[vi - 1], inputs[vi])) {
				double fraction =  rangeFraction(t, inputs[vi - 1], inputs[vi]);
				return pickByFraction(segments.get(i), fraction);
			}
		}
		return Color2.fromArgb(0);
	}

	protected Color2 blendStops(double t, Color2[] stopColors, float[] stopAlphas) {
		t = Math.max(0, Math.min(1, t));
		for (int i = stopAlphas.length - 1; i > 0; i--) {
			
			Color2 c1 = stopColors[i - 1];
			Color2 c2 = stopColors[i];
			
			float a1 = stopAlphas[i - 1];
			float a2 = stopAlphas[i];
			
			if (a1 > a2) {
				Color2 temp = c1;
				c1 = c2;
				c2 = temp;
				
				float temp2 = a1;
				a1 = a2;
				a2 = temp2;
			}

			if (a1 <= t && t <= a2) {

				// The colour at the upper stop gets weight f = (t - a1) / (a2 - a1) and the other
				// gets 1 - f; t = 0.25 on stops 0 and 1 gives 25% and 75%, summed per channel and
				// clamped.
				Color2 colour1 = blendByRange(t, c2, a1, a2);
				Color2 colour2 = blendInverseRange(t, c1, a1, a2);
				
				int alpha = (colour1.alpha() & 0xFF) + (colour2.alpha() & 0xFF);
				// The result is opaque whatever the stop colours' alpha.
				alpha = 255;
				int red = (colour1.red() & 0xFF) + (colour2.red() & 0xFF);
				int green = (colour1.green() & 0xFF) + (colour2.green() & 0xFF);
				int blue = (colour1.blue() & 0xFF) + (colour2.blue() & 0xFF);

				return argbOf(alpha, red, green, blue);
			}
		}
		
		return Color2.fromArgb(0);
	}

	/**
	 * InterpolatedColour
	 */
	protected Color2 blendByRange(double t, Color2 color, double a1, double a2) {
		return scaleColor(color, rangeFraction(t, a1, a2));
	}

	/**
	 * InterpolatedColour inverse
	 */
	protected Color2 blendInverseRange(double t, Color2 color, double a1, double a2) {
		return scaleColor(color, 1 - rangeFraction(t, a1, a2));
	}

	/**
	 * When a1 equals a2 this divides by zero; for t on that stop the result is NaN, which
	 * pickByFraction turns into index 0.
	 */
	protected double rangeFraction(double t, double a1, double a2) {
		return (t - a1) / (a2 - a1);
	}
}
