/*
 * Colors a triangle by mixing three colors, one per corner: the brush start color at A, styleA at
 * B and styleB at C. Each weight comes from where the line built from the opposite side and the
 * point meets that corner's median. The scaled channels are then summed, clamped and given alpha
 * 255.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.TriangleRegion;
import com.belvovio.parser.internal.components.engine.drawing.internal.gradient2.Brush2;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.Line2;

public class TriChannelMapper extends ColorMapperBase<TriangleRegion> {
	public TriChannelMapper(Brush2 settings) {
		super(settings);
	}

	@Override
	public ArgbColor sampleColor(float x, float y, TriangleRegion region) {
		PointF2 point = new PointF2(x, y);

		PointF2 intersection = Line2.through(region.sideBC, point).intersect(region.medianA);
		// Any of the three intersections missing returns null for the whole point.
		if (intersection == null)
			return null;

		// 1 when the intersection is at the corner, 0 when it lies a full median length away.
		double factor = 1 - FloatComparer.distance(intersection, region.cornerA) / region.medianLengthA;
		ArgbColor centralGradient = scaleColor(settings.startColor(), factor);

		intersection = Line2.through(region.sideAC, point).intersect(region.medianB);
		if (intersection == null)
			return null;

		factor = 1 - FloatComparer.distance(intersection, region.cornerB) / region.medianLengthB;
		ArgbColor firstColor = scaleColor(region.styleA, factor);

		intersection = Line2.through(region.sideAB, point).intersect(region.medianC);
		if (intersection == null)
			return null;

		factor = 1 - FloatComparer.distance(intersection, region.cornerC) / region.medianLengthC;
		ArgbColor secondColor = scaleColor(region.styleB, factor);

		// Sums may pass 255 and are clamped: reds of 100, 120 and 80 sum to 300 and become 255.
		return ArgbColor.of(
				255,
				clampChannel((centralGradient.red() & 0xFF) + (firstColor.red() & 0xFF) + (secondColor.red() & 0xFF)),
				clampChannel((centralGradient.green() & 0xFF) + (firstColor.green() & 0xFF) + (secondColor.green() & 0xFF)),
				clampChannel((centralGradient.blue() & 0xFF) + (firstColor.blue() & 0xFF) + (secondColor.blue() & 0xFF)));
	}
}
