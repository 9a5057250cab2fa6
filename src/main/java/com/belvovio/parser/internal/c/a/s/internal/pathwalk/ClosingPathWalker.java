/*
 * Strokes figures whose end is joined back to their start. endFigure first draws a line back to
 * the start point when the figure is not already closed. It then replays, for each sub-path, the
 * corner from the last segment into the first, using the start direction and offset recorded when
 * the first segment was walked. Where no join results, the left or right outline items are retyped
 * instead, and the left side is finished before the right corner is applied.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathwalk;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;
import com.belvovio.parser.internal.c.a.s.internal.outline.OutlineBuilder;
import com.belvovio.parser.internal.c.a.s.internal.outline.SubPath;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathItem;

public class ClosingPathWalker extends PathWalker {
    public ClosingPathWalker(OutlineBuilder gpPath) { super(gpPath); }

    @Override
    public void moveTo(float x, float y) {
        // Cleared before the base moveTo, so every new figure starts open until close() marks it.
        setClosed(false);
        super.moveTo(x, y);
    }

    @Override
    public void endFigure() {
        // The 1e-6 tolerance matches lineTo's own skip test, so a nearly closed figure gets no
        // zero-length closing edge.
        if (!AngleCalculator.pointsEqual(this.state.currentPoint, this.state.startPoint, 0.000001F)) {
            this.lineTo(this.state.startPoint.getX(), this.state.startPoint.getY());
        }
        // Runs after the closing line, so lastDirection already holds the final edge's direction
        // when the closing corner is walked.
        for (SubPath subPath : this.subPaths) {
            resetSegment(subPath);
        }
    }

    private void resetSegment(SubPath subPath) {
        // reset offset params
        subPath.leftJoin = null;
        subPath.leftJoinEnd = null;
        subPath.rightJoin = null;
        subPath.rightJoinEnd = null;

        // move to place
        walkSegment(subPath, this.state.startDirection, subPath.startOffset);

        //calculate end of path and assign move's params
        this.applyCorner(subPath);
        this.applyEndCorner(subPath);
    }


    private void applyCorner(SubPath subPath) {
        if (AngleCalculator.isSet(subPath.leftJoin)) {
            // join offset
            target.joinLeft(subPath, subPath.leftJoin);
            target.joinLeftEnd(subPath, subPath.leftJoinEnd);

            // An exactly equal join end adds no new point, so the item just appended for it is
            // dropped again.
            if (AngleCalculator.pointsEqual(
                subPath.leftJoin, subPath.leftJoinEnd, 0f
            )) {
                subPath.leftItems.removeLast();
            }
        }
        else {
            startCapPath(subPath);
        }

        // finishSubPath runs here, after the left corner and before applyEndCorner handles the
        // right side.
        this.finishSegment(subPath);
    }


    private void startCapPath(SubPath subPath) {
        subPath.leftItems.getFirst().setType(4);

        // Removing and re-adding the last item keeps it at the end of the list; only its type
        // changes.
        PathItem item = subPath.leftItems.removeLast();
        item.setType(2);
        subPath.leftItems.add(
            item
        );
    }


    private void applyEndCorner(SubPath subPath) {
        if (AngleCalculator.isSet(subPath.rightJoin)) {
            // join offset
            target.joinRight(subPath, subPath.rightJoin);
            target.joinRightEnd(subPath, subPath.rightJoinEnd);

            // move to the join point
            this.moveSegment(subPath,
                subPath.rightJoin.getX(),
                subPath.rightJoin.getY(),
                0f, 0f
            );
        }
        else {
            this.startEndCap(subPath);
        }
    }


    private void startEndCap(SubPath subPath) {
        // The last right item is put back where it was, and only its type is changed below.
        PathItem lastItem = subPath.rightItems.removeLast();
        subPath.rightItems.add(lastItem);

        subPath.rightItems.getLast().setType(2);
    }


    @Override
    protected void walkSegment(SubPath subPath, PointF2 dir, BoundsRect bounds) {
        // No left items yet means this is the figure's first segment, so advanceSegment emits the
        // opening move and records the start direction and offset that endFigure reuses.
        if (subPath.leftItems.size() == 0) {
            this.advanceSegment(subPath, dir, bounds);
        }


        // Whether the incoming direction matches lastDirection is passed to the joiner, which
        // builds the corner; nothing in this class assigns the join fields directly.
        boolean eq_orient = AngleCalculator.sameDirection(
            this.state.lastDirection.getX(), this.state.lastDirection.getY(), dir.getX(), dir.getY()
        );
        subPath.joiner.join(this.target, subPath, dir, bounds, eq_orient);
    }
}
