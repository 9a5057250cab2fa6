/*
 * Cuts each incoming path segment into dash pieces and forwards only the drawn pieces to the
 * downstream consumer. The constructor walks the phase through the dash array once to find the
 * starting index, pen state and distance already consumed; moveTo restores that saved state, so
 * every subpath restarts the pattern. Lines are cut by direct arithmetic, while quads and cubics
 * are measured by the nested CurveFlattener, which returns curve parameters at given arc lengths
 * so the curve can be subdivided at dash boundaries. startX and startY hold the current point and
 * are advanced by emitSegment after every piece, so a moveTo must come before any drawing call.
 */
package com.belvovio.parser.internal.core.adapters.shared.internal.dashing;

import com.belvovio.parser.internal.core.adapters.shared.internal.curves.CurveMath;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;

public class DashedLineStroker implements PathConsumer {
    private PathConsumer downstream;
    /**
     * Alternating dash and gap lengths in absolute units; updateDashState turns the pen on at
     * index 0 and toggles it at each later index.
     */
    private float[] dashArray;
    private int dashCount;
    /**
     * dashPhase, dashOn and startIndex keep the position computed by the constructor; moveTo
     * copies them back into the live fields.
     */
    private float  dashPhase;
    private boolean dashOn;
    private int startIndex;
    private boolean hasStarted;
    /**
     * Set when the next drawn piece must be preceded by a downstream moveTo, that is after a
     * moveTo call or after a gap.
     */
    private boolean needsMoveTo;
    /**
     * currentIndex, penDown and remainingLength are the live pattern position; remainingLength is
     * how much of dashes[currentIndex] is already used up.
     */
    private int currentIndex;
    private boolean penDown;
    private float remainingLength;
    /**
     * Start of the current subpath, used by closePath4 to draw back and restart there.
     */
    private float moveToX;
    private float moveToY;
    private float startX;
    private float startY;
    /**
     * Scratch space of 16 floats: a curve of up to 8 floats at the front and the right half of a
     * subdivision at offset size.
     */
    private final float[] buffer;
    private final DashedLineStroker.CurveFlattener curveFlattener = new DashedLineStroker.CurveFlattener();

    /**
     * Example: dashes {4, 2} with offset 5 consume the dash (phase 1, index 1, pen off) and stop
     * because 1 < 2, so drawing starts 1 unit into the gap.
     */
    public DashedLineStroker(float dashOffset, float[] dashes, PathConsumer out) {
        this.downstream = out;
        this.buffer = new float[16];
        float phaseLength = dashOffset;
        if (dashOffset < 0.0F) {
            throw new IllegalArgumentException("phase < 0 !");
        } else {
            this.dashArray = dashes;
            this.dashCount = this.dashArray.length;
            int dashIdx = 0;
            this.penDown = true;

            // The pattern needs a positive total length for this loop to end; it stops once the
            // leftover phase is shorter than the current entry.
            while (phaseLength >= this.dashArray[dashIdx]) {
                phaseLength -= this.dashArray[dashIdx];
                dashIdx = (dashIdx + 1) % this.dashCount;
                this.updateDashState(dashIdx);
            }

            this.remainingLength = phaseLength;
            this.dashPhase = phaseLength;
            this.dashOn = this.penDown;
            this.startIndex = dashIdx;
            this.hasStarted = true;
            this.needsMoveTo = false;
        }
    }

    @Override
    public void moveTo(float x0, float y0) {
        this.needsMoveTo = true;
        this.currentIndex = this.startIndex;
        this.penDown = this.dashOn;
        this.remainingLength = this.dashPhase;
        this.startX = x0;
        this.moveToX = x0;
        this.startY = y0;
        this.moveToY = y0;
        this.hasStarted = true;
    }

    @Override
    public void lineTo4(float x1, float y1) {
        float dx = x1 - this.startX;
        float dy = y1 - this.startY;
        float segmentLengthSq = dx * dx + dy * dy;
        // Zero-length, infinite and NaN segments are dropped entirely, leaving the current point
        // and pattern position unchanged.
        if (segmentLengthSq != 0.0F && !Float.isInfinite(segmentLengthSq) && !Float.isNaN(segmentLengthSq)) {
            float segmentLength = (float) Math.sqrt((double) segmentLengthSq);
            // invSegLen holds the x component of the unit direction and dx is reused for the y
            // component.
            float invSegLen = dx / segmentLength;
            dx = dy / segmentLength;
            float[] buffer = this.buffer;
            float[] dashes = this.dashArray;

            float remainingAfterConsume;
            float dashRemaining;
            float dashFullLen;
            // While the segment is longer than what is left of the current entry, a piece is
            // emitted up to that entry's end and the pattern advances. Example: dashes {4, 2},
            // remainingLength 1, line from (0,0) to (10,0): pieces end at x = 3 (drawn), 5 (gap),
            // 9 (drawn), then the last unit lies in the gap and remainingLength becomes 1.
            for (dashRemaining = dashes[this.currentIndex] - this.remainingLength; segmentLength > dashRemaining; dashRemaining = dashFullLen - this.remainingLength) {
                float segDx = invSegLen * dashes[this.currentIndex];
                float segDy = dx * dashes[this.currentIndex];
                if (this.remainingLength == 0.0F) {
                    buffer[0] = this.startX + segDx;
                    buffer[1] = this.startY + segDy;
                } else {
                    // Scaling the full-entry vector by dashRemaining / entry places the point
                    // exactly dashRemaining along the direction.
                    remainingAfterConsume = dashRemaining / dashes[this.currentIndex];
                    buffer[0] = this.startX + remainingAfterConsume * segDx;
                    buffer[1] = this.startY + remainingAfterConsume * segDy;
                }

                this.emitSegment(buffer, 0, 4);
                segmentLength = segmentLength - dashRemaining;
                this.currentIndex = (this.currentIndex + 1) % this.dashCount;
                this.updateDashState(this.currentIndex);
                this.remainingLength = 0.0F;
                dashFullLen = dashes[this.currentIndex];
            }

            buffer[0] = x1;
            buffer[1] = y1;
            this.emitSegment(buffer, 0, 4);
            this.remainingLength = this.remainingLength + segmentLength;
            // Ending exactly on a boundary advances the pattern now, so the next segment starts on
            // a fresh entry.
            if (segmentLength == dashRemaining) {
                this.remainingLength = 0.0F;
                this.currentIndex = (this.currentIndex + 1) % this.dashCount;
                this.updateDashState(this.currentIndex);
            }

        }
    }

    @Override
    public void quadTo4(float x1, float y1, float x2, float y2) {
        float[] buffer = this.buffer;
        buffer[0] = this.startX;
        buffer[1] = this.startY;
        buffer[2] = x1;
        buffer[3] = y1;
        buffer[4] = x2;
        buffer[5] = y2;
        this.flattenCurve(6);
    }

    @Override
    public void curveTo4(float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] buffer = this.buffer;
        buffer[0] = this.startX;
        buffer[1] = this.startY;
        buffer[2] = x1;
        buffer[3] = y1;
        buffer[4] = x2;
        buffer[5] = y2;
        buffer[6] = x3;
        buffer[7] = y3;
        this.flattenCurve(8);
    }

    @Override
    public void closePath4() {
        // Closing draws a line back to the subpath start and then restarts the pattern there, as a
        // new subpath would.
        this.lineTo4(this.moveToX, this.moveToY);
        this.moveTo(this.moveToX, this.moveToY);
    }

    @Override
    public void done() {
        this.downstream.done();
    }

    private void updateDashState(int idx) {
        if (idx == 0) {
            this.penDown = true;
        } else {
            this.penDown = !this.penDown;
        }

    }

    /**
     * The end point of a piece sits at offset + usedLength - 4, which is the last point for both
     * lines at offset 0 and curves emitted from offset 2. The current point moves on whether or
     * not anything is drawn.
     */
    private void emitSegment(float[] data, int offset, int usedLength) {
        float newfirstPointX = data[offset + usedLength - 4];
        float newfirstPointY = data[offset + usedLength - 3];
        if (this.penDown) {
            if (this.needsMoveTo) {
                this.emitMoveTo(this.startX, this.startY);
                this.needsMoveTo = false;
            }

            this.emitCurveSegment(data, offset, usedLength);
        } else {
            // A gap sends nothing downstream; it only makes the next drawn piece begin with a
            // moveTo at its own start.
            this.hasStarted = false;
            this.needsMoveTo = true;
        }

        this.startX = newfirstPointX;
        this.startY = newfirstPointY;
    }

    /**
     * True only when every point equals the one before it, comparing x with x and y with y, so
     * fully collapsed curves are skipped.
     */
    private static boolean isFlatCurve(float[] coords, int size) {
        for (int i = 2; i < size; ++i) {
            if (coords[i] != coords[i - 2]) {
                return false;
            }
        }

        return true;
    }

    private void flattenCurve(int size) {
        if (!isFlatCurve(this.buffer, size)) {
            this.curveFlattener.init(this.buffer, size);
            int bufIdx = 0;
            float tStartPrev = 0.0F;
            float dashLeft = this.dashArray[this.currentIndex] - this.remainingLength;

            float t;
            // Each pass asks for the parameter one entry further along; a result below 1 means a
            // dash boundary falls inside the curve.
            for (; (t = this.curveFlattener.advance(dashLeft)) < 1.0F; dashLeft = this.dashArray[this.currentIndex]) {
                // A boundary at t = 0 lies at the curve start, so only the pattern advances.
                if (t != 0.0F) {
                    // The global t is rescaled to the remaining piece; e.g. boundaries at 0.3 and
                    // 0.65 split the remainder at (0.65 - 0.3) / 0.7 = 0.5. The left half is
                    // written at 0 and emitted, and the right half at size becomes the next
                    // source.
                    CurveMath.subdivideAt((t - tStartPrev) / (1.0F - tStartPrev), this.buffer, bufIdx, this.buffer, 0, this.buffer, size, size);
                    tStartPrev = t;
                    this.emitSegment(this.buffer, 2, size);
                    bufIdx = size;
                }

                this.currentIndex = (this.currentIndex + 1) % this.dashCount;
                this.updateDashState(this.currentIndex);
                this.remainingLength = 0.0F;
            }

            this.emitSegment(this.buffer, bufIdx + 2, size);
            // getLastT gives the arc length of the final piece, which is added to the current
            // entry's usage.
            this.remainingLength = this.remainingLength + this.curveFlattener.getLastT();
            if (this.remainingLength >= this.dashArray[this.currentIndex]) {
                this.remainingLength = 0.0F;
                this.currentIndex = (this.currentIndex + 1) % this.dashCount;
                this.updateDashState(this.currentIndex);
            }

            this.curveFlattener.reset();
        }
    }

    private void emitMoveTo(float x0, float y0) {
        this.downstream.moveTo(x0, y0);
    }

    /**
     * offset points at the first control point after the start point; lengths other than 4, 6 and
     * 8 send nothing.
     */
    private void emitCurveSegment(float[] coords, int offset, int usedLength) {
        switch (usedLength) {
            case 4:
                this.downstream.lineTo4(coords[offset], coords[offset + 1]);
                break;
            case 6:
                this.downstream.quadTo4(coords[offset + 0], coords[offset + 1], coords[offset + 2], coords[offset + 3]);
                break;
            case 8:
                this.downstream.curveTo4(coords[offset + 0], coords[offset + 1], coords[offset + 2], coords[offset + 3], coords[offset + 4], coords[offset + 5]);
        }

    }

    // Walks a curve by arc length, subdividing until pieces are flat enough to measure
    static final class CurveFlattener {
        /**
         * One curve of up to 8 floats per subdivision depth 0 to 4; subdivStack records at each
         * depth whether the left or right half is current.
         */
        private final float[][] curveBuffer;
        private final DashedLineStroker.CurveFlattener.Side[] subdivStack;
        private int curveOrder;
        /**
         * tStart and lengthSoFar are the parameter and arc length at the end of the pieces
         * measured so far; tPrev and lengthPrev mark the start of the latest piece.
         */
        private float tStart;
        private float lengthSoFar;
        private float tPrev;
        private float lengthPrev;
        /**
         * tLast is the arc length already handed out by advance; lastT is what getLastT reports.
         */
        private float tLast;
        private float lastT;
        private int depth;
        private boolean done;
        private final float[] controlValues;
        /**
         * Flatness cache for the current piece: -1 unknown, 0 not flat, 1 flat; splitCurve resets
         * it for each new piece.
         */
        private int flatState;
        private final float[] coeffs;
        /**
         * A negative polyCoeffs[2] marks the coefficients as stale; splitCurve sets it to -1 so
         * they are rebuilt per piece.
         */
        private final float[] polyCoeffs;

        CurveFlattener() {
            this.controlValues = new float[3];
            this.flatState = -1;
            this.coeffs = new float[4];
            this.polyCoeffs = new float[]{0.0F, 0.0F, -1.0F, 0.0F};
            this.curveBuffer = new float[5][8];
            this.subdivStack = new DashedLineStroker.CurveFlattener.Side[4];
            this.tStart = 3.4028235E38F;
            this.lengthSoFar = 3.4028235E38F;
            this.tLast = Float.MIN_VALUE;
            this.depth = -2147483648;
            this.lastT = 3.4028235E38F;
            this.done = true;
        }

        void reset() {
        }

        /**
         * Copies 8 floats whatever the order, so pts needs at least 8 entries. The first piece is
         * measured right away; depth above 0 means further halves remain.
         */
        void init(float[] pts, int order) {
            System.arraycopy(pts, 0, this.curveBuffer[0], 0, 8);
            this.curveOrder = order;
            this.depth = 0;
            this.tPrev = 0.0F;
            this.lengthPrev = 0.0F;
            this.tStart = 0.0F;
            this.lengthSoFar = 0.0F;
            this.splitCurve();
            this.tLast = 0.0F;
            if (this.depth > 0) {
                this.subdivStack[0] = DashedLineStroker.CurveFlattener.Side.LEFT;
                this.done = false;
            } else {
                this.subdivStack[0] = DashedLineStroker.CurveFlattener.Side.RIGHT;
                this.done = true;
            }

            this.lastT = 0.0F;
        }

        /**
         * A piece counts as flat when its control-polygon legs have about equal lengths, so the
         * parameter can be taken as linear in arc length within it.
         */
        private boolean checkFlatness(float error2) {
            if (this.flatState == -1) {
                float[] controls = this.controlValues;
                if (!CurveMath.withinTolerance(controls[0], controls[1], error2 * controls[1])) {
                    this.flatState = 0;
                    return false;
                }

                if (this.curveOrder == 8 && (!CurveMath.withinTolerance(controls[1], controls[2], error2 * controls[2]) || !CurveMath.withinTolerance(controls[0], controls[2], error2 * controls[2]))) {
                    this.flatState = 0;
                    return false;
                }

                this.flatState = 1;
                return true;
            }

            return this.flatState == 1;
        }

        /**
         * Returns the parameter at nextStep beyond the last call, or 1 when the curve ends first,
         * in which case lastT holds the length that was left. Pieces are measured until
         * lengthSoFar covers the target, then t is interpolated linearly inside the last piece.
         */
        float advance(float nextStep) {
            float targetLen = this.tLast + nextStep;

            while (this.lengthSoFar < targetLen) {
                if (this.done) {
                    this.lastT = this.lengthSoFar - this.tLast;
                    return 1.0F;
                }

                this.subdivide();
            }

            this.tLast = targetLen;
            float len = targetLen - this.lengthPrev;
            float t = len / (this.lengthSoFar - this.lengthPrev);
            if (!this.checkFlatness(0.05F)) {
                if (this.polyCoeffs[2] < 0.0F) {
                    // The cumulative leg lengths act as a one-dimensional Bezier 0, ax, ay, bx;
                    // these are its power-form coefficients, and solving with constant t * -total
                    // finds the parameter where that length reaches t of the total.
                    float ax = 0.0F + this.controlValues[0];
                    float ay = ax + this.controlValues[1];
                    if (this.curveOrder == 8) {
                        float bx = ay + this.controlValues[2];
                        this.polyCoeffs[0] = 3.0F * (ax - ay) + bx;
                        this.polyCoeffs[1] = 3.0F * (ay - 2.0F * ax);
                        this.polyCoeffs[2] = 3.0F * ax;
                        this.polyCoeffs[3] = -bx;
                    } else if (this.curveOrder == 6) {
                        this.polyCoeffs[0] = 0.0F;
                        this.polyCoeffs[1] = ay - 2.0F * ax;
                        this.polyCoeffs[2] = 2.0F * ax;
                        this.polyCoeffs[3] = -ay;
                    }
                }

                int num = CurveMath.solveCubic(this.polyCoeffs[0], this.polyCoeffs[1], this.polyCoeffs[2], t * this.polyCoeffs[3], this.coeffs, 0, 0.0F, 1.0F);
                if (num == 1 && !Float.isNaN(this.coeffs[0])) {
                    t = this.coeffs[0];
                }
            }

            // Maps the local parameter of the piece onto the whole curve using its span from tPrev
            // to tStart.
            t = t * (this.tStart - this.tPrev) + this.tPrev;
            if (t >= 1.0F) {
                t = 1.0F;
                this.done = true;
            }

            this.lastT = nextStep;
            return t;
        }

        float getLastT() {
            return this.lastT;
        }

        /**
         * Pops levels whose right half is already done; when none remain the curve is finished,
         * otherwise the next half is set up and measured.
         */
        private void subdivide() {
            int levelIncl = this.depth;

            while (this.subdivStack[levelIncl - 1] == DashedLineStroker.CurveFlattener.Side.RIGHT) {
                --levelIncl;
                if (levelIncl == 0) {
                    this.depth = 0;
                    this.done = true;
                    return;
                }
            }

            this.subdivStack[levelIncl - 1] = DashedLineStroker.CurveFlattener.Side.RIGHT;
            System.arraycopy(this.curveBuffer[levelIncl - 1], 0, this.curveBuffer[levelIncl], 0, 8);
            this.depth = levelIncl;
            this.splitCurve();
        }

        private void splitCurve() {
            float errorEstimate = this.measureDeviation();
            if (errorEstimate >= 0.0F) {
                this.tPrev = this.tStart;
                this.lengthPrev = this.lengthSoFar;
                // A piece at depth d spans 1/2^d of the parameter range; e.g. depth 2 gives 4 *
                // 0.0625 = 0.25.
                this.tStart = this.tStart + (float) (1 << 4 - this.depth) * 0.0625F;
                this.lengthSoFar = this.lengthSoFar + errorEstimate;
                this.polyCoeffs[2] = -1.0F;
                this.flatState = -1;
            } else {
                // Too curved: the piece is halved, the left half is marked current one level
                // deeper, and measuring recurses.
                CurveMath.subdivide(this.curveBuffer[this.depth], 0, this.curveBuffer[this.depth + 1], 0, this.curveBuffer[this.depth], 0, this.curveOrder);
                this.subdivStack[this.depth] = DashedLineStroker.CurveFlattener.Side.LEFT;
                ++this.depth;
                this.splitCurve();
            }

        }

        /**
         * Returns the estimated arc length as the mean of control-polygon length and chord when
         * they differ by under 0.01 or depth 4 is reached, otherwise -1 to ask for a split.
         * Example: legs 3 and 4 with chord 5 differ by 2, so the piece is split.
         */
        private float measureDeviation() {
            float[] buf = this.curveBuffer[this.depth];
            float polyLen = 0.0F;
            float prevX = buf[0];
            float prevY = buf[1];

            for (int i = 2; i < this.curveOrder; i += 2) {
                float x = buf[i];
                float y = buf[i + 1];
                float segLen = CurveMath.distance(prevX, prevY, x, y);
                polyLen += segLen;
                this.controlValues[i / 2 - 1] = segLen;
                prevX = x;
                prevY = y;
            }

            float k = CurveMath.distance(buf[0], buf[1], buf[this.curveOrder - 2], buf[this.curveOrder - 1]);
            if (polyLen - k < 0.01F || this.depth == 4) {
                return (polyLen + k) / 2.0F;
            } else {
                return -1.0F;
            }
        }

        private enum Side {
            LEFT,
            RIGHT;
        }
    }
}
