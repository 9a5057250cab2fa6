/*
 * Colours a triangle by its axis fraction, measured from the end opposite the first point, through
 * ramps built once per adjacent pair of the drawing's colours and indexed by positions read on
 * each call.
 */
package com.belvovio.parser.internal.c.a.s.internal.gradient;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Triangle;

import java.util.List;

public class ListedGradient extends FixedStopGradient<Triangle> {

	protected List<Color2[]> stopGroups; 

	public ListedGradient(Drawing context) {
		super(context);
		// Positions are not stored with the ramps, so this list must stay in step with the colour
		// list it came from: n colours give n - 1 ramps.
		stopGroups = pairUp(context.getColors().getItems());
	}

	@Override
	public Color2 colorAt(float x, float y, Triangle edge) {
		float[] positions = this.context.getColors().getValues();
		return colorOnPath(new PointF2(x, y), edge, stopGroups, positions, true);
	}

	protected Color2 colorOnPath(PointF2 point, Triangle edge, List<Color2[]> stops, float[] positions, boolean flip) {
		double fraction = axisFraction(point, edge, flip);
		if (fraction == -1) {
			return null;
		}
		
		return pickSegmentList(fraction, stops, positions);
	}
}
