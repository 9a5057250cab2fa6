/*
 * Holds four page margins, one per edge, each as a Length, plus an enabled flag. Until their
 * setters run, the edges are null and the flag is false.
 */
package com.belvovio.parser.internal.c.a.p.internal.pagesetup;

import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Length;

public class Margins {
    private Length top;
    private Length bottom;
    private Length left;
    private Length right;
    /**
     * LeftRightPageSetup copies these margins onto a page only when this flag is true.
     */
    private boolean enabled;

    public Length getTop() {
        return this.top;
    }

    public void setTop(Length top) {
        this.top = top;
    }

    public Length getBottom() {
        return this.bottom;
    }

    public void setBottom(Length bottom) {
        this.bottom = bottom;
    }

    public Length getLeft() {
        return this.left;
    }

    public void setLeft(Length left) {
        this.left = left;
    }

    public Length getRight() {
        return this.right;
    }

    public void setRight(Length right) {
        this.right = right;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
