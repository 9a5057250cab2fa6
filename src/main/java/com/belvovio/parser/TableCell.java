/*
 * Immutable table cell holding a position, text, border flags and spans. The three-argument
 * constructor uses borders CellAlignment.NONE, the first two use spans of 1, and all shorter ones
 * pass options 0 to the full constructor, which checks the spans and replaces null text and
 * borders.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

final class TableCell {
    private final int options;
    private final int rowIndex;
    private final int columnIndex;
    private final int rowSpan;
    private final int columnSpan;
    private final CellAlignment borders;
    private final String text;

    public TableCell(int rowIndex, int columnIndex, String text) {
        this(rowIndex, columnIndex, text, CellAlignment.NONE, 1, 1);
    }

    public TableCell(int rowIndex, int columnIndex, String text, CellAlignment borders) {
        this(rowIndex, columnIndex, text, borders, 1, 1);
    }

    public TableCell(int rowIndex, int columnIndex, String text, CellAlignment borders, int rowSpan, int columnSpan) {
        this(rowIndex, columnIndex, text, borders, rowSpan, columnSpan, 0);
    }

    public TableCell(int rowIndex, int columnIndex, String text, CellAlignment borders, int rowSpan, int columnSpan, int options) {
        // Both spans must be at least 1. When both are below 1, the message names rowSpan, because
        // it is tested first.
        if (rowSpan < 1 || columnSpan < 1) {
            throw new IllegalArgumentException(rowSpan < 1 ? "rowSpan" : "columnSpan");
        }
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        // Null text becomes the empty string and null borders become NONE, so getText and
        // getBorders never return null.
        this.text = text == null ? StringExtensions.Empty : text;
        this.borders = borders == null ? CellAlignment.NONE : borders;
        this.rowSpan = rowSpan;
        this.columnSpan = columnSpan;
        this.options = options;
    }

    public final String getText() {
        return this.text;
    }

    public final CellAlignment getBorders() {
        return this.borders;
    }

    public final int getRowIndex() {
        return this.rowIndex;
    }

    public final int getColumnIndex() {
        return this.columnIndex;
    }

    public final int getRowSpan() {
        return this.rowSpan;
    }

    public final int getColumnSpan() {
        return this.columnSpan;
    }
}
