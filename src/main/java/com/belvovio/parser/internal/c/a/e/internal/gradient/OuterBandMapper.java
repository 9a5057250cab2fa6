/*
 * Colors a compound region with stop segments built once by buildSegments: boundary points get the
 * start color scaled by the first stop's weight, and interior points get a distance factor within
 * their triangle that sampleStops maps to a segment color.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.ComplexRegion;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.SegmentList;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.TriangleRegion;
import com.belvovio.parser.internal.components.engine.drawing.internal.gradient2.Brush2;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.Line2;

import java.util.List;

public class OuterBandMapper extends StopColorMapper<ComplexRegion>
{
	private List<ArgbColor[]> segments;

	public OuterBandMapper(Brush2 settings) {
		super(settings);

		segments = buildSegments();
	}

	@Override
	public ArgbColor sampleColor(float x, float y, ComplexRegion region) {
		if (region.containsBoundary(x, y)) {
			// on the region boundary the color equals the gradient start color
			ArgbColor color = mixColorAt(0, settings.startColor(), stopPositions[0], stopPositions[1], stopWeights[0], stopWeights[1]);
			// When the first stop sits at 0, the scale is exactly stopWeights[0]; alpha is then
			// forced to 0xFF whatever the scaled alpha was.
			return ArgbColor.of(0xFF, color.red() & 0xFF, color.green() & 0xFF, color.blue() & 0xFF);
		}

		PointF2 point = new PointF2(x, y);
		// This local shadows the segments field, so the sampleStops call below uses this.segments.
		SegmentList segments = region.interior;
		TriangleRegion bestRegion = segments.triangleAt(point);
		double factor = distanceFactor(point, segments, bestRegion);

		return sampleStops(this.segments, bestRegion, factor);
	}

	private double distanceFactor(PointF2 point, SegmentList segments, TriangleRegion region) {
		double factor;
		if (region.cornerA.equals(point)) {
			factor = 1;
		} else {
			PointF2 intersection = new Line2(region.cornerA, point).intersect(segments.span);
			// 1 at corner A and 0 at the span crossing, e.g. halfway gives 0.5; no crossing gives
			// 1.
			factor = intersection == null ? 1 : 1 - FloatComparer.distance(point, region.cornerA) / FloatComparer.distance(intersection, region.cornerA);
		}

		return factor;
	}
}
