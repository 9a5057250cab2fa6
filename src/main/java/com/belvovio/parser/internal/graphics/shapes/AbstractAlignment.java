/*
 * Computes, for a given direction or run of path points, where the two offset copies of a path
 * segment lie on either side of it. These copies are called "plus" and "minus". Subclasses supply
 * only getNormalAt, which turns a direction vector (dx, dy) into a plus and a minus offset.
 * getPointAt and getSegmentAt build on it: they read points from a float array at srcPos and
 * offset the segment's ends and control points by those normals. They return the offset segment as
 * a quad, a cubic or a straight line. splitLine is the shared fallback whenever a segment can be
 * treated as straight.
 */
package com.belvovio.parser.internal.graphics.shapes;

import com.belvovio.parser.internal.imaging.graphics.rendering.internal.math.FloatUtil;
import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.CurveSegments;
import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.OffsetVector;
import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.SegmentType;
import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.Vector2;

import java.util.List;

public abstract class AbstractAlignment implements ShapeElement {
    public boolean isFlat() {
        return false;
    }


    public List<ShapeElement> getSubShapes() {
        throw new UnsupportedOperationException("Not composite PathAlignment does not support CompoundAlignments");
    }

    public boolean isLinear() {
        return false;
    }


    @Override
    public Vector2 getTangentAt(float dx, float dy) {
        // The tangent is the vector from getNormalAt after its rotate call, so subclasses that
        // override only getNormalAt also change this result.
        Vector2 vector = this.getNormalAt(dx, dy);
        vector.rotate();
        return vector;
    }


    @Override
    public OffsetVector getPointAt(float[] src, int srcPos) {
        // Reads three points, (x1,y1) to (x3,y3), from the six floats starting at srcPos; src must
        // hold at least srcPos + 6 values.
        float x1 = src[srcPos + 0];
        float y1 = src[srcPos + 1];
        float x2 = src[srcPos + 2];
        float y2 = src[srcPos + 3];
        float x3 = src[srcPos + 4];
        float y3 = src[srcPos + 5];


        // vx2/vy2 is the tangent at the start of the quad and vx3/vy3 the tangent at its end; each
        // end point is offset by the normal of its own tangent.
        float vx3 = x3 - x2;
        float vy3 = y3 - y2;
        float vx2 = x2 - x1;
        float vy2 = y2 - y1;

        Vector2 n2 = this.getNormalAt(vx2, vy2);
        Vector2 n3 = this.getNormalAt(vx3, vy3);

        float[] pp1 = new float[6];
        float[] pp2 = new float[6];
        // pp1 collects the plus-side points and pp2 the minus-side points, laid out as start
        // (0,1), control (2,3), end (4,5); the control slots are filled by intersectLines below.
        pp1[0] = x1 + n2.plusX;
        pp1[1] = y1 + n2.plusY;
        pp1[4] = x3 + n3.plusX;
        pp1[5] = y3 + n3.plusY;
        pp2[0] = x1 + n2.minusX;
        pp2[1] = y1 + n2.minusY;
        pp2[4] = x3 + n3.minusX;
        pp2[5] = y3 + n3.minusY;

        // Control point of the offset curve: intersection of the offset tangents
        FloatUtil.intersectLines(
                pp1[0],
                pp1[1],
                pp1[0] + vx2,
                pp1[1] + vy2,
                pp1[4],
                pp1[5],
                pp1[4] - vx3,
                pp1[5] - vy3,
                pp1, 2);

        // The minus control point is the intersection of the minus offset tangents, since the
        // plus and minus offsets need not be symmetric.
        FloatUtil.intersectLines(
                pp2[0],
                pp2[1],
                pp2[0] + vx2,
                pp2[1] + vy2,
                pp2[4],
                pp2[5],
                pp2[4] - vx3,
                pp2[5] - vy3,
                pp2, 2);

        // A finite minus control point is taken as the test for a usable quad; NaN or infinity
        // there means the tangents gave no intersection.
        if (isFinite(pp2[2]) && isFinite(pp2[3])) {
            if (!isFinite(pp1[2]) || !isFinite(pp1[3])) {
                // When the plus-side tangents are parallel and give no finite intersection, the
                // plus control point is the minus one mirrored through the original control point.
                pp1[2] = 2 * x2 - pp2[2];
                pp1[3] = 2 * y2 - pp2[3];
            }

            return new OffsetVector(SegmentType.QUAD, pp1, pp2);
        }


        // No finite control point was found, so both sides become straight lines between offsets
        // of (x1,y1) and (x3,y3), taken along the chord's single normal.
        this.splitLine(
                x1, y1,
                x3, y3,
                pp1, pp2);

        return new OffsetVector(SegmentType.LINE, pp1, pp2);
    }


    @Override
    public CurveSegments getSegmentAt(float[] src, int srcPos) {

        // Reads the four points of a cubic, eight floats from srcPos; vx0/vy0 is the start tangent
        // and vx1/vy1 the end tangent.
        float x0 = src[srcPos + 0];
        float y0 = src[srcPos + 1];
        float x1 = src[srcPos + 2];
        float y1 = src[srcPos + 3];
        float x2 = src[srcPos + 4];
        float y2 = src[srcPos + 5];
        float x3 = src[srcPos + 6];
        float y3 = src[srcPos + 7];
        float vx1 = x3 - x2;
        float vy1 = y3 - y2;
        float vx0 = x1 - x0;
        float vy0 = y1 - y0;

        float[] plus = new float[8];
        float[] minus = new float[8];

        // An end counts as flat when its control point lies within six ulps of its end point, so
        // the tangent there is taken from the next distinct point instead.
        boolean startsFlat = closeEnough(x0, y0, x1, y1, 6 * Math.ulp(y1));
        boolean endsFlat = closeEnough(x2, y2, x3, y3, 6 * Math.ulp(y3));

        if (startsFlat && endsFlat) {
            this.splitLine(
                    x0, y0,
                    x3, y3,
                    plus, minus);
            return new CurveSegments(SegmentType.LINE, plus, minus);
        }

        if (startsFlat) {
            vx0 = x2 - x0;
            vy0 = y2 - y0;
        }
        else if (endsFlat) {
            vx1 = x3 - x1;
            vy1 = y3 - y1;
        }

        // Parallel end tangents: the curve is treated as a straight line
        float d0d1 = vx0 * vx1 + vy0 * vy1;
        // By Cauchy–Schwarz, (d0·d1)² equals |d0|²|d1|² only for parallel tangents. For example,
        // d0=(1,0) and d1=(2,0) give 2²=4 and 1·4=4, so the segment is taken as a line.
        float d0d12 = d0d1 * d0d1;
        float d02d12 = (vx0 * vx0 + vy0 * vy0) * (vx1 * vx1 + vy1 * vy1);

        if (FloatUtil.nearlyEqual(d0d12, d02d12, 4 * Math.ulp(d0d12))) {
            this.splitLine(
                    x0, y0,
                    x3, y3,
                    plus, minus);
            return new CurveSegments(SegmentType.LINE, plus, minus);
        }


        // Point of the cubic at t=0.5, which is (P0+3P1+3P2+P3)/8. For example, x = 0,0,8,8 gives
        // (0+24+8)/8 = 4.
        float x = (x0 + 3 * (x1 + x2) + x3) / 8;
        float y = (y0 + 3 * (y1 + y2) + y3) / 8;

        // This is the direction of the curve's derivative at t=0.5, which is ¾·(P2+P3−P0−P1); the
        // scale does not matter to the normal.
        float p2dx01 = x2 + x3 - x0 - x1;
        float p2dy01 = y2 + y3 - y0 - y1;

        Vector2 n1 = this.getNormalAt(vx0, vy0);
        Vector2 n2 = this.getNormalAt(p2dx01, p2dy01);
        Vector2 n3 = this.getNormalAt(vx1, vy1);

        float bx = x0 + n1.plusX;
        float by = y0 + n1.plusY;
        float dx = x + n2.plusX;
        float dy = y + n2.plusY;
        float cx = x3 + n3.plusX;
        float cy = y3 + n3.plusY;

        // The cross product of the two tangents is non-zero here because parallel tangents
        // returned earlier. z folds in the 4/3 factor used by the solve below.
        float z = 4 / (3 * (vx0 * vy1 - vy0 * vx1));
        float mx = 2 * dx - bx - cx;
        float my = 2 * dy - by - cy;
        // Chooses s and t so that the offset cubic's midpoint hits (dx,dy). With a=b+s·v0 and
        // e=c+t·v1, the midpoint (b+3a+3e+c)/8 = d reduces to s·v0+t·v1 = (4/3)(2d−b−c). That
        // system is solved by Cramer's rule.
        float s = z * (vy1 * mx - vx1 * my);
        float t = z * (vx0 * my - vy0 * mx);
        float ax = bx + s * vx0;
        float ay = by + s * vy0;
        float ex = cx + t * vx1;
        float ey = cy + t * vy1;

        // Output layout is start (0,1), first control (2,3), second control (4,5), end (6,7).
        plus[0] = bx;
        plus[1] = by;
        plus[2] = ax;
        plus[3] = ay;
        plus[4] = ex;
        plus[5] = ey;
        plus[6] = cx;
        plus[7] = cy;

        // Same solve for the minus side, reusing z and the same tangents, so only the offset
        // points differ.
        float Bx = x0 + n1.minusX;
        float By = y0 + n1.minusY;
        float Dx = x + n2.minusX;
        float Dy = y + n2.minusY;
        float Cx = x3 + n3.minusX;
        float Cy = y3 + n3.minusY;

        float Ex = 2 * Dx - Bx - Cx;
        float Ey = 2 * Dy - By - Cy;
        float S = z * (vy1 * (Ex) - vx1 * (Ey));
        float T = z * (vx0 * (Ey) - vy0 * (Ex));
        float Ax = Bx + S * vx0;
        float Ay = By + S * vy0;
        float Ex1 = Cx + T * vx1;
        float Ey1 = Cy + T * vy1;

        minus[0] = Bx;
        minus[1] = By;
        minus[2] = Ax;
        minus[3] = Ay;
        minus[4] = Ex1;
        minus[5] = Ey1;
        minus[6] = Cx;
        minus[7] = Cy;
        return new CurveSegments(SegmentType.CURVE, plus, minus);
    }

    /**
     * Offsets both ends of a straight segment by the normal of its chord. It writes only indices
     * 0–3 of each array, as start (0,1) and end (2,3).
     */
    private void splitLine(
            float x1, float y1,
            float x2, float y2,
            float[] plus, float[] minus) {
        Vector2 n2 = this.getNormalAt(x2 - x1, y2 - y1);

        plus[0] = x1 + n2.plusX;
        plus[1] = y1 + n2.plusY;
        plus[2] = x2 + n2.plusX;
        plus[3] = y2 + n2.plusY;

        minus[0] = x1 + n2.minusX;
        minus[1] = y1 + n2.minusY;
        minus[2] = x2 + n2.minusX;
        minus[3] = y2 + n2.minusY;
    }


    private static boolean isFinite(float v) {
        // NaN fails both comparisons, so it is rejected along with the two infinities.
        return Float.NEGATIVE_INFINITY < v && v < Float.POSITIVE_INFINITY;
    }

    private static boolean closeEnough(float x1, float y1, float x2, float y2, float epsilon) {

        // The assertion runs only when assertions are enabled; otherwise a non-positive epsilon
        // reaches nearlyEqual unchecked.
        assert epsilon > 0 : "";
        return FloatUtil.nearlyEqual(x1, x2, epsilon) &&
                FloatUtil.nearlyEqual(y1, y2, epsilon);
    }
}
