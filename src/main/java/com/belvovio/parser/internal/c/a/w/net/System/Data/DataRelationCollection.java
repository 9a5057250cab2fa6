package com.belvovio.parser.internal.c.a.w.net.System.Data;

import com.belvovio.parser.internal.chart.render.internal.ExceptionLogger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Gets a collection of {@link com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation} objects that represent the relationships between tables.
 * 
 */
public class DataRelationCollection implements Iterable<DataRelation> {
    /**
     * Order is insertion order; get(int), indexOf and removeAt all use these positions.
     */
    private ArrayList<DataRelation> relations = new ArrayList<DataRelation>();

    // Initializes a new instance of the DataRelationCollection class.
    DataRelationCollection() {
    }

    /**
     * Adds the specified {@link com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation} object to the collection.
     * 
     * @param value  The {@link com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation} to add. 
     */
    public void add(DataRelation value) {
        // Duplicates are found with DataRelation.equals, which compares names only, so a second
        // relation with the same names is dropped silently and its constraints are never created.
        if (!this.relations.contains(value)) {
            this.relations.add(value);
            // The relation is already in the list when constraint creation runs. A failure is only
            // logged, so the relation stays in the collection, possibly without constraints.
            try {
                value.ensureConstraints();
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        }
    }

    /**
     * Creates a {@link com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation} between the given tables
     * on a single column pair and adds it to the collection.
     * 
     * @param parentTable  The parent <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataTable"/>.
     * @param childTable  The child <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataTable"/>.
     * @param parentColumnName  The parent column's name.
     * @param childColumnName  The child column's name.
     */
    public void add(DataTable parentTable, DataTable childTable, String parentColumnName, String childColumnName) {
        this.add(parentTable, childTable, new String[] { parentColumnName }, new String[] { childColumnName });
    }

    /**
     * Creates a {@link com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation} between the given tables,
     * named after the parent and child table names, and adds it to the collection.
     * 
     * @param parentTable  The parent <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataTable"/>.
     * @param childTable  The child  <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataTable"/>.
     * @param parentColumnNames  The parent columns' names.
     * @param childColumnNames  The child columns' names.
     */
    public void add(DataTable parentTable, DataTable childTable, String[] parentColumnNames, String[] childColumnNames) {
        // The name joins the two table names with no separator; for example, tables "Order" and
        // "Item" give "OrderItem". Two different pairs of tables can therefore produce the same
        // name, and get(String) would return only the first.
        this.add(new DataRelation(parentTable.getTableName() + childTable.getTableName(), parentTable, childTable, parentColumnNames, childColumnNames));
    }

    /**
     * Creates a named {@link com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation} between the given columns
     * and adds it to the collection.
     * 
     * @param relationName  The element's name.
     * @param parentColumn  The parent <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataColumn"/> object.
     * @param childColumn  The child <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataColumn"/> object.
     * @param createConstraints  If set to <c>true</c>, constraints are created.
     */
    public void add(String relationName, DataColumn parentColumn, DataColumn childColumn, boolean createConstraints) {
        this.add(new DataRelation(relationName, parentColumn, childColumn, createConstraints));
    }

    /**
     * Creates an unnamed {@link com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation} between the given
     * child and parent <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataColumn"/> elements and adds it to the collection.
     * 
     * @param parentColumn  The parent <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataColumn"/> object.
     * @param childColumn  The child <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataColumn"/> object.
     */
    public void add(DataColumn parentColumn, DataColumn childColumn) {
        // A null name becomes an empty string in DataRelation, and get(String) never finds such a
        // relation by name.
        this.add(new DataRelation(null, parentColumn, childColumn));
    }

    /**
     * Creates a named {@link com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation} between the given
     * child and parent <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataColumn"/>
     * objects and adds it to the collection.
     * 
     * @param relationName  The element's name.
     * @param parentColumn  The parent <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataColumn"/> object.
     * @param childColumn  The child <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataColumn"/> object.
     */
    public void add(String relationName, DataColumn parentColumn, DataColumn childColumn) {
        this.add(new DataRelation(relationName, parentColumn, childColumn));
    }

    /**
     * Gets an enumerator that can iterate through a collection.
     * 
     * @return An <see cref="java.util.Iterator{DataRelation}"/> object that iterates through the collection.
     */
    @Override
    public Iterator<DataRelation> iterator() {
        return this.relations.iterator();
    }

    /**
     * Gets the number of <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation"/> objects.
     * 
     * @return The number of <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation"/> objects.
     */
    public int getCount() {
        return this.relations.size();
    }

    /**
     * Gets a value that indicates whether a <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation"/>
     * is within the collection.
     * 
     * @param relation  The {@link com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation} object.
     * @return true if the {@link com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation} exist otherwise false.
     */
    public boolean contains(DataRelation relation) {
        return this.relations.contains(relation);
    }

    /**
     * Gets the index of the specified <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation"/> object.
     * 
     * @param relation  The <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation"/> object.
     * @return The index of the specified <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation"/> object,
     * or -1 if the <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation"/> object does not exist.
     */
    public int indexOf(DataRelation relation) {
        return this.relations.indexOf(relation);
    }

    /**
     * Gets the data relation element using the specified relation name.
     * 
     * @param name  The name of the data relation.
     * @return The element using the specified name. Or null.
     */
    public DataRelation get(String name) {
        // Null and empty names return null without a search, so unnamed relations can only be
        // reached by index or by iterating.
        if (name == null || "".equals(name)) {
            return null;
        }
        for (DataRelation r : this.relations) {
            if (name.equals(r.getRelationName())) {
                return r;
            }
        }
        return null;
    }

    /**
     * Gets the data relation element using the specified relation index.
     * 
     * @param index  The index of the data relation.
     * @return The element at the specified index.
     */
    public DataRelation get(int index) {
        // Same index rules as ArrayList: an out-of-range index throws IndexOutOfBoundsException.
        return this.relations.get(index);
    }

    /**
     * Removes the <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation"/> object at the specified index from the
     * <see cref="com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelationCollection"/> object.
     * 
     * @param index  The index of the data relation.
     */
    public void removeAt(int index) {
        // Removes only the list entry; constraints that were added to the tables for this relation
        // stay on those tables.
        this.relations.remove(index);
    }

    /**
     * Clears collection of all elements.
     */
    public void clear() {
        // As with removeAt, table constraints created by the relations are kept.
        this.relations.clear();
    }
}
