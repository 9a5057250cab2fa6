/*
 * Builds the outer and inner offset outlines for quadratic and cubic pieces of a path, using
 * whatever `computeNormal` a subclass supplies. In each `MarginRect` from `computeNormal`,
 * `left`/`top` is the x/y shift of the outer side and `right`/`bottom` the shift of the inner
 * side. `alignSegment` offsets the three quadratic points and fits a control point with
 * `StrokeMath.offsetCurve`, first from the outer side, then from the inner side, then falls back
 * to a straight line. `alignCurve` rebuilds each offset cubic from its shifted endpoints and a
 * shifted curve midpoint, keeping the original tangent directions.
 */
package com.belvovio.parser.internal.c.a.e.internal.pathalign;

import com.belvovio.parser.internal.margins.AlignedCurve;
import com.belvovio.parser.internal.margins.AlignedSegment;
import com.belvovio.parser.internal.margins.MarginRect;
import com.belvovio.parser.internal.margins.SegmentType;
import com.belvovio.parser.internal.vendor.port.drawing.internal.stroke.StrokeMath;

import java.util.List;

public abstract class AbstractPathAlignment implements PathAlignment
{
    @Override
    public boolean isCompound()
    {
        return false;
    }

    @Override
    public List<PathAlignment> getChildren()
    {
        // Leaf alignments have no children, so callers must check `isCompound` before asking for
        // them.
        throw new UnsupportedOperationException("Not composite PathAlignment does not support CompoundAlignments");
    }

    @Override
    public boolean isMirror()
    {
        return false;
    }

    @Override
    public MarginRect computeOffset(float dx, float dy)
    {
        // The rectangle is built fresh by `computeNormal`, so applying `flip` to it in place
        // cannot affect any other caller.
        MarginRect rect = computeNormal(dx, dy);
        rect.flip();
        return rect;
    }

    @Override
    public AlignedSegment alignSegment(float[] p, int offset)
    {
        // Six floats starting at `offset` are read as start, control and end points of a
        // quadratic.
        float x0 = p[offset + 0];
        float y0 = p[offset + 1];
        float x1 = p[offset + 2];
        float y1 = p[offset + 3];
        float x2 = p[offset + 4];
        float y2 = p[offset + 5];

        // These are the tangent directions at the start and end of the quadratic; each end is
        // offset along its own tangent's normal.
        float to10x = x1 - x0;
        float to10y = y1 - y0;
        float to21x = x2 - x1;
        float to21y = y2 - y1;

        MarginRect normal0 = computeNormal(to10x, to10y);
        MarginRect normal1 = computeNormal(to21x, to21y);

        float p0x, p0y;
        float p2x, p2y;
        // Both arrays hold start, control and end points; slots 2 and 3 stay empty until a control
        // point is computed.
        float[] outer = new float[6];
        float[] inner = new float[6];
        p0x = outer[0] = x0 + normal0.left;
        p0y = outer[1] = y0 + normal0.top;
        p2x = outer[4] = x2 + normal1.left;
        p2y = outer[5] = y2 + normal1.top;

        inner[0] = x0 + normal0.right;
        inner[1] = y0 + normal0.bottom;
        inner[4] = x2 + normal1.right;
        inner[5] = y2 + normal1.bottom;

        // The offset endpoints are paired with points one tangent away, so the tangent directions
        // carry over to the offset curve; the control point is read back from indices 2 and 3.
        StrokeMath.offsetCurve(
                p0x,
                p0y,
                p0x + to10x,
                p0y + to10y,
                p2x,
                p2y,
                p2x - to21x,
                p2y - to21y,
                outer,
                2);
        float p1x, p1y;
        p1x = outer[2];
        p1y = outer[3];
        // The comparisons in `isFinite` reject both infinities and NaN, so any unusable outer
        // control point falls through to the inner-side attempt.
        if (isFinite(p1x) && isFinite(p1y))
        {
            // The inner control point mirrors the outer one through the original control point.
            // For example, x1 = 5 and p1x = 7 give 2*5 - 7 = 3.
            inner[2] = 2 * x1 - p1x;
            inner[3] = 2 * y1 - p1y;
            return new AlignedSegment(SegmentType.QUAD, outer, inner);
        }

        // This retries the same fit from the inner endpoints and then mirrors the result back to
        // the outer side.
        p0x = inner[0];
        p0y = inner[1];
        p2x = inner[4];
        p2y = inner[5];

        StrokeMath.offsetCurve(
                p0x,
                p0y,
                p0x + to10x,
                p0y + to10y,
                p2x,
                p2y,
                p2x - to21x,
                p2y - to21y,
                inner,
                2);
        p1x = inner[2];
        p1y = inner[3];
        if (isFinite(p1x) && isFinite(p1y))
        {
            outer[2] = 2 * x1 - p1x;
            outer[3] = 2 * y1 - p1y;
            return new AlignedSegment(SegmentType.QUAD, outer, inner);
        }

        // `fillOffsets` overwrites slots 0 to 3 with the offset start and end, so a LINE result
        // uses only those four floats. Slots 4 and 5 keep the end point set earlier.
        fillOffsets(x0, y0, x2, y2, outer, inner);
        return new AlignedSegment(SegmentType.LINE, outer, inner);
    }

    @Override
    public AlignedCurve alignCurve(float[] p, int offset)
    {
        // Eight floats from `offset` are read as the four cubic points p0 to p3.
        float p0x = p[offset + 0];
        float p0y = p[offset + 1];
        float p1x = p[offset + 2];
        float p1y = p[offset + 3];
        float p2x = p[offset + 4];
        float p2y = p[offset + 5];
        float p3x = p[offset + 6];
        float p3y = p[offset + 7];

        float to32x = p3x - p2x;
        float to32y = p3y - p2y;
        float to10x = p1x - p0x;
        float to10y = p1y - p0y;

        float[] outer = new float[8];
        float[] inner = new float[8];

        // The tolerance is six ulps of the handle's y coordinate, so it scales with the
        // coordinate's magnitude.
        boolean zeroLength10 = isNear(p0x, p0y, p1x, p1y, 6 * Math.ulp(p1y));
        boolean zeroLength32 = isNear(p2x, p2y, p3x, p3y, 6 * Math.ulp(p3y));
        // When both handles have collapsed, the cubic is straight, so only its chord is offset.
        if (zeroLength10 && zeroLength32)
        {
            fillOffsets(p0x, p0y, p3x, p3y, outer, inner);
            return new AlignedCurve(SegmentType.LINE, outer, inner);
        }

        // A collapsed start handle borrows p2 - p0 as its tangent, and a collapsed end handle
        // borrows p3 - p1.
        if (zeroLength10)
        {
            to10x = p2x - p0x;
            to10y = p2y - p0y;
        }
        else
        {
            if (zeroLength32)
            {
                to32x = p3x - p1x;
                to32y = p3y - p1y;
            }
        }

        // The squared dot product equals the product of the squared lengths only when the tangents
        // are parallel or opposite. Their cross product is then about zero, and `k` below would
        // divide by it, so such curves fall back to a line.
        float dot21 = to10x * to32x + to10y * to32y;
        if (StrokeMath.isEqual(dot21 * dot21, (to10x * to10x + to10y * to10y) * (to32x * to32x + to32y * to32y), 4 * Math.ulp(dot21 * dot21)))
        {
            fillOffsets(p0x, p0y, p3x, p3y, outer, inner);
            return new AlignedCurve(SegmentType.LINE, outer, inner);
        }

        // This is the Bezier point at t = 0.5, (p0 + 3p1 + 3p2 + p3) / 8. For example, x values 0,
        // 0, 8, 8 give 32 / 8 = 4.
        float midx = (p0x + 3 * (p1x + p2x) + p3x) / 8;
        float midy = (p0y + 3 * (p1y + p2y) + p3y) / 8;

        // `(p2 + p3) - (p0 + p1)` is 4/3 of the curve's derivative at t = 0.5, so it gives the
        // midpoint tangent.
        float toCenterx = p2x + p3x - p0x - p1x;
        float toCentery = p2y + p3y - p0y - p1y;

        MarginRect normal0 = computeNormal(to10x, to10y);
        MarginRect normalC = computeNormal(toCenterx, toCentery);
        MarginRect normal1 = computeNormal(to32x, to32y);

        // `p0`, `p1` and `p2` are reused here for the outer start, outer midpoint and outer end.
        p0x = p[offset + 0] + normal0.left;
        p0y = p[offset + 1] + normal0.top;
        p1x = midx + normalC.left;
        p1y = midy + normalC.top;
        p2x = p[offset + 6] + normal1.left;
        p2y = p[offset + 7] + normal1.top;

        // The control points are placed as start + A*to10 and end + B*to32, and A and B are solved
        // so the new cubic passes through the offset midpoint. That condition gives A*to10 +
        // B*to32 = 4/3 * (2*mid - start - end), solved by Cramer's rule with `k` = 4 / (3*cross).
        // `k` depends only on the tangents, so the inner side reuses it.
        float k = 4f / (3 * (to10x * to32y - to10y * to32x));
        float offcx = 2 * p1x - p0x - p2x;
        float offcy = 2 * p1y - p0y - p2y;
        float outerA = k * (to32y * offcx - to32x * offcy);
        float outerB = k * (to10x * offcy - to10y * offcx);

        float cp1x = p0x + outerA * to10x;
        float cp1y = p0y + outerA * to10y;
        float cp2x = p2x + outerB * to32x;
        float cp2y = p2y + outerB * to32y;

        outer[0] = p0x;
        outer[1] = p0y;
        outer[2] = cp1x;
        outer[3] = cp1y;
        outer[4] = cp2x;
        outer[5] = cp2y;
        outer[6] = p2x;
        outer[7] = p2y;

        // The inner side repeats the same fit with the `right`/`bottom` shifts.
        p0x = p[offset + 0] + normal0.right;
        p0y = p[offset + 1] + normal0.bottom;
        p1x = midx + normalC.right;
        p1y = midy + normalC.bottom;
        p2x = p[offset + 6] + normal1.right;
        p2y = p[offset + 7] + normal1.bottom;

        offcx = 2 * p1x - p0x - p2x;
        offcy = 2 * p1y - p0y - p2y;
        float innerA = k * (to32y * offcx - to32x * offcy);
        float innerB = k * (to10x * offcy - to10y * offcx);

        cp1x = p0x + innerA * to10x;
        cp1y = p0y + innerA * to10y;
        cp2x = p2x + innerB * to32x;
        cp2y = p2y + innerB * to32y;

        inner[0] = p0x;
        inner[1] = p0y;
        inner[2] = cp1x;
        inner[3] = cp1y;
        inner[4] = cp2x;
        inner[5] = cp2y;
        inner[6] = p2x;
        inner[7] = p2y;

        return new AlignedCurve(SegmentType.CURVE, outer, inner);
    }

    /**
     * One normal, taken from the chord, shifts both ends; each array receives start then end in
     * slots 0 to 3.
     */
    private void fillOffsets(float x0, float y0, float x1, float y1, float[] outer, float[] inner)
    {
        MarginRect normal = computeNormal(x1 - x0, y1 - y0);
        outer[0] = x0 + normal.left;
        outer[1] = y0 + normal.top;
        outer[2] = x1 + normal.left;
        outer[3] = y1 + normal.top;

        inner[0] = x0 + normal.right;
        inner[1] = y0 + normal.bottom;
        inner[2] = x1 + normal.right;
        inner[3] = y1 + normal.bottom;
    }

    private static boolean isFinite(float value)
    {
        return Float.NEGATIVE_INFINITY < value && value < Float.POSITIVE_INFINITY;
    }

    private static boolean isNear(float x0, float y0, float x1, float y1, float eps)
    {
        // `eps` must be positive, and this is checked only when assertions are enabled.
        assert eps > 0 : "";
        return StrokeMath.isEqual(x0, x1, eps) && StrokeMath.isEqual(y0, y1, eps);
    }
}
