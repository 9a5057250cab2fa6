/*
 * Colors a compound region from the gradient spec's colors and positions, read on every call:
 * boundary points get a fixed blend at position 1, and interior points get an edgeFactor value fed
 * to blendNeighbours.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.ComplexRegion;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.SegmentList;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.TriangleRegion;
import com.belvovio.parser.internal.components.engine.drawing.internal.gradient2.Brush2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GradientSpec;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.Line2;

public class InnerRampMapper extends RampColorMapper<ComplexRegion>
{
	public InnerRampMapper(Brush2 settings) {
		super(settings);
	}

	@Override
	public ArgbColor sampleColor(float x, float y, ComplexRegion region)
	{
		GradientSpec scope = settings.gradientSpec();
		ArgbColor[] colors = scope.colors();
		float[] positions = scope.positions();

		// Needs at least two colors and positions; when the last position is 1 and exceeds the one
		// before, the result is the last color at alpha 255.
		if (region.containsBoundary(x, y))
			return blendNeighbours(1,
					new ArgbColor[] { colors[colors.length - 1], colors[colors.length - 2] },
					new float[] { positions[positions.length - 1], positions[positions.length - 2] });

		double factor = edgeFactor(x, y, region);

		return blendNeighbours(factor, colors, positions);
	}

	private double edgeFactor(float x, float y, ComplexRegion region) {
		PointF2 point = new PointF2(x, y);
		SegmentList segments = region.interior;
		TriangleRegion bestRegion = segments.triangleAt(point);
		double factor;
		if (bestRegion.cornerA.equals(point)) {
			factor = 1;
		} else {
			PointF2 intersection = new Line2(bestRegion.cornerA, point).intersect(segments.span);
			// 1 at corner A and 0 where the line built from A and the point meets the span: 3
			// units from A with the crossing 12 away gives 0.75; no crossing gives 1.
			factor = intersection == null ? 1 : 1 - FloatComparer.distance(point, bestRegion.cornerA) / FloatComparer.distance(intersection, bestRegion.cornerA);
		}

		return factor;
	}
}
