/*
 * Strokes closed subpaths. Each edge goes through the target's join handler, and closePath3 draws
 * back to the subpath start if needed, then joins the last edge to the first using the direction
 * and offset that addOffsetLine stored. Each new subpath, each close and finish first flush what
 * was collected through endPath.
 */
package com.belvovio.parser.internal.c.a.e.internal.stroke;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.graphics.drawing.paths.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.margins.MarginRect;
import com.belvovio.parser.internal.stroke.StrokeOutline;
import com.belvovio.parser.internal.stroke.StrokeSegment;

public class ClosedPathRenderer extends BasePathRenderer {
    public ClosedPathRenderer(StrokeOutline outline) {
        super(outline);
    }

    @Override
    public void moveTo(float x, float y) {
        // Strokes what the previous subpath collected before the state is reset for the new one.
        this.endPath();
        super.moveTo(x, y);
    }

    @Override
    public void closePath3() {
        // The closing edge is only added when the current point is not already within 0.001 of the
        // subpath start.
        if (!FloatComparer.nearlyEquals(this.state.leftEnd, this.state.leftStart, 0.001F)) {
            this.lineTo3(this.state.leftStart.getX(), this.state.leftStart.getY());
        }

        for (StrokeSegment target : this.targets) {
            float startX = this.state.leftStart.getX();
            float startY = this.state.leftStart.getY();
            float leftX = target.leftOffset.left;
            float leftY = target.leftOffset.top;
            float rightX = target.leftOffset.right;
            float rightY = target.leftOffset.bottom;
            target.leftJoinStart = null;
            target.leftJoinEnd = null;
            target.rightJoinStart = null;
            target.rightJoinEnd = null;
            // The join at the start vertex uses the first edge's direction (state.rightStart) and
            // offset (target.leftOffset), so the last edge is joined to the first.
            this.computeSegment(target, this.state.rightStart, target.leftOffset);
            if (target.leftJoinStart != null) {
                this.sink.addLeftJoin(target, target.leftJoinStart);
                this.sink.addLeftJoinEnd(target, target.leftJoinEnd);
                this.finishSegment(target);
            } else {
                this.finishSegment(target);
            }

            // The right side restarts at the join start, or otherwise at the subpath start plus
            // the first edge's right offset.
            if (target.rightJoinStart != null) {
                this.sink.addRightJoin(target, target.rightJoinStart);
                this.sink.addRightJoinEnd(target, target.rightJoinEnd);
                this.moveOffset(target, target.rightJoinStart.getX(), target.rightJoinStart.getY(), 0.0F, 0.0F);
            } else {
                this.moveOffset(target, startX, startY, rightX, rightY);
            }
        }

        this.endPath();
    }

    @Override
    public void finish() {
        // Pending segments are stroked before the outline is finished.
        this.endPath();
        super.finish();
    }

    @Override
    protected void computeSegment(StrokeSegment segment, PointF2 direction, MarginRect offset) {
        // Only a target's first edge starts a sub-outline; later edges continue it.
        if (segment.leftPath.size() == 0) {
            this.addOffsetLine(segment, direction, offset);
        }

        // sameDirection tells the join handler whether the new edge keeps the last direction
        // exactly.
        boolean sameDirection = FloatComparer.vectorsEqual(this.state.rightEnd.getX(), this.state.rightEnd.getY(), direction.getX(), direction.getY());
        segment.joinHandler.join(this.sink, segment, direction, offset, sameDirection);
    }
}
