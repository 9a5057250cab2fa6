/*
 * Collects stroke items into a list of segments and later replays them onto a WorkerRange target,
 * with caps drawn between replays. Forward calls (moveTo, lineTo, curveTo, quadTo) append to the
 * start items of the last segment. The *End calls append to that segment's end items, and the
 * *Start calls prepend to the first segment. closePath only opens a new segment, so nothing
 * reaches the target until drawOutline flushes. Each flush replays start items in order and end
 * items in reverse, closes each non-empty segment and empties the list.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics.path;

import com.belvovio.parser.internal.geometry.internal.caps.CapFactory;
import com.belvovio.parser.internal.geometry.internal.caps.Painter;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.awt.geom.IllegalPathStateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for {@link PathBuilder} implementations
 */
public abstract class AbstractPathBuilder implements PathBuilder {

    private final float width;
    protected final com.belvovio.parser.internal.engine.shared.core.internal.geometry.WorkerRange target;

    protected final int startStyle;
    protected final int endStyle;
    protected final int joinStyle;

    /**
     * Kept oldest first: currentSegment reads index 0 and ensureSegment reads the last index, so
     * with several segments the *Start calls and the forward calls touch different segments.
     */
    protected final List<PathSegment> segments = new ArrayList<PathSegment>();

    protected AbstractPathBuilder(float width, com.belvovio.parser.internal.engine.shared.core.internal.geometry.WorkerRange target, int startStyle, int endStyle, int joinStyle) {
        this.width = width;
        this.target = target;
        this.startStyle = startStyle;
        this.endStyle = endStyle;
        this.joinStyle = joinStyle;
    }

    /**
     * Needs at least one segment, because on an empty list the get(0) in currentSegment throws
     * IndexOutOfBoundsException; the calls that go through ensureSegment do not need one.
     */
    public void moveToStart(float x, float y) {
        currentSegment().addStartFirst(StrokeItem.moveTo(x, y));
    }

    public void lineToStart(float x, float y) {
        // Prepending to the end items makes this line the last item replayed, because end items
        // are written back to front.
        currentSegment().addEndFirst(StrokeItem.lineTo(x, y));
    }

    @Override
    public void moveTo(float x, float y) {
        ensureSegment().addStartLast(StrokeItem.moveTo(x, y));
    }

    @Override
    public void lineTo(float x, float y) {
        ensureSegment().addStartLast(StrokeItem.lineTo(x, y));
    }

    @Override
    public void curveTo(float startX, float startY, float x1, float y1, float x2, float y2) {
        // The start point is not stored; the item keeps only the two coordinate pairs, and toPoint
        // reports the second.
        ensureSegment().addStartLast(StrokeItem.curveTo(x1, y1, x2, y2));
    }

    @Override
    public void quadTo(float startX, float startY, float x1, float y1, float x2, float y2, float x3, float y3) {
        ensureSegment().addStartLast(StrokeItem.quadTo(x1, y1, x2, y2,x3,y3));
    }

    public void lineToEnd(float x, float y) {
        ensureSegment().addEndLast(StrokeItem.lineTo(x, y));
    }

    public void curveToEnd(float startX, float startY, float x1, float y1, float x2, float y2) {
        // End items are replayed in reverse, so this item keeps the control pair and ends at
        // startX, startY, tracing the curve back to where it began; x2 and y2 are not stored.
        ensureSegment().addEndLast(StrokeItem.curveTo(x1, y1, startX, startY));
    }

    public void quadToEnd(float startX, float startY, float x1, float y1, float x2, float y2, float x3, float y3) {
        // Same reversal for six values: the two control pairs are swapped and the item ends at the
        // start point, so x3 and y3 are not stored.
        ensureSegment().addEndLast(StrokeItem.quadTo(x2, y2, x1, y1,startX,startY));
    }

    @Override
    public void closePath() {
        // Writes nothing; later forward calls go to the new segment, and the target's closePath
        // runs once per non-empty segment when flushed.
        newSegment();
    }

    @Override
    public void drawOutline(PointF2 endPrevPoint, PointF2 startNextPoint, PointF2 startPrevDir, PointF2 endNextDir, PointF2 startStrokePoint, PointF2 endStrokePoint) {
        // With no collected segments no caps are created and nothing is written.
        if (segments.isEmpty())
            return;
        // Both caps receive this builder and the same neighbour points and directions; the boolean
        // tells the factory which end it builds.
        com.belvovio.parser.internal.geometry.internal.caps.Painter startCap = CapFactory.createCap(width, true, startStyle, joinStyle, this, endPrevPoint, startNextPoint, startPrevDir, endNextDir, startStrokePoint, endStrokePoint);
        Painter endCap = CapFactory.createCap(width, false, endStyle, joinStyle, this, endPrevPoint, startNextPoint, startPrevDir, endNextDir, startStrokePoint, endStrokePoint);

        // Both caps begin before either ends, and both end before any render.
        startCap.begin();
        endCap.begin();

        startCap.end();
        endCap.end();

        // Each flush writes and clears the segments present at that moment, so whatever was
        // collected before a render reaches the target ahead of anything collected after it.
        flushSegments();
        startCap.render();
        flushSegments();
        endCap.render();
        flushSegments();
    }

    @Override
    public PathSegment currentSegment() {
        return segments.get(0);
    }

    @Override
    public PathSegment lastSegment() {
        return segments.get(segments.size() - 1);
    }

    /**
     * Returns the last segment, creating the first one on demand, so forward calls work on a fresh
     * builder.
     */
    protected PathSegment ensureSegment() {
        if (segments.isEmpty())
            newSegment();
        return segments.get(segments.size() - 1);
    }

    protected void newSegment() {
        segments.add(new PathSegment());
    }

    protected void flushSegments() {
        for (PathSegment segment : segments) {
            // Checked before the append calls, because those remove each item as they write it and
            // would leave both lists empty.
            boolean segmentHadItems = segment.getStartItems().size() > 0 || segment.getEndItems().size() > 0;
            appendStartItems(segment);
            appendEndItems(segment);
            if (segmentHadItems)
                target.closePath();
        }
        // Cleared after the loop rather than during it; the next item added starts a new segment
        // through ensureSegment.
        segments.clear();
    }

    protected void appendStartItems(PathSegment segment) {
        for (Iterator<StrokeItem> iterator = segment.getStartItems().iterator(); iterator.hasNext(); ) {
            iterator.next().applyTo(target);
            iterator.remove();
        }
    }

    protected void appendEndItems(PathSegment segment) {
        // Walks end items from last to first: lines added as A, B, C by lineToEnd are written C,
        // B, A.
        for (Iterator<StrokeItem> iterator = segment.getEndItems().descendingIterator(); iterator.hasNext(); ) {
            StrokeItem item = iterator.next();
            try {
                item.applyTo(target);
            } catch (IllegalPathStateException e) {
                // the target has no current point yet: move there first, then draw the item
                int oldType = item.getType();
                // As MOVE_TO the item moves the target to values[0], values[1]; restoring the type
                // afterwards lets the same item then draw its own command from there.
                item.setType(StrokeItem.MOVE_TO);
                item.applyTo(target);
                item.setType(oldType);
                item.applyTo(target);
            }
            iterator.remove();
        }
    }
}
