package com.belvovio.parser;

/**
 * Represents table cell properties.
 */
public final class TableCellProperties extends StructuredElementProperties {
    private int row;
    private int column;

    /**
     * Initializes a new instance of the {@link TableCellProperties} class.
     *
     * @param row The row index.
     * @param column The column index.
     */
    public TableCellProperties(int row, int column) {
        // Passes the fixed element kind code for a table cell to the base class.
        super(9);

        // Indexes are stored unchecked and cannot change later.
        setRow(row);
        setColumn(column);
    }

    /**
     * Gets the TableCell row index.
     *
     * @return The TableCell row index.
     */
    public int getRow() {
        return this.row;
    }

    private void setRow(int value) {
        this.row = value;
    }

    /**
     * Gets the TableCell column index.
     *
     * @return The TableCell column index.
     */
    public int getColumn() {
        return this.column;
    }

    private void setColumn(int value) {
        this.column = value;
    }
}
