/*
 * Holds a table cell's layout values (preferred width, margins and indent), and saveState
 * snapshots the width and margins into separate saved fields that callers read back through the
 * saved getters.
 */
package com.belvovio.parser.internal.rendering2;

final class CellLayout {
    private PreferredWidth preferredWidth = PreferredWidth.AUTO;
    private Margins margins = new Margins();
    /**
     * Null until saveState runs; setSavedPreferredWidth can also overwrite it directly.
     */
    private PreferredWidth savedPreferredWidth;
    private Margins savedMargins;
    private double indent;

    final void saveState() {
        this.savedPreferredWidth = this.preferredWidth;
        // Stores the result of copy() rather than the live margins reference.
        this.savedMargins = this.margins.copy();
    }

    final PreferredWidth getPreferredWidth() {
        return this.preferredWidth;
    }

    final void setPreferredWidth(PreferredWidth value) {
        this.preferredWidth = value;
    }

    final Margins getMargins() {
        return this.margins;
    }

    final PreferredWidth getSavedPreferredWidth() {
        return this.savedPreferredWidth;
    }

    final void setSavedPreferredWidth(PreferredWidth savedPreferredWidth) {
        this.savedPreferredWidth = savedPreferredWidth;
    }

    final Margins getSavedMargins() {
        return this.savedMargins;
    }

    final double getIndent() {
        return this.indent;
    }

    final void setIndent(double value) {
        this.indent = value;
    }

    /**
     * Raises each side margin to at least 0.75 and keeps larger values: a left of 0.2 becomes 0.75
     * and a right of 1.5 stays 1.5. Top and bottom are not touched.
     */
    final void clampMargins() {
        this.margins.setLeft(Math.max(this.margins.getLeft(), 0.75));
        this.margins.setRight(Math.max(this.margins.getRight(), 0.75));
    }
}
