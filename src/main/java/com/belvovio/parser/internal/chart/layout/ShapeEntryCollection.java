/*
 * Typed wrapper over CollectionBase's InnerList that holds ShapeEntry items. copy builds a new
 * collection, while copyFrom appends to this one without clearing it. Both create new entries
 * field by field, assigning kind, position and value directly.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.vendor.office.cells.port.system.collections.ListUtils;

class ShapeEntryCollection extends CollectionBase {

    void add(ShapeEntry entry) {
        ListUtils.add(InnerList, entry);
    }

    public ShapeEntry getItem(int index) {
        return (ShapeEntry) InnerList.get(index);
    }

    ShapeEntryCollection copy() {
        ShapeEntryCollection result = new ShapeEntryCollection();
        for (ShapeEntry entry : (Iterable<ShapeEntry>) this) {
            ShapeEntry newEntry = new ShapeEntry();
            newEntry.kind = entry.kind;
            newEntry.position = entry.position;
            newEntry.value = entry.value;
            ListUtils.add(result.InnerList, newEntry);
        }
        return result;
    }

    void copyFrom(ShapeEntryCollection other, CopyOptions options) {
        for (ShapeEntry entry : (Iterable<ShapeEntry>) other) {
            ShapeEntry newEntry = new ShapeEntry();
            newEntry.kind = entry.kind;
            newEntry.position = entry.position;
            newEntry.value = entry.value;
            add(newEntry);
        }
    }

    /**
     * Routes untyped index access through getItem, so every item read this way is cast to
     * ShapeEntry.
     */
    @Override
    public Object get(int index) {
        return getItem(index);
    }
}
