package com.belvovio.parser;

/**
 * Determines how a table is formatted.
 */
public abstract class TableFormatter extends DocumentPartFormatter<TableRow> {
    private final TableColumnWidthCollection columnWidthCollection;

    /**
     * Initializes a new instance of the {@link TableFormatter} class.
     */
    protected TableFormatter() {
        // Each formatter owns its own width collection, created empty.
        this.columnWidthCollection = new TableColumnWidthCollection();
    }

    /**
     * Gets column width collection.
     *
     * @return The column width collection.
     */
    public TableColumnWidthCollection getColumnWidthCollection() {
        return this.columnWidthCollection;
    }

    /**
     * Returns text representation for the end of table.
     *
     * @return The table end text.
     */
    public abstract String closeTable();
}
