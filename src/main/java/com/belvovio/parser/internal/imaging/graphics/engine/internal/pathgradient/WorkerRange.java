/*
 * Colors a point of a triangle like SegmentList and reuses its inherited tables. It passes the
 * non-inverted projection ratio, so the interpolation colors run in the opposite direction across
 * the triangle.
 */
package com.belvovio.parser.internal.imaging.graphics.engine.internal.pathgradient;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.GradientData;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.TriangleHitTest;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;

public class WorkerRange extends SegmentList
{
    public WorkerRange(PathGradientBrush brush)
    {
        super(brush);
    }

    @Override
    public DrawingColor extract(float px, float py, TriangleHitTest hitTest)
    {
        GradientData grad = brush.getInterpolationColors();
        float[] positions = grad.getValues();
        return sampleAt(new PointF2(px, py), hitTest,
                segments, positions, false);
    }
}
