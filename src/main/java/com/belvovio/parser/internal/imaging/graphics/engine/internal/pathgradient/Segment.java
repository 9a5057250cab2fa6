/*
 * Colors a point inside a triangle by mixing the center color, boundsAB and boundsAC with weights
 * from three projections, one per vertex. Each projection draws a line through the point parallel
 * to the side opposite a vertex. It measures where that line meets the vertex's cevian, relative
 * to the vertex's area value. The vertex's color is then weighted by 1 minus that ratio.
 */
package com.belvovio.parser.internal.imaging.graphics.engine.internal.pathgradient;

import com.belvovio.parser.internal.imaging.graphics.engine.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.imaging.graphics.engine.internal.geometry.LineSegment;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.TriangleHitTest;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;

public class Segment extends SamplerBase<TriangleHitTest>
{
    public Segment(PathGradientBrush brush)
    {
        super(brush);
    }

    public DrawingColor extract(float px, float py, TriangleHitTest hitTest)
    {
        DrawingColor fromCenter;
        DrawingColor fromB;
        DrawingColor fromC;
        PointF2 testPoint = new PointF2(px, py);

        PointF2 foot = LineSegment.parallelThrough(hitTest.sideBC, testPoint)
                .intersect(hitTest.cevianA);
        // Any missing foot returns null, so all three projections must succeed for a color to be
        // produced.
        if (foot == null) return null;
        double ratio = GeometryUtil.distance(foot, hitTest.pointA)
                / hitTest.areaA;
        // The center color is full at pointA and fades as the point nears side BC.
        fromCenter = scaleColor(brush.getCenterColor(), 1.0 - ratio);

        foot = LineSegment.parallelThrough(hitTest.sideAC, testPoint)
                .intersect(hitTest.cevianB);
        if (foot == null) return null;
        ratio = GeometryUtil.distance(foot, hitTest.pointB)
                / hitTest.areaB;
        fromB = scaleColor(hitTest.boundsAB, 1.0 - ratio);

        foot = LineSegment.parallelThrough(hitTest.sideAB, testPoint)
                .intersect(hitTest.cevianC);
        if (foot == null) return null;
        ratio = GeometryUtil.distance(foot, hitTest.pointC)
                / hitTest.areaC;
        fromC = scaleColor(hitTest.boundsAC, 1.0 - ratio);

        // Channels are summed and clamped; e.g. red values 200, 100 and 0 weighted 0.25, 0.5 and
        // 0.25 give 50 + 50 + 0 = 100. Alpha is fixed at 0xFF.
        return DrawingColor.fromRgba(0xFF,
                clampChannel((fromCenter.getRed() & 0xFF) + (fromB.getRed() & 0xFF) + (fromC.getRed() & 0xFF)),
                clampChannel((fromCenter.getGreen() & 0xFF) + (fromB.getGreen() & 0xFF) + (fromC.getGreen() & 0xFF)),
                clampChannel((fromCenter.getBlue() & 0xFF) + (fromB.getBlue() & 0xFF) + (fromC.getBlue() & 0xFF)));
    }
}
