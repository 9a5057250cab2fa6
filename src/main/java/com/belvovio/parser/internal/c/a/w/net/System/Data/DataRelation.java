package com.belvovio.parser.internal.c.a.w.net.System.Data;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;

/**
 * Represents a parent/child relationship between two {@link com.belvovio.parser.internal.c.a.w.net.System.Data.DataTable} instances.
 * 
 */
public class DataRelation {
    private String relationName;
    private DataKey parentKey;
    private DataKey childKey;
    private String[] parentColumnNames;
    private String[] childColumnNames;
    private String parentTableName;
    private String childTableName;
    private DataColumn[] childColumns;
    private DataColumn[] parentColumns;
    private boolean enforceConstraints = true;
    private UniqueConstraint parentKeyConstraint;
    private ForeignKeyConstraint childKeyConstraint;
    private DataSet dataSet;

    /**
     * Initializes a new instance of the <see cref="DataRelation"/> class and sets the relation's name, parent columns and child column.
     * 
     * @param name  The name of the data relation.
     * @param parentColumnNames  Names of the columns in the parent table.
     * @param childColumnNames  Names of the columns in the child table.
     * @param parentTable  The parent table. 
     * @param childTable  The child table. 
     */
    public DataRelation(String name, DataTable parentTable, DataTable childTable, String[] parentColumnNames, String[] childColumnNames) {
        this.initialize(name, resolveColumns(parentTable, parentColumnNames), resolveColumns(childTable, childColumnNames), true);
    }

    /**
     * Initializes a new instance of the <see cref="DataRelation"/> class and sets the relation's name, parent columns and child columns.
     * 
     * @param name  The name of the data relation.
     * @param parentColumns  Parent columns.
     * @param childColumns  Child columns.
     * @param createConstraints  If constraints need to be created.
     */
    public DataRelation(String name, DataColumn[] parentColumns, DataColumn[] childColumns, boolean createConstraints) {
        this.initialize(name, parentColumns, childColumns, createConstraints);
    }

    /**
     * Initializes a new instance of the <see cref="DataRelation"/> class and sets the relation's name, parent column and child column. 
     * 
     * @param name  The name of the data relation.
     * @param parentColumn  Parent column.
     * @param childColumn  Child column.
     * @param createConstraints  If set to <c>true</c> constraints need to be constructed.
     */
    public DataRelation(String name, DataColumn parentColumn, DataColumn childColumn, boolean createConstraints) {
        this(name, new DataColumn[] { parentColumn }, new DataColumn[] { childColumn }, createConstraints);
    }

    /**
     * Initializes a new instance of the <see cref="DataRelation"/> class and sets the relation's name, parent column and child column.
     * 
     * @param name  The name of data relation.
     * @param parentColumn  Parent column.
     * @param childColumn  Child column.
     */
    public DataRelation(String name, DataColumn parentColumn, DataColumn childColumn) {
        this(name, new DataColumn[] { parentColumn }, new DataColumn[] { childColumn }, true);
    }

    /**
     * Turns column names into the matching columns of one table, keeping the order of the names.
     * An empty or null name list is rejected before the table is checked, so a null table with no
     * names reports the name problem first.
     */
    private static DataColumn[] resolveColumns(DataTable table, String[] columnNames) {
        if (columnNames == null || columnNames.length == 0) {
            throw new IllegalArgumentException("Column names need to have at least one column name.");
        }

        if (table == null) {
            throw new IllegalArgumentException("Table cannot be null");
        }

        DataColumn[] columns = new DataColumn[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            DataColumn column = table.getColumns().get(columnNames[i]);
            if (column == null) {
                // A name that does not resolve in the table fails the whole call; no partial array
                // is returned.
                throw new IllegalArgumentException(MessageFormatter.format("The given column {0} does not exist in {1}", columnNames[i], table.getTableName()));
            }
            columns[i] = column;
        }

        return columns;
    }

    /**
     * Shared by every constructor. All checks run before any field is assigned, so a failed check
     * leaves no half-built relation state behind.
     */
    private void initialize(String name, DataColumn[] parentColumns, DataColumn[] childColumns, boolean createConstraints) {
        if (parentColumns == null) {
            throw new IllegalArgumentException("parentColumns");
        }

        if (childColumns == null) {
            throw new IllegalArgumentException("childColumns");
        }

        // Columns are paired by position, so parent column i relates to child column i; the two
        // arrays must be the same length. Two empty arrays pass this check but then fail on the
        // next line when element 0 is read.
        if (parentColumns.length != childColumns.length) {
            throw new IllegalArgumentException("Key Length mismatch");
        }

        // The first column of each side fixes the table for that side; the loops below require
        // every other column on that side to belong to the same table.
        DataTable parentTable = parentColumns[0].getTable();
        DataTable childTable = childColumns[0].getTable();

        // Both tables must share one data set. Two tables that both have no data set pass here,
        // but the loop below then rejects them.
        if (parentTable.getDataSet() != childTable.getDataSet()) {
            throw new IllegalStateException();
        }

        for (int i = 0; i < parentColumns.length; i++) {
            if (parentColumns[i].getTable().getDataSet() == null || childColumns[i].getTable().getDataSet() == null) {
                throw new IllegalArgumentException("Parent or Child columns do not have DataSet");
            }
        }

        for (DataColumn column : parentColumns) {
            if (column.getTable() != parentTable) {
                throw new IllegalStateException();
            }
        }

        for (DataColumn column : childColumns) {
            if (column.getTable() != childTable) {
                throw new IllegalStateException();
            }
        }

        // Types are compared pair by pair in key order, so swapping the order of the child columns
        // can make a valid key fail.
        for (int i = 0; i < childColumns.length; i++) {
            if (!parentColumns[i].isTypeCompatible(childColumns[i])) {
                throw new IllegalStateException("Parent Columns and Child Columns don't have matching column types");
            }
        }

        this.parentColumns = parentColumns;
        this.childColumns = childColumns;
        // A null name is stored as an empty string, so getRelationName never returns null and
        // hashCode and equals can call methods on it.
        this.relationName = name == null ? "" : name;
        this.enforceConstraints = createConstraints;
        this.parentKey = new DataKey(parentColumns, true);
        this.childKey = new DataKey(childColumns, true);
        // Safe to take from the parent only, because both tables were checked above to share this
        // data set.
        this.dataSet = parentTable.getDataSet();
        // Names are copied once here; renaming a column later does not change these arrays, while
        // getParentTableName and getChildTableName read the live table name each time.
        this.parentColumnNames = new String[this.parentColumns.length];
        for (int i = 0; i < this.parentColumns.length; i++) {
            this.parentColumnNames[i] = this.parentColumns[i].getColumnName();
        }
        this.childColumnNames = new String[this.childColumns.length];
        for (int i = 0; i < this.childColumns.length; i++) {
            this.childColumnNames[i] = this.childColumns[i].getColumnName();
        }
    }

    /**
     * Gets the name of this {@link com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation}.
     * 
     * @return The name of the relation, or an empty string if none was given.
     */
    public String getRelationName() {
        return this.relationName;
    }

    /**
     * Gets the name of the parent table in the relationship.
     * 
     * @return The name of the parent table (which is the name of the <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation.getParentTable"/> property).
     */
    public String getParentTableName() {
        DataTable parentTable;
        if ((parentTable = this.getParentTable()) != null) {
            return parentTable.getTableName();
        }
        return null;
    }

    /**
     * Gets the name of the child table in the relationship.
     * 
     * @return The name of the child table (which is the name of the <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation.getChildTable"/> property).
     */
    public String getChildTableName() {
        DataTable childTable;
        if ((childTable = this.getChildTable()) != null) {
            return childTable.getTableName();
        }
        return null;
    }

    /**
     * Gets the parent table of this relationship.
     * 
     * @return The <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataTable"/> that owns the parent key.
     */
    public DataTable getParentTable() {
        // Reads the table through the key rather than a stored field, so the parentTableName and
        // childTableName fields are never used.
        return this.getParentKey().getTable();
    }

    /**
     * Gets the child table of this relationship.
     * 
     * @return The <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataTable"/> that owns the child key.
     */
    public DataTable getChildTable() {
        return this.getChildKey().getTable();
    }

    /**
     * Gets the collection of the parent table's column  names for this relationship.
     * 
     * @return An array of the names of the parent columns of the relation.
     */
    public String[] getParentColumnNames() {
        return this.parentColumnNames;
    }

    /**
     * Gets the collection of the child table's column names for this relationship.
     * 
     * @return An array of the names of the child columns of the relation.
     */
    public String[] getChildColumnNames() {
        return this.childColumnNames;
    }

    /**
     * Gets the collection of the parent table's columns for this relationship.
     * 
     * @return An array of the <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataColumn"/> objects that are the parent columns of the relation.
     */
    public DataColumn[] getParentColumns() {
        return this.parentColumns;
    }

    /**
     * Gets the collection of the child table's columns for this relationship.
     * 
     * @return An array of the <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataColumn"/> objects that are the child columns of the relation.
     */
    public DataColumn[] getChildColumns() {
        return this.childColumns;
    }

    /**
     * Sets a value indicating whether a relationship between child and parent rows is nested.
     * 
     * @param value  If set to <c>true</c> a relationship is nested.
     */
    public void setNested(boolean value) {
    }

    /**
     * Gets the unique key constraint.
     * 
     * @return The unique key constraint.
     */
    public UniqueConstraint getParentKeyConstraint() {
        return this.parentKeyConstraint;
    }

    public void setParentKeyConstraint(UniqueConstraint value) {
        this.parentKeyConstraint = value;
    }

    /**
     * Gets the foreign key constraint.
     * 
     * @return The foreign key constraint.
     */
    public ForeignKeyConstraint getChildKeyConstraint() {
        return this.childKeyConstraint;
    }

    public void setChildKeyConstraint(ForeignKeyConstraint value) {
        this.childKeyConstraint = value;
    }

    public DataKey getChildKey() {
        return this.childKey;
    }

    public DataKey getParentKey() {
        return this.parentKey;
    }

    public DataSet getDataSet() {
        return this.dataSet;
    }

    /**
     * Returns HashCode Value.
     * @return int
     */
    @Override
    public int hashCode() {
        int hc = 1;
        hc = (hc * 31) + (this.relationName.hashCode());
        // getParentTableName and getChildTableName return null when the key has no table, and that
        // would throw here; after a normal construction both tables are present. Columns are mixed
        // in pair order, so the same pairs in another order give another hash.
        hc = (hc * 31) + (this.getParentTableName().hashCode());
        hc = (hc * 31) + (this.getChildTableName().hashCode());
        for (int i = 0; i < this.parentColumnNames.length; i++) {
            hc = (hc * 31) + (this.parentColumnNames[i].hashCode());
            hc = (hc * 31) + (this.childColumnNames[i].hashCode());
        }
        return hc;
    }

    /**
     * Returns Equals Value.
     * @return boolean
     * @param obj Object
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DataRelation)) {
            return false;
        }

        DataRelation dr = (DataRelation) obj;

        // Equality is by names only: relation name, table names and column names, in order. Two
        // relations built from different column objects with the same names are equal, and
        // DataRelationCollection.add uses this to skip duplicates.
        if ((this.getRelationName().equals(dr.getRelationName()) &&
            this.getParentTableName().equals(dr.getParentTableName()) &&
            this.getChildTableName().equals(dr.getChildTableName())) == false) {
            return false;
        }

        // The lengths of both sides are checked before the loop, which indexes the child arrays
        // with the parent length.
        if (this.getParentColumnNames().length != dr.getParentColumnNames().length ||
            this.getChildColumnNames().length != dr.getChildColumnNames().length) {
            return false;
        }

        for (int i = 0; i < this.getParentColumnNames().length; i++) {
            if (this.getParentColumnNames()[i].equals(dr.getParentColumnNames()[i]) == false ||
                this.getChildColumnNames()[i].equals(dr.getChildColumnNames()[i]) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the parent rows whose key matches the child row's key values. A key that is all null
     * or DBNull matches nothing, so an empty array is returned without searching the index. A key
     * with only some null parts is still searched.
     */
    static DataRow[] getRelatedRows(DataKey parentKey, DataKey childKey, DataRow childRow) {
        Object[] key = childRow.getKeyValues(childKey);

        if (DataRelation.isAllNull(key)) {
            return new DataRow[0];
        }

        DataIndex index = parentKey.getSortIndex();

        return index.findRows(key);
    }

    private static boolean isAllNull(Object[] key) {
        if (key == null) return true;
        for (Object obj : key) {
            if (!isNull(obj)) return false;
        }
        return true;
    }

    private static boolean isNull(Object obj) {
        return obj == null || DBNull.Value == obj;
    }

    /**
     * Called after the relation is added to a collection. When constraints are disabled, the
     * constraint fields stay null. Otherwise it reuses matching constraints already on the tables
     * before creating new ones, so adding equal relations does not stack up duplicate constraints.
     */
    final void ensureConstraints() throws InvalidConstraintException, DataException {
        if (!this.enforceConstraints) {
            return;
        }

        ForeignKeyConstraint fk = this.findForeignKeyConstraint(this.getChildTable().getConstraints());
        UniqueConstraint u = this.findUniqueConstraint(this.getParentTable()
                .getConstraints());

        // try to create UniqueConstraint
        if (u == null) {
            // The new unique constraint is created with false as its second argument; a matching
            // unique constraint that already exists is used as it is.
            u = new UniqueConstraint(this.getParentColumns(), false);
            this.getParentTable().getConstraints().add(u);
        }
        if (fk == null) {
            // The foreign key takes the relation's name, which may be an empty string for an
            // unnamed relation.
            fk = new ForeignKeyConstraint(this.getRelationName(),
                    this.getParentColumns(), this.getChildColumns());
            this.getChildTable().getConstraints().add(fk);
        }

        // assign constraints to DataRelation
        this.setParentKeyConstraint(u);
        this.setChildKeyConstraint(fk);
    }

    private UniqueConstraint findUniqueConstraint(ConstraintCollection col) {
        for (Constraint c : col) {
            if (!(c instanceof UniqueConstraint)) {
                continue;
            }

            UniqueConstraint uc = (UniqueConstraint) c;
            if (columnsMatch(this.getParentColumns(), uc.getColumns())) {
                return uc;
            }
        }
        return null;
    }

    private ForeignKeyConstraint findForeignKeyConstraint(
            ConstraintCollection col) {
        for (Constraint c : col) {
            if (!(c instanceof ForeignKeyConstraint)) {
                continue;
            }

            ForeignKeyConstraint fk = (ForeignKeyConstraint) c;
            if (columnsMatch(this.getChildColumns(), fk.getColumns())
                    && columnsMatch(this.getParentColumns(), fk
                            .getRelatedColumns())) {
                return fk;
            }
        }
        return null;
    }

    /**
     * Columns match by name, data type and owning table name in the same position, not by object
     * identity. Columns from a different table object that has the same table name therefore count
     * as a match.
     */
    private static boolean columnsMatch(DataColumn[] cols1, DataColumn[] cols2) {
        if (cols1.length != cols2.length) {
            return false;
        }

        for (int i = 0; i < cols1.length; i++) {
            DataColumn col1 = cols1[i];
            DataColumn col2 = cols2[i];
            if ((!col1.getColumnName().equals(col2.getColumnName()))
                    || (col1.getDataType() != col2.getDataType())
                    || !(col1.getTable().getTableName().equals(col2.getTable()
                            .getTableName()))) {
                return false;
            }
        }

        return true;
    }
}
