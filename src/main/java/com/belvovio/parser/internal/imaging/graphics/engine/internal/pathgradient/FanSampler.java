/*
 * Colors a point of a triangle fan for a brush driven by blend factors. Points in the fan's first
 * triangle get the center color weighted by a blend factor. Other points are placed along the ray
 * from the apex by the inverted fan projection ratio. Those points read their color from stop
 * tables built once from the blend settings.
 */
package com.belvovio.parser.internal.imaging.graphics.engine.internal.pathgradient;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.TriangleFanHitTest;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.List;

public class FanSampler extends FilterParams<TriangleFanHitTest>
{
    /**
     * Field initializers run after the FilterParams constructor returns, so blendPositions and
     * blendFactors are already set when buildStopColors reads them.
     */
    private List<DrawingColor[]> segments = buildStopColors();

    public FanSampler(PathGradientBrush brush)
    {
        super(brush);
    }

    @Override
    public DrawingColor extract(float px, float py,
            TriangleFanHitTest hitTest)
    {
        if (hitTest.insideFirstTriangle(px, py)) {
            DrawingColor c0 = weightColorRange(0.0, brush.getCenterColor(),
                    blendPositions[0], blendPositions[1],
                    blendFactors[0], blendFactors[1]);
            // scaleColor also scales alpha, so the result is rebuilt with 0xFF in the alpha slot.
            // When blendPositions[0] is 0 the weight is blendFactors[0], so a factor of 0.2 keeps
            // 20% of each channel.
            return DrawingColor.fromRgba(0xFF,
                    c0.getRed() & 0xFF, c0.getGreen() & 0xFF,
                    c0.getBlue() & 0xFF);
        }
        final double ratio = projectionRatio(
                new PointF2(px, py), hitTest, true);
        return ratio == -1.0 ? null : sampleStops(segments, ratio);
    }
}
