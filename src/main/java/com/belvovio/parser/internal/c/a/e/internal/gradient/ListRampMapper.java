/*
 * Same sampling as ListStopMapper but uninverted: position is 0 at corner A and grows along the
 * median.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.TriangleRegion;
import com.belvovio.parser.internal.components.engine.drawing.internal.gradient2.Brush2;

/**
 * List color mapping (interpolation)
 */
public class ListRampMapper extends ListStopMapper
{
	public ListRampMapper(Brush2 settings) {
		super(settings);
	}

	@Override
	public ArgbColor sampleColor(float x, float y, TriangleRegion region) {
		PointF2 point = new PointF2(x, y);
		float[] positions = settings.gradientSpec().positions();
		// Passes the inherited segments built from the spec's colors; false keeps the raw distance
		// ratio.
		return sampleWithInversion(region, point, segmentList, positions, false);
	}
}
