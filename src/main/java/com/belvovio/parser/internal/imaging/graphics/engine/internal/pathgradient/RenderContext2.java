/*
 * Colors a point of a triangle from a single table that runs from the brush center color to the
 * first supplied stop color. The table is indexed by the point's non-inverted projection ratio
 * from vertex A, and null marks a point whose projection does not exist.
 */
package com.belvovio.parser.internal.imaging.graphics.engine.internal.pathgradient;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.TriangleHitTest;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;

public class RenderContext2 extends SamplerBase<TriangleHitTest>
{
    private DrawingColor[] colors;

    public RenderContext2(PathGradientBrush brush, DrawingColor[] stops)
    {
        super(brush);
        colors = interpolateColors(brush.getCenterColor(), stops[0]);
    }

    public DrawingColor extract(float px, float py, TriangleHitTest hitTest)
    {
        final double ratio = projectionRatio(
                new PointF2(px, py), hitTest, false);

        return ratio == -1.0 ? null : pickColor(colors, ratio);
    }
}
