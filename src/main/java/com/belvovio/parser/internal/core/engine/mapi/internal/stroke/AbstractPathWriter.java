/*
 * Buffers stroke outline commands in an ordered list of StrokeSegment objects and later writes
 * them to a PathSink. Forward moveTo and lineTo insert at the front of the first segment's start
 * and end lists. Reversed and curve calls append to the current, last segment's start list, and
 * deferred calls append to its end list. close opens a new segment. addJoin builds caps and
 * flushes, writing each segment's start items in order, then its end items in reverse, and then
 * one close per non-empty segment.
 */
package com.belvovio.parser.internal.core.engine.mapi.internal.stroke;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.linecap.LineCap;
import com.belvovio.parser.internal.linecap.LineCapFactory;
import com.belvovio.parser.internal.core.engine.mapi.internal.path.PathSink;

import java.awt.geom.IllegalPathStateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractPathWriter implements PathWriter {
    private final float strokeWidth;
    protected final PathSink output;
    protected final int startCap;
    protected final int endCap;
    protected final int lineJoin;

    protected final List<StrokeSegment> segments = new ArrayList<>();

    protected AbstractPathWriter(float strokeWidth, PathSink output, int startCap, int endCap, int lineJoin) {
        this.strokeWidth = strokeWidth;
        this.output = output;
        this.startCap = startCap;
        this.endCap = endCap;
        this.lineJoin = lineJoin;
    }

    @Override
    public void moveTo(float x, float y) {
        // segments.get(0) throws IndexOutOfBoundsException while the list is empty, so a buffered
        // or close call must create a segment first.
        firstSegment().prependStart(StrokeItem.newMoveTo(x, y));
    }

    @Override
    public void lineTo(float x, float y) {
        // Prepended to the end list, which is emitted backwards, so the most recently prepended
        // lineTo comes out last.
        firstSegment().prependEnd(StrokeItem.newLineTo(x, y));
    }

    @Override
    public void moveToReversed(float x, float y) {
        currentSegment().appendStart(StrokeItem.newMoveTo(x, y));
    }

    @Override
    public void lineToReversed(float x, float y) {
        currentSegment().appendStart(StrokeItem.newLineTo(x, y));
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        // The first point (x1, y1) is not stored; only the control and end points are kept.
        currentSegment().appendStart(StrokeItem.newQuadTo(x2, y2, x3, y3));
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        currentSegment().appendStart(StrokeItem.newCubicTo(x2, y2, x3, y3, x4, y4));
    }

    @Override
    public void lineToDeferred(float x, float y) {
        currentSegment().appendEnd(StrokeItem.newLineTo(x, y));
    }

    @Override
    public void quadToDeferred(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Stored as a curve ending at (x1, y1) with control (x2, y2); x3 and y3 are not stored.
        // Because end items are emitted back to front, the curve is drawn opposite to the order it
        // was given.
        currentSegment().appendEnd(StrokeItem.newQuadTo(x2, y2, x1, y1));
    }

    @Override
    public void cubicToDeferred(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // The control points are swapped and (x1, y1) becomes the end point, the same reversal as
        // quadToDeferred; x4 and y4 are not stored.
        currentSegment().appendEnd(StrokeItem.newCubicTo(x3, y3, x2, y2, x1, y1));
    }

    @Override
    public void close() {
        startSegment();
    }

    @Override
    public void addJoin(PointF2 o1, PointF2 p1, PointF2 o2, PointF2 p2, PointF2 o3, PointF2 p3) {
        // With no segments, no cap is built and nothing is flushed.
        if (segments.isEmpty()) {
            return;
        }

        // Both caps get the same six points, the join style and this writer. The boolean is true
        // for the start cap and false for the end cap.
        LineCap startCap = LineCapFactory.create(strokeWidth, true, this.startCap, lineJoin, this, o1, p1, o2, p2, o3, p3);
        LineCap endCap = LineCapFactory.create(strokeWidth, false, this.endCap, lineJoin, this, o1, p1, o2, p2, o3, p3);

        startCap.buildPath();
        endCap.buildPath();

        startCap.drawCaps();
        endCap.drawCaps();

        // Pending segments are flushed before and after each cap outline
        flushSegments();

        startCap.drawOutline();

        flushSegments();

        endCap.drawOutline();

        flushSegments();
    }

    @Override
    public StrokeSegment firstSegment() {
        return segments.get(0);
    }

    @Override
    public StrokeSegment lastSegment() {
        return segments.get(segments.size() - 1);
    }

    protected StrokeSegment currentSegment() {
        if (segments.isEmpty()) {
            startSegment();
        }
        return segments.get(segments.size() - 1);
    }

    protected void startSegment() {
        segments.add(new StrokeSegment());
    }

    protected void flushSegments() {
        for (StrokeSegment segment : segments) {
            // Read before emitting, because emitStart and emitEnd remove every item they write,
            // after which both sizes would be 0. The value is true when either list has items.
            boolean hasStartItems = segment.getStartItems().size() > 0 || segment.getEndItems().size() > 0;

            emitStart(segment);
            emitEnd(segment);

            if (hasStartItems) {
                // Only segments that held items get a close; an empty segment writes nothing.
                output.close();
            }
        }
        // Every segment is dropped, so the next buffered call starts a fresh one through
        // currentSegment.
        segments.clear();
    }

    protected void emitStart(StrokeSegment segment) {
        for (Iterator<StrokeItem> iter = segment.getStartItems().iterator(); iter.hasNext(); ) {
            StrokeItem item = iter.next();
            item.emitTo(output);
            // Removing while iterating drains the list, so an item is never written twice.
            iter.remove();
        }
    }

    protected void emitEnd(StrokeSegment segment) {
        // Walks the end items back to front, which undoes the prepending and reversal used when
        // they were stored.
        for (Iterator<StrokeItem> iter = segment.getEndItems().descendingIterator(); iter.hasNext(); ) {
            StrokeItem item = iter.next();
            try {
                item.emitTo(output);
            } catch (IllegalPathStateException ex) {
                // If the sink rejects the item, the item is briefly retyped as a moveTo to its
                // first coordinate pair, emitted, and then emitted again with its own type
                // restored. For a curve, that first pair is its control point.
                int oldType = item.getType();
                item.setType(2);
                item.emitTo(output);
                item.setType(oldType);
                item.emitTo(output);
            }

            iter.remove();
        }
    }
}
