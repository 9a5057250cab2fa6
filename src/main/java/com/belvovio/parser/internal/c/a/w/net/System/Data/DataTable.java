/*
 * Holds one table's rows, columns and constraints, and can be backed by a JDBC ResultSet that
 * refresh() reloads through DbHelper. Row events set a state value on the row, record the row in
 * changedRows and forward the event to registered listeners. Column events are only forwarded. The
 * primary key is a UniqueConstraint kept in the constraint collection. Relation lookups scan the
 * owning DataSet's relations, so they need setDataSet to have been called first.
 */
package com.belvovio.parser.internal.c.a.w.net.System.Data;

import com.belvovio.parser.internal.chart.render.internal.ExceptionLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataTable implements DataTableEventListener {

    private final DataRowCollection rows = new DataRowCollection(this);
    private final DataColumnCollection columns = new DataColumnCollection(this);
    private final ConstraintCollection constraints = new ConstraintCollection(this);
    /**
     * Cache that findIndex queries for an index over a given set of columns.
     */
    private final DataIndexCache index = new DataIndexCache(this);
    private ResultSet resultSet;
    private String tableName;
    private DataSet dataSet;
    private String namespace;

    /**
     * Null means the table has no key; getPrimaryKey then returns an empty array.
     */
    private UniqueConstraint primaryKey;
    private boolean enforceConstraints;
    private final List<DataTableEventListener> eventListeners = new ArrayList<DataTableEventListener>();
    /**
     * Because this is a HashSet, a row that raises several events is recorded only once.
     */
    private final Set<DataRow> changedRows = new HashSet<DataRow>();

    public DataTable() {
        this.namespace = "";
        this.enforceConstraints = true;
    }

    public DataTable(String tableName) {
        this.namespace = "";
        this.enforceConstraints = true;

        this.tableName = tableName;
    }

    public DataTable(ResultSet resultSet)
            throws SQLException {
        this(resultSet,  DbHelper.tableNameOf(resultSet));
    }

    /**
     * Both arguments are checked before any state is loaded. refresh then reads the columns first
     * and the rows second from the same result set.
     */
    public DataTable(ResultSet resultSet, String tableName)
            throws SQLException {
        this.namespace = "";
        this.enforceConstraints = true;

        if (resultSet == null) {
            throw new IllegalArgumentException("resultSet");
        } else if (tableName == null) {
            throw new IllegalArgumentException("tableName");
        }
        this.resultSet = resultSet;
        this.tableName = tableName;
        refresh();
    }

    /**
     * Closes the Connection behind the result set, not only the statement. Because resultSet is
     * then nulled, a second call does nothing, and listeners are cleared only when a result set
     * was present.
     */
    public void close()
            throws Exception {
        if (this.resultSet != null) {
            /* Close connection */
            if (this.resultSet.getStatement() != null) {
                this.resultSet.getStatement().getConnection().close();
            }

            this.resultSet = null;
            // Clear event listeners
            clearEventListneers();
        }
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Deprecated
    public boolean containsColumn(String columnName) {
        return getColumns().contains(columnName);
    }

    public int getColumnsCount() {
        return columns.getCount();
    }

    public String getColumnName(int ordinal) {
        return columns.get(ordinal).getColumnName();
    }

    public ResultSet getResultSet() {
        return this.resultSet;
    }

    public DataSet getDataSet() {
        return this.dataSet;
    }

    final void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    /**
     * Builds a new collection on each call, matching relations by identity against this table. It
     * throws if the table has no DataSet.
     */
    public DataRelationCollection getChildRelations() {
        DataRelationCollection relations = new DataRelationCollection();
        for (DataRelation relation : this.dataSet.getRelations()) {
            if (relation.getParentTable() == this) {
                relations.add(relation);
            }
        }
        return relations;
    }

    public DataRelationCollection getParentRelations() {
        DataRelationCollection relations = new DataRelationCollection();
        for (DataRelation relation : this.dataSet.getRelations()) {
            if (relation.getChildTable() == this) {
                relations.add(relation);
            }
        }
        return relations;
    }

    public DataRowCollection getRows() {
        return this.rows;
    }

    public DataColumnCollection getColumns() {
        return this.columns;
    }

    public DataRow newRow() {
        return new DataRow(this);
    }

    public ConstraintCollection getConstraints() {
        return this.constraints;
    }

    public DataColumn[] getPrimaryKey() {
        if (this.primaryKey == null)
            return new DataColumn[0];
        else
            return this.primaryKey.getColumns();
    }

    /**
     * Each name is looked up in order, so column i of the key is names.get(i).
     */
    final void setPrimaryKeyByNames(List<String> names) {
        DataColumn[] columns = new DataColumn[names.size()];
        for (int key = 0; key < columns.length; key++) {
            columns[key] = getColumns().get(names.get(key));
        }
        setPrimaryKey(columns);
    }

    /**
     * A null or empty value removes the current key. A column set equal to the current key returns
     * without changes.
     */
    public void setPrimaryKey(DataColumn[] value)
            throws DataException, InvalidConstraintException {
        if ((value == null) || (value.length == 0)) {
            if (this.primaryKey != null) {
                this.primaryKey.setIsPrimary(false);
                getConstraints().remove(this.primaryKey);
                this.primaryKey = null;
            }
        } else {
            if ((this.primaryKey != null) && DataColumn.areColumnSetsTheSame(value, this.primaryKey.getColumns())) {
                return;
            }

            // An existing unique constraint over the same columns is reused instead of adding a
            // second one.
            UniqueConstraint key = UniqueConstraint.findExisting(getConstraints(), value);
            if (key == null) {
                // Columns are checked up to the first one that has no table
                for (DataColumn col : value) {
                    if (col.getTable() != null) {
                        if (getColumns().indexOf(col) < 0) {
                            throw new IllegalArgumentException("PrimaryKey columns do not belong to this table.");
                        }
                    } else {
                        break;
                    }
                }

                key = new UniqueConstraint(value, false);
                getConstraints().add(key);
            }
            // The old key is demoted and removed before the new one is registered, so only one
            // constraint is marked as the primary key.
            if (this.primaryKey != null) {
                this.primaryKey.setIsPrimary(false);
                getConstraints().remove(this.primaryKey);
                this.primaryKey = null;
            }
            UniqueConstraint.register(getConstraints(), key);
            this.primaryKey = key;
            // Key columns are made non-nullable after registration.
            for (int i = 0; i < key.getColumns().length; i++) {
                key.getColumns()[i].setAllowDBNull(false);
            }
        }
    }

    public String getNamespace() {
        return this.namespace;
    }

    public void setNamespace(String value) {
        this.namespace = value;
    }

    public boolean getEnforceConstraints() {
        return this.enforceConstraints;
    }

    public void setEnforceConstraints(boolean enforceConstraints) {
        this.enforceConstraints = enforceConstraints;
    }

    /**
     * Pending change records, rows and columns are dropped before reloading. An SQLException is
     * logged, and whatever was loaded before the failure stays in the table.
     */
    public void refresh() {
        if (getResultSet() == null)
            return;

        try {

            this.changedRows.clear();

            getRows().clear();
            getColumns().clear();

            DbHelper.loadColumns(getResultSet(), this);
            DbHelper.loadRows(getResultSet(), this);
        } catch (SQLException e) {
            ExceptionLogger.logError(e);
        }
    }

    public void acceptChanges() throws SQLException {
        DbHelper.commitChanges(this);
    }

    /**
     * A listener already registered is not added a second time.
     */
    public synchronized void addEventListener(DataTableEventListener listener) {
        if (!this.eventListeners.contains(listener)) {
            this.eventListeners.add(listener);
        }
    }

    public void removeEventListener(TableReaderListener listener) {
        if (this.eventListeners.contains(listener)) {
            this.eventListeners.remove(listener);
        }
    }

    public synchronized void clearEventListneers() {
        this.eventListeners.clear();
    }

    /**
     * Sets state 16 on the row unconditionally, then records and forwards it.
     */
    @Override
    public void onDataRowChanged(DataRow row) {
        row.setRowState(16);

        this.changedRows.add(row);
        for (DataTableEventListener l : eventListeners) {
            l.onDataRowChanged(row);
        }
    }

    @Override
    public void onDataRowInserted(DataRow row) {
        // A row already in state 4 is ignored, so it is neither recorded nor forwarded to
        // listeners.
        if (row.getRowState() == 4) {
            return;
        }

        row.setRowState(1);
        this.changedRows.add(row);
        for (DataTableEventListener l : eventListeners) {
            l.onDataRowInserted(row);
        }
    }

    /**
     * Sets state 8 even on a row recorded earlier; the row stays in changedRows under its new
     * state.
     */
    @Override
    public void onDataRowDeleted(DataRow row) {
        row.setRowState(8);
        this.changedRows.add(row);
        for (DataTableEventListener l : eventListeners) {
            l.onDataRowDeleted(row);
        }
    }

    @Override
    public void onDataColumnInserted(DataColumn column) {
        for (DataTableEventListener l : eventListeners) {
            l.onDataColumnInserted(column);
        }
    }

    @Override
    public void onDataColumnDeleted(DataColumn column) {
        for (DataTableEventListener l : eventListeners) {
            l.onDataColumnDeleted(column);
        }
    }

    /**
     * Maps each entry to its column in the same order and asks the cache for a matching index. A
     * null from the cache becomes IllegalStateException.
     */
    final DataIndex findIndex(DbHelper[] columns) {
        DataColumn[] resultColumns = new DataColumn[columns.length];
        for (int i = 0; i < columns.length; i++) {
            resultColumns[i] = columns[i].getColumn();
        }

        DataIndex result = this.index.getOrCreateIndex(resultColumns);
        if (result != null) {
            return result;
        } else {
            throw new IllegalStateException("Index not found");
        }
    }

    final DataIndexCache getIndex() {
        return this.index;
    }

    final Set<DataRow> getChangedRows() {
        return this.changedRows;
    }
}
