/*
 * Holds StrokeItems in a LinkedList that grows at either end and reads in both directions. Both
 * iterators come straight from the list, so their remove deletes from it, which AbstractPathWriter
 * uses to drain segments.
 */
package com.belvovio.parser.internal.core.engine.mapi.internal.stroke;

import java.util.Iterator;
import java.util.LinkedList;

public class LinkedStrokeItemList implements StrokeItemList {
    private LinkedList<StrokeItem> items = new LinkedList<>();

    @Override
    public void prepend(StrokeItem item) {
        items.addFirst(item);
    }

    @Override
    public void append(StrokeItem item) {
        items.addLast(item);
    }

    @Override
    public StrokeItemList copy() {
        LinkedStrokeItemList copy = new LinkedStrokeItemList();

        // Each item goes through StrokeItem's copy constructor, so the copy shares no items or
        // coordinate arrays with this list.
        for(StrokeItem item : items) {
            copy.items.add(new StrokeItem(item));
        }

        return copy;
    }

    @Override
    public Iterator<StrokeItem> iterator() {
        return items.listIterator();
    }

    @Override
    public Iterator<StrokeItem> descendingIterator() {
        return items.descendingIterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
