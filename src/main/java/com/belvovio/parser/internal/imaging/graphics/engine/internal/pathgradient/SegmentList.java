/*
 * Colors a point of a triangle from the brush interpolation colors. It uses tables built once in
 * the constructor and the inverted projection ratio from vertex A. sampleAt is shared with
 * WorkerRange, which differs only in passing a non-inverted ratio.
 */
package com.belvovio.parser.internal.imaging.graphics.engine.internal.pathgradient;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.GradientData;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.TriangleHitTest;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.List;

public class SegmentList extends GradientStopSampler<TriangleHitTest>
{
    protected List<DrawingColor[]> segments;

    public SegmentList(PathGradientBrush brush)
    {
        super(brush);
        GradientData grad = brush.getInterpolationColors();
        // One table per adjacent color pair; the positions read in extract need one entry per
        // color to line up with these tables.
        segments = buildSegments(grad.getColors());
    }

    public DrawingColor extract(float px, float py, TriangleHitTest hitTest)
    {
        GradientData grad = brush.getInterpolationColors();
        // Positions are read from the brush on each call, while the tables stay fixed from
        // construction.
        float[] positions = grad.getValues();
        return sampleAt(new PointF2(px, py), hitTest,
                segments, positions, true);
    }

    protected DrawingColor sampleAt(
            PointF2 point, TriangleHitTest hitTest, List<DrawingColor[]> segs,
            float[] positions, boolean inverted)
    {
        final double ratio = projectionRatio(point, hitTest, inverted);
        return ratio == -1.0 ? null : sampleSegments(ratio, segs, positions);
    }
}
