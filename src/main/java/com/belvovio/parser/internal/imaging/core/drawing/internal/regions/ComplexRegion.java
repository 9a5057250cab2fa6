/*
 * Splits the triangle pa, pb, pc into a small triangle at corner pa and the four-sided band
 * between that triangle and side pb–pc. The two cut points lie on pa–pb and pa–pc. Their positions
 * are set separately per axis by stretch, each clamped to [0, 1]. The band goes to a SegmentList
 * with both colors. A point belongs to the region when it falls in either piece, and isExcluded
 * never reports a point.
 */
package com.belvovio.parser.internal.imaging.core.drawing.internal.regions;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.gradient2.AreaPath;

public class ComplexRegion extends Region2 {
    public SegmentList interior;
    private AreaPath boundary;

    public ComplexRegion(PointF2 pa, PointF2 pb, PointF2 pc, ArgbColor ca, ArgbColor cb, PointF2 stretch) {
        PointF2 knot1 = lerpPoint(pa, pb, stretch);

        PointF2 knot2 = lerpPoint(pa, pc, stretch);

        boundary = new AreaPath();
        boundary.addLine(pa, knot1);
        boundary.addLine(knot1, knot2);
        boundary.addLine(knot2, pa);

        // The corners are passed as knot1, knot2, pb, pc, so the band's outline runs knot1, pb,
        // pc, knot2, and its span is pb–pc.
        interior = new SegmentList(knot1, knot2, pb, pc, ca, cb);
    }

    @Override
    public boolean containsPoint(double x, double y) {
        return boundary.contains(x, y) || interior.contains(x, y);
    }

    public boolean containsBoundary(double x, double y) {
        return boundary.contains(x, y);
    }

    @Override
    public boolean isExcluded(double x, double y) {
        return false;
    }

    /**
     * X and y are interpolated independently, so stretch (0.5, 0.25) from (0, 0) to (8, 8) gives
     * (4, 2).
     */
    private PointF2 lerpPoint(PointF2 s, PointF2 e, PointF2 k) {
        PointF2 result = new PointF2();

        result.setX(lerp(s.getX(), e.getX(), k.getX()));
        result.setY(lerp(s.getY(), e.getY(), k.getY()));

        return result;
    }

    // Interpolates between s and e with k clamped to [0, 1].
    private float lerp(float s, float e, float k) {
        float f = Math.max(0, Math.min(k, 1));
        // Both branches give the same value. With s 20, e 10 and k 0.25 the result is 17.5, and k
        // 1.5 is clamped to 1, giving e.
        if (s > e)
            return s - (f * (s - e));
        else
            return s + (f * (e - s));
    }
}
