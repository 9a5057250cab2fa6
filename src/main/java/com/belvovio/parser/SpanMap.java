/*
 * Sparse map from a column index to an optional integer that stores only columns with a value.
 * TableLayout exposes one as its column widths.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;

final class SpanMap {
    private final Dictionary<Integer, Nullable<Integer>> spans = new Dictionary<Integer, Nullable<Integer>>();

    public SpanMap() {
    }

    /**
     * An absent column gives a new empty value, the same as one cleared with setWidth.
     */
    public final Nullable<Integer> getWidth(int column) {
        return this.spans.containsKey(Integer.valueOf(column)) ? this.spans.get_Item(Integer.valueOf(column)) : new Nullable<Integer>();
    }

    public final void setWidth(int column, Nullable<Integer> span) {
        // An empty value removes the key instead of being stored, so the map never holds empty
        // entries. A null span throws NullPointerException here.
        if (!span.hasValue()) {
            this.spans.removeItemByKey(column);
        } else {
            this.spans.set_Item(column, span);
        }
    }

    public final void clear() {
        this.spans.clear();
    }
}
