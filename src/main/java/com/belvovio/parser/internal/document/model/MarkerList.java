/*
 * A Marker holding a PointF2 array with a separate count. The count is not derived from the array,
 * and getItems returns the array itself.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PointF2;

public final class MarkerList extends Marker {
    private int count;
    private PointF2[] items;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final PointF2[] getItems() {
        return this.items;
    }

    public final void setItems(PointF2[] value) {
        this.items = value;
    }
}
