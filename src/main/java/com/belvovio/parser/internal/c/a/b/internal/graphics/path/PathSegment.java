/*
 * Holds one subpath as two stroke-item lists. AbstractPathBuilder replays start items front to
 * back and end items back to front, so whether an item is prepended or appended, and to which
 * list, decides where it lands in the output.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics.path;

public class PathSegment {
    private StrokeItemList startItems = new Segment();
    private StrokeItemList endItems = new Segment();

    /**
     * Copies both lists through StrokeItemList.copy, which in Segment builds a new StrokeItem for
     * each entry.
     */
    public PathSegment copy() {
        PathSegment copySegment = new PathSegment();
        copySegment.startItems = startItems.copy();
        copySegment.endItems = endItems.copy();
        return copySegment;
    }

    public StrokeItemList getStartItems() {
        return startItems;
    }

    public StrokeItemList getEndItems() {
        return endItems;
    }

    public void addStartFirst(StrokeItem item) {
        startItems.addFirst(item);
    }

    public void addStartLast(StrokeItem item) {
        startItems.addLast(item);
    }

    public void addEndFirst(StrokeItem item) {
        endItems.addFirst(item);
    }

    public void addEndLast(StrokeItem item) {
        endItems.addLast(item);
    }
}
