/*
 * Offsets a path, given through moveTo, lineTo2, quadTo2 and curveTo2, into two edges for each
 * WorkerRange of a SegmentMode. One edge goes out through the context's lineTo, quadTo and curveTo
 * calls, and the other goes out through controlTo, quadControl and curveControl. The pen position,
 * the directions, the first side seen and the curve buffers live in the shared LineFilter state.
 * Each drawing call updates that state only after every range has been handled. Straight pieces
 * are offset here directly, while curves are split by the state's CurveSolver and each piece is
 * offset by the range's own mode. Subclasses supply applySegment, which may set anchors that
 * replace a line's default edge ends, and closePath2.
 */
package com.belvovio.parser.internal.decoration;

import com.belvovio.parser.internal.imaging.graphics.core.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.imaging.graphics.core.internal.geometry.LineSegment2;
import com.belvovio.parser.internal.imaging.graphics.core.internal.stroke.CurveSolver;
import com.belvovio.parser.internal.imaging.graphics.core.internal.stroke.FloatUtil;
import com.belvovio.parser.internal.imaging.graphics.core.internal.stroke.LineFilter;
import com.belvovio.parser.internal.imaging.graphics.core.internal.stroke.SegmentMode;
import com.belvovio.parser.internal.imaging.graphics.core.internal.stroke.WorkerRange;
import com.belvovio.parser.internal.imaging.graphics.core.internal.offsets.CurveSegments;
import com.belvovio.parser.internal.imaging.graphics.core.internal.offsets.OffsetVector;
import com.belvovio.parser.internal.imaging.graphics.core.internal.offsets.Vector2;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.List;

public abstract class PathStroker implements LayoutItem {
    /**
     * Half the context's stroke width, e.g. 1.5 for a width of 3; here it is used only as the
     * tolerance that subdivideCurve passes to writeSteps.
     */
    protected final float halfWidth;
    protected final SegmentMode context;
    protected final LineFilter state;
    /**
     * Taken from the context once, at construction; every drawing call loops over each entry and
     * emits output for it.
     */
    protected final List<WorkerRange> segments;

    protected PathStroker(SegmentMode context) {
        this.halfWidth = context.getStrokeWidth() / 2;
        this.context = context;
        this.state = context.getState();
        this.segments = context.getSegments();
    }

    public abstract void closePath2();

    /**
     * Starts a subpath: start and current both become the given point, and both direction vectors
     * reset to the unit +x vector (1, 0), so later calls always find a defined previous direction.
     */
    public void moveTo(float x, float y) {
        this.state.start.setX(x);
        this.state.start.setY(y);
        this.state.current.setX(x);
        this.state.current.setY(y);
        this.state.direction.setX(1);
        this.state.direction.setY(0);
        this.state.lastDirection.setX(1);
        this.state.lastDirection.setY(0);
    }

    public void lineTo2(float x, float y) {
        // A point within 0.000001 of the pen adds nothing and leaves the state untouched.
        if (GeometryUtil.isNear(this.state.current, new PointF2(x, y), 0.000001f)) {
            return;
        }

        float dx = x - this.state.current.getX();
        float dy = y - this.state.current.getY();

        // Guards against a zero direction by falling back to (1, 0).
        if (dx == 0 && dy == 0) {
            dx = 1;
        }

        PointF2 direction = new PointF2(dx, dy);
        for (WorkerRange segment : this.segments) {
            Vector2 offset = resolveSegment(segment, direction);

            float leftEndX = offset.x1;
            float leftEndY = offset.y1;
            float rightEndX = offset.x2;
            float rightEndY = offset.y2;

            // Anchors are cleared before applySegment, so only anchors set during this call can
            // replace the default edge ends.
            segment.anchorA = segment.anchorB = segment.anchorC = segment.anchorD = null;
            applySegment(segment, direction, offset);

            // With anchorA set, the first edge starts at anchorA and steps on to anchorB when they
            // differ. Otherwise it joins from the current point shifted by the offset's first
            // corner, unless shouldConnect returns false.
            if (GeometryUtil.isSet(segment.anchorA)) {
                this.context.startAt(segment, segment.anchorA);

                if (!GeometryUtil.isNear(segment.anchorA, segment.anchorB, 0)) {
                    emitLine(segment, segment.anchorB.getX(), segment.anchorB.getY(), 0, 0);
                }
            } else if (shouldConnect()) {
                emitLine(segment, this.state.current.getX(), this.state.current.getY(), leftEndX, leftEndY);
            }

            emitLine(segment, x, y, leftEndX, leftEndY);

            // The second edge mirrors this, using anchorC, anchorD and the offset's second corner,
            // but it always connects when no anchor is set.
            if (GeometryUtil.isSet(segment.anchorC)) {
                this.context.endAt(segment, segment.anchorC);

                if (!GeometryUtil.isNear(segment.anchorC, segment.anchorD, 0)) {
                    emitControl(segment, segment.anchorD.getX(), segment.anchorD.getY(), 0, 0);
                }
            } else {
                emitControl(segment, this.state.current.getX(), this.state.current.getY(), rightEndX, rightEndY);
            }

            emitControl(segment, x, y, rightEndX, rightEndY);
            // Records the offset used for this line as the range's offsetEnd, so later calls can
            // read where its edges ended.
            offset.applyTo(segment.offsetEnd);
        }

        // The state moves only after the loop, because every range above offsets from the old
        // current point.
        this.state.lastDirection.setX(dx);
        this.state.lastDirection.setY(dy);
        this.state.current.setX(x);
        this.state.current.setY(y);
    }

    public void quadTo2(float cx, float cy, float x, float y) {
        // state.buffer is shared and overwritten on each curve call: [0..1] hold the start, [2..3]
        // the control and [4..5] the end.
        float[] points = this.state.buffer;
        points[0] = this.state.current.getX();
        points[1] = this.state.current.getY();
        points[2] = cx;
        points[3] = cy;
        points[4] = x;
        points[5] = y;
        x = points[4];
        y = points[5];

        // fx, fy is the start tangent (the first leg), and lx, ly is the end tangent (the last
        // leg).
        float fx = points[2] - points[0];
        float fy = points[3] - points[1];
        float lx = points[4] - points[2];
        float ly = points[5] - points[3];

        // If either leg has zero length, both tangents become the chord; e.g. start (0,0), control
        // (0,0) and end (4,3) give (4,3) for both.
        if ((fx == 0 && fy == 0) || (lx == 0 && ly == 0)) {
            fy = ly = points[5] - points[1];
            fx = lx = points[4] - points[0];
        }

        // Reached only when all three points coincide; the call goes to lineTo2 with the current
        // point and returns.
        if (fx == 0 && fy == 0) {
            lineTo2(points[0], points[1]);
            return;
        }

        // A tangent with both components below 0.1 is scaled to unit length, e.g. (0.03, 0.04) has
        // length 0.05 and becomes (0.6, 0.8); a longer tangent keeps its length.
        if (Math.abs(fx) < 0.1f && Math.abs(fy) < 0.1f) {
            float magnitude = (float) Math.sqrt(fx * fx + fy * fy);
            fx /= magnitude;
            fy /= magnitude;
        }

        if (Math.abs(lx) < 0.1f && Math.abs(ly) < 0.1f) {
            float magnitude = (float) Math.sqrt(lx * lx + ly * ly);
            lx /= magnitude;
            ly /= magnitude;
        }

        // Resolves each range's offset from the start tangent and hands it to applySegment before
        // any curve piece is emitted.
        PointF2 direction = new PointF2(fx, fy);
        for (WorkerRange segment : this.segments) {
            Vector2 offset = resolveSegment(segment, direction);
            applySegment(segment, direction, offset);
        }

        Object quad = null;
        Object curve = null;
        int index = 0;

        // subdivideCurve fills state.scratch with split values and returns how many it kept; that
        // count drives the solver's iterator, and each step it yields is offset per range by that
        // range's mode.
        int subdivisions = subdivideCurve(this.state.solver, points, this.state.scratch, 6, this.halfWidth);
        for (CurveSolver.SegmentIterator segment = this.state.solver.iterate(points, 6, this.state.scratch, subdivisions); segment.hasNext(); ) {
            int step = segment.next();

            for (WorkerRange worker : this.segments) {
                OffsetVector buffer = worker.mode.offsetsAt(points, step);
                float[] offsetPoints = buffer.points;
                float[] controlPoints = buffer.controls;

                this.context.lineTo(worker, offsetPoints[0], offsetPoints[1]);

                // Points feed the first edge and controls feed the second. index ends as the float
                // count of the controls for the piece type (6 for QUAD, 4 for LINE), so the final
                // controlTo repeats the last control point, e.g. controls[4] and controls[5] for
                // QUAD.
                switch (buffer.type) {
                    case QUAD:
                        this.context.quadTo(worker, offsetPoints[2], offsetPoints[3], offsetPoints[4], offsetPoints[5]);
                        this.context.quadControl(worker, controlPoints[0], controlPoints[1], controlPoints[2], controlPoints[3]);
                        index = 6;
                        break;
                    case LINE:
                        this.context.lineTo(worker, offsetPoints[2], offsetPoints[3]);
                        this.context.controlTo(worker, controlPoints[0], controlPoints[1]);
                        index = 4;
                        break;
                }

                this.context.controlTo(worker, controlPoints[index - 2], controlPoints[index - 1]);
            }
        }

        // Each range's offsetEnd takes the right offset of the end tangent, not the offset
        // resolved at the start.
        for (WorkerRange segment : this.segments) {
            segment.mode.rightOffset(lx, ly).applyTo(segment.offsetEnd);
        }

        // The state is updated last because the loops above read the old current point.
        this.state.lastDirection.setX(lx);
        this.state.lastDirection.setY(ly);
        this.state.current.setX(x);
        this.state.current.setY(y);
    }

    public void curveTo2(float firstControlX, float firstControlY, float secondControlX, float secondControlY, float x, float y) {
        // Same layout as quadTo2 but with two controls: [0..1] hold the start, [2..3] and [4..5]
        // the controls, and [6..7] the end.
        float[] points = this.state.buffer;
        points[0] = this.state.current.getX();
        points[1] = this.state.current.getY();
        points[2] = firstControlX;
        points[3] = firstControlY;
        points[4] = secondControlX;
        points[5] = secondControlY;
        points[6] = x;
        points[7] = y;
        x = points[6];
        y = points[7];

        float fx = points[2] - points[0];
        float fy = points[3] - points[1];
        float lx = points[6] - points[4];
        float ly = points[7] - points[5];

        // A zero first leg falls back to start→second control and then to the chord, and a zero
        // last leg falls back to first control→end and then to the chord. E.g. start (0,0),
        // controls (0,0) and (2,0), and end (2,2) make the start tangent (2,0), while the end
        // tangent stays (0,2).
        boolean firstInvalid = fx == 0 && fy == 0;
        boolean lastInvalid = lx == 0 && ly == 0;

        if (firstInvalid) {
            fx = points[4] - points[0];
            fy = points[5] - points[1];

            if (fx == 0 && fy == 0) {
                fx = points[6] - points[0];
                fy = points[7] - points[1];
            }
        }

        if (lastInvalid) {
            lx = points[6] - points[2];
            ly = points[7] - points[3];

            if (lx == 0 && ly == 0) {
                lx = points[6] - points[0];
                ly = points[7] - points[1];
            }
        }

        // Reachable only when all four points coincide.
        if (fx == 0 && fy == 0) {
            lineTo2(points[0], points[1]);
            return;
        }

        // The same small-tangent rule as in quadTo2 applies.
        if (Math.abs(fx) < 0.1f && Math.abs(fy) < 0.1f) {
            float magnitude = (float) Math.sqrt(fx * fx + fy * fy);
            fx /= magnitude;
            fy /= magnitude;
        }

        if (Math.abs(lx) < 0.1f && Math.abs(ly) < 0.1f) {
            float magnitude = (float) Math.sqrt(lx * lx + ly * ly);
            lx /= magnitude;
            ly /= magnitude;
        }

        PointF2 direction = new PointF2(fx, fy);
        for (WorkerRange segment : this.segments) {
            Vector2 offset = resolveSegment(segment, direction);
            applySegment(segment, direction, offset);
        }

        Object quad = null;
        Object curve = null;
        int index = 0;

        // Subdivision and emission work as in quadTo2 but with 8 coordinates; a CURVE piece sends
        // eight points, and its second edge ends at controls[6], controls[7].
        int subdivisions = subdivideCurve(this.state.solver, points, this.state.scratch, 8, this.halfWidth);
        for (CurveSolver.SegmentIterator segment = this.state.solver.iterate(points, 8, this.state.scratch, subdivisions); segment.hasNext(); ) {
            int step = segment.next();

            for (WorkerRange worker : this.segments) {
                CurveSegments buffer = worker.mode.curvesAt(points, step);
                float[] offsetPoints = buffer.points;
                float[] controlPoints = buffer.controls;

                this.context.lineTo(worker, offsetPoints[0], offsetPoints[1]);

                switch (buffer.type) {
                    case LINE:
                        this.context.lineTo(worker, offsetPoints[2], offsetPoints[3]);
                        this.context.controlTo(worker, controlPoints[0], controlPoints[1]);
                        index = 4;
                        break;
                    case CURVE:
                        this.context.curveTo(worker, offsetPoints[2], offsetPoints[3], offsetPoints[4], offsetPoints[5], offsetPoints[6], offsetPoints[7]);
                        this.context.curveControl(worker, controlPoints[0], controlPoints[1], controlPoints[2], controlPoints[3], controlPoints[4], controlPoints[5]);
                        index = 8;
                        break;
                }

                this.context.controlTo(worker, controlPoints[index - 2], controlPoints[index - 1]);
            }
        }

        for (WorkerRange segment : this.segments) {
            segment.mode.rightOffset(lx, ly).applyTo(segment.offsetEnd);
        }

        this.state.lastDirection.setX(lx);
        this.state.lastDirection.setY(ly);
        this.state.current.setX(x);
        this.state.current.setY(y);
    }

    public void finish() {
        // The closed flag is set before flush, so the context already sees the path as closed when
        // it flushes.
        setClosed(true);
        this.context.flush();
    }

    protected void setClosed(boolean value) {
        this.context.setClosed(value);
    }

    protected abstract void applySegment(WorkerRange segment, PointF2 direction, Vector2 offset);

    /**
     * Helper for applySegment implementations. It starts the range's output with a moveTo at the
     * current point shifted by the offset's first corner, adds state.direction into the passed
     * direction in place, and records the offset as offsetStart.
     */
    protected void advanceSegment(WorkerRange segment, PointF2 direction, Vector2 offset) {
        emitMove(segment, this.state.current.getX(), this.state.current.getY(), offset.x1, offset.y1);
        direction.add(this.state.direction);
        offset.applyTo(segment.offsetStart);
    }

    /**
     * Subclasses can return false so that lineTo2 skips the joining piece of the first edge when
     * no anchorA is set.
     */
    protected boolean shouldConnect() {
        return true;
    }

    /**
     * Picks the offset a range uses for a direction. A flat context gets a zero Vector2. Otherwise
     * a flip between LEFT and RIGHT gives the range's left offset, a range sharing the state's
     * mode reuses the state's right offset, and any other range gets its own mode's right offset.
     */
    private Vector2 resolveSegment(WorkerRange segment, PointF2 direction) {
        Vector2 offset = null;

        if (this.context.isFlat()) {
            offset = new Vector2();
        } else {
            Vector2 rightOffset = this.state.mode.rightOffset(direction.getX(), direction.getY());
            LineSegment2.Side side = rightOffset.sideOf(this.state.current.getX(), this.state.current.getY(), direction.getX(), direction.getY());

            // lastSide is filled here only while it is null and is never overwritten here, so a
            // flip is judged against that first value.
            if (this.state.lastSide == null) {
                this.state.lastSide = side;
            }

            if (this.state.lastSide != side &&
                    (this.state.lastSide == LineSegment2.Side.LEFT || this.state.lastSide == LineSegment2.Side.RIGHT) &&
                    (side == LineSegment2.Side.LEFT || side == LineSegment2.Side.RIGHT)) {
                offset = segment.mode.leftOffset(direction.getX(), direction.getY());
            } else if (this.state.mode == segment.mode) {
                offset = rightOffset;
            } else {
                offset = segment.mode.rightOffset(direction.getX(), direction.getY());
            }
        }

        // Corner sides are computed once per range, from its first resolved offset, and are kept
        // after that.
        if (segment.sideStart == null) {
            LineSegment2.Side[] corners = computeCorners(this.state.current, direction, offset);
            segment.sideStart = corners[0];
            segment.sideEnd = corners[1];
        }

        return offset;
    }

    /**
     * Classifies the two offset corners, origin + (x1, y1) and origin + (x2, y2), against the line
     * from origin through origin + direction, and returns them in that order.
     */
    private LineSegment2.Side[] computeCorners(PointF2 origin, PointF2 direction, Vector2 offset) {
        float ax = origin.getX() + offset.x1;
        float ay = origin.getY() + offset.y1;
        float bx = origin.getX() + offset.x2;
        float by = origin.getY() + offset.y2;

        PointF2 end = new PointF2(origin.getX() + direction.getX(), origin.getY() + direction.getY());

        LineSegment2.Side sideA = LineSegment2.sideOf(origin, end, new PointF2(ax, ay));
        LineSegment2.Side sideB = LineSegment2.sideOf(origin, end, new PointF2(bx, by));

        return new LineSegment2.Side[]{sideA, sideB};
    }

    /**
     * In a flat context the shift is dropped so output lies on the centre path, e.g. (5,5) with
     * shift (0,2) gives (5,5) instead of (5,7).
     */
    protected void emitMove(WorkerRange segment, float x, float y, float dx, float dy) {
        if (this.context.isFlat()) {
            dx = dy = 0;
        }

        this.context.moveTo(segment, x + dx, y + dy);
    }

    /**
     * Same flat rule as emitMove, for the first edge.
     */
    protected void emitLine(WorkerRange segment, float x, float y, float dx, float dy) {
        if (this.context.isFlat()) {
            dx = dy = 0;
        }

        this.context.lineTo(segment, x + dx, y + dy);
    }

    /**
     * Same flat rule, for the second edge.
     */
    protected void emitControl(WorkerRange segment, float x, float y, float dx, float dy) {
        if (this.context.isFlat()) {
            dx = dy = 0;
        }

        this.context.controlTo(segment, x + dx, y + dy);
    }

    /**
     * Opens a range's layout on the context; endSegment closes it.
     */
    protected void beginSegment(WorkerRange segment) {
        this.context.beginLayout(segment);
    }

    protected void endSegment(WorkerRange segment) {
        this.context.endLayout(segment);
    }

    /**
     * Loads the curve into the solver, rotating it when needed, then writes its split values into
     * segments and returns how many are kept.
     */
    private static int subdivideCurve(CurveSolver solver, float[] points, float[] segments, int count, float halfWidth) {
        float ox = points[2] - points[0];
        float oy = points[3] - points[1];

        // When the first leg already lies on the x axis, or has zero length, no rotation is needed
        // and the points go to the solver as they are.
        if (oy == 0) {
            solver.setPoints(points, count);
        } else {
            // Rotate the points so that the first segment lies along the x axis.
            float magnitude = (float) Math.sqrt(ox * ox + oy * oy);
            float cos = ox / magnitude;
            float sin = oy / magnitude;

            // Rotates each point by minus the first leg's angle: a = x·cos + y·sin, b = y·cos −
            // x·sin. E.g. a first leg from (0,0) to (3,4) gives cos 0.6 and sin 0.8, and (3,4)
            // maps to (5, 0) on the x axis.
            float startA = points[0] * cos + points[1] * sin;
            float startB = points[1] * cos - points[0] * sin;
            float controlA = points[2] * cos + points[3] * sin;
            float controlB = points[3] * cos - points[2] * sin;
            // For a quad these hold the end point; for a cubic they hold the second control, and
            // extraA, extraB hold the end.
            float endA = points[4] * cos + points[5] * sin;
            float endB = points[5] * cos - points[4] * sin;

            switch (count) {
                case 6:
                    solver.setQuad(startA, startB, controlA, controlB, endA, endB);
                    break;
                case 8:
                    float extraA = points[6] * cos + points[7] * sin;
                    float extraB = points[7] * cos - points[6] * sin;
                    solver.setCubic(startA, startB, controlA, controlB, endA, endB, extraA, extraB);
                    break;
            }
        }

        // offset accumulates the floats each write adds: start, end, the extra value for cubics,
        // and then steps derived from halfWidth with tolerance 0.0001.
        int offset = 0;
        offset += solver.writeStart(segments, offset);
        offset += solver.writeEnd(segments, offset);

        if (count == 8) {
            offset += solver.writeExtra(segments, offset);
        }

        offset += solver.writeSteps(segments, offset, halfWidth, 0.0001f);
        // bisect over the written values with bounds 0.0001 and 0.9999 gives the count kept; the
        // array is cut there, and that count goes back to the caller.
        int len = FloatUtil.bisect(segments, 0, offset, 0.0001f, 0.9999f);
        FloatUtil.truncateAt(segments, 0, len);
        return len;
    }
}
