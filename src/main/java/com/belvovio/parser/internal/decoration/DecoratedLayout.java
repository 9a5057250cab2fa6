/*
 * Stroker that rebuilds every segment when a path is closed. Closing first adds a line back to the
 * start point if the end is more than a tiny distance away, then clears each segment's tangents
 * and offsets and reapplies the segment from the shared origin. It then lays out both sides: the
 * tangent side records tangents or finishes the current outline item, and the offset side emits a
 * move to the start offset or appends a fill item. Applying a segment advances it only while its
 * outline is empty, and always passes the work to the segment's handler.
 */
package com.belvovio.parser.internal.decoration;

import com.belvovio.parser.internal.core.drawing.imaging.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.core.drawing.imaging.internal.stroking.SegmentMode;
import com.belvovio.parser.internal.core.drawing.imaging.internal.stroking.WorkerRange;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathItem;
import com.belvovio.parser.internal.core.drawing.imaging.internal.vectors.Vector2;
import com.belvovio.parser.internal.text.sst.PointF2;

public class DecoratedLayout extends PathStroker {
    public DecoratedLayout(SegmentMode type) {
        super(type);
    }

    @Override
    public void moveTo(float x, float y) {
        // Each new subpath starts unclosed.
        setClosed(false);
        super.moveTo(x, y);
    }

    @Override
    public void closePath2() {
        // Skips the closing line when start and end already match within 1e-6, so no zero-length
        // edge is added.
        if (!GeometryUtil.isNear(state.startVector, state.endVector, 1e-06F)) {
            lineTo2(state.startVector.getX(), state.startVector.getY());
        }
        for (WorkerRange segment : segments) {
            resetItem(segment);
        }
    }

    private void resetItem(WorkerRange segment) {
        // Cleared first so the later isDefined checks do not see values left over from before the
        // close.
        segment.startTangent = null;
        segment.endTangent = null;
        segment.startOffset = null;
        segment.endOffset = null;
        applySegment(segment, state.origin, segment.vector);
        layoutLeft(segment);
        layoutRight(segment);
    }

    private void layoutLeft(WorkerRange segment) {
        if (GeometryUtil.isDefined(segment.startTangent)) {
            context.setStartTangent(segment, segment.startTangent);
            context.setEndTangent(segment, segment.endTangent);
            // With a tolerance of 0, a new outline item is opened only when start and end tangents
            // match.
            if (GeometryUtil.isNear(segment.startTangent, segment.endTangent, 0.0F)) {
                segment.outline.newItem();
            }
        } else {
            fillSpace(segment);
        }
        beginSegment(segment);
    }

    private void fillSpace(WorkerRange segment) {
        segment.outline.lastItem().setType(4);
        PathItem item = segment.outline.newItem();
        item.setType(2);
        segment.outline.add(item);
    }

    private void layoutRight(WorkerRange segment) {
        if (GeometryUtil.isDefined(segment.startOffset)) {
            context.setStartOffset(segment, segment.startOffset);
            context.setEndOffset(segment, segment.endOffset);
            emitMove(segment, segment.startOffset.getX(), segment.startOffset.getY(), 0.0F, 0.0F);
        } else {
            fillEnd(segment);
        }
    }

    private void fillEnd(WorkerRange segment) {
        PathItem item = segment.fill.newItem();
        segment.fill.add(item);
        segment.fill.endItem().setType(2);
    }

    @Override
    protected void applySegment(WorkerRange segment, PointF2 head, Vector2 point) {
        if (segment.outline.count() == 0) {
            advanceSegment(segment, head, point);
        }
        // The curve flag is true only when the stored direction has the same coordinates as the
        // head point.
        boolean curve = GeometryUtil.isSamePoint(state.direction.getX(), state.direction.getY(), head.getX(), head.getY());
        segment.handler.apply(context, segment, head, point, curve);
    }

}
