/*
 * Immutable set of four side flags whose setters are private. The constructor takes the flags in
 * top, right, bottom, left order, unlike the left, top, right, bottom order of the char-set
 * lookups.
 */
package com.belvovio.parser;

final class SideFlags {
    /**
     * By that parameter order, only the right side is set.
     */
    public static final SideFlags DEFAULT_SIDES = new SideFlags(false, true,
            false, false);

    public SideFlags(boolean top, boolean right, boolean bottom, boolean left) {
        this.setTop(top);
        this.setRight(right);
        this.setBottom(bottom);
        this.setLeft(left);
    }

    private boolean top;

    public final boolean isTop() {
        return top;
    }

    private void setTop(boolean value) {
        top = value;
    }

    private boolean right;

    public final boolean isRight() {
        return right;
    }

    private void setRight(boolean value) {
        right = value;
    }

    private boolean bottom;

    public final boolean isBottom() {
        return bottom;
    }

    private void setBottom(boolean value) {
        bottom = value;
    }

    private boolean left;

    public final boolean isLeft() {
        return left;
    }

    private void setLeft(boolean value) {
        left = value;
    }
}
