/*
 * Holds the drawing ramp's input stops and output factors and turns them into colour scales:
 * interpolate maps a position between two inputs to a factor between their outputs, the blend
 * methods scale a colour by it, and buildSegmentRamps with sampleRamp precompute and read one ramp
 * per input pair. sampleRamp reads each band by the same pair index that buildSegmentRamps gave
 * it.
 */
package com.belvovio.parser.internal.c.a.s.internal.gradient;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Edge;
import com.belvovio.parser.internal.c.a.s.internal.blend.ColorBlender;
import com.belvovio.parser.internal.c.a.s.internal.blend.RampBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the segment between input stops and scales by the interpolated output
 */
public abstract class StopInterpolator<T extends Edge> extends BaseGradient<T> {

	protected float[] outputs; 
	protected float[] inputs; 

	protected StopInterpolator(Drawing context) {
		super(context);
		this.outputs = context.getRamp().getOutputs();
		this.inputs = context.getRamp().getInputs();
	}

	/**
	 * interpolated colour, base color
	 */
	protected Color2 blendWithStop(double t, Color2 color, double x1, double x2, double y1, double y2)
	{
		return scaleColor(color, interpolate(t, x1, x2, y1, y2));
	}

	/**
	 * interpolated colour, inverse colour
	 */
	protected Color2 blendInverse(double t, Color2 color, double x1, double x2, double y1, double y2)
	{
		return scaleColor(color, 1d - interpolate(t, x1, x2, y1, y2));
	}

	/**
	 * Both branches give the same straight line from (s1, p1) to (s2, p2); t = 0.25 between stops
	 * 0 and 0.5 with outputs 0.2 and 1 gives 0.2 + 0.5 × 0.8 = 0.6.
	 */
	protected double interpolate(double t, double s1, double s2, double p1, double p2)
	{
		if (p1 <= p2) {
			return p1 + (t - s1) / (s2 - s1) * (p2 - p1);
		} else {
			return p2 + (1 - (t - s1) / (s2 - s1)) * (p1 - p2);
		}
	}

	protected List<Color2[]> buildSegmentRamps() {
		int rampSize = 256;
		Color2 baseColor = this.context.getBaseColor();
		Color2 firstPaletteColor = this.context.getPalette()[0];
		List<Color2[]> bands = new ArrayList<Color2[]>(inputs.length - 1);
		for (int i = 0; i < inputs.length - 1; i++) {
			float stopA = this.inputs[i];
			float stopB = this.inputs[i + 1];
			float alphA = this.outputs[i];
			float alphB = this.outputs[i + 1];

			// Each stop's colour mixes the base and first palette colour, with weights taken from
			// that stop's output.
			Color2 c1 = ColorBlender.blend(baseColor, firstPaletteColor, alphA, 1 - alphA);
			Color2 c2 = ColorBlender.blend(baseColor, firstPaletteColor, alphB, 1 - alphB);
			// Ramp length grows with the gap between stops: stops 0 and 0.25 give ceil(64) = 64
			// entries.
			int length = (int) Math.ceil(Math.abs(stopB - stopA) * 256f);
			RampBuilder builder = new RampBuilder(length);
			bands.add(builder.buildRamp(c1, c2));
		}
		return bands;
	}

	protected Color2 sampleRamp(List<Color2[]> bands, double t) {
		t = Math.max(0, Math.min(1, t));
		for (int i = this.inputs.length - 1; i > 0; i--) {
			float start = this.inputs[i - 1];
			float end = this.inputs[i];
			if (start <= t && t <= end) {
				return pickByFraction(bands.get(i - 1), (t - start) / (end - start));
			} else if (end <= t && t <= start) {
				return pickByFraction(bands.get(i - 1), (start - t) / (start - end));
			}
		}
		return Color2.fromArgb(0);
	}
}
