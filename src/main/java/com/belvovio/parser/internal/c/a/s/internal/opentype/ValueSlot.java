/*
 * Holds a value together with two int positions, an index starting at 0 and a last index starting
 * at Integer.MIN_VALUE, with plain getters and setters.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class ValueSlot {
    private Object value;
    private int index;
    private int lastIndex = Integer.MIN_VALUE;

    public final Object getValue() {
        return this.value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    public final int getLastIndex() {
        return this.lastIndex;
    }

    public final void setLastIndex(int value) {
        this.lastIndex = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

}
