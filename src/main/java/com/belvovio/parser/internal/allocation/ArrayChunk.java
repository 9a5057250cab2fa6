/*
 * Holds the result of an allocation: the items array plus the width and height the allocator
 * actually granted, which may be smaller than requested.
 */
package com.belvovio.parser.internal.allocation;

public class ArrayChunk<T> {

    private final int width;
    private final int height;
    private final T[] items;

    public ArrayChunk(int width, int height, T[] items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final T[] getItems() {
        return this.items;
    }
}
