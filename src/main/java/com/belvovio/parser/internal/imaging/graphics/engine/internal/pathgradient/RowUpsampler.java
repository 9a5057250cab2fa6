/*
 * Colors a point of a triangle fan with a two-color gradient from the brush center color to its
 * first surround color.
 */
package com.belvovio.parser.internal.imaging.graphics.engine.internal.pathgradient;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.TriangleFanHitTest;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;

public class RowUpsampler extends SamplerBase<TriangleFanHitTest>
{
    private DrawingColor[] colors;

    public RowUpsampler(PathGradientBrush brush)
    {
        super(brush);
        colors = interpolateColors(brush.getCenterColor(),
                brush.getSurroundColors()[0]);
    }

    @Override
    public DrawingColor extract(float px, float py, TriangleFanHitTest hitTest)
    {
        // Points in the first triangle return the center color unscaled and skip the projection.
        if (hitTest.insideFirstTriangle(px, py)) {
            return brush.getCenterColor();
        }

        // Non-inverted, so ratio 0 at the top foot reads the table's first entry; FanSampler
        // passes true here instead.
        final double ratio = projectionRatio(
                new PointF2(px, py), hitTest, false);

        return ratio == -1.0 ? null : pickColor(colors, ratio);
    }
}
