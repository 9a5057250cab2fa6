/*
 * Colors a triangle by how far a point lies along the median from corner A, reusing the stop
 * segments built once by buildSegments in the constructor.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.TriangleRegion;
import com.belvovio.parser.internal.components.engine.drawing.internal.gradient2.Brush2;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.Line2;

import java.util.List;

public class CyclicStopMapper extends StopColorMapper<TriangleRegion>
{
	private List<ArgbColor[]> segments;

	public CyclicStopMapper(Brush2 settings)
	{
		super(settings);
		segments = buildSegments();
	}

	@Override
	public ArgbColor sampleColor(float x, float y, TriangleRegion region)
	{
		PointF2 point = new PointF2(x, y);
		PointF2 intersection = Line2.through(region.sideBC, point).intersect(region.medianA);

		// Returns null when no intersection exists, so the caller gets no color for the point.
		if (intersection == null)
			return null;

		// Inverted so corner A maps to 1: an intersection a quarter of the median from A gives
		// 0.75.
		double position = 1 - FloatComparer.distance(intersection, region.cornerA) / region.medianLengthA;

		return sampleStops(segments, region, position);
	}
}
