/*
 * Turns path commands into left and right offset outlines for each sub-path of an OutlineBuilder,
 * working through the builder's WalkState and sub-path list. lineTo, quadTo and curveTo each
 * derive an entry direction and resolve per-pen offsets. They then let the subclass's walkSegment
 * build the corner with the previous segment, emit any join points, and add the segment's offset
 * points to both sides. Curves are split at parameters from flattenCurve and offset piece by piece
 * by each sub-path's pen. Each drawing command ends by updating lastDirection and currentPoint,
 * which the next command's corner depends on.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathwalk;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.geometry.SideResolver;
import com.belvovio.parser.internal.c.a.s.internal.geometry.SideResolver.ArrowSide;
import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;
import com.belvovio.parser.internal.c.a.s.internal.offset.CubicOffset;
import com.belvovio.parser.internal.c.a.s.internal.offset.QuadOffset;
import com.belvovio.parser.internal.c.a.s.internal.outline.CurveFlattener;
import com.belvovio.parser.internal.c.a.s.internal.outline.OutlineBuilder;
import com.belvovio.parser.internal.c.a.s.internal.outline.ParamUtil;
import com.belvovio.parser.internal.c.a.s.internal.outline.SubPath;
import com.belvovio.parser.internal.c.a.s.internal.outline.WalkState;

import java.util.List;

public abstract class PathWalker implements PathConsumer {
    protected PathWalker(OutlineBuilder gpPath) {
        // Half the stroke width is what flattenCurve receives for choosing flattening parameters.
        this.halfWidth = gpPath.getWidth() / 2f;
        this.target = gpPath;
        // State and the sub-path list are held for the walker's lifetime; every command reads and
        // writes through them.
        this.state = gpPath.getState();
        this.subPaths = gpPath.getSubPaths();

    }

    protected final OutlineBuilder target;
    protected final WalkState state;
    protected final List<SubPath> subPaths;
    protected final float halfWidth;


    @Override
    public void moveTo(float x, float y) {
        // The move target becomes both start and current point, and both directions reset to
        // (1,0), so a figure's first corner has a defined previous direction.
        this.state.startPoint.setX(x);
        this.state.startPoint.setY(y);

        this.state.currentPoint.setX(x);
        this.state.currentPoint.setY(y);

        this.state.startDirection.setX(1);
        this.state.startDirection.setY(0);

        this.state.lastDirection.setX(1);
        this.state.lastDirection.setY(0);
    }



    @Override
    public void lineTo(float x, float y) {
        // Segments shorter than 1e-6 are skipped entirely, leaving the outline and state
        // untouched.
        if (AngleCalculator.pointsEqual(this.state.currentPoint, new PointF2(x, y), 1e-6f)) {
            return;
        }
        float dx = x - this.state.currentPoint.getX();
        float dy = y - this.state.currentPoint.getY();
        if (dx == 0 && dy == 0) {
            dx = 1;
        }
        PointF2 dir = new PointF2(dx, dy);

        for (SubPath subPath : this.subPaths) {
            // bounds holds two offset vectors: (left, top) is added to left-side points and
            // (right, bottom) to right-side points.
            BoundsRect bounds = this.resolveSegment(subPath, dir);

            float pl = bounds.left;
            float pt = bounds.top;


            float pr = bounds.right;
            float pb = bounds.bottom;

            // reset offset params
            subPath.leftJoin = null;
            subPath.leftJoinEnd = null;
            subPath.rightJoin = null;
            subPath.rightJoinEnd = null;

            // move to place
            this.walkSegment(subPath, dir, bounds);

            //calculate end of path and assign move's params
            if (AngleCalculator.isSet(subPath.leftJoin)) {
                // join offset
                target.joinLeft(subPath, subPath.leftJoin);

                // A join end equal to the join point adds no extra line.
                if (!AngleCalculator.pointsEqual(
                    subPath.leftJoin, subPath.leftJoinEnd, 0f
                )) {
                    this.lineSegment(subPath,
                        subPath.leftJoinEnd.getX(),
                        subPath.leftJoinEnd.getY(),
                        0f, 0f
                    );
                }
            }
            else if (this.usesCurveJoin()){
                // With no left join, the left side gets an extra point at the old current point
                // plus the left offset, but only if usesCurveJoin allows it.
                this.lineSegment(subPath,
                    this.state.currentPoint.getX(),
                    this.state.currentPoint.getY(),
                    pl, pt
                );
            }

            // Left edge of the segment: the end point plus (left, top). Example: end (10, 0) with
            // left offset (0, -2) gives (10, -2).
            this.lineSegment(subPath, x, y, pl, pt);

            if (AngleCalculator.isSet(subPath.rightJoin)) {
                // join offset
                target.joinRight(subPath, subPath.rightJoin);

                if (!AngleCalculator.pointsEqual(
                    subPath.rightJoin, subPath.rightJoinEnd, 0f
                )) {
                    this.joinSegment(subPath,
                        subPath.rightJoinEnd.getX(),
                        subPath.rightJoinEnd.getY(),
                        0f, 0f
                    );
                }

            }
            else {
                // Without a right join, the right side always gets a point at the old current
                // point plus (right, bottom), whatever usesCurveJoin returns.
                this.joinSegment(subPath,
                    this.state.currentPoint.getX(),
                    this.state.currentPoint.getY(),
                    pr, pb
                );
            }

            this.joinSegment(subPath, x, y, pr, pb);
            // endOffset keeps the offsets of each sub-path's latest segment.
            bounds.copyTo(subPath.endOffset);
        }



        // lastDirection keeps the raw, unnormalized delta; the next corner compares its own
        // direction against it.
        this.state.lastDirection.setX(dx);
        this.state.lastDirection.setY(dy);

        this.state.currentPoint.setX(x);
        this.state.currentPoint.setY(y);

    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        // coords is a state-owned buffer reused by every curve; its six floats are start, control
        // and end, and the flattener iterator and pens read this same array.
        float[] coords = this.state.coords;
        coords[0] = this.state.currentPoint.getX();
        coords[1] = this.state.currentPoint.getY();

        coords[2] = x1;
        coords[3] = y1;

        coords[4] = x2;
        coords[5] = y2;

        float nx = coords[4];
        float ny = coords[5];


        // The start tangent runs from start to control, and the end tangent from control to end.
        float s_dx = coords[2] - coords[0];
        float s_dy = coords[3] - coords[1];
        float e_dx = coords[4] - coords[2];
        float e_dy = coords[5] - coords[3];

        // If either tangent is zero, both fall back to the chord. Example: control equal to start
        // (0, 0) with end (4, 3) gives both tangents (4, 3).
        if (
            (s_dx == 0 && s_dy == 0) ||
            (e_dx == 0 && e_dy == 0)
        ) {
            s_dx = e_dx = nx - coords[0];
            s_dy = e_dy = ny - coords[1];
        }

        // A zero chord means start and end coincide; the curve is then handed to lineTo with the
        // start point instead of being offset.
        if (s_dx == 0 && s_dy == 0) {
            this.lineTo(coords[0], coords[1]);
            return;
        }

        // Only tangents with both components under 0.1 in magnitude are rescaled to unit length;
        // longer ones keep their length. Example: (0.03, 0.04) has length 0.05 and becomes (0.6,
        // 0.8).
        if (
            Math.abs(s_dx) < 0.1f &&
                Math.abs(s_dy) < 0.1f
        ) {
            float len = (float)Math.sqrt(s_dx * s_dx + s_dy * s_dy);
            s_dx /= len;
            s_dy /= len;
        }
        if (
            Math.abs(e_dx) < 0.1f &&
                Math.abs(e_dy) < 0.1f
        ) {
            float len = (float)Math.sqrt(e_dx * e_dx + e_dy * e_dy);
            e_dx /= len;
            e_dy /= len;
        }


        PointF2 dir = new PointF2(s_dx, s_dy);

        // The corner with the previous segment is built for each sub-path before any curve point
        // is emitted.
        for (SubPath subPath : this.subPaths) {
            this.walkCurveStart(subPath, dir);
        }

        // segments is the count of split parameters written to state.params, which iterate
        // receives together with those parameters.
        int segments = flattenCurve(
            this.state.flattener,
            coords, this.state.params,
            6, this.halfWidth
        );

        CurveFlattener.SegmentIterator flatten = this.state.flattener.iterate(
            coords, 6,
            this.state.params, segments
        );

        int curve_len = 0;
        float[] curve_ctrl = null;
        float[] curve_ends = null;

        // Each next() yields a piece type; offsetQuad reads the same coords array that was given
        // to iterate.
        while (flatten.hasNext()) {
            int seg_type = flatten.next();
            for (SubPath subPath : this.subPaths) {
                QuadOffset offset = subPath.pen.offsetQuad(
                    coords, seg_type
                );
                curve_ctrl = offset.leftPoints;
                curve_ends = offset.rightPoints;

                // Every piece opens the left side with a line to its first left point.
                this.target.leftLineTo(subPath,
                    curve_ctrl[0], curve_ctrl[1]
                );
                switch (offset.type) {
                    case LINE:
                        this.target.leftLineTo(subPath,
                            curve_ctrl[2], curve_ctrl[3]
                        );
                        this.target.rightLineTo(subPath,
                            curve_ends[0], curve_ends[1]
                        );

                        // curve_len records how many floats the right points used, so the closing
                        // right line takes its last pair: ends[2..3] after LINE, ends[4..5] after
                        // QUAD.
                        curve_len = 4;
                    break;

                    case QUAD:
                        this.target.leftQuadTo(subPath,
                            curve_ctrl[2], curve_ctrl[3],
                            curve_ctrl[4], curve_ctrl[5]
                        );
                        this.target.rightQuadTo(subPath,
                            curve_ends[0], curve_ends[1],
                            curve_ends[2], curve_ends[3]
                        );

                        curve_len = 6;
                    break;

                    default: break;
                }

                this.target.rightLineTo(subPath,
                    curve_ends[curve_len - 2],
                    curve_ends[curve_len - 1]
                );
            }
        }

        // Offsets along the end tangent become each sub-path's endOffset, as lineTo does with its
        // bounds.
        for (SubPath subPath: this.subPaths) {
            subPath.pen.offset(e_dx, e_dy)
                      .copyTo(subPath.endOffset);
        }


        // lastDirection is the end tangent, rescaled if it was short.
        this.state.lastDirection.setX(e_dx);
        this.state.lastDirection.setY(e_dy);

        this.state.currentPoint.setX(nx);
        this.state.currentPoint.setY(ny);

    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Eight floats: start, first control, second control and end.
        float[] coords = this.state.coords;
        coords[0] = this.state.currentPoint.getX();
        coords[1] = this.state.currentPoint.getY();

        coords[2] = x1;
        coords[3] = y1;

        coords[4] = x2;
        coords[5] = y2;

        coords[6] = x3;
        coords[7] = y3;

        float nx = coords[6];
        float ny = coords[7];

        float s_dx = coords[2] - coords[0];
        float s_dy = coords[3] - coords[1];
        float e_dx = coords[6] - coords[4];
        float e_dy = coords[7] - coords[5];

        // Degenerate tangents fall back step by step: the start tangent tries second control minus
        // start, then end minus start; the end tangent tries end minus first control, then end
        // minus start. Example: start (0, 0), first control (0, 0), second control (2, 0) gives
        // start tangent (2, 0).
        boolean s_pnt = (s_dx == 0 && s_dy == 0);
        boolean e_pnt = (e_dx == 0 && e_dy == 0);

        if (s_pnt) {
            s_dx = coords[4] - coords[0];
            s_dy = coords[5] - coords[1];

            if (s_dx == 0 && s_dy == 0) {
                s_dx = coords[6] - coords[0];
                s_dy = coords[7] - coords[1];
            }
        }
        if (e_pnt) {
            e_dx = coords[6] - coords[2];
            e_dy = coords[7] - coords[3];

            if (e_dx == 0 && e_dy == 0) {
                e_dx = coords[6] - coords[0];
                e_dy = coords[7] - coords[1];
            }
        }

        // The start tangent can still be zero only when all four points coincide; then the curve
        // goes to lineTo with the start point.
        if (s_dx == 0 && s_dy == 0) {
            this.lineTo(coords[0], coords[1]);
            return;
        }


        if (
            Math.abs(s_dx) < 0.1f &&
            Math.abs(s_dy) < 0.1f
        ) {
            float len = (float)Math.sqrt(s_dx * s_dx + s_dy * s_dy);
            s_dx /= len;
            s_dy /= len;
        }
        if (
            Math.abs(e_dx) < 0.1f &&
            Math.abs(e_dy) < 0.1f
        ) {
            float len = (float)Math.sqrt(e_dx * e_dx + e_dy * e_dy);
            e_dx /= len;
            e_dy /= len;
        }



        PointF2 dir = new PointF2(s_dx, s_dy);
        for (SubPath subPath : this.subPaths) {
            this.walkCurveStart(subPath, dir);
        }



        // For type 8, flattenCurve also adds inflection parameters.
        int segments = flattenCurve(
            this.state.flattener,
            coords, this.state.params,
            8, this.halfWidth
        );
        CurveFlattener.SegmentIterator flatten = this.state.flattener.iterate(
            coords, 8,
            this.state.params, segments
        );

        float[] curve_ctrl = null;
        float[] curve_ends = null;
        int curve_len = 0;


        while (flatten.hasNext()) {
            int seg_type = flatten.next();
            for (SubPath subPath : this.subPaths) {
                CubicOffset offset = subPath.pen.offsetCubic(
                    coords, seg_type
                );

                curve_ctrl = offset.leftPoints;
                curve_ends = offset.rightPoints;


                // Unlike quadTo, the right side also gets a line to its first point before the
                // piece type is handled.
                this.target.leftLineTo(subPath,
                    curve_ctrl[0], curve_ctrl[1]
                );
                this.target.rightLineTo(subPath,
                    curve_ends[0], curve_ends[1]
                );

                switch (offset.type) {
                    case LINE:
                        this.target.leftLineTo(subPath,
                            curve_ctrl[2], curve_ctrl[3]
                        );
                        this.target.rightLineTo(subPath,
                            curve_ends[0], curve_ends[1]
                        );

                        curve_len = 4;
                    break;

                    case CURVE:
                        this.target.leftCurveTo(subPath,
                            curve_ctrl[2], curve_ctrl[3],
                            curve_ctrl[4], curve_ctrl[5],
                            curve_ctrl[6], curve_ctrl[7]
                        );
                        this.target.rightCurveTo(subPath,
                            curve_ends[0], curve_ends[1],
                            curve_ends[2], curve_ends[3],
                            curve_ends[4], curve_ends[5]
                        );

                        // After CURVE the closing right line goes to ends[6..7]; after LINE it
                        // goes to ends[2..3].
                        curve_len = 8;
                    break;

                    default: break;
                }

                this.target.rightLineTo(subPath,
                    curve_ends[curve_len - 2],
                    curve_ends[curve_len - 1]
                );
            }
        }

        for (SubPath subPath: this.subPaths) {
            subPath.pen.offset(e_dx, e_dy)
                      .copyTo(subPath.endOffset);
        }


        this.state.lastDirection.setX(e_dx);
        this.state.lastDirection.setY(e_dy);

        this.state.currentPoint.setX(nx);
        this.state.currentPoint.setY(ny);
    }



    @Override
    public void close() {
        // The figure is marked closed before the builder is asked to close its path.
        setClosed(true);
        this.target.closePath();
    }

    protected void setClosed(boolean value) {
        this.target.setClosed(value);
    }


    /**
     * Callers clear the four join fields before this call and read them after it, so any corner it
     * builds is reported through those fields.
     */
    protected abstract void walkSegment(SubPath subPath, PointF2 dir, BoundsRect bounds);

    /**
     * Walks the corner before a curve and emits the join points the walk sets, as quadTo and
     * curveTo both need.
     */
    private void walkCurveStart(SubPath subPath, PointF2 dir) {
        // Unlike lineTo, a missing join adds no point here; the curve's first offset points follow
        // directly.
        subPath.leftJoin = null;
        subPath.leftJoinEnd = null;
        subPath.rightJoin = null;
        subPath.rightJoinEnd = null;
        this.walkSegment(
            subPath, dir,
            this.resolveSegment(subPath, dir)
        );
        if (AngleCalculator.isSet(subPath.leftJoin)) {
            target.joinLeft(subPath, subPath.leftJoin);
            if (!AngleCalculator.pointsEqual(subPath.leftJoin, subPath.leftJoinEnd, 0f)) {
                this.lineSegment(subPath, subPath.leftJoinEnd.getX(), subPath.leftJoinEnd.getY(), 0f, 0f);
            }
        }
        if (AngleCalculator.isSet(subPath.rightJoin)) {
            target.joinRight(subPath, subPath.rightJoin);
            if (!AngleCalculator.pointsEqual(subPath.rightJoin, subPath.rightJoinEnd, 0f)) {
                this.joinSegment(subPath, subPath.rightJoinEnd.getX(), subPath.rightJoinEnd.getY(), 0f, 0f);
            }
        }
    }

    protected void advanceSegment(SubPath subPath, PointF2 dir, BoundsRect bounds) {
        // Starts the outline at the current point plus the left offset.
        this.moveSegment(subPath,
            this.state.currentPoint.getX(),
            this.state.currentPoint.getY(),
            bounds.left, bounds.top
        );

        // startDirection is shared state; within one command every sub-path writes the same dir.
        dir.copyTo(this.state.startDirection);
        bounds.copyTo(subPath.startOffset);
    }

    // whether a segment without a left join starts from the offset current point
    protected boolean usesCurveJoin() {
        return true;
    }


    private BoundsRect resolveSegment(SubPath subPath, PointF2 dir) {
        BoundsRect bounds;
        // Hairline strokes get a fresh BoundsRect; the segment helpers add no offset in that mode.
        if (target.isHairline()) {
            bounds = new BoundsRect();
        }
        else {
            // The default pen's offset also decides which side of the segment the offset falls on.
            bounds = this.state.defaultPen.offset(dir.getX(), dir.getY());
            ArrowSide part = bounds.sideOf(
                this.state.currentPoint.getX(), this.state.currentPoint.getY(), dir.getX(), dir.getY()
            );

            // The first side seen is latched in state.side and compared against on later calls.
            if (this.state.side == null) {
                this.state.side = part;
            }
            // Only a flip between LEFT and RIGHT against the latched side switches to the sub-path
            // pen's reversed offset; other side values never trigger it.
            if (
                this.state.side != part &&
                (this.state.side == ArrowSide.LEFT || this.state.side == ArrowSide.RIGHT) &&
                (part == ArrowSide.LEFT || part == ArrowSide.RIGHT)
            ) {
                bounds = subPath.pen.reversedOffset(dir.getX(), dir.getY());
            }
            else if (this.state.defaultPen != subPath.pen) {
                // Sub-paths whose pen is a different object from the default pen, compared by
                // reference, use their own pen's offset.
                bounds = subPath.pen.offset(dir.getX(), dir.getY());
            }
        }

        // Corner sides are classified once per sub-path, from the first segment that reaches here.
        if (subPath.leftSide == null) {
            ArrowSide[] corners = computeCornerTypes(this.state.currentPoint, dir, bounds);
            subPath.leftSide = corners[0];
            subPath.rightSide = corners[1];
        }

        return bounds;
    }


    private ArrowSide[] computeCornerTypes(PointF2 p0, PointF2 off, BoundsRect bounds) {
        // Both offset points at p0 are built, then each is classified against the line from p0
        // along off.
        float pl = (p0.getX() + bounds.left);
        float pt = (p0.getY() + bounds.top);
        float pr = (p0.getX() + bounds.right);
        float pb = (p0.getY() + bounds.bottom);


        PointF2 start_pos = p0;
        PointF2 end_pos = new PointF2(
            p0.getX() + off.getX(),
            p0.getY() + off.getY()
        );

        ArrowSide
            left = SideResolver.sideOf(start_pos, end_pos, new PointF2(pl, pt)),
            right = SideResolver.sideOf(start_pos, end_pos, new PointF2(pr, pb));

        // Index 0 holds the left result and index 1 the right.
        return new ArrowSide[] {left, right};
    }



    protected void moveSegment(SubPath subPath, float x, float y, float dx, float dy) {
        // In hairline mode the offset is dropped, so the point lands exactly on (x, y).
        if (this.target.isHairline()) {
            dx = dy = 0;
        }
        this.target.moveTo(subPath, x + dx, y + dy);
    }
    protected void lineSegment(SubPath subPath, float x, float y, float dx, float dy) {
        if (this.target.isHairline()) {
            dx = dy = 0;
        }
        // lineSegment writes the left side, and joinSegment below writes the right side.
        this.target.leftLineTo(subPath, x + dx, y + dy);
    }

    protected void joinSegment(SubPath subPath, float x, float y, float dx, float dy) {
        if (this.target.isHairline()) {
            dx = dy = 0;
        }
        this.target.rightLineTo(subPath, x + dx, y + dy);
    }

    /**
     * Called by ClosingPathWalker once the left corner is resolved.
     */
    protected void finishSegment(SubPath subPath) { this.target.finishSubPath(subPath); }







    // region - Static Methods

    private static int flattenCurve(
        CurveFlattener flatten,
        float[] coords, float[] ts,
        int type, float z_hw
    ) {
        // The start tangent comes from the first control point.
        float dx = coords[2] - coords[0];
        float dy = coords[3] - coords[1];
        // Rotation happens only when both tangent components are nonzero; axis-aligned or zero
        // tangents pass coords through unchanged.
        if (dy != 0 && dx != 0) {
            float len = (float) Math
                .sqrt(dx * dx + dy * dy);

            dx /= len;
            dy /= len;

            // Rotates every point so the unit start tangent maps onto +x: x' = x·dx + y·dy, y' =
            // y·dx − x·dy. Example: tangent (3, 4) becomes (0.6, 0.8), and point (3, 4) maps to
            // (5, 0).
            float x0r = coords[0] * dx +
                          coords[1] * dy;
            float y0r = coords[1] * dx -
                          coords[0] * dy;
            float x1r = coords[2] * dx +
                          coords[3] * dy;
            float y1r = coords[3] * dx -
                          coords[2] * dy;
            float x2r = coords[4] * dx +
                          coords[5] * dy;
            float y2r = coords[5] * dx -
                          coords[4] * dy;
            switch (type) {
                case 6:
                    flatten.setQuad(
                        x0r, y0r,
                        x1r, y1r,
                        x2r, y2r
                    );
                    break;

                case 8:
                    float x3r = coords[6] * dx +
                                  coords[7] * dy;
                    float y3r = coords[7] * dx -
                                  coords[6] * dy;

                    flatten.setCubic(
                        x0r, y0r,
                        x1r, y1r,
                        x2r, y2r,
                        x3r, y3r
                    );
                    break;
            }
        } else {
            flatten.set(coords, type);
        }

        // ts collects parameters in order: x extrema, y extrema, inflections for cubics, then
        // flattening parameters from the half width; each add returns how many it wrote, which
        // moves the next write index.
        int offset = 0;
        offset += flatten.addXExtrema(ts, offset);
        offset += flatten.addYExtrema(ts, offset);
        if (type == 8) {
            offset += flatten.addInflections(ts, offset);
        }
        offset += flatten.addFlatteningParams(ts, offset, z_hw, 0.0001f);

        // Values outside [0.0001, 0.9999] are removed so no split lands at a curve end, and the
        // returned count replaces offset.
        offset = ParamUtil.retainInRange(ts, 0, offset, 0.0001f, 0.9999f);

        // Sorted ascending before the count is returned; the caller passes both to iterate.
        ParamUtil.sort(ts, 0, offset);

        return offset;
    }

    // endregion
}
