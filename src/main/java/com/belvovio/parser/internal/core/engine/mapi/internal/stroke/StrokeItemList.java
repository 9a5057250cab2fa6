/*
 * An ordered item container that grows at either end, copies deeply and iterates in both
 * directions.
 */
package com.belvovio.parser.internal.core.engine.mapi.internal.stroke;

import java.util.Iterator;

public interface StrokeItemList {
    void prepend(StrokeItem item);

    void append(StrokeItem item);

    StrokeItemList copy();

    Iterator<StrokeItem> iterator();

    Iterator<StrokeItem> descendingIterator();

    int size();
}
