/*
 * Computes the polynomial coefficients of a quadratic or cubic Bezier curve, then finds parameters
 * on it. It finds where one coordinate's derivative is zero, where the first and second
 * derivatives are parallel, and where the squared radius of curvature equals a given level
 * squared. setQuadratic, setCubic or setFromArray must run first, because every solver reads the
 * coefficient fields they fill. The level search brackets candidates between the roots of a cubic
 * and refines each sign change by a false-position loop. flatten then splits the curve at a sorted
 * parameter list through one pooled iterator that works inside a caller-supplied buffer.
 */
package com.belvovio.parser.internal.c.a.s.internal.paths4;

/**
 * Solver for cubic and quadratic Bezier curves.
 */
public final class CurveSolver {

    /**
     * Coefficients of X(t) and Y(t) curves.
     */
    float ax, ay, bx, by, cx, cy;
    /**
     * Start point of the curve.
     */
    float lastX, lastY;
    /**
     * Coefficients of first derivatives.
     */
    float slopeX, slopeY;
    /**
     * Coefficients of second derivatives.
     */
    float curvX, curvY;

    /**
     * Pooled iterator
     */
    private final CurveIterator segmentIterator = new CurveIterator();

    /**
     * offset is the number of coordinates to read, always starting at array[0]. A count of 6
     * selects a quadratic curve and 8 a cubic one; any other count throws InternalError.
     */
    public void setFromArray(float[] array, int offset) {
        switch (offset) {
            case 6:
                setQuadratic(
                        array[0], array[1], array[2], array[3],
                        array[4], array[5]);
                break;
            case 8:
                setCubic(
                        array[0], array[1], array[2], array[3],
                        array[4], array[5], array[6], array[7]);
                break;
            default:
                throw new InternalError("Curves can only be cubic or quadratic");
        }
    }

    /**
     * Sets curve as cubic.
     */
    public void setCubic(float x0, float y0, float x1, float y1,
                         float x2, float y2, float x3, float y3) {
        // With these coefficients X(t) = ax·t³ + bx·t² + cx·t + x0, and likewise for Y. For
        // example, x-values 0, 1, 2, 3 give ax = 0, bx = 0 and cx = 3, so X(t) = 3t.
        ax = 3f * (x1 - x2) + x3 - x0;
        ay = 3f * (y1 - y2) + y3 - y0;
        bx = 3f * (x0 - 2 * x1 + x2);
        by = 3f * (y0 - 2 * y1 + y2);
        cx = 3f * (x1 - x0);
        cy = 3f * (y1 - y0);

        lastX = x0;
        lastY = y0;

        // X'(t) = slopeX·t² + curvX·t + cx, so slopeX and curvX are the t² and t coefficients of
        // the derivative, while cx is shared with X(t).
        slopeX = 3f * ax;
        slopeY = 3f * ay;

        curvX = 2f * bx;
        curvY = 2f * by;
    }

    /**
     * Sets curve as quadratic.
     */
    public void setQuadratic(float x0, float y0, float x1, float y1,
                             float x2, float y2) {
        // A quadratic has no t³ term, so its derivative 2bx·t + cx has slopeX = 0 and fits the
        // same derivative form the solvers below use.
        ax = 0f;
        ay = 0f;

        bx = x0 - 2 * x1 + x2;
        by = y0 - 2 * y1 + y2;
        cx = 2 * (x1 - x0);
        cy = 2 * (y1 - y0);

        lastX = x0;
        lastY = y0;

        slopeX = 0f;
        slopeY = 0f;

        curvX = 2f * bx;
        curvY = 2f * by;
    }

    /**
     * Finds roots of the first derivative of X(t).
     */
    public int solveX(float[] out, int offset) {
        // Solves X'(t) = 0 and writes the roots from out[offset]. The return value is their count.
        return CurveMath.solveQuadratic(slopeX, curvX, cx, out, offset);
    }

    /**
     * Finds roots of the first derivative of Y(t).
     */
    public int solveY(float[] out, int offset) {
        return CurveMath.solveQuadratic(slopeY, curvY, cy, out, offset);
    }

    /**
     * Finds inflection points of the curve.
     */
    public int solveExtrema(float[] out, int offset) {
        // a, b and c are the coefficients of X'·Y'' − Y'·X'' with every sign flipped, which leaves
        // the roots unchanged. The t³ terms cancel, so a quadratic is enough.
        float a = slopeX * curvY - curvX * slopeY;
        float b = 2 * (cy * slopeX - slopeY * cx);
        float c = cy * curvX - cx * curvY;

        return CurveMath.solveQuadratic(a, b, c, out, offset);
    }

    /**
     * Finds parameters in [0, 1] where the squared speed of the curve has extrema.
     */
    private int solveDistanceRoots(float[] roots, int offset) {
        assert roots.length >= offset + 4;
        // These are the coefficients of X'·X'' + Y'·Y'', which is half the derivative of the
        // squared speed X'² + Y'². For a quadratic curve slopeX and slopeY are 0, so a is 0.
        float a = 2f * (slopeX * slopeX + slopeY * slopeY);
        float b = 3f * (slopeX * curvX + slopeY * curvY);
        float c = 2f * (slopeX * cx + slopeY * cy) + curvX * curvX + curvY * curvY;
        float d = curvX * cx + curvY * cy;

        return CurveMath.solveCubic(a, b, c, d, roots, offset, 0, 1);
    }

    /**
     * Searches for parameter values for level.
     */
    public int solveForLevel(float[] parameters, int offset, float normal, float precision) {
        // Up to three cubic roots plus the appended 1 take four slots from offset, which the
        // assertion keeps inside a 10-element array.
        assert offset <= 6 && parameters.length >= 10;

        // Results overwrite the same array from offset. res never passes i, so each candidate is
        // read before its slot can be reused.
        int res = offset;
        int expressions = solveDistanceRoots(parameters, offset);

        float t0 = 0;
        // evaluateMetric gives the squared radius of curvature, so subtracting normal² looks for
        // parameters where that radius equals normal.
        float e0 = evaluateMetric(t0) - normal * normal;

        // Appending t = 1 closes the last interval, so with no cubic roots the loop scans only [0,
        // 1].
        parameters[offset + expressions] = 1;
        ++expressions;

        for (int i = offset; i < offset + expressions; ++i) {
            float t1 = parameters[i];
            float e1 = evaluateMetric(t1) - normal * normal;

            // An exact zero at an interval's start is recorded as is. Otherwise only a strict sign
            // change between the two ends starts refineRoot.
            if (e0 == 0) {
                parameters[res++] = t0;
            } else if (e1 * e0 < 0) {
                parameters[res++] = refineRoot(t0, t1, normal * normal, precision);
            }

            t0 = t1;
            e0 = e1;
        }

        return res - offset;
    }

    /**
     * Replaces positive and negative infinity with finite float constants and returns every other
     * value unchanged, NaN included.
     */
    private static float clampInfinity(float value) {
        return value == Float.POSITIVE_INFINITY ? Float.MAX_VALUE
                : (value == Float.NEGATIVE_INFINITY ? Float.MIN_VALUE : value);
    }

    /**
     * False-position search between p0 and p2 for evaluateMetric(t) = normal, where normal is the
     * level already squared by solveForLevel. The ends are stored swapped: t0 = p2 and t2 = p0.
     */
    private float refineRoot(float p0, float p2, float normal, float precision) {
        int right = 0;

        float t0 = p2;
        float e0 = clampInfinity(evaluateMetric(t0) - normal);
        float t2 = p0;
        float e2 = clampInfinity(evaluateMetric(t2) - normal);
        float t1 = t2;

        // The loop stops after 100 steps, or once the bracket width is within precision relative
        // to |t0 + t2|. If the bracket already passes that test, no step runs and p0 is returned.
        for (int cnt = 0; cnt < 100 && Math.abs(t0 - t2) > precision * Math.abs(t0 + t2); ++cnt) {
            // This is where the line through (t0, e0) and (t2, e2) crosses zero.
            t1 = (e2 * t0 - e0 * t2) / (e2 - e0);
            float e1 = evaluateMetric(t1) - normal;
            // The sign of right records which end moved last and its size records the streak. For
            // example, three t0 moves in a row set right to -1, then halve e2, then divide e2 by
            // 4, pulling the next estimate toward t2.
            if (haveSameSign(e1, e0)) {
                t0 = t1;
                e0 = e1;
                if (right < 0) {
                    e2 /= 1 << -right;
                    --right;
                } else {
                    right = -1;
                }
            } else if (e1 * e2 > 0) // have same sign
            {
                // Mirror case: the estimate lies on t2's side, so t2 moves, and repeated moves
                // shrink e0 the same way.
                t2 = t1;
                e2 = e1;
                if (right > 0) {
                    e0 /= 1 << right;
                    ++right;
                } else {
                    right = 1;
                }
            } else {
                // Reached when e1 is zero, which haveSameSign counts as neither sign, or when e1
                // is NaN; t1 is returned as the root.
                return t1;
            }
        }

        return t1;
    }

    private static boolean haveSameSign(float a, float b) {
        return a < 0 && b < 0 || a > 0 && b > 0;
    }

    /**
     * For a cubic, x and y are X'(t) and Y'(t), and dx and dy are X''(t) and Y''(t). x2·d2 − xd²
     * equals (X'Y'' − Y'X'')², so the result x2³ divided by it is the squared radius of curvature;
     * it divides by zero where that cross product is zero.
     */
    private float evaluateMetric(float t) {
        float x = t * (t * slopeX + curvX) + cx;
        float y = t * (t * slopeY + curvY) + cy;
        float dx = 2 * slopeX * t + curvX;
        float dy = 2 * slopeY * t + curvY;
        float x2 = x * x + y * y;
        float d2 = dx * dx + dy * dy;
        float xd = dx * x + dy * y;
        return x2 * (x2 * x2 / (x2 * d2 - xd * xd));
    }

    /**
     * Resets and returns the one pooled iterator, so a later flatten call restarts any iterator
     * still in use. input holds two curves of offset floats each, one at 0 and one at offset.
     */
    public CurveIterator flatten(float[] input, int offset, float[] parameters, int expressions) {
        assert input.length >= 2 * offset && expressions <= parameters.length;
        segmentIterator.setup(input, offset, parameters, expressions);
        return segmentIterator;
    }

    /**
     * Splits a curve at each listed parameter in turn, yielding paramCount + 1 pieces as offsets
     * into the shared buffer.
     */
    public static final class CurveIterator {
        private float[] outBuf;
        private int outOffset;
        private float[] pointBuf;
        private int pointCount;

        private int index;
        private int lastCount;
        private float prevT;

        void setup(float[] buf, int offset, float[] params, int paramCount) {
            outBuf = buf;
            outOffset = offset;
            pointBuf = params;
            pointCount = paramCount;

            index = 0;
            lastCount = 0;
            prevT = 0;
        }

        /**
         * @return True if there's still segment to iterate.
         */
        public boolean hasNext() {
            return index <= pointCount;
        }

        /**
         * Moves to next value in list.
         *
         * @return Offset of the segment in the output buffer.
         */
        public int nextSegment() {
            int count;
            if (index < pointCount) {
                float t = pointBuf[index];
                // Rescales t into the part of the curve left after the previous split. For
                // example, parameters 0.25 and 0.5 give 0.25, then (0.5 − 0.25) / (1 − 0.25) =
                // 1/3.
                CurveMath.subdivide((t - prevT) / (1 - prevT), outBuf, (lastCount), outBuf, 0, outBuf, outOffset,
                        outOffset);
                // Each split piece is reported at offset 0, and the next split reads its source
                // from outOffset, where lastCount now points.
                count = 0;
                prevT = t;
                lastCount = outOffset;
            } else {
                // After the last parameter, the remainder is reported at lastCount. That stays 0
                // when there are no parameters, so the whole curve comes back at offset 0.
                count = lastCount;
            }

            ++index;
            return count;
        }
    }
}
