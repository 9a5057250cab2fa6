/*
 * Immutable set of four side flags that are fixed at construction. NONE has all four false, and
 * TableCell falls back on it when no borders are given.
 */
package com.belvovio.parser;

final class CellAlignment {
    public static final CellAlignment NONE = new CellAlignment(false, false, false, false);
    private final boolean left;
    private final boolean right;
    private final boolean top;
    private final boolean bottom;

    public CellAlignment(boolean left, boolean right, boolean top, boolean bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public final boolean isLeft() {
        return this.left;
    }

    public final boolean isRight() {
        return this.right;
    }

    public final boolean isTop() {
        return this.top;
    }

    public final boolean isBottom() {
        return this.bottom;
    }
}
