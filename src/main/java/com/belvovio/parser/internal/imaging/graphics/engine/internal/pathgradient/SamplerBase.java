/*
 * Common machinery for the path gradient samplers: building color tables, turning a point into a
 * ratio inside a triangle or a fan, and scaling or clamping colors channel by channel. Subclasses
 * get a ratio from one of the projectionRatio overloads and treat -1 as no result. They then index
 * a table with pickColor. The brush is set once in the constructor and read by subclasses on each
 * call.
 */
package com.belvovio.parser.internal.imaging.graphics.engine.internal.pathgradient;

import com.belvovio.parser.internal.engine.shared.core.internal.gradient.ColorInterpolator;
import com.belvovio.parser.internal.imaging.graphics.engine.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.imaging.graphics.engine.internal.geometry.LineSegment;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.HitTest;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.TriangleFanHitTest;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.TriangleHitTest;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.ArrayList;
import java.util.List;

public abstract class SamplerBase<T extends HitTest>
        implements RowExtractor<T>
{
    /**
     * Table size requested from ColorInterpolator for every two-color gradient that
     * interpolateColors builds.
     */
    private static final int STEPS = 256;

    protected PathGradientBrush brush;

    protected SamplerBase(PathGradientBrush brush)
    {
        this.brush = brush;
    }

    protected List<DrawingColor[]> buildSegments(DrawingColor[] colors)
    {
        // n colors give n - 1 tables, one per adjacent pair; fewer than two colors give an empty
        // list.
        List<DrawingColor[]> list = new ArrayList();
        for (int i = 0; i < colors.length - 1; i++) {
            DrawingColor[] seg = interpolateColors(colors[i], colors[i + 1]);
            list.add(seg);
        }
        return list;
    }

    protected DrawingColor[] interpolateColors(DrawingColor from, DrawingColor to)
    {
        ColorInterpolator interp = new ColorInterpolator(STEPS);
        return interp.interpolate(from, to);
    }

    protected DrawingColor pickColor(DrawingColor[] colors, double position)
    {
        // Clamps the position and rounds to the nearest entry: a 256-entry table at 0.5 gives
        // 127.5, which rounds to 128. A NaN position rounds to index 0.
        return colors[(int) Math.round(Math.max(0.0, Math.min(1.0, position))
                * (colors.length - 1))];
    }

    // Relative position of the point between the triangle's first vertex and
    // the opposite side; -1 when the projection does not exist.
    protected double projectionRatio(
            PointF2 point, TriangleHitTest hitTest, boolean inverted)
    {
        double ratio;

        // The line through the point parallel to side BC meets cevianA at the foot; the ratio is
        // the foot's distance from pointA divided by areaA.
        PointF2 foot = LineSegment.parallelThrough(hitTest.sideBC, point)
                .intersect(hitTest.cevianA);
        // -1 is the sentinel that every caller checks before using the ratio.
        if (foot == null) return -1.0;
        ratio = GeometryUtil.distance(foot, hitTest.pointA)
                / hitTest.areaA;

        return inverted ? 1.0 - ratio : ratio;
    }

    // Relative position of the point on the ray from the apex between the two
    // edges; -1 when either intersection does not exist.
    protected double projectionRatio(
            PointF2 point, TriangleFanHitTest hitTest, boolean inverted)
    {
        double ratio;

        LineSegment ray = new LineSegment(hitTest.apex, point);
        // For a flat fan the apex itself is the top foot, so the ratio is measured from the apex.
        PointF2 topFoot = hitTest.isFlat ? hitTest.apex
                : ray.intersect(hitTest.topEdge);
        PointF2 baseFoot = ray.intersect(hitTest.baseEdge);
        if (topFoot == null || baseFoot == null) return -1.0;
        // E.g. a top foot 0 units along the ray, a base foot at 10 and the point at 4 give 0.4, or
        // 0.6 when inverted.
        ratio = GeometryUtil.distance(topFoot, point)
                / GeometryUtil.distance(topFoot, baseFoot);

        return inverted ? 1.0 - ratio : ratio;
    }

    protected DrawingColor scaleColor(DrawingColor color, double factor)
    {
        // Alpha is scaled too, which is why several samplers rebuild their result with 0xFF alpha.
        int a = scaleChannel(color.getAlpha(), factor);
        int r = scaleChannel(color.getRed(), factor);
        int g = scaleChannel(color.getGreen(), factor);
        int b = scaleChannel(color.getBlue(), factor);
        return DrawingColor.fromRgba(a, r, g, b);
    }

    protected int scaleChannel(int channel, double factor)
    {
        // Masks the channel to 0..255, multiplies it and truncates toward zero before clamping:
        // 200 * 0.5 gives 100, and 255 * 1.2 gives 306, clamped to 255.
        return clampChannel((int)((channel & 0xFF) * factor));
    }

    protected int clampChannel(int val)
    {
        return Math.min(255, Math.max(0, val));
    }

    protected DrawingColor clampedArgb(int a, int r, int g, int b)
    {
        return DrawingColor.fromRgba(clampChannel(a), clampChannel(r), clampChannel(g), clampChannel(b));
    }
}
