/*
 * Holds a ListEntry array with a separate count and sums the entries' sizes.
 */
package com.belvovio.parser.internal.document.model;

public class ItemList extends ObjectBase {
    private int count;
    private ListEntry[] items;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final ListEntry[] getItems() {
        return this.items;
    }

    public final void setItems(ListEntry[] value) {
        this.items = value;
    }

    /**
     * Starts at 8 and adds each non-null entry's computeSize. count is ignored, so every array
     * slot is walked. Example: entries of size 4 and 20 plus a null give 32. A null items array
     * throws NullPointerException.
     */
    public int computeSize() {
        int result = 8; // base size

        for (ListEntry item : this.items)
            if (item != null)
                result += item.computeSize();

        return result;
    }
}
