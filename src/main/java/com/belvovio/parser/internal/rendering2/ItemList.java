/*
 * Growable array of Token items with appending, bounds-checked reads and a toString that joins the
 * items with single spaces. The public constructor starts with the shared empty array, and create
 * starts with room for 16. ensureCapacity at least doubles the array before add writes past its
 * end.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayHelper2;

final class ItemList {
    public static ItemList create() {
        return new ItemList(16);
    }

    public ItemList() {
        items = EMPTY;
    }

    private ItemList(int initCapacity) {
        com.belvovio.parser.internal.chart.render.internal.NodeUtils.checkNonNegative(initCapacity, "capacity");
        items = new Token[initCapacity];
    }

    public final void add(Token item) {
        ensureCapacity(count + 1);
        items[count++] = item;
    }

    private void checkIndex(int index) {
        // The index must lie between 0 and count - 1, so only filled slots can be read.
        com.belvovio.parser.internal.chart.render.internal.NodeUtils.checkRange(index, 0, count - 1, "index");
    }

    /**
     * Growth example: length 0 becomes 4, length 4 needing 5 becomes 8, and a minimum above double
     * the length is used directly.
     */
    private void ensureCapacity(int min) {
        if (items.length >= min)
            return;

        int newCapacity = 0;
        if (items.length == 0) {
            newCapacity = 4;
        } else {
            newCapacity = items.length << 1;
        }
        if (newCapacity < min) {
            newCapacity = min;
        }
        setCapacity(newCapacity);
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < count; i++) {
            if (i != 0) {
                com.belvovio.parser.internal.chart.render.internal.NodeUtils.appendText(result, " ");
            }

            com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(result, items[i]);
        }

        return result.toString();
    }

    /**
     * Refuses to shrink below count, copies only the first count slots, and switches back to the
     * shared empty array when the capacity is zero.
     */
    private void setCapacity(int value) {
        if (value == items.length)
            return;

        com.belvovio.parser.internal.chart.render.internal.NodeUtils.checkNonNegative(value, "value");
        if (value < count) {
            throw new IllegalArgumentException(
                    "The specified capacity is less than the current size.\r\nParameter name: " +
                            "value");
        }

        if (value > 0) {
            Token[] newItems = new Token[value];
            if (count > 0)
            {
                ArrayHelper2.copy(items, 0, newItems, 0, count);
            }

            items = newItems;
        }
        else {
            items = EMPTY;
        }
    }

    public final int getCount() {
        return count;
    }

    public final Token get(int index) {
        checkIndex(index);
        return items[index];
    }

    private Token[] items;
    private int count;
    /**
     * Sharing one empty array is harmless, because add always grows a zero-length array before
     * storing into it.
     */
    private static Token[] EMPTY = new Token[0];
}
