/*
 * Extends Record with a single int index, held without any range check.
 */
package com.belvovio.parser.internal.document.model;

public class Cursor extends Record {
    private int index;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }
}
