/*
 * Serves as the base for an index over a fixed set of one table's columns: it keeps the table, the
 * columns and each column's position, and leaves building (refresh) and key lookup (findRows) to
 * subclasses. Its other query methods return fixed empty, zero or false results unless a subclass
 * overrides them.
 */
package com.belvovio.parser.internal.c.a.w.net.System.Data;

import java.util.Collections;
import java.util.List;
import java.util.Map;

abstract class DataIndex {
    private final DataColumn[] columns;
    private final int[] columnIndexes;
    private final DataTable table;

    public abstract void refresh();

    /**
     * Positions are resolved once here from the table's column collection, so columnIndexes[n]
     * belongs to columns[n] and does not follow later column changes.
     */
    DataIndex(DataTable table, DataColumn[] columns) {
        this.table = table;
        this.columns = columns;
        this.columnIndexes = new int[this.columns.length];
        for (int n = 0; n < this.columns.length; n++) {
            this.columnIndexes[n] = this.table.getColumns().indexOf(this.columns[n]);
        }
    }

    public final DataTable getTable() {
        return this.table;
    }

    public final DataColumn[] getColumns() {
        return this.columns;
    }

    public boolean isUnique() {
        return false;
    }

    public static int[] getSortedIndexes() {
        return null;
    }

    public abstract DataRow[] findRows(Object[] keys);

    public Map<String, Object> getRowValues(DataRow row) {
        return Collections.emptyMap();
    }

    public final int[] getColumnIndexes() {
        return this.columnIndexes;
    }

    public boolean containsRow(int row) {
        return false;
    }

    public int findRowIndex(int row) {
        return 0;
    }

    public List<Integer> findRowIndexes(int row) {
        return Collections.emptyList();
    }
}
