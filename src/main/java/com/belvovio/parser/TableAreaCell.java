package com.belvovio.parser;

/**
 * Represents table cell with its own text area and its row and column indexes,
 * row span and column span.
 */
public final class TableAreaCell {
    private TextArea textArea;
    private int row;
    private int column;
    private int rowSpan;
    private int columnSpan;

    // constructors

    public TableAreaCell(TextArea textArea, int row, int column) {
        // Single-cell placement: both spans default to 1.
        this(textArea, row, column, 1, 1);
    }

    /**
     * Spans and indexes are stored as given; only the text area is checked, so a zero or negative
     * span is not rejected here.
     */
    public TableAreaCell(TextArea textArea, int row, int column, int rowSpan, int columnSpan) {
        // A cell without a text area has no content or bounds, so null fails before any field is
        // set.
        if (textArea == null) {
            throw new ArgumentNullException("textArea");
        }

        setTextArea(textArea);
        setRow(row);
        setColumn(column);
        setRowSpan(rowSpan);
        setColumnSpan(columnSpan);
    }

    // properties

    /**
     * Gets the table cell text area.
     *
     * @return The table cell text area.
     */
    public TextArea getTextArea() {
        return this.textArea;
    }

    private void setTextArea(TextArea value) {
        this.textArea = value;
    }

    /**
     * Gets the table row index.
     *
     * @return The table cell row index.
     */
    public int getRow() {
        return this.row;
    }

    private void setRow(int value) {
        this.row = value;
    }

    /**
     * Gets the table cell column index.
     *
     * @return The table cell column index.
     */
    public int getColumn() {
        return this.column;
    }

    private void setColumn(int value) {
        this.column = value;
    }

    /**
     * Gets the table cell row span.
     *
     * @return The table cell row span.
     */
    public int getRowSpan() {
        return this.rowSpan;
    }

    private void setRowSpan(int value) {
        this.rowSpan = value;
    }

    /**
     * Gets the table cell column span.
     *
     * @return The table cell column span.
     */
    public int getColumnSpan() {
        return this.columnSpan;
    }

    private void setColumnSpan(int value) {
        this.columnSpan = value;
    }
}
