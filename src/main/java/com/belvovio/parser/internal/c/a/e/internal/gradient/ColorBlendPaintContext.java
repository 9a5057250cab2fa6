/*
 * Colors a point inside a ComplexRegion by blending the brush's configured color with the style
 * color of the interior triangle that holds the point. The blend weight t falls linearly from 1 at
 * the triangle's cornerA to 0 where the ray from cornerA through the point meets the sector's
 * span.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.shaded.drawing.core.internal.gradient2.Brush2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.ComplexRegion;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.SegmentList;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.TriangleRegion;
import com.belvovio.parser.internal.shaded.drawing.core.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.shaded.drawing.core.internal.geometry.Line2;

public class ColorBlendPaintContext extends ColorMapperBase<ComplexRegion> {
    public ColorBlendPaintContext(Brush2 brush) {
        super(brush);
    }

    @Override
    public ArgbColor colorAt(float sampleX, float sampleY, ComplexRegion circleRegion) {
        // Points on the region boundary take the configured color with no blending.
        if (circleRegion.containsBoundary(sampleX, sampleY))
            return this.settings.getColor();

        final PointF2 samplePoint = new PointF2(sampleX, sampleY);
        final SegmentList sector = circleRegion.interior;
        TriangleRegion triangle = sector.segmentAt(samplePoint);

        double t;
        // At cornerA the distance is zero, so t is set to 1 directly instead of building a line
        // from a point to itself.
        if (triangle.cornerA.equals(samplePoint)) {
            t = 1;
        } else {
            PointF2 edgePoint = (new Line2(triangle.cornerA, samplePoint)).intersect(sector.span);
            // Example: cornerA at (0,0), sample at (3,0) and the span hit at (4,0) give t = 1 -
            // 3/4 = 0.25; when the line misses the span, t falls back to 1.
            if (edgePoint == null)
                t = 1;
            else
                t = 1 - FloatComparer.distance(samplePoint, triangle.cornerA)
                        / FloatComparer.distance(edgePoint, triangle.cornerA);
        }

        // All channels are blended with the same t through the base-class blendChannel.
        int r = blendChannel(this.settings.getColor().getRed(), triangle.styleA.getRed(), t);
        int g = blendChannel(this.settings.getColor().getGreen(), triangle.styleA.getGreen(), t);
        int b = blendChannel(this.settings.getColor().getBlue(), triangle.styleA.getBlue(), t);
        int a = blendChannel(this.settings.getColor().getAlpha(), triangle.styleA.getAlpha(), t);

        return ArgbColor.fromChannels(255, r, g, b);
    }
}
