/*
 * Colors a point inside one triangle by combining its depth from vertex A with its sideways
 * position across the triangle, shaped by the brush blend factors. The depth ratio selects a blend
 * interval and factor, which sets how much of the center color remains. The rest of the weight is
 * split between boundsAB and boundsAC by where the point lies between sides AB and AC.
 */
package com.belvovio.parser.internal.imaging.graphics.engine.internal.pathgradient;

import com.belvovio.parser.internal.imaging.graphics.engine.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.imaging.graphics.engine.internal.geometry.LineSegment;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.TriangleHitTest;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;

public class LineFilter extends FilterParams<TriangleHitTest>
{
    public LineFilter(PathGradientBrush brush)
    {
        super(brush);
    }

    public DrawingColor extract(float px, float py, TriangleHitTest hitTest)
    {
        final PointF2 point = new PointF2(px, py);

        // Both ratios below use this line through the point, parallel to side BC: it meets cevianA
        // for the depth and sides AB and AC for the sideways position.
        LineSegment line = LineSegment.parallelThrough(hitTest.sideBC, point);
        PointF2 foot = line.intersect(hitTest.cevianA);
        if (foot == null) return null;
        double ratioOnLine = GeometryUtil.distance(foot, hitTest.pointA)
                / hitTest.areaA;

        double ratioToA;
        {
            PointF2 refB = line.intersect(hitTest.sideAB);
            PointF2 refC = line.intersect(hitTest.sideAC);
            // Either missing intersection makes the point unsampleable, so null is returned, as
            // for a missing foot.
            if (refB == null || refC == null) return null;
            // This is 1 at refB and 0 at refC; a point a quarter of the way from refB gives 0.75.
            ratioToA = 1.0 - GeometryUtil.distance(refB, point)
                    / GeometryUtil.distance(refB, refC);
        }
        final double complement = 1.0 - ratioToA;

        for (int i = blendPositions.length - 1; i > 0; i--) {
            float f0 = blendFactors[i - 1];
            float f1 = blendFactors[i];
            float p0 = blendPositions[i - 1];
            float p1 = blendPositions[i];

            if (p0 > p1) {
                float tf = f0; f0 = f1; f1 = tf;
                float tp = p0; p0 = p1; p1 = tp;
            }

            // Unlike in sampleStops, ratioOnLine is not clamped here, so a value outside every
            // interval falls through to the ARGB-0 color.
            if (p0 <= ratioOnLine && ratioOnLine <= p1) {

                // With interpolated factor t, the center gets 1 - t, boundsAB gets t * ratioToA
                // and boundsAC gets t * (1 - ratioToA); e.g. t 0.6 and ratioToA 0.25 give 0.4,
                // 0.15 and 0.45.
                DrawingColor cA = weightColorRangeComplement(ratioOnLine,
                        brush.getCenterColor(), p0, p1, f0, f1);
                DrawingColor cBC = scaleColor(
                        weightColorRange(ratioOnLine, hitTest.boundsAB, p0, p1, f0, f1), ratioToA);
                DrawingColor cAC = scaleColor(
                        weightColorRange(ratioOnLine, hitTest.boundsAC, p0, p1, f0, f1), complement);

                int combinedA = 0xFF;
                int combinedR = (cA.getRed() & 0xFF) + (cBC.getRed() & 0xFF) + (cAC.getRed() & 0xFF);
                int combinedG = (cA.getGreen() & 0xFF) + (cBC.getGreen() & 0xFF) + (cAC.getGreen() & 0xFF);
                int combinedB = (cA.getBlue() & 0xFF) + (cBC.getBlue() & 0xFF) + (cAC.getBlue() & 0xFF);
                return clampedArgb(combinedA, combinedR, combinedG, combinedB);
            }
        }

        return DrawingColor.fromArgb(0);
    }
}
