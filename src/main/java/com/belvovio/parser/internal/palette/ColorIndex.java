/*
 * Mutable holder for one pixel value, which the quantizer overwrites in place with its matched
 * palette colour.
 */
package com.belvovio.parser.internal.palette;

class ColorIndex {
    private int index;

    public ColorIndex(int value) {
        setIndex(value);
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }
}
