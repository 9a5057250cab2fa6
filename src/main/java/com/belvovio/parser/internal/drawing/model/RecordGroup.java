/*
 * Container2 holding an array of Wrapper items and a separate count.
 */
package com.belvovio.parser.internal.drawing.model;

public class RecordGroup extends Container2 {

    private int count;
    private Wrapper[] items;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final Wrapper[] getItems() {
        return items;
    }

    public final void setItems(Wrapper[] value) {
        items = value;
    }

    /**
     * Adds 8 to each non-null item's size, so items of 12 and 20 give 40. Null entries are
     * skipped, a null array throws, and count plays no part.
     */
    public int computeSize() {
        int size = 8;
        for (Wrapper item : items) {
            if (item != null)
                size += item.computeSize();
        }
        return size;
    }
}
