/*
 * Turns path commands into stroke outline pieces. Each line, quadratic or cubic is offset for
 * every StrokeSegment of the outline and sent to the StrokeOutline sink as left-side and
 * right-side drawing calls. The shared StrokeState holds the subpath start (leftStart), the
 * current point (leftEnd), the first and last tangent directions (rightStart, rightEnd) and
 * scratch arrays, so moveTo must come before any drawing call, and each call leaves the state
 * ready for the next. Before each edge, findEdge picks an offset rectangle and the subclass's
 * computeSegment decides whether joins are emitted. Curves are first split at parameters from
 * clipCurve, and then each piece is offset per target.
 */
package com.belvovio.parser.internal.c.a.e.internal.stroke;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.graphics.drawing.paths.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.graphics.drawing.paths.internal.geometry.SideClassifier;
import com.belvovio.parser.internal.graphics.drawing.paths.internal.geometry.SideClassifier.DrawingMarker;
import com.belvovio.parser.internal.margins.AlignedCurve;
import com.belvovio.parser.internal.margins.AlignedSegment;
import com.belvovio.parser.internal.margins.MarginRect;
import com.belvovio.parser.internal.graphics.drawing.paths.internal.outline.CurveParams;
import com.belvovio.parser.internal.graphics.drawing.paths.internal.outline.CurveSplitter;
import com.belvovio.parser.internal.stroke.StrokeOutline;
import com.belvovio.parser.internal.stroke.StrokeSegment;
import com.belvovio.parser.internal.stroke.StrokeState;

import java.util.List;

public abstract class BasePathRenderer implements StrokeTarget {
    /**
     * Receives every emitted point, and through isClosed decides whether offsets are zeroed.
     */
    protected final StrokeOutline sink;
    protected final StrokeState state;
    /**
     * Stroke segments that each edge is offset for; every drawing call loops over all of them in
     * list order.
     */
    protected final List<StrokeSegment> targets;
    /**
     * Half the outline's stroke width, passed to clipCurve as the width for addWidthSplits.
     */
    protected final float halfWidth;

    protected BasePathRenderer(StrokeOutline outline) {
        this.halfWidth = outline.getStrokeWidth() / 2.0F;
        this.sink = outline;
        this.state = outline.getSegmentState();
        this.targets = outline.getSegments();
    }

    @Override
    public void moveTo(float x, float y) {
        // leftStart keeps the subpath start for closePath3, and leftEnd is the current point that
        // every later call starts from.
        this.state.leftStart.setX(x);
        this.state.leftStart.setY(y);
        this.state.leftEnd.setX(x);
        this.state.leftEnd.setY(y);
        // rightStart and rightEnd hold tangent directions, not points; both are reset to the unit
        // vector (1, 0) until the first edge sets real ones.
        this.state.rightStart.setX(1.0F);
        this.state.rightStart.setY(0.0F);
        this.state.rightEnd.setX(1.0F);
        this.state.rightEnd.setY(0.0F);
    }

    @Override
    public void lineTo3(float x, float y) {
        // An end point within 0.001 of the current point, as FloatComparer judges it, adds nothing
        // and leaves the state untouched.
        if (!FloatComparer.nearlyEquals(this.state.leftEnd, new PointF2(x, y), 0.001F)) {
            float dx = x - this.state.leftEnd.getX();
            float dy = y - this.state.leftEnd.getY();
            // Falls back to direction (1, 0), so the direction passed to findEdge and
            // computeSegment is never the zero vector.
            if (dx == 0.0F && dy == 0.0F) {
                dx = 1.0F;
            }

            PointF2 direction = new PointF2(dx, dy);

            for (StrokeSegment target : this.targets) {
                // offset.left/top is the left offset vector and offset.right/bottom the right one;
                // both are added to path points below.
                MarginRect offset = this.findEdge(target, direction);
                float leftX = offset.left;
                float leftY = offset.top;
                float rightX = offset.right;
                float rightY = offset.bottom;
                // Join points are cleared first, so a non-null value afterwards can only come from
                // this edge's computeSegment call.
                target.leftJoinStart = null;
                target.leftJoinEnd = null;
                target.rightJoinStart = null;
                target.rightJoinEnd = null;
                this.computeSegment(target, direction, offset);
                // With a left join, the left side goes through the join point and, when the join
                // ends elsewhere, on to that end at zero offset. Without one, the left side starts
                // at the current point plus the left offset.
                if (target.leftJoinStart != null) {
                    this.sink.addLeftJoin(target, target.leftJoinStart);
                    if (!FloatComparer.nearlyEquals(target.leftJoinStart, target.leftJoinEnd, 0.0F)) {
                        this.lineOffset(target, target.leftJoinEnd.getX(), target.leftJoinEnd.getY(), 0.0F, 0.0F);
                    }
                } else {
                    this.lineOffset(target, this.state.leftEnd.getX(), this.state.leftEnd.getY(), leftX, leftY);
                }

                // The left side then runs to the new end point, shifted by the same left offset,
                // so each edge adds one straight offset line.
                this.lineOffset(target, x, y, leftX, leftY);
                // The right side mirrors the left through curveOffset, which emits lineToRight
                // calls with the right offset vector (offset.right, offset.bottom).
                if (target.rightJoinStart != null) {
                    this.sink.addRightJoin(target, target.rightJoinStart);
                    if (!FloatComparer.nearlyEquals(target.rightJoinStart, target.rightJoinEnd, 0.0F)) {
                        this.curveOffset(target, target.rightJoinEnd.getX(), target.rightJoinEnd.getY(), 0.0F, 0.0F);
                    }
                } else {
                    this.curveOffset(target, this.state.leftEnd.getX(), this.state.leftEnd.getY(), rightX, rightY);
                }

                this.curveOffset(target, x, y, rightX, rightY);
                // Keeps this edge's offset as the target's last used offset; quadTo3 and curveTo3
                // store theirs here too.
                offset.copyTo(target.rightOffset);
            }

            // The last direction and current point advance only after all targets are done,
            // because every target above reads the old current point.
            this.state.rightEnd.setX(dx);
            this.state.rightEnd.setY(dy);
            this.state.leftEnd.setX(x);
            this.state.leftEnd.setY(y);
        }
    }

    @Override
    public void quadTo3(float x1, float y1, float x2, float y2) {
        // state.matrix is a scratch array that curveTo3 also uses; here it holds the start
        // (current point), the control point and the end.
        float[] coords = this.state.matrix;
        coords[0] = this.state.leftEnd.getX();
        coords[1] = this.state.leftEnd.getY();
        coords[2] = x1;
        coords[3] = y1;
        coords[4] = x2;
        coords[5] = y2;
        float endX = coords[4];
        float endY = coords[5];
        // The start tangent is control minus start, and the end tangent is end minus control.
        float startDx = coords[2] - coords[0];
        float startDy = coords[3] - coords[1];
        float endDx = coords[4] - coords[2];
        float endDy = coords[5] - coords[3];
        // If the control point coincides with either end, both tangents fall back to the chord
        // from start to end; e.g. start (0,0), control (0,0) and end (4,2) give (4,2) for both.
        if (startDx == 0.0F && startDy == 0.0F || endDx == 0.0F && endDy == 0.0F) {
            startDx = endDx = coords[4] - coords[0];
            startDy = endDy = coords[5] - coords[1];
        }

        // A zero chord as well means all three points coincide, so no curve is offset and lineTo3
        // is asked to draw to the current point instead.
        if (startDx == 0.0F && startDy == 0.0F) {
            this.lineTo3(coords[0], coords[1]);
        } else {
            // Tangents with both components under 0.1 in magnitude are scaled to unit length; e.g.
            // (0.03, 0.04) has length 0.05 and becomes (0.6, 0.8). Longer tangents keep their
            // length.
            if (Math.abs(startDx) < 0.1F && Math.abs(startDy) < 0.1F) {
                float startLength = (float) Math.sqrt(startDx * startDx + startDy * startDy);
                startDx /= startLength;
                startDy /= startLength;
            }

            if (Math.abs(endDx) < 0.1F && Math.abs(endDy) < 0.1F) {
                float endLength = (float) Math.sqrt(endDx * endDx + endDy * endDy);
                endDx /= endLength;
                endDy /= endLength;
            }

            PointF2 direction = new PointF2(startDx, startDy);

            // Joins at the curve's start use the start tangent and are emitted before any curve
            // piece.
            for (StrokeSegment target : this.targets) {
                this.computeSegmentJoins(target, direction);
            }

            // Split parameters land in state.curveCoords, and pieceCount is how many were kept.
            int pieceCount = clipCurve(this.state.joinData, coords, this.state.curveCoords, 6, this.halfWidth);
            CurveSplitter.SplitIterator unusedSplit = null;
            AlignedSegment unusedOffsets = null;
            int lastPointOffset = 0;
            // The splitter yields one piece index per iteration, and each index is handed to
            // offsetQuad for every target.
            CurveSplitter.SplitIterator pieces = this.state.joinData.split(coords, 6, this.state.curveCoords, pieceCount);

            while (pieces.hasNext()) {
                int piece = pieces.next();

                for (StrokeSegment target : this.targets) {
                    // For each side, offsetQuad gives either a straight piece (LINE) or a
                    // quadratic one (QUAD), in leftPoints and rightPoints.
                    AlignedSegment offsets = target.segment.offsetQuad(coords, piece);
                    float[] leftPoints = offsets.leftPoints;
                    float[] rightPoints = offsets.rightPoints;
                    // The left side always starts with a line to its first offset point, linking
                    // it to whatever the previous piece or join left behind.
                    this.sink.lineToLeft(target, leftPoints[0], leftPoints[1]);
                    switch (offsets.kind) {
                        case LINE:
                            this.sink.lineToLeft(target, leftPoints[2], leftPoints[3]);
                            this.sink.lineToRight(target, rightPoints[0], rightPoints[1]);
                            // lastPointOffset selects the final right point below: 4 picks
                            // rightPoints[2..3] for LINE, and 6 picks rightPoints[4..5] for QUAD.
                            lastPointOffset = 4;
                            break;
                        case QUAD:
                            this.sink.quadToLeft(target, leftPoints[2], leftPoints[3], leftPoints[4], leftPoints[5]);
                            this.sink.quadToRight(target, rightPoints[0], rightPoints[1], rightPoints[2], rightPoints[3]);
                            lastPointOffset = 6;
                    }

                    this.sink.lineToRight(target, rightPoints[lastPointOffset - 2], rightPoints[lastPointOffset - 1]);
                }
            }

            // Records the offset for the end tangent as each target's last offset, as lineTo3 does
            // with its edge offset.
            for (StrokeSegment target : this.targets) {
                MarginRect endOffset = target.segment.offsetFor(endDx, endDy);
                endOffset.copyTo(target.rightOffset);
            }

            // The state moves to the curve's end point and end tangent, the same update lineTo3
            // makes.
            this.state.rightEnd.setX(endDx);
            this.state.rightEnd.setY(endDy);
            this.state.leftEnd.setX(endX);
            this.state.leftEnd.setY(endY);
        }
    }

    @Override
    public void curveTo3(float x1, float y1, float x2, float y2, float x3, float y3) {
        // The same scratch array as in quadTo3, now holding the start, two control points and the
        // end.
        float[] coords = this.state.matrix;
        coords[0] = this.state.leftEnd.getX();
        coords[1] = this.state.leftEnd.getY();
        coords[2] = x1;
        coords[3] = y1;
        coords[4] = x2;
        coords[5] = y2;
        coords[6] = x3;
        coords[7] = y3;
        float endX = coords[6];
        float endY = coords[7];
        float startDx = coords[2] - coords[0];
        float startDy = coords[3] - coords[1];
        float endDx = coords[6] - coords[4];
        float endDy = coords[7] - coords[5];
        boolean startDegenerate = startDx == 0.0F && startDy == 0.0F;
        boolean endDegenerate = endDx == 0.0F && endDy == 0.0F;
        // A zero start tangent falls back to second control minus start, then to end minus start;
        // e.g. start (0,0), controls (0,0) and (0,0), and end (5,0) give (5,0).
        if (startDegenerate) {
            startDx = coords[4] - coords[0];
            startDy = coords[5] - coords[1];
            if (startDx == 0.0F && startDy == 0.0F) {
                startDx = coords[6] - coords[0];
                startDy = coords[7] - coords[1];
            }
        }

        // The end tangent falls back the same way: first end minus first control, then end minus
        // start.
        if (endDegenerate) {
            endDx = coords[6] - coords[2];
            endDy = coords[7] - coords[3];
            if (endDx == 0.0F && endDy == 0.0F) {
                endDx = coords[6] - coords[0];
                endDy = coords[7] - coords[1];
            }
        }

        // Still zero here means all four points coincide, which is handled like the quadratic's
        // degenerate case.
        if (startDx == 0.0F && startDy == 0.0F) {
            this.lineTo3(coords[0], coords[1]);
        } else {
            if (Math.abs(startDx) < 0.1F && Math.abs(startDy) < 0.1F) {
                float startLength = (float) Math.sqrt(startDx * startDx + startDy * startDy);
                startDx /= startLength;
                startDy /= startLength;
            }

            if (Math.abs(endDx) < 0.1F && Math.abs(endDy) < 0.1F) {
                float endLength = (float) Math.sqrt(endDx * endDx + endDy * endDy);
                endDx /= endLength;
                endDy /= endLength;
            }

            PointF2 direction = new PointF2(startDx, startDy);

            for (StrokeSegment target : this.targets) {
                this.computeSegmentJoins(target, direction);
            }

            // A count of 8 makes clipCurve rotate the fourth point too and add inflection splits.
            int pieceCount = clipCurve(this.state.joinData, coords, this.state.curveCoords, 8, this.halfWidth);
            CurveSplitter.SplitIterator unusedSplit = null;
            AlignedCurve unusedOffsets = null;
            int lastPointOffset = 0;
            CurveSplitter.SplitIterator pieces = this.state.joinData.split(coords, 8, this.state.curveCoords, pieceCount);

            while (pieces.hasNext()) {
                int piece = pieces.next();

                for (StrokeSegment target : this.targets) {
                    // For each side, offsetCubic yields a LINE or CURVE piece.
                    AlignedCurve offsets = target.segment.offsetCubic(coords, piece);
                    float[] leftPoints = offsets.leftPoints;
                    float[] rightPoints = offsets.rightPoints;
                    // Unlike quadTo3, both sides get a line to their first offset point before the
                    // piece itself.
                    this.sink.lineToLeft(target, leftPoints[0], leftPoints[1]);
                    this.sink.lineToRight(target, rightPoints[0], rightPoints[1]);
                    switch (offsets.kind) {
                        case LINE:
                            this.sink.lineToLeft(target, leftPoints[2], leftPoints[3]);
                            this.sink.lineToRight(target, rightPoints[0], rightPoints[1]);
                            // A lastPointOffset of 4 ends the right side at rightPoints[2..3], and
                            // 8 ends it at rightPoints[6..7].
                            lastPointOffset = 4;
                            break;
                        case CURVE:
                            this.sink.curveToLeft(target, leftPoints[2], leftPoints[3], leftPoints[4], leftPoints[5], leftPoints[6], leftPoints[7]);
                            this.sink.curveToRight(target, rightPoints[0], rightPoints[1], rightPoints[2], rightPoints[3], rightPoints[4], rightPoints[5]);
                            lastPointOffset = 8;
                    }

                    this.sink.lineToRight(target, rightPoints[lastPointOffset - 2], rightPoints[lastPointOffset - 1]);
                }
            }

            for (StrokeSegment target : this.targets) {
                MarginRect endOffset = target.segment.offsetFor(endDx, endDy);
                endOffset.copyTo(target.rightOffset);
            }

            this.state.rightEnd.setX(endDx);
            this.state.rightEnd.setY(endDy);
            this.state.leftEnd.setX(endX);
            this.state.leftEnd.setY(endY);
        }
    }

    @Override
    public void finish() {
        this.sink.finishOutline();
    }

    /**
     * Hands everything the targets have collected to strokeAllSegments; ClosedPathRenderer and
     * OpenPathRenderer call this to end a subpath.
     */
    public void endPath() {
        this.sink.strokeAllSegments();
    }

    /**
     * Called once per target before each edge, with its join points cleared. It may set
     * leftJoinStart/End and rightJoinStart/End, which the caller then emits. The subclasses shown
     * start a target's outline through addOffsetLine.
     */
    protected abstract void computeSegment(StrokeSegment segment, PointF2 direction, MarginRect offset);

    /**
     * Starts a curve segment on target: clears the join points, lets computeSegment set them, and
     * emits the left and right joins it produced, as lineTo3 does.
     */
    private void computeSegmentJoins(StrokeSegment target, PointF2 direction) {
        MarginRect offset = this.findEdge(target, direction);
        target.leftJoinStart = null;
        target.leftJoinEnd = null;
        target.rightJoinStart = null;
        target.rightJoinEnd = null;
        this.computeSegment(target, direction, offset);
        // There is no else branch here, unlike in lineTo3: without a join nothing is emitted, and
        // the offset curve pieces that follow supply their own starting points.
        if (target.leftJoinStart != null) {
            this.sink.addLeftJoin(target, target.leftJoinStart);
            if (!FloatComparer.nearlyEquals(target.leftJoinStart, target.leftJoinEnd, 0.0F)) {
                this.lineOffset(target, target.leftJoinEnd.getX(), target.leftJoinEnd.getY(), 0.0F, 0.0F);
            }
        }

        if (target.rightJoinStart != null) {
            this.sink.addRightJoin(target, target.rightJoinStart);
            if (!FloatComparer.nearlyEquals(target.rightJoinStart, target.rightJoinEnd, 0.0F)) {
                this.curveOffset(target, target.rightJoinEnd.getX(), target.rightJoinEnd.getY(), 0.0F, 0.0F);
            }
        }
    }

    /**
     * Starts a new sub-outline for segment at the current point plus the left offset. It records
     * the edge direction in state.rightStart and the offset in segment.leftOffset;
     * ClosedPathRenderer.closePath3 reads both back to join the last edge to the first.
     */
    protected void addOffsetLine(StrokeSegment segment, PointF2 direction, MarginRect offset) {
        this.moveOffset(segment, this.state.leftEnd.getX(), this.state.leftEnd.getY(), offset.left, offset.top);
        direction.copyTo(this.state.rightStart);
        offset.copyTo(segment.leftOffset);
    }

    /**
     * Chooses the offset rectangle for one edge direction and, on a target's first edge,
     * classifies its offset corners.
     */
    private MarginRect findEdge(StrokeSegment target, PointF2 direction) {
        Object unused = null;
        MarginRect offset;
        // On a closed sink each edge gets a freshly constructed MarginRect, and moveOffset,
        // lineOffset and curveOffset zero offsets in that case anyway.
        if (this.sink.isClosed()) {
            offset = new MarginRect();
        } else {
            MarginRect stateOffset = this.state.segment.offsetFor(direction.getX(), direction.getY());
            // state.segment's offset decides which side of the edge the current point falls on,
            // and the first side seen is kept in state.joinSide.
            DrawingMarker side = stateOffset.sideOf(this.state.leftEnd.getX(), this.state.leftEnd.getY(), direction.getX(), direction.getY());
            if (this.state.joinSide == null) {
                this.state.joinSide = side;
            }

            // When the side has flipped between LEFT and RIGHT relative to the first side, the
            // reversed offset is used; other markers never trigger the reversal.
            if (this.state.joinSide != side && (this.state.joinSide == DrawingMarker.LEFT || this.state.joinSide == DrawingMarker.RIGHT) && (side == DrawingMarker.LEFT || side == DrawingMarker.RIGHT)) {
                offset = target.segment.reversedOffsetFor(direction.getX(), direction.getY());
            } else if (this.state.segment == target.segment) {
                offset = stateOffset;
            } else {
                offset = target.segment.offsetFor(direction.getX(), direction.getY());
            }
        }

        // Sides are classified only while target.leftSide is null, so the first edge's geometry
        // fixes them for later edges.
        if (target.leftSide == null) {
            DrawingMarker[] sides = this.computeCorners(this.state.leftEnd, direction, offset);
            target.leftSide = sides[0];
            target.rightSide = sides[1];
        }

        return offset;
    }

    /**
     * Classifies the two offset corners against the line from origin through origin + direction;
     * e.g. origin (0,0), direction (1,0) and an offset with left 0, top -2, right 0, bottom 2 test
     * (0,-2) and (0,2) against the x axis. Index 0 of the result is the left corner and index 1
     * the right.
     */
    private DrawingMarker[] computeCorners(PointF2 origin, PointF2 direction, MarginRect offset) {
        float leftX = origin.getX() + offset.left;
        float leftY = origin.getY() + offset.top;
        float rightX = origin.getX() + offset.right;
        float rightY = origin.getY() + offset.bottom;
        PointF2 ahead = new PointF2(origin.getX() + direction.getX(), origin.getY() + direction.getY());
        DrawingMarker leftSide = SideClassifier.classify(origin, ahead, new PointF2(leftX, leftY));
        DrawingMarker rightSide = SideClassifier.classify(origin, ahead, new PointF2(rightX, rightY));
        return new DrawingMarker[]{leftSide, rightSide};
    }

    /**
     * On a closed sink the offset is dropped, so the point lands on the path itself.
     */
    protected void moveOffset(StrokeSegment segment, float x, float y, float offsetX, float offsetY) {
        if (this.sink.isClosed()) {
            offsetX = 0.0F;
            offsetY = 0.0F;
        }

        this.sink.moveTo(segment, x + offsetX, y + offsetY);
    }

    /**
     * Applies the same zeroing on a closed sink and emits a left-side line.
     */
    protected void lineOffset(StrokeSegment segment, float x, float y, float offsetX, float offsetY) {
        if (this.sink.isClosed()) {
            offsetX = 0.0F;
            offsetY = 0.0F;
        }

        this.sink.lineToLeft(segment, x + offsetX, y + offsetY);
    }

    /**
     * Applies the same zeroing on a closed sink and emits a right-side line, never a curve.
     */
    protected void curveOffset(StrokeSegment segment, float x, float y, float offsetX, float offsetY) {
        if (this.sink.isClosed()) {
            offsetX = 0.0F;
            offsetY = 0.0F;
        }

        this.sink.lineToRight(segment, x + offsetX, y + offsetY);
    }

    /**
     * Closes segment's current sub-outline in the sink; ClosedPathRenderer uses it at the closing
     * join.
     */
    protected void finishSegment(StrokeSegment segment) {
        this.sink.closeSegment(segment);
    }

    // Aligns the curve with its first tangent, collects the split parameters into params and returns their count.
    private static int clipCurve(CurveSplitter splitter, float[] coords, float[] params, int coordCount, float halfWidth) {
        // The first tangent gives the rotation. When dx or dy is zero, the tangent is
        // axis-parallel or has no length, and the curve is passed unrotated, which also avoids
        // dividing by a zero length.
        float dx = coords[2] - coords[0];
        float dy = coords[3] - coords[1];
        if (dy != 0.0F && dx != 0.0F) {
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            float cos = dx / length;
            float sin = dy / length;
            // Rotating by the negative tangent angle puts the first tangent on the +x axis; e.g.
            // tangent (3,4) gives cos 0.6 and sin 0.8, and p1 - p0 becomes (0.6*3 + 0.8*4, 0.6*4 -
            // 0.8*3) = (5, 0).
            float x0 = cos * coords[0] + sin * coords[1];
            float y0 = cos * coords[1] - sin * coords[0];
            float x1 = cos * coords[2] + sin * coords[3];
            float y1 = cos * coords[3] - sin * coords[2];
            float x2 = cos * coords[4] + sin * coords[5];
            float y2 = cos * coords[5] - sin * coords[4];
            switch (coordCount) {
                case 6:
                    splitter.setQuad(x0, y0, x1, y1, x2, y2);
                    break;
                case 8:
                    float x3 = cos * coords[6] + sin * coords[7];
                    float y3 = cos * coords[7] - sin * coords[6];
                    splitter.setCubic(x0, y0, x1, y1, x2, y2, x3, y3);
            }
        } else {
            splitter.setCurve(coords, coordCount);
        }

        // Each add call writes at the given index in params and returns how many values it added,
        // so count is a running end index.
        int start = 0;
        int count = start + splitter.addExtremaX(params, start);
        count += splitter.addExtremaY(params, count);
        // Inflection splits apply to cubics only.
        if (coordCount == 8) {
            count += splitter.addInflections(params, count);
        }

        count += splitter.addWidthSplits(params, count, halfWidth, 1.0E-4F);
        // filterRange, given the bounds 1.0E-4 and 0.9999, returns how many of the count entries
        // it keeps, and only that many are sorted and returned.
        int kept = CurveParams.filterRange(params, 0, count, 1.0E-4F, 0.9999F);
        CurveParams.sort(params, 0, kept);
        return kept;
    }
}
