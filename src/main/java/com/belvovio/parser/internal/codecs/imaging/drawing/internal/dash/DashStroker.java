/*
 * Cuts each line, quadratic and cubic segment of incoming paths into alternating dash and gap
 * pieces by arc length, and forwards only the dash pieces to the wrapped sink. The constructor
 * walks the phase into the dash array once and saves the entry it lands in, the on/off state and
 * the length used. moveTo restores that snapshot, so every subpath starts at the same phase. Lines
 * are cut directly along their direction. Curves go through CurveFlattener, which reports the
 * curve parameter at each dash boundary, and are split there with CurveHelpers.subdivideAt.
 * emitSegment is the single exit: it adds a moveTo before the first drawn piece after a gap or a
 * new subpath, and otherwise only advances the current point.
 */
package com.belvovio.parser.internal.codecs.imaging.drawing.internal.dash;

import com.belvovio.parser.internal.codecs.imaging.drawing.internal.geometry.CurveHelpers;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

/**
 * Splits path segments into dashes and passes the visible parts on to another sink.
 */
public class DashStroker implements PathSink {
    private static final int LINE_COORDS = 4;
    private static final int QUAD_COORDS = 6;
    private static final int CUBIC_COORDS = 8;

    static final int MIN_COORDS = 4;
    static final float FLATNESS_TOLERANCE = 0.01F;
    private PathSink sink;
    /**
     * Dash and gap lengths in path units; the array passed in is kept, not copied.
     */
    private float[] dashes;
    private int dashCount;
    /**
     * phaseOffset, startsOn and startIndex are the start position computed once from the phase;
     * moveTo copies them into dashRemaining, dashOn and dashIndex.
     */
    private float phaseOffset;
    private boolean startsOn;
    private int startIndex;
    private boolean pendingMove;
    /**
     * When set, the next drawn piece must first emit a moveTo at the current point; moveTo and
     * every gap piece set it.
     */
    private boolean subpathOpen;
    private int dashIndex;
    private boolean dashOn;
    /**
     * The length already used of dashes[dashIndex], not the length still left.
     */
    private float dashRemaining;
    private float startX, startY;
    private float currentX, currentY;
    /**
     * Holds the current curve at 0 and, after a split, its second half at offset limit (6 or 8),
     * so two cubics fit in sixteen floats.
     */
    private final float[] scratch;
    private final CurveFlattener curve = new CurveFlattener();
    /**
     * Parameter width of a piece at the deepest level, 4: refine adds 2^(4-depth) * 1/16, which is
     * 1 at depth 0 and 1/16 at depth 4.
     */
    static final float DASH_STEP = 0.0625F;

    /**
     * Walks a quadratic or cubic curve by arc length, subdividing it until the pieces are flat enough.
     */
    static final class CurveFlattener {
        private enum Side {
            LEFT, RIGHT
        }

        /**
         * stack[d] is the piece at depth d. A split puts one half in stack[d+1], which is measured
         * next, and leaves the other in stack[d] until subdivide copies it up. sides[d] records
         * whether level d still has that half to visit. computeLength accepts any piece at depth
         * 4, so depth never exceeds 4, and five rows and four sides suffice.
         */
        private final float[][] stack;
        private final Side[] sides;
        private int pointCount;
        /**
         * tStart..tEnd and lengthStart..lengthEnd bound the current accepted piece in curve
         * parameter and in accumulated arc length; distance is the arc length nextT has handed out
         * so far.
         */
        private float tEnd;
        private float lengthEnd;
        private float tStart;
        private float lengthStart;
        private float distance;
        /**
         * Caches isFlat for the current piece: -1 untested, 0 not flat, 1 flat; refine resets it
         * for each new piece.
         */
        private int fitState;
        /**
         * Control-polygon leg lengths of the current piece, two for a quadratic and three for a
         * cubic.
         */
        private final float[] segmentLengths;
        private float remainder;
        private int depth;
        private boolean done;

        private final float[] solution;
        /**
         * polynomial[2] below zero marks the coefficients as stale; refine sets it to -1, and a
         * computed value (3 times a length) is never negative.
         */
        private final float[] polynomial;

        /**
         * The sentinel values set here are all replaced by setCurve, which must run before nextT.
         */
        CurveFlattener() {
            stack = new float[5][CUBIC_COORDS];
            sides = new Side[4];
            tEnd = Float.MAX_VALUE;
            lengthEnd = Float.MAX_VALUE;
            segmentLengths = new float[3];
            fitState = -1;
            distance = Float.MIN_VALUE;
            depth = Integer.MIN_VALUE;
            remainder = Float.MAX_VALUE;
            solution = new float[4];
            done = true;
            polynomial = new float[]{0, 0, -1, 0};
        }

        void reset() {
        }

        void setCurve(final float[] data, final int coordCount) {
            // All eight floats are copied even for a quadratic; only the first pointCount are
            // read.
            System.arraycopy(data, 0, stack[0], 0, CUBIC_COORDS);
            pointCount = coordCount;
            depth = 0;
            tStart = 0;
            lengthStart = 0;
            tEnd = 0;
            lengthEnd = 0;
            refine();
            distance = 0;
            // If refine had to split (depth > 0), pieces are left to visit. An unsplit curve is
            // one piece, and sides[0] = RIGHT stops subdivide's scan at once.
            if (depth > 0) {
                sides[0] = Side.LEFT;
                done = false;
            } else {
                sides[0] = Side.RIGHT;
                done = true;
            }
            remainder = 0;
        }

        /**
         * Flat means the legs are about equal: the first is within maxDiff times the second of it,
         * and for a cubic both are within maxDiff times the third. A flat piece keeps the linear
         * length fraction in nextT.
         */
        private boolean isFlat(final float maxDiff) {
            if (fitState == -1) {
                final float lenMax = segmentLengths[0];
                final float lenMid = segmentLengths[1];
                if (!CurveHelpers.isWithin(lenMax, lenMid, maxDiff * lenMid)) {
                    fitState = 0;
                    return false;
                }
                if (pointCount == CUBIC_COORDS) {
                    final float lenMin = segmentLengths[2];
                    if (!CurveHelpers.isWithin(lenMid, lenMin, maxDiff * lenMin)
                            || !CurveHelpers.isWithin(lenMax, lenMin, maxDiff * lenMin)) {
                        fitState = 0;
                        return false;
                    }
                }
                fitState = 1;
                return true;
            } else {
                return fitState == 1;
            }
        }

        /**
         * Advances nextLengthOffset along the arc and returns the curve parameter there, or 1 when
         * the curve ends first. In that case the remainder is the length from the last cut to the
         * end. Whole pieces that end before the target are skipped with subdivide.
         */
        float nextT(final float nextLengthOffset) {
            final float nextDistance = distance + nextLengthOffset;
            while (lengthEnd < nextDistance) {
                if (done) {
                    remainder = lengthEnd - distance;
                    return 1.0f;
                }
                subdivide();
            }
            distance = nextDistance;
            final float lenSpan = lengthEnd - lengthStart;
            float fraction = (nextDistance - lengthStart) / lenSpan;
            if (!isFlat(0.05f)) {
                // solve for the parameter whose arc length matches the fraction
                if (polynomial[2] < 0) {
                    // The cumulative leg lengths 0, len0, len1 (and len2) act as control values of
                    // a one-dimensional Bezier in the local parameter u. For a cubic, a u^3 + b
                    // u^2 + c u expands 3 len0 u(1-u)^2 + 3 len1 u^2(1-u) + len2 u^3, and the root
                    // solves B(u) = fraction * len2. Example: legs 1, 1, 1 give a = 0, b = 0 and c
                    // = 3, so u equals the fraction.
                    final float len0 = 0 + segmentLengths[0];
                    final float len1 = len0 + segmentLengths[1];
                    if (pointCount == CUBIC_COORDS) {
                        final float len2 = len1 + segmentLengths[2];
                        polynomial[0] = len2 + 3 * (len0 - len1);
                        polynomial[1] = 3 * (len1 - 2 * len0);
                        polynomial[2] = 3 * len0;
                        polynomial[3] = -len2;
                    } else if (pointCount == QUAD_COORDS) {
                        polynomial[0] = 0;
                        polynomial[1] = len1 - 2 * len0;
                        polynomial[2] = 2 * len0;
                        polynomial[3] = -len1;
                    }
                }
                final int roots = CurveHelpers.findCubicRoots(polynomial[0], polynomial[1],
                        polynomial[2], fraction * polynomial[3], solution, 0, 0f, 1f);
                // Anything but exactly one root in [0, 1], or a NaN root, keeps the linear
                // fraction.
                if (roots == 1 && !Float.isNaN(solution[0])) {
                    fraction = solution[0];
                }
            }
            // Maps the local fraction into the piece's parameter span; e.g. fraction 0.5 in [0.25,
            // 0.5] gives 0.375.
            float t = fraction * (tEnd - tStart) + tStart;
            if (t >= 1.0f) {
                t = 1.0f;
                done = true;
            }
            remainder = nextLengthOffset;
            return t;
        }

        float getRemainder() {
            return remainder;
        }

        /**
         * Moves to the next piece in depth-first order. It walks down from depth - 1 to the
         * nearest level still marked LEFT, marks it RIGHT, copies the half saved in stack[level]
         * up one row and measures it. When every level down to 0 is RIGHT, the curve is used up.
         */
        private void subdivide() {
            int level = depth;
            while (sides[--level] == Side.RIGHT) {
                if (level == 0) {
                    depth = 0;
                    done = true;
                    return;
                }
            }

            sides[level] = Side.RIGHT;
            System.arraycopy(stack[level], 0,
                    stack[level + 1], 0,
                    CUBIC_COORDS);
            depth = ++level;
            refine();
        }

        /**
         * Accepts the piece at the current depth when computeLength gives a length, appending its
         * parameter span and its length to the running ends. Otherwise it splits the piece and
         * retries one level deeper. Example: a piece accepted at depth 2 adds 4 * 1/16 = 0.25 to
         * tEnd.
         */
        private void refine() {
            final float length = computeLength();
            if (length >= 0) {
                tStart = tEnd;
                lengthStart = lengthEnd;
                tEnd += (1 << (4 - depth)) * DASH_STEP;
                lengthEnd += length;
                polynomial[2] = -1;
                fitState = -1;
            } else {
                CurveHelpers.subdivide(stack[depth], 0,
                        stack[depth + 1], 0,
                        stack[depth], 0,
                        pointCount);
                sides[depth] = Side.LEFT;
                ++depth;
                refine();
            }
        }

        /**
         * Estimates arc length as the mean of the control-polygon length and the chord. The
         * estimate is accepted when the two differ by less than FLATNESS_TOLERANCE, or at depth 4;
         * -1 asks refine to split. Example: legs 3 and 4 with chord 5 differ by 2, so the piece is
         * split unless it is at depth 4, where it counts as 6.
         */
        private float computeLength() {
            final float[] stackRow = stack[depth];
            float length = 0;
            float x0 = stackRow[0];
            float y0 = stackRow[1];
            for (int i = 2; i < pointCount; i += 2) {
                final float x1 = stackRow[i];
                final float y1 = stackRow[i + 1];
                final float len = CurveHelpers.lineLength(x0, y0, x1, y1);
                length += len;
                segmentLengths[i / 2 - 1] = len;
                x0 = x1;
                y0 = y1;
            }
            final float cfLen = CurveHelpers.lineLength(stackRow[0],
                    stackRow[1], stackRow[pointCount - 2],
                    stackRow[pointCount - 1]);
            if (length - cfLen < FLATNESS_TOLERANCE
                    || depth == 4) {
                return (length + cfLen) / 2f;
            } else {
                return -1;
            }
        }
    }

    public DashStroker(final float dashPhase, final float[] _dashes,
                       final PathSink out) {
        sink = out;
        scratch = new float[16];
        float phase = dashPhase;

        if (phase < 0) {
            throw new IllegalArgumentException("phase < 0 !");
        }
        dashes = _dashes;
        dashCount = dashes.length;

        int sidx = 0;
        dashOn = true;
        // Consumes the phase entry by entry. Example: with dashes {4, 2} and phase 5, entry 0 is
        // used up (phase 1, index 1, off) and 1 < 2 stops the loop, so subpaths start in the gap
        // with 1 of it used. A zero-length entry is always skipped because phase is not negative.
        while (phase >= dashes[sidx]) {
            final float d = dashes[sidx];
            phase -= d;
            sidx = (sidx + 1) % dashCount;
            setDashState(sidx);
        }
        dashRemaining = phase;
        phaseOffset = phase;
        startsOn = dashOn;
        startIndex = sidx;

        pendingMove = true;
        subpathOpen = false;
    }

    /**
     * Nothing reaches the sink yet; the first drawn piece emits the moveTo, so a subpath that
     * starts in a gap sends none.
     */
    public void moveTo(final float x0, final float y0) {
        subpathOpen = true;
        dashIndex = startIndex;
        dashOn = startsOn;
        dashRemaining = phaseOffset;
        startX = currentX = x0;
        startY = currentY = y0;
        pendingMove = true;
    }

    public void lineTo2(final float x1, final float y1) {
        final float[] buf = scratch;
        float dx = x1 - currentX;
        float dy = y1 - currentY;
        float len = dx * dx + dy * dy;
        // A zero, infinite or NaN length leaves the current point unchanged.
        if (len == 0 || Float.isInfinite(len) || Float.isNaN(len)) {
            return;
        }
        len = (float) Math.sqrt(len);
        dx /= len;
        dy /= len;

        final float[] d = dashes;
        while (true) {
            // leftInSegment is what is left of the current entry. Example: dashes {4, 2} from a
            // fresh start, (0,0) to (7,0). The line gives a drawn piece to (4,0), then a gap to
            // (6,0), then a moveTo at (6,0) and a drawn piece to (7,0), which leaves dashRemaining
            // at 1.
            final float leftInSegment = d[dashIndex] - dashRemaining;
            if (len <= leftInSegment) {
                buf[0] = x1;
                buf[1] = y1;
                emitSegment(buf, 0, LINE_COORDS);
                dashRemaining += len;
                // An exact fit moves to the next entry now, so the next segment does not begin
                // with an empty piece.
                if (len == leftInSegment) {
                    dashRemaining = 0;
                    dashIndex = (dashIndex + 1) % dashCount;
                    setDashState(dashIndex);
                }
                return;
            } else {
                // Both branches put the cut leftInSegment along the unit direction; when nothing
                // of the entry is used yet, leftInSegment equals the whole entry.
                float dashedX = d[dashIndex] * dx;
                float dashedY = d[dashIndex] * dy;
                if (dashRemaining == 0.0f) {
                    buf[0] = currentX + dashedX;
                    buf[1] = currentY + dashedY;
                } else {
                    float k = leftInSegment / d[dashIndex];
                    dashedX *= k;
                    dashedY *= k;
                    buf[0] = currentX + dashedX;
                    buf[1] = currentY + dashedY;
                }
                emitSegment(buf, 0, LINE_COORDS);
                len = len - leftInSegment;
                dashIndex = (dashIndex + 1) % dashCount;
                setDashState(dashIndex);
                dashRemaining = 0;
            }
        }
    }

    public void quadTo2(final float xm, final float ym, final float x1,
                        final float y1) {
        final float[] buf = scratch;
        buf[0] = currentX;
        buf[1] = currentY;
        buf[2] = xm;
        buf[3] = ym;
        buf[4] = x1;
        buf[5] = y1;
        flattenCurve(QUAD_COORDS);
    }

    public void curveTo2(final float xm, final float ym, final float xn,
                         final float yn, final float x1, final float y1) {
        final float[] buf = scratch;
        buf[0] = currentX;
        buf[1] = currentY;
        buf[2] = xm;
        buf[3] = ym;
        buf[4] = xn;
        buf[5] = yn;
        buf[6] = x1;
        buf[7] = y1;
        flattenCurve(CUBIC_COORDS);
    }

    /**
     * Closing is a plain line back to the start; no close is sent to the sink. The moveTo then
     * restarts the pattern at the initial phase for any later segments.
     */
    public void closePath2() {
        lineTo2(startX, startY);
        moveTo(startX, startY);
    }

    public void finish() {
        sink.finish();
    }

    /**
     * Index 0 always turns drawing on and any other index flips it, so with an even-length array
     * the even entries draw and the odd ones skip.
     */
    private void setDashState(final int di) {
        if (di == 0) {
            dashOn = true;
        } else {
            dashOn = !dashOn;
        }
    }

    /**
     * buf holds size - 2 values from offset, ending with the end point. A drawn
     * piece after a gap or at a new subpath is preceded by a moveTo at the current point. A gap
     * only moves the current point.
     */
    private void emitSegment(float[] buf, int offset, int size) {
        // The end point: buf[0..1] for a line at offset 0 with size 4, and buf[4..5] for a
        // quadratic passed at offset 2 with size 6.
        final float x0 = buf[offset + size - 4];
        final float y0 = buf[offset + size - 3];
        if (dashOn && subpathOpen) {
            emitMoveTo(currentX, currentY);
            subpathOpen = false;
        }
        if (dashOn) {
            emitPoints(buf, offset, size);
        } else {
            pendingMove = false;
            subpathOpen = true;
        }
        currentX = x0;
        currentY = y0;
    }

    private void flattenCurve(final int limit) {
        // A curve whose points all coincide is dropped without changing the dash state.
        if (isDegenerate(scratch, limit)) {
            return;
        }

        curve.setCurve(scratch, limit);

        // offset is where the not-yet-emitted rest of the curve starts in scratch: 0 at first,
        // limit after a split.
        int offset = 0;
        float oldt = 0;
        float nextLen = dashes[dashIndex] - dashRemaining;
        float t;
        while ((t = curve.nextT(nextLen)) < 1.0f) {
            // t of 0 means the boundary sits at the start (a zero-length entry or one already used
            // up), so nothing is cut, but the dash state still advances.
            if (t != 0.0f) {
                // subdivideAt needs a parameter relative to the remaining piece, which spans
                // [oldt, 1] of the whole curve; e.g. oldt 0.5 and t 0.75 give 0.5.
                CurveHelpers.subdivideAt(
                        (t - oldt) / (1 - oldt),
                        scratch, offset,
                        scratch, 0,
                        scratch, limit,
                        limit);
                oldt = t;
                // The emitted piece starts at scratch[2], skipping its start point, which is
                // already the current point.
                emitSegment(scratch, 2, limit);
                offset = limit;
            }
            dashIndex = (dashIndex + 1) % dashCount;
            setDashState(dashIndex);
            dashRemaining = 0;
            nextLen = dashes[dashIndex];
        }

        // The rest after the last cut, or the whole curve if there was no cut, belongs to the
        // current entry.
        emitSegment(scratch, offset + 2, limit);

        // When the curve ends before the next boundary, the remainder is the arc length from the
        // last cut to the end. It is added to what was already used of this entry.
        dashRemaining += curve.getRemainder();
        if (dashRemaining >= dashes[dashIndex]) {
            dashRemaining = 0;
            dashIndex = (dashIndex + 1) % dashCount;
            setDashState(dashIndex);
        }

        curve.reset();
    }

    /**
     * Compares each coordinate with the same axis of the previous point, so it is true only when
     * every point of the curve is the same.
     */
    private static boolean isDegenerate(final float[] coords, final int size) {
        for (int i = 2; i < size; i++) {
            if (coords[i] != coords[i - 2]) {
                return false;
            }
        }
        return true;
    }

    private void emitMoveTo(final float x0, final float y0) {
        sink.moveTo(x0, y0);
    }

    /**
     * size selects the sink call; from offset, buf holds the control points and then the end
     * point, never the start point.
     */
    private void emitPoints(float[] buf, int offset, int size) {
        switch (size) {
            case LINE_COORDS:
                sink.lineTo2(buf[offset + 0], buf[offset + 1]);
                return;
            case QUAD_COORDS:
                sink.quadTo2(buf[offset + 0], buf[offset + 1], buf[offset + 2], buf[offset + 3]);
                return;
            case CUBIC_COORDS:
                sink.curveTo2(buf[offset + 0], buf[offset + 1], buf[offset + 2], buf[offset + 3], buf[offset + 4], buf[offset + 5]);
        }
    }

}
