/*
 * Fills a triangle with one gradient from the brush start color to the first given color, picked
 * by how far a point lies along the median from corner A.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.TriangleRegion;
import com.belvovio.parser.internal.components.engine.drawing.internal.gradient2.Brush2;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.Line2;

/**
 * Single-color mapping
 */
public class SingleColorMapper extends ColorMapperBase<TriangleRegion>
{
	private ArgbColor[] fillSegments;

	/**
	 * Only colors[0] is read, so the array needs at least one entry.
	 */
	public SingleColorMapper(Brush2 settings, ArgbColor[] colors) {
		super(settings);

		// Gradient from the start color to the first fill color
		fillSegments = interpolateSegment(settings.startColor(), colors[0]);
	}

	@Override
	public ArgbColor sampleColor(float x, float y, TriangleRegion region) {
		PointF2 point = new PointF2(x, y);

		PointF2 intersection = Line2.through(region.sideBC, point).intersect(region.medianA);
		if (intersection == null)
			return null;

		// 0 at corner A, so A gets the start color and a ratio of 1 the fill color.
		double position = FloatComparer.distance(intersection, region.cornerA) / region.medianLengthA;

		return sampleAt(fillSegments, position);
	}
}
