/*
 * A double-ended list of stroke items that can be filled at either end, walked both ways and
 * deep-copied.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics.path;

import java.util.Iterator;

public interface StrokeItemList {
    void addFirst(StrokeItem item);

    void addLast(StrokeItem item);

    StrokeItemList copy();

    Iterator<StrokeItem> iterator();

    Iterator<StrokeItem> descendingIterator();

    int size();

    void clear();
}
