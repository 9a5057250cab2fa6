/*
 * Turns quadratic and cubic segments into a pair of offset segments. One is built from the left
 * and top fields of the rawNormal result, the other from its right and bottom fields. Subclasses
 * supply only rawNormal, which alignQuad and alignCurve call with tangent vectors read from a
 * coordinate array at a given offset. When no control point or curve can be fitted, both fall back
 * to offsetLine and report LINE with four slots filled.
 */
package com.belvovio.parser.internal.vendor.common.core.internal.offsets;

import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;
import com.belvovio.parser.internal.vendor.common.core.internal.margins.CurveResult;
import com.belvovio.parser.internal.vendor.common.core.internal.margins.SegmentKind;
import com.belvovio.parser.internal.vendor.common.core.internal.margins.SegmentResult;
import com.belvovio.parser.internal.vendor.common.core.internal.paths4.PathMath;

import java.util.List;

/**
 * Implements common polygonalization logic for raw alignments. Handlers can
 * simply calculate normals to the line as a raw normal
 * {@link #rawNormal(float, float)} method.
 */
public abstract class OffsetCalculator implements LayoutRecordBase
{
    @Override public boolean isCompound() { return false; }

    /**
     * Non-compound alignments have no children, so this fails rather than returning an empty list.
     */
    @Override public List<LayoutRecordBase> children()
    {
        throw new UnsupportedOperationException(
                "Not composite PathAlignment does not support CompoundAlignments");
    }

    @Override public boolean isRadial() { return false; }

    @Override
    public BoundsRect normal(float dx, float dy)
    {
        BoundsRect v = rawNormal(dx, dy);
        v.flip();
        return v;
    }

    @Override
    public SegmentResult alignQuad(float[] coords, int off)
    {
        float ax = coords[off + 0], ay = coords[off + 1],
              bx = coords[off + 2], by = coords[off + 3],
              cx = coords[off + 4], cy = coords[off + 5];
        float dx1 = bx - ax,
              dy1 = by - ay,
              dx2 = cx - bx,
              dy2 = cy - by;
        BoundsRect n1 = rawNormal(dx1, dy1);
        BoundsRect n2 = rawNormal(dx2, dy2);
        float[] left = new float[6];
        float[] right = new float[6];
        // Each offset end point sits on the normal of its own end tangent, a to b at the start and
        // b to c at the end.
        left[0] = ax + n1.left;
        left[1] = ay + n1.top;
        left[4] = cx + n2.left;
        left[5] = cy + n2.top;
        right[0] = ax + n1.right;
        right[1] = ay + n1.bottom;
        right[4] = cx + n2.right;
        right[5] = cy + n2.bottom;
        // solveControl gets a point and a second point along each end tangent of the left curve
        // and writes into left[2] and left[3]. That result is used only if both coordinates are
        // finite.
        PathMath.solveControl(
                left[0], left[1], left[0] + dx1, left[1] + dy1,
                left[4], left[5], left[4] - dx2, left[5] - dy2,
                left, 2);
        float bxL = left[2];
        float byL = left[3];
        if (isFinite(bxL) && isFinite(byL)) {
            // The right control point is the left one mirrored through b; e.g. bx 5 and bxL 6 give
            // right[2] = 4.
            right[2] = 2 * bx - bxL;
            right[3] = 2 * by - byL;
            return new SegmentResult(SegmentKind.QUAD, left, right);
        }
        PathMath.solveControl(
                right[0], right[1], right[0] + dx1, right[1] + dy1,
                right[4], right[5], right[4] - dx2, right[5] - dy2,
                right, 2);
        float bxR = right[2];
        float byR = right[3];
        if (isFinite(bxR) && isFinite(byR)) {
            left[2] = 2 * bx - bxR;
            left[3] = 2 * by - byR;
            return new SegmentResult(SegmentKind.QUAD, left, right);
        } else {
            // With neither side giving a finite point, the quadratic becomes its offset chord from
            // a to c.
            offsetLine(ax, ay, cx, cy, left, right);
            return new SegmentResult(SegmentKind.LINE, left, right);
        }
    }

    @Override
    public CurveResult alignCurve(float[] pts, int off)
    {
        // dx2, dy2 is c plus d minus a minus b, which points the same way as the cubic's
        // derivative at t = 0.5.
        float ax = pts[off + 0], ay = pts[off + 1],
              bx = pts[off + 2], by = pts[off + 3],
              cx = pts[off + 4], cy = pts[off + 5],
              d_x = pts[off + 6], dy = pts[off + 7];
        float dx1 = bx - ax, dy1 = by - ay,
              dx2 = cx + d_x - ax - bx,
              dy2 = cy + dy - ay - by,
              dx3 = d_x - cx, dy3 = dy - cy;
        float[] left = new float[8];
        float[] right = new float[8];

        // zero length points / lines
        boolean ab = closeTo(ax, ay, bx, by, 6 * Math.ulp(by));
        boolean cd = closeTo(cx, cy, d_x, dy, 6 * Math.ulp(dy));
        if (ab && cd) {
            offsetLine(ax, ay, d_x, dy, left, right);
            return new CurveResult(SegmentKind.LINE, left, right);
        }

        // if the first two or the last two points coincide, the tangent at
        // that end is taken towards the other inner control point:
        //
        if (ab) {
            dx1 = cx - ax;
            dy1 = cy - ay;
        } 
        else if (cd) 
        {
            dx3 = d_x - bx;
            dy3 = dy - by;
        }

        // parallel end tangents: offset as a straight line
        //
        float bb = (dx1 * dx3 + dy1 * dy3);
        bb *= bb;
        float aaccdiv = (dx1 * dx1 + dy1 * dy1) * (dx3 * dx3 + dy3 * dy3);
        float aac4eps = (4 * Math.ulp(bb));
        if (PathMath.approxEqual(bb, aaccdiv, aac4eps)) {
            offsetLine(ax, ay, d_x, dy, left, right);
            return new CurveResult(SegmentKind.LINE, left, right);
        }

        // the curve's midpoint:
        float mx = (ax + 3 * (bx + cx) + d_x) / 8f,
              my = (ay + 3 * (by + cy) + dy) / 8f;

        // normals at the start, middle and end of the curve:
        BoundsRect n1 = rawNormal(dx1, dy1);
        BoundsRect n2 = rawNormal(dx2, dy2);
        BoundsRect n3 = rawNormal(dx3, dy3);

        // offset the start, middle and end points along the left normal:
        float al = ax + n1.left, ay2 = ay + n1.top,
              ml = mx + n2.left, my2 = my + n2.top,
              dl = d_x + n3.left, dy_ = dy + n3.top;

        // scale for moving the control points along the end tangents so that
        // the offset curve passes through the offset midpoint
        float ssx = 4f / (3 * (dx1 * dy3 - dy1 * dx3));

        {
            // The fit sets b' = a' + c1·t1 and c' = d' + c2·t3, then requires (a' + 3b' + 3c' +
            // d') / 8 to equal the offset midpoint. This gives c1·t1 + c2·t3 = 4/3·(2m' − a' −
            // d'). c1 and c2 solve that system by Cramer's rule, with ssx holding 4/3 over the
            // tangents' cross product.
            float avX = 2 * ml - al - dl, avY = 2 * my2 - ay2 - dy_;
            float c1 = ssx * (dy3*avX - dx3*avY),
                  c2 = ssx * (dx1*avY - dy1*avX);
            left[0] = al;   left[1] = ay2;
            left[2] = al + c1*dx1; left[3] =  ay2 + c1*dy1;
            left[4] = dl + c2*dx3; left[5] =  dy_ + c2*dy3;
            left[6] = dl; left[7] = dy_;
        }

        // now offset for the right bound:
        float ar = ax + n1.right, ay3 = ay + n1.bottom,
              mr = mx + n2.right, my3 = my + n2.bottom,
              dr = d_x + n3.right, dy__ = dy + n3.bottom;
        {
            float avX = 2 * mr - ar - dr, avY = 2 * my3 - ay3 - dy__;
            float c1 = ssx * (dy3*avX - dx3*avY),
                  c2 = ssx * (dx1*avY - dy1*avX);
            right[0] = ar; right[1] = ay3;
            right[2] = ar + c1*dx1; right[3] =  ay3 + c1*dy1;
            right[4] = dr + c2*dx3; right[5] =  dy__ + c2*dy3;
            right[6] = dr; right[7] = dy__;
        }
        return new CurveResult(SegmentKind.CURVE, left, right);
    }

    private void offsetLine(float ax, float ay, float dx, float dy, float[] l, float[] r)
    {
        // One normal from the chord serves both ends, so each side is parallel to the chord. Slots
        // from index 4 on are left untouched.
        BoundsRect n = rawNormal(dx - ax, dy - ay);
        l[0] = ax + n.left; l[1] = ay + n.top;
        l[2] = dx + n.left; l[3] = dy + n.top;
        r[0] = ax + n.right; r[1] = ay + n.bottom;
        r[2] = dx + n.right; r[3] = dy + n.bottom;
    }

    private static boolean isFinite(float f) 
    {
        // Both comparisons are false for NaN, so NaN fails too.
        return Float.NEGATIVE_INFINITY < f && f < Float.POSITIVE_INFINITY;
    }

    private static boolean closeTo(float ax, float ay, float dx, float dy, float eps)
    {
        assert eps > 0f: "";
        return PathMath.approxEqual(ax, dx, eps) && PathMath.approxEqual(ay, dy, eps);
    }
}
