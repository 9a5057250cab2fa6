package com.belvovio.parser.data;

/**
 * A document page: its zero-based index and its size.
 */
public final class Page {
    private final int index;
    private final Size size;

    public Page(int index, Size size) {
        this.index = index;
        this.size = size;
    }

    public int getIndex() {
        return index;
    }

    public Size getSize() {
        return size;
    }
}
