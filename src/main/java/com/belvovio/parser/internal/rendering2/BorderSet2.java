/*
 * Holds four optional border lines for the left, top, right and bottom edges, each set and read on
 * its own through plain accessors. Its only logic decides whether the four edges form one uniform
 * border, which needs every edge present and the same width, line style and color.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;

final class BorderSet2 {
    /**
     * Each edge may stay null when unset; only isUniform gives null a meaning, by returning false.
     */
    private BorderLine left;
    private BorderLine top;
    private BorderLine right;
    private BorderLine bottom;

    BorderSet2() {
    }

    final BorderLine getLeft() {
        return this.left;
    }

    final void setLeft(BorderLine left) {
        this.left = left;
    }

    final BorderLine getTop() {
        return this.top;
    }

    final void setTop(BorderLine top) {
        this.top = top;
    }

    final BorderLine getRight() {
        return this.right;
    }

    final void setRight(BorderLine right) {
        this.right = right;
    }

    final BorderLine getBottom() {
        return this.bottom;
    }

    final void setBottom(BorderLine bottom) {
        this.bottom = bottom;
    }

    // True when all four borders are present, visible and identical in width, style and color.
    final boolean isUniform() {
        // Line style and color are tested on the left edge only; the equality checks that follow
        // extend them to all four. hasAllBorders runs first, so short-circuiting keeps the later
        // left, top, right and bottom calls from reaching a null edge.
        return this.hasAllBorders() && this.left.getLineStyle() != 0 && !Color2.isSame(this.left.getColor(), Color2.COLOR_NONE) && !Color2.isSame(this.left.getColor(), Color2.COLOR_AUTO) && this.hasEqualWidths() && this.hasEqualStyles() && this.hasEqualColors();
    }

    private boolean hasAllBorders() {
        return this.left != null && this.top != null && this.bottom != null && this.right != null;
    }

    private boolean hasEqualWidths() {
        return this.left.getWidth() == this.top.getWidth() && this.left.getWidth() == this.bottom.getWidth() && this.left.getWidth() == this.right.getWidth();
    }

    private boolean hasEqualStyles() {
        return this.left.getLineStyle() == this.top.getLineStyle() && this.left.getLineStyle() == this.bottom.getLineStyle() && this.left.getLineStyle() == this.right.getLineStyle();
    }

    private boolean hasEqualColors() {
        return Color2.isSame(this.left.getColor(), this.top.getColor()) && Color2.isSame(this.left.getColor(), this.bottom.getColor()) && Color2.isSame(this.left.getColor(), this.right.getColor());
    }
}
