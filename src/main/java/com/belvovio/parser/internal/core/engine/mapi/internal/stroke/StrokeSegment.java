/*
 * Keeps the two item lists of one outline segment. The path writers write start items front to
 * back and end items back to front, so adding at either end decides the final order.
 */
package com.belvovio.parser.internal.core.engine.mapi.internal.stroke;

public class StrokeSegment {
    private StrokeItemList startItems = new LinkedStrokeItemList();
    private StrokeItemList endItems = new LinkedStrokeItemList();

    /**
     * Both lists are deep-copied, so editing the copy leaves this segment unchanged.
     */
    public StrokeSegment copy() {
        StrokeSegment copy = new StrokeSegment();
        copy.startItems = startItems.copy();
        copy.endItems = endItems.copy();
        return copy;
    }

    public StrokeItemList getStartItems() {
        return startItems;
    }

    public StrokeItemList getEndItems() {
        return endItems;
    }

    public void prependStart(StrokeItem item) {
        startItems.prepend(item);
    }

    public void appendStart(StrokeItem item) {
        startItems.append(item);
    }

    public void prependEnd(StrokeItem item) {
        endItems.prepend(item);
    }

    public void appendEnd(StrokeItem item) {
        endItems.append(item);
    }
}
