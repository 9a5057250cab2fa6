/*
 * Colors a point of a triangle fan by blending the two interpolation colors that bracket its
 * inverted fan ratio. The blend is computed directly from the anchors on each call, with no
 * precomputed tables.
 */
package com.belvovio.parser.internal.imaging.graphics.engine.internal.pathgradient;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.GradientData;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.TriangleFanHitTest;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;

public class SegmentMode extends GradientStopSampler<TriangleFanHitTest>
{
    public SegmentMode(PathGradientBrush brush)
    {
        super(brush);
    }

    @Override
    public DrawingColor extract(float px, float py,
            TriangleFanHitTest hitTest)
    {
        GradientData grad = brush.getInterpolationColors();
        DrawingColor[] anchors = grad.getColors();
        float[] positions = grad.getValues();

        if (hitTest.insideFirstTriangle(px, py)) {
            // Inside the first triangle only the last two stops are blended.
            DrawingColor c1 = anchors[anchors.length - 1];
            // Needs at least two colors and two positions.
            DrawingColor c0 = anchors[anchors.length - 2];

            float p1 = positions[positions.length - 1];
            float p0 = positions[positions.length - 2];

            // sampleBlended swaps the reversed arrays back into order. With the last position at
            // 1.0, ratio 1.0 weights the last color fully. A last position below 1.0 matches no
            // interval and yields the ARGB-0 color.
            return sampleBlended(1.0,
                    new DrawingColor[]{c1, c0}, new float[]{p1, p0});
        }

        double ratio = projectionRatio(new PointF2(px, py),
                hitTest, true);
        return ratio == -1.0 ? null
                : sampleBlended(ratio, anchors, positions);
    }
}
