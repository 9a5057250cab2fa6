/*
 * Maps a triangle point to a position along the median from corner A and looks it up in the spec's
 * color list: segments are built once in the constructor, while positions are reread on each call
 * and must align with them.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.TriangleRegion;
import com.belvovio.parser.internal.components.engine.drawing.internal.gradient2.Brush2;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.Line2;

import java.util.List;

public class ListStopMapper extends RampColorMapper<TriangleRegion>
{
	protected List<ArgbColor[]> segmentList;

	public ListStopMapper(Brush2 settings)
	{
		super(settings);

		segmentList = toSegments(settings.gradientSpec().colors());
	}

	@Override
	public ArgbColor sampleColor(float x, float y, TriangleRegion region)
	{
		PointF2 point = new PointF2(x, y);
		float[] positions = settings.gradientSpec().positions();

		return sampleWithInversion(region, point, segmentList, positions, true);
	}

	protected ArgbColor sampleWithInversion(TriangleRegion region, PointF2 point,
			List<ArgbColor[]> segmentList, float[] positions, boolean inverted) {
		Line2 bcLine = Line2.through(region.sideBC, point);
		PointF2 intersection = bcLine.intersect(region.medianA);
		// Null when the lines do not meet, so the caller gets no color.
		if (intersection == null) {
			return null;
		}

		// The ratio is 0 at corner A; with inversion, an intersection a quarter of the median from
		// A gives 0.75.
		double position = FloatComparer.distance(intersection, region.cornerA) / region.medianLengthA;
		if (inverted) {
			position = 1 - position;
		}

		return sampleByPositions(position, segmentList, positions);
	}
}
