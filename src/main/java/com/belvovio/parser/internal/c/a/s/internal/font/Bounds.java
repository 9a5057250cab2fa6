/*
 * An immutable rectangle whose four integer edges are fixed by the constructor and exposed through
 * getters. The constructor does no ordering check, so left may exceed right or top may exceed
 * bottom.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

public class Bounds {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final int getLeft() {
        return this.left;
    }

    public final int getTop() {
        return this.top;
    }

    public final int getRight() {
        return this.right;
    }

    public final int getBottom() {
        return this.bottom;
    }
}
