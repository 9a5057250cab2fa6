/*
 * Holds a 16-bit count next to an array of Point2 items.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2;

public class ItemsRecord extends StructureBase {
    public ItemsRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short count;

    public final short getCount() {
        return count;
    }

    public final void setCount(short value) {
        count = value;
    }

    /**
     * Nothing here ties the array length to count; the setter stores the array reference as given,
     * and keeps null if null is passed.
     */
    private Point2[] items;

    public final Point2[] getItems() {
        return items;
    }

    public final void setItems(Point2[] value) {
        items = value;
    }
}
