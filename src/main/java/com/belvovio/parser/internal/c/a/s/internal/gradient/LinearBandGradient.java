/*
 * Shades a lens with stop ramps built once by buildSegmentRamps: first-half points get the base
 * colour scaled by the output at the first stop, and other points are sampled from the bands by
 * their inverted position on the line from the apex.
 */
package com.belvovio.parser.internal.c.a.s.internal.gradient;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Lens;

import java.util.List;

public class LinearBandGradient extends StopInterpolator<Lens> {

	private List<Color2[]> bands;

	public LinearBandGradient(Drawing context) {
		super(context);
		this.bands = buildSegmentRamps();
	}

	@Override
	public Color2 colorAt(float x, float y, Lens edge) {
		if (edge.containsFirstHalf(x, y)) {
			// With t = 0 the factor equals outputs[0] when inputs[0] is 0; alpha is then forced to
			// 255.
			Color2 scaled = blendWithStop(0, this.context.getBaseColor(), this.inputs[0], this.inputs[1], this.outputs[0], this.outputs[1]);
			return Color2.fromArgb(255, scaled.red() & 0xFF, scaled.green() & 0xFF, scaled.blue() & 0xFF);
		}
		
		double fraction = shapeFraction(new PointF2(x, y), edge, true);
        if (fraction == -1)
        {
            return null;
        }
        
        Color2 color = sampleRamp(this.bands, fraction);
		return color;
	}
}
