/*
 * Colors a point of a triangle from blend-factor stop tables using the inverted projection ratio
 * from vertex A. It is the triangle counterpart of FanSampler, without the first-triangle case.
 */
package com.belvovio.parser.internal.imaging.graphics.engine.internal.pathgradient;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.TriangleHitTest;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.List;

public class SegmentType extends FilterParams<TriangleHitTest>
{
    /**
     * Initialized after the FilterParams constructor has read the blend arrays.
     */
    private List<DrawingColor[]> segments = buildStopColors();

    public SegmentType(PathGradientBrush brush)
    {
        super(brush);
    }

    @Override
    public DrawingColor extract(float px, float py, TriangleHitTest hitTest)
    {
        final double ratio = projectionRatio(
                new PointF2(px, py), hitTest, true);

        return ratio == -1.0 ? null : sampleStops(segments, ratio);
    }
}
