/*
 * Keeps one DataIndex per distinct list of column names for a single table, creating and filling
 * an index on first request and reusing it afterwards. Callers get indexes through indexFor or
 * getOrCreateIndex, and after a change to the table's rows they call refreshIndexes so every
 * cached index is rebuilt.
 */
package com.belvovio.parser.internal.c.a.w.net.System.Data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class DataIndexCache implements Iterable<DataIndex> {
    private final Map<String, DataIndex> indexes = new HashMap();
    private final DataTable table;

    /**
     * Rebuilds every cached index, not only those on changed columns.
     */
    public final void refreshIndexes() {
        for (Map.Entry<String, DataIndex> index : this.indexes.entrySet()) {
            DataIndex dataIndex = index.getValue();
            dataIndex.refresh();
        }
    }

    public DataIndexCache(DataTable table) {
        this.table = table;
    }

    /**
     * A new index is refreshed right after it is stored, so the first caller already gets it
     * filled with the table's current rows.
     */
    private DataIndex cacheIndex(String indexKey, DataColumn[] columns) {
        DataIndex result = this.indexes.get(indexKey);
        if (result == null) {
            DataIndex result2 = newIndex(columns);
            this.indexes.put(indexKey, result2);
            result2.refresh();
            return result2;
        }
        return result;
    }

    public final DataIndex indexFor(DataColumn[] columns) {
        String indexKey = buildKey(columns);
        return cacheIndex(indexKey, columns);
    }

    public final DataIndex getOrCreateIndex(DataColumn[] columns) {
        String indexKey = buildKey(columns);
        DataIndex result = this.indexes.get(indexKey);
        if (result == null) {
            result = cacheIndex(indexKey, columns);
        }
        return result;
    }

    @Override
    public final Iterator<DataIndex> iterator() {
        return this.indexes.values().iterator();
    }

    /**
     * Keys depend only on column names and their order: Id then Name give "Index_Id_Name", while
     * Name then Id give another key and a second index; null or empty input is rejected.
     */
    private static String buildKey(DataColumn[] columns) {
        if (columns == null || columns.length == 0) {
            throw new IllegalArgumentException("Columns can't be empty.");
        }
        StringBuilder builder = new StringBuilder("Index");
        for (DataColumn col : columns) {
            StringBuilder append = builder.append("_");
            String columnName = col.getColumnName();
            append.append(columnName);
        }
        return builder.toString();
    }

    private DataIndex newIndex(DataColumn[] columns) {
        DataIndexImpl index = new DataIndexImpl(this.table, columns);
        return index;
    }
}
