package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.shared.arrays.ArrayHelper;

/**
 * A class that manages mapping of column styles.
 */
class ColumnStyleMap implements StyleLookup {

    /**
     * Indicates the first column index of the custom style indexes array for
     * columns;
     */
    private final int firstCustomIndex;

    /**
     * Stores style indexes of columns starting at the first column index stored in
     * firstCustomIndex.
     */
    private final int[] customStyleIndexes;

    /**
     * The starting index for the default style.
     */
    private final int defaultStartIndex;

    /**
     * The default style index.
     */
    private final int defaultStyleIndex;

    /**
     * Initializes a new instance of the ColumnStyleMap class.
     *
     * @param cells Collection of cells to read styles from.
     * @param start Index of column to start scanner from.
     * @param end Index of the last column to scan, or a negative value for all columns.
     */
    ColumnStyleMap(Cells cells, int start, int end) {

        // Built once so column styles can be looked up by column number without scanning the
        // column collection each time.
        final ColumnCollection cols = cells.getColumns();

        // Style of the column that applies from its index onwards
        if ((cols.defaultColumn == null)
                || ((end >= 0) && (cols.defaultColumn.getIndex() > end))
                || !cols.defaultColumn.hasCustomStyle()) {
            // No default style in range
            this.defaultStartIndex = 16384;
            this.defaultStyleIndex = -1;
        }
        else {
            this.defaultStartIndex = cols.defaultColumn.getIndex();
            this.defaultStyleIndex = cols.defaultColumn.getStyleIndex();
        }

        // Styles of the individual columns
        int[] styles;
        int index;
        if (cols.getCount() < 1) {
            // No columns represented, thus no extra formatting
            this.firstCustomIndex = -1;
            this.customStyleIndexes = null;
            return;
        }
        else {
            if (end < 0) {
                // All columns
                index = cols.getCount() - 1;
            }
            else {
                // Position of the last column to scan
                index = cols.findIndex(end);
                if (index == -1) {
                    // No columns represented yet, thus no extra formatting
                    this.firstCustomIndex = -1;
                    this.customStyleIndexes = null;
                    return;
                }
                // findIndex returns a negative value for a missing column; -index - 2 gives the
                // position of the nearest column before it.
                if (index < 0) {
                    // Not this column, but the previous one potentially has formatting
                    index = -index - 2;
                }
            }
        }

        Column lastColumn = cols.getColumnByIndex(index);

        if (start < 0) {
            // From first column
            start = 0;
        }
        else {
            // Not from first column, so check extremes
            if (lastColumn.getIndex() < start) {
                // All columns lie before the start
                this.firstCustomIndex = -1;
                this.customStyleIndexes = null;
                return;
            }
        }

        // Move the end back to the last column with a custom style
        if (!lastColumn.hasCustomStyle()) {
            // Last column has no custom style
            for (; index >= start; index--) {
                Column column = cols.getColumnByIndex(index);
                if (column.getIndex() < start) {
                    // There's nothing in a range
                    this.firstCustomIndex = -1;
                    this.customStyleIndexes = null;
                    return;
                }
                if (column.hasCustomStyle()) {
                    // Found the custom style
                    break;
                }
            }
        }

        if (start > 0) {
            // Position of the first column to scan
            start = cols.binarySearch(start, 0, index);
            // A negative search result encodes the insertion point; -start - 1 recovers the first
            // column at or after start.
            if (start < 0) {
                // Get insertion position
                start = -start - 1;
            }
        }

        // Populate styles
        int firstCol = -1;
        styles = null;
        for (int i = start; i <= index; i++) {
            Column col = cols.getColumnByIndex(i);
            if (col.hasCustomStyle()) {
                if (firstCol < 0) {
                    firstCol = col.getIndex();

                    // Populate with defaults
                    styles = new int[cols.getColumnByIndex(index).getIndex() - firstCol + 1];

                    // Slots from the default column onwards take the default style; earlier gaps
                    // hold -1 (no style).
                    int defFillerIdx = this.defaultStartIndex - firstCol;
                    if (defFillerIdx < styles.length) {
                        if (defFillerIdx <= 1) {
                            // Everything up to length is default
                            ArrayHelper.fill(styles, 1, styles.length, this.defaultStyleIndex);
                        }
                        else {
                            // There is a chunk that isn't to the end
                            ArrayHelper.fill(styles, 1, defFillerIdx, -1);
                            ArrayHelper.fill(styles, defFillerIdx, styles.length, this.defaultStyleIndex);
                        }
                    }
                    else {
                        // Everything is before custom column
                        ArrayHelper.fill(styles, 1, styles.length, -1);
                    }

                    styles[0] = col.getStyleIndex();
                }
                else {
                    // Add style
                    styles[col.getIndex() - firstCol] = col.getStyleIndex();
                }
            }
        }
        this.firstCustomIndex = firstCol;
        this.customStyleIndexes = styles;
    }

    /**
     * Gets the style index for the specified column.
     *
     * @param position Position to use in search.
     * @return Resolved style index.
     */
    @Override
    public int getStyleIndex(int position) {
        // Below the default column only explicit custom styles apply; anything else is -1.
        if (position < this.defaultStartIndex) {
            // Before the defaults
            if (this.firstCustomIndex > -1) {
                // There are custom styles
                if (position >= this.firstCustomIndex) {
                    // After exact
                    int curIdx = position - this.firstCustomIndex;
                    if (curIdx < this.customStyleIndexes.length) {
                        // Before the end
                        return this.customStyleIndexes[curIdx];
                    }
                }
            }
            return -1; // No style before the defaults
        }

        if (this.firstCustomIndex >= 0 && position >= this.firstCustomIndex) {
            // Exactly matching
            int customIdx = position - this.firstCustomIndex;
            // Past the array end but after the default column, the default style applies.
            return (customIdx < this.customStyleIndexes.length)
                    ? this.customStyleIndexes[customIdx]
                    : this.defaultStyleIndex; // This is really just default
        }
        else {
            // After defaults
            return defaultStyleIndex;
        }
    }

    /**
     * Gets a value indicating whether no style is mapped at all.
     *
     * @return true if there are no custom styles and the default style index is negative.
     */
    public boolean isDefault() {
        return this.firstCustomIndex < 0 && this.defaultStyleIndex < 0;
    }

}
