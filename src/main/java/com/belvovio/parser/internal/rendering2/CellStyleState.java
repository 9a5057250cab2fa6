/*
 * Holds the mutable style state of one table cell, with visibility seeded from a base style and
 * every other value set afterwards through its accessors. Unset style references are null and
 * spans and column index start at 0, while the margin width uses a sentinel so callers can tell
 * "never set" apart from any real width through hasMarginWidth.
 */
package com.belvovio.parser.internal.rendering2;

final class CellStyleState {

    // Fields
    private boolean visible;
    private Portion parentStyle;
    private Portion nextStyle;
    private Portion previousStyle;
    private int rowSpan;
    private int colSpan;
    /**
     * Integer.MIN_VALUE marks the width as unset, so a width of 0 still counts as set.
     */
    private int marginWidth = Integer.MIN_VALUE;
    private Portion listStyle;
    private ShadingInfo shading;
    private BorderInfo2 borderInfo;
    private int columnIndex;

    // Constructors
    public CellStyleState(Portion baseStyle) {
        // Only visibility is copied from the base style. A null baseStyle throws
        // NullPointerException here.
        this.visible = baseStyle.isVisible();
    }

    final Portion getParentStyle() {
        return parentStyle;
    }

    final void setParentStyle(Portion value) {
        parentStyle = value;
    }

    final Portion getPreviousStyle() {
        return previousStyle;
    }

    final void setPreviousStyle(Portion value) {
        previousStyle = value;
    }

    final Portion getNextStyle() {
        return nextStyle;
    }

    final void setNextStyle(Portion value) {
        nextStyle = value;
    }

    final int getRowSpan() {
        return rowSpan;
    }

    final void setRowSpan(int value) {
        rowSpan = value;
    }

    final int getColSpan() {
        return colSpan;
    }

    final void setColSpan(int value) {
        colSpan = value;
    }

    final int getMarginWidth() {
        return marginWidth;
    }

    final void setMarginWidth(int value) {
        marginWidth = value;
    }

    final boolean hasMarginWidth() {
        // Calling setMarginWidth(Integer.MIN_VALUE) makes this report the width as unset again.
        return (marginWidth != Integer.MIN_VALUE);
    }

    final Portion getListStyle() {
        return listStyle;
    }

    final void setListStyle(Portion value) {
        listStyle = value;
    }

    final ShadingInfo getShading() {
        return shading;
    }

    final void setShading(ShadingInfo value) {
        shading = value;
    }

    final BorderInfo2 getBorderInfo() {
        return borderInfo;
    }

    final void setBorderInfo(BorderInfo2 value) {
        borderInfo = value;
    }

    final int getColumnIndex() {
        return columnIndex;
    }

    final void setColumnIndex(int value) {
        columnIndex = value;
    }

    final boolean isVisible() {
        return visible;
    }

    final void setVisible(boolean value) {
        visible = value;
    }
}
