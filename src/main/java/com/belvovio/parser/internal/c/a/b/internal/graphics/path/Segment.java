/*
 * A LinkedList-backed StrokeItemList, giving insertion at both ends and the reverse walk that
 * AbstractPathBuilder needs for end items.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics.path;

import java.util.Iterator;
import java.util.LinkedList;

public class Segment implements StrokeItemList {
    private LinkedList<StrokeItem> items = new LinkedList<StrokeItem>();

    public void addFirst(StrokeItem item) {
        items.addFirst(item);
    }

    public void addLast(StrokeItem item) {
        items.addLast(item);
    }

    public StrokeItemList copy() {
        Segment result = new Segment();
        // Each entry is rebuilt with the copy constructor, which copies the values array, so type
        // or value changes on the copy leave the original's items untouched.
        for (StrokeItem item : items)
            result.items.add(new StrokeItem(item));
        return result;
    }

    public Iterator<StrokeItem> iterator() {
        // A list iterator supports remove, which appendStartItems uses to empty the list while
        // writing it.
        return items.listIterator();
    }

    public Iterator<StrokeItem> descendingIterator() {
        return items.descendingIterator();
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }
}
