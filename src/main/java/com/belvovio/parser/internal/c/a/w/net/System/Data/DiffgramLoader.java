/*
 * Loads a diffgram from a StAX reader into the tables of a data set, and holds static helpers that
 * add, merge, find and delete rows while keeping table indexes and foreign-key rules in step.
 * readDiffgram sends the current-data section to readRows, the before section to readBefore and
 * the errors section to readErrors. Rows marked modified or flagged with errors are remembered by
 * their diffgram id while current data is read; the before and errors sections then find them by
 * that id, so they only match rows read earlier. Before-section rows with no remembered id are
 * deleted from their table.
 */
package com.belvovio.parser.internal.c.a.w.net.System.Data;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.XmlNameHelper;
import com.belvovio.parser.internal.chart.render.internal.ValueConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class DiffgramLoader {
    private static final String XmlSchemaNs = "http://www.w3.org/2001/XMLSchema";
    private DataSet dataSet;
    private DataTable defaultTable;
    private static final String XmlNamespace = "http://www.w3.org/XML/1998/namespace";
    private static final String XmlNsNs = "http://www.w3.org/2000/xmlns/";
    private static final String MsPropNs = "urn:schemas-microsoft-com:xml-msprop";
    private static final String DiffgramNS = "urn:schemas-microsoft-com:xml-diffgram-v1";
    /**
     * Diffgram id to a row whose hasChanges is modified; filled by readRow and read by
     * readRowElement to attach original values. Neither map is cleared, so ids persist across
     * readDiffgram calls on the same loader.
     */
    private Map rowsById = new HashMap();
    /**
     * Diffgram id to a row flagged hasErrors true; readErrors uses it to set column errors.
     */
    private Map rowsWithErrors = new HashMap();

    /**
     * Constraints are checked before anything changes, so a failing row leaves the list untouched.
     * The row gets the position it is appended at, and indexes are rebuilt before the insert event
     * so listeners see an index that already holds the row.
     */
    public static void addRow(DataTable table, ArrayList<DataRow> rows, DataRow row) throws ConstraintException, InvalidConstraintException {
        if (table.getEnforceConstraints()) {
            table.getConstraints().checkConstraints(row);
        }
        row.setRowIndex(rows.size());
        rows.add(row);
        table.getIndexCache().refreshIndexes();
        table.onDataRowInserted(row);
    }

    public static void insertRow(DataTable table, ArrayList<DataRow> rows, DataRow row, int index) throws ConstraintException, InvalidConstraintException {
        if (table.getEnforceConstraints()) {
            table.getConstraints().checkConstraints(row);
        }
        // The position is clamped into 0..size: with 3 rows, 10 becomes 3 (an append) and -2
        // becomes 0.
        if (index > rows.size()) {
            index = rows.size();
        }
        if (index < 0) {
            index = 0;
        }
        row.setRowIndex(index);
        rows.add(index, row);
        table.getIndexCache().refreshIndexes();
        table.onDataRowInserted(row);
    }

    public static void removeRowAt(DataTable table, ArrayList<DataRow> rows, int index) {
        // Negative or past-the-end positions do nothing.
        if (index >= 0) {
            if (index >= rows.size()) {
                return;
            }
            DataRow row = table.getRows().get(index);
            String tableName = table.getTableName();
            if (table.getDataSet() != null) {
                DataRelationCollection relations = table.getDataSet().getRelations();
                for (Iterator<?> it = relations.iterator(); it.hasNext();) {
                    DataRelation rel = (DataRelation) it.next();
                    String childTableName = rel.getChildTable().getTableName();
                    // The test reduces to "this table is the relation's parent and not also its
                    // child", so self-relations are skipped and, for the others, child rows keyed
                    // by this row's parent-column values are removed with the CASCADE rule.
                    if ((tableName.equals(rel.getParentTable().getTableName()) || tableName.equals(childTableName)) && !tableName.equals(childTableName)) {
                        applyRule(rel.getParentColumns(), rel.getChildTable(), rel.getChildColumns(), row, Rule.CASCADE);
                    }
                }
            }
            // Then each foreign-key constraint held by this table whose own table has a different
            // name applies its delete rule, keyed from this row's related columns.
            List<ForeignKeyConstraint> constraints = table.getConstraints().getForeignKeyConstraints();
            for (ForeignKeyConstraint c : constraints) {
                if (!tableName.equals(c.getTable().getTableName())) {
                    applyRule(c.getRelatedColumns(), c.getTable(), c.getColumns(), row, c.getDeleteRule());
                }
            }
            // The deleted event fires while the row is still in the list; indexes are rebuilt only
            // after the removal.
            table.onDataRowDeleted(row);
            rows.remove(index);
            table.getIndexCache().refreshIndexes();
        }
    }

    public static void addOrMergeRow(DataTable table, DataRow row) throws ConstraintException, InvalidConstraintException {
        DataColumn[] primaryKey = table.getPrimaryKey();
        // With a primary key, a row with the same key values is updated in place instead of a
        // duplicate being added, and -1 from the index means no such row; without a primary key
        // the row is always appended.
        if (primaryKey != null && primaryKey.length != 0) {
            DataIndex index = table.getIndexCache().getOrCreateIndex(primaryKey);
            int rowIndex = index.findRowIndex(DataIndexImpl.getKeyValues(primaryKey, row));
            if (rowIndex == -1) {
                table.getRows().add(row);
                return;
            }
            DataRow target = table.getRows().get(rowIndex);
            int targetColumnIndex = 0;
            // Values are copied by position, so the incoming row must share the table's column
            // order; read-only and auto-increment columns keep the target's values. Indexes are
            // rebuilt after each write so a changed key column is seen at once.
            for (Object value : row.getItemArray()) {
                DataColumn targetColumn = table.getColumns().get(targetColumnIndex);
                if (!targetColumn.isReadOnly() && !targetColumn.getAutoIncrement()) {
                    target.set(targetColumnIndex, value);
                    table.getIndexCache().refreshIndexes();
                }
                targetColumnIndex++;
            }
            // One change event is raised after all columns are copied.
            table.onDataRowChanged(target);
            return;
        }
        table.getRows().add(row);
    }

    public static void deleteRow(DataTable table, DataRow row) {
        DataColumn[] primaryKey = table.getPrimaryKey();
        // Without a primary key the row is matched on every column value by a linear scan and only
        // the first equal row is removed; with one, the key index finds it.
        if (primaryKey == null || primaryKey.length <= 0) {
            Map<Integer, Object> values = buildValueMap(table, row, table.getColumns().getColumnArray());
            int index = indexOfMatch(table, values);
            if (index != -1) {
                table.getRows().removeAt(index);
            }
            return;
        }
        DataIndex index2 = table.getIndexCache().getOrCreateIndex(primaryKey);
        int rowIndex = index2.findRowIndex(DataIndexImpl.getKeyValues(primaryKey, row));
        if (rowIndex != -1) {
            table.getRows().removeAt(rowIndex);
        }
    }

    public static void deleteExistingRow(DataTable table, DataRow row) {
        deleteRow(table, row);
    }

    /**
     * Builds the key from the row's child columns and checks it against the index on
     * parentColumns, telling whether the row's child values occur as a parent key in the table.
     */
    public static boolean hasMatchingKey(DataTable table, DataColumn[] parentColumns, DataColumn[] childColumns, DataRow row) {
        DataIndex index = table.getIndexCache().getOrCreateIndex(parentColumns);
        return index.containsRow(DataIndexImpl.getKeyValues(childColumns, row));
    }

    public static DataRow findRowByKey(DataTable table, Object[] keys) {
        DataColumn[] primaryKey = table.getPrimaryKey();
        // A missing primary key or a key count that differs from its column count returns null; a
        // two-column key called with one value finds nothing.
        if (primaryKey == null || primaryKey.length != keys.length) {
            return null;
        }
        // The scratch row from newRow only carries the key values so the key can be computed; it
        // is not added to the table.
        DataRow lookupRow = table.newRow();
        for (int index = 0; index < primaryKey.length; index++) {
            lookupRow.set(primaryKey[index].getColumnName(), keys[index]);
        }
        DataIndex index2 = table.getIndexCache().getOrCreateIndex(primaryKey);
        int rowIndex = index2.findRowIndex(DataIndexImpl.getKeyValues(primaryKey, lookupRow));
        if (rowIndex == -1) {
            return null;
        }
        return table.getRows().get(rowIndex);
    }

    // Returns the position of the first row holding all the given values, or -1 if there is none.
    private static int indexOfMatch(DataTable table, Map<Integer, Object> values) {
        int index = 0;
        Iterator<?> it = table.getRows().iterator();
        while (true) {
            if (!it.hasNext()) {
                return -1;
            }
            DataRow row = (DataRow) it.next();
            if (matchesValues(row, values)) {
                break;
            }
            index++;
        }
        return index;
    }

    public static DataRow findRow(DataTable table, Object[] values) {
        DataIndex index;
        if (table == null || values == null || values.length == 0) {
            return null;
        }
        DataColumn[] primaryKey = table.getPrimaryKey();
        if (primaryKey != null && primaryKey.length > 0 && (index = table.getIndexCache().getOrCreateIndex(primaryKey)) != null) {
            // values holds a whole row in table column order, so each key value is picked by its
            // column's position: columns [Name, Id], key [Id] and values ["a", 7] give keys [7].
            List<Object> translated = new ArrayList<>();
            for (DataColumn key : primaryKey) {
                int columnIndex = table.getColumns().indexOf(key);
                Object value = values[columnIndex];
                translated.add(value);
            }
            return findRowByKey(table, translated.toArray());
        }
        // Without a primary key the values are copied into a scratch row and compared on every
        // column; the first row equal in all of them wins.
        DataRow row = table.newRow();
        for (int index2 = 0; index2 < values.length; index2++) {
            row.set(index2, values[index2]);
        }
        Map<Integer, Object> map = buildValueMap(table, row, table.getColumns().getColumnArray());
        int index3 = indexOfMatch(table, map);
        if (index3 == -1) {
            return null;
        }
        return table.getRows().get(index3);
    }

    /**
     * Maps each column's position, found by name, to the row's value at that position.
     */
    private static Map<Integer, Object> buildValueMap(DataTable table, DataRow row, DataColumn[] columns) {
        Map<Integer, Object> map = new HashMap<>();
        for (DataColumn column : columns) {
            int index = table.getColumns().indexOf(column.getColumnName());
            Object value = row.get(index);
            map.put(index, value);
        }
        return map;
    }

    /**
     * Null equals only null and other values use equals; a null or empty map matches any row, so
     * indexOfMatch then returns 0 for any non-empty table.
     */
    private static boolean matchesValues(DataRow row, Map<Integer, Object> values) {
        if (values != null && !values.isEmpty()) {
            for (Map.Entry<Integer, Object> entry : values.entrySet()) {
                Object v = row.get(entry.getKey().intValue());
                if (entry.getValue() == null ? v != null : !entry.getValue().equals(v)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    private static void applyRule(DataColumn[] parentColumns, DataTable childTable, DataColumn[] childColumns, DataRow row, Rule rule) {
        if (rule == Rule.NONE) {
            return;
        }
        // Child rows are found through the child table's index on childColumns, using the key
        // built from the parent row's parentColumns values.
        DataIndex index = childTable.getIndexCache().getOrCreateIndex(childColumns);
        List<Integer> childRowIndexes = index.findRowIndexes(DataIndexImpl.getKeyValues(parentColumns, row));
        switch (rule) {
            case CASCADE:
                // Removing by stored position shifts later rows, so the indexes collected before
                // the loop are removed from the highest down.
                List<Integer> descending = new ArrayList<>(childRowIndexes);
                descending.sort(Collections.reverseOrder());
                for (Integer childRowIndex : descending) {
                    childTable.getRows().removeAt(childRowIndex.intValue());
                }
                return;
            // SET_NULL and SET_DEFAULT keep the child rows and only overwrite their key columns;
            // any other rule changes nothing.
            case SET_NULL:
                for (Integer childRowIndex : childRowIndexes) {
                    for (DataColumn col : childColumns) {
                        childTable.getRows().get(childRowIndex.intValue()).set(col.getColumnName(), null);
                    }
                }
                return;
            case SET_DEFAULT:
                for (Integer childRowIndex : childRowIndexes) {
                    for (DataColumn col : childColumns) {
                        childTable.getRows().get(childRowIndex.intValue()).set(col.getColumnName(), col.getDefaultValue());
                    }
                }
                return;
            default:
                return;
        }
    }

    public DiffgramLoader(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void readDiffgram(XMLStreamReader xr) throws XMLStreamException, ConstraintException, InvalidConstraintException {
        // Constraint checks on the data set stay off for the whole load, and the earlier setting
        // is put back once the stream has been read to its end.
        boolean enforce = false;
        if (this.dataSet != null) {
            enforce = this.dataSet.getEnforceConstraints();
            this.dataSet.setEnforceConstraints(false);
        }
        while (xr.hasNext()) {
            switch (xr.getEventType()) {
                // Event 1 is START_ELEMENT. The diffgram wrapper itself is passed over; each other
                // element met here starts a section whose reader stops on that element's end tag,
                // and next() below then moves past it.
                case 1:
                    if (!"diffgram".equals(xr.getLocalName())) {
                        if ("before".equals(xr.getLocalName())) {
                            readBefore(xr);
                            break;
                        } else if ("errors".equals(xr.getLocalName())) {
                            readErrors(xr);
                            break;
                        } else {
                            readRows(xr);
                            break;
                        }
                    } else {
                        break;
                    }
                default:
                    break;
            }
            xr.next();
        }
        if (this.dataSet != null) {
            this.dataSet.setEnforceConstraints(enforce);
        }
    }

    private void readRows(XMLStreamReader xr) throws XMLStreamException, ConstraintException, InvalidConstraintException {
        // The loop checks the current event before advancing, so the section's own start element
        // is offered to findTable too; reading stops at the end tag with the same local name.
        String start = xr.getLocalName();
        while (xr.hasNext()) {
            switch (xr.getEventType()) {
                case 1:
                    DataTable table = findTable(xr.getLocalName());
                    if (table != null) {
                        List<DataRow> cascade = new ArrayList<>();
                        // Nested child rows are gathered while reading the parent and merged after
                        // it, so the parent exists first; each is merged into its own row's
                        // table.
                        addOrMergeRow(table, readRow(table, xr, cascade));
                        // readRow queues a nested row only after its own nested rows, so for
                        // parent P, child C and grandchild G the list is [G, C] and G is merged
                        // before C.
                        for (DataRow childRow : cascade) {
                            addOrMergeRow(childRow.getTable(), childRow);
                        }
                        break;
                    } else {
                        break;
                    }
                case 2:
                    if (start.equals(xr.getLocalName())) {
                        return;
                    } else {
                        break;
                    }
            }
            xr.next();
        }
    }

    private void readErrors(XMLStreamReader xr) throws XMLStreamException {
        String start = xr.getLocalName();
        while (xr.hasNext()) {
            switch (xr.getEventType()) {
                case 1:
                    DataRow row = null;
                    // Only elements whose diffgram id names a row flagged hasErrors are used; the
                    // element's own local name is passed as the column name and its diffgram error
                    // attribute as the message.
                    String idref = xr.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "id");
                    if (idref != null) {
                        row = (DataRow) this.rowsWithErrors.get(idref);
                    }
                    if (row != null) {
                        String errorMessage = xr.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "error");
                        row.setColumnError(xr.getLocalName(), errorMessage);
                        break;
                    } else {
                        break;
                    }
                case 2:
                    if (start.equals(xr.getLocalName())) {
                        return;
                    } else {
                        break;
                    }
            }
            xr.next();
        }
    }

    private void readBefore(XMLStreamReader xr) throws XMLStreamException, ConstraintException, InvalidConstraintException {
        String start = xr.getLocalName();
        while (xr.hasNext()) {
            switch (xr.getEventType()) {
                case 1:
                    // Each element naming a known table is one before-image row; other elements
                    // are stepped over.
                    DataTable table = findTable(xr.getLocalName());
                    if (table != null) {
                        readRowElement(table, xr);
                        break;
                    } else {
                        break;
                    }
                case 2:
                    if (start.equals(xr.getLocalName())) {
                        return;
                    } else {
                        break;
                    }
            }
            xr.next();
        }
    }

    private void readRowElement(DataTable table, XMLStreamReader xr) throws XMLStreamException, ConstraintException, InvalidConstraintException {
        String idref = xr.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "id");
        xr.getAttributeValue("urn:schemas-microsoft-com:xml-msdata", "rowOrder");
        // A row registered as modified gets these values as its original values (version 256).
        // Otherwise the element is taken as a deleted row: it is read as current values into a
        // scratch row, the matching table row is deleted, and then each nested row gathered in
        // cascade is deleted from its own table.
        DataRow row = (DataRow) this.rowsById.get(idref);
        if (row == null) {
            DataRow row2 = table.newRow();
            List<DataRow> cascade = new ArrayList<>();
            readRowContent(table, row2, xr, 512, cascade);
            deleteExistingRow(table, row2);
            for (DataRow childRow : cascade) {
                deleteRow(childRow.getTable(), childRow);
            }
            return;
        }
        readRowContent(table, row, xr, 256, new ArrayList());
    }

    private DataRow readRow(DataTable table, XMLStreamReader xr, List<DataRow> cascade) throws XMLStreamException, ConstraintException, InvalidConstraintException {
        DataRow row = table.newRow();
        String idref = xr.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "id");
        // Read in the diffgram namespace, like the diffgram id and hasChanges attributes.
        String hasErrors = xr.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "hasErrors");
        String hasChanges = xr.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "hasChanges");
        // A modified row is registered by id for the before section; inserted, like a missing
        // attribute, registers nothing, and any other value stops the load with an exception.
        if (hasChanges != null) {
            if (MessageFormatter.compare(hasChanges, "modified", true) == 0) {
                this.rowsById.put(idref, row);
            } else if (MessageFormatter.compare(hasChanges, "inserted", true) != 0) {
                throw new UnsupportedOperationException("Invalid row change state");
            }
        }
        if (hasErrors != null && MessageFormatter.compare(hasErrors, "true", true) == 0) {
            this.rowsWithErrors.put(idref, row);
        }
        // The row is filled here but not added to its table; the caller merges it.
        readRowContent(table, row, xr, 512, cascade);
        return row;
    }

    // A row version of 512 sets the current values; any other version sets the original values.
    private void readRowContent(DataTable table, DataRow row, XMLStreamReader xr, int rowVersion, List<DataRow> cascade) throws XMLStreamException, ConstraintException, InvalidConstraintException {
        // Attributes are read before child elements, so a column given both ways ends with the
        // child element's value.
        readAttributes(table, row, xr, rowVersion);
        readRowChildren(table, row, xr, rowVersion, cascade);
    }

    private void readRowChildren(DataTable table, DataRow row, XMLStreamReader xr, int rowVersion, List<DataRow> cascade) throws XMLStreamException, ConstraintException, InvalidConstraintException {
        String start = xr.getLocalName();
        while (xr.hasNext()) {
            // Unlike the section readers this loop advances first, so the row's own start tag is
            // not seen again and only its end tag with the same name ends the read.
            switch (xr.next()) {
                case 1:
                    String name = XmlNameHelper.decodeName(xr.getLocalName());
                    if (table.getColumns().contains(name)) {
                        // readText stops on the column's end tag and the next advance moves past
                        // it, so that end tag never reaches the check below and a column named
                        // like the row element cannot end the row early.
                        String columnText = readText(xr);
                        DataColumn column = table.getColumns().get(name);
                        Object value = ValueConverter.convert(column.getDataType(), columnText);
                        if (rowVersion == 512) {
                            row.set(name, value);
                            break;
                        } else {
                            row.setOriginalValue(name, value);
                            break;
                        }
                    } else {
                        DataTable childTable = findTable(name);
                        if (childTable != null) {
                            // Nested table elements follow their parent's version: before-images
                            // go through readRowElement, current rows through readRow and are
                            // queued in cascade.
                            if (rowVersion == 256) {
                                readRowElement(childTable, xr);
                                break;
                            } else if (rowVersion == 512) {
                                DataRow childRow = readRow(childTable, xr, cascade);
                                cascade.add(childRow);
                                break;
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                case 2:
                    if (start.equals(xr.getLocalName())) {
                        return;
                    } else {
                        break;
                    }
            }
        }
    }

    /**
     * Returns the text of the current element, or null if it is empty or the stream ends first;
     * the reader is left on the element's end tag.
     */
    private static String readText(XMLStreamReader xr) throws XMLStreamException {
        String text = null;
        while (xr.hasNext()) {
            switch (xr.next()) {
                case 4:
                    String text2 = xr.getText();
                    // Adjacent CHARACTERS events (4) are joined, so "ab" then "c" give "abc"; the
                    // first END_ELEMENT (2) returns, even one closing a nested child.
                    text = text == null ? text2 : text + text2;
                    break;
                case 2:
                    return text;
                default:
                    break;
            }
        }
        return text;
    }

    private static void readAttributes(DataTable table, DataRow row, XMLStreamReader xr, int rowVersion) {
        if (xr.getAttributeCount() == 0) {
            return;
        }
        for (int index = 0; index < xr.getAttributeCount(); index++) {
            String ns = xr.getAttributeNamespace(index);
            // Attributes in the xmlns, xml, diffgram, msdata, msprop and XML Schema namespaces are
            // skipped; any other attribute may hold a column value.
            if (!XmlNsNs.equals(ns) && !XmlNamespace.equals(ns) && !DiffgramNS.equals(ns) && !"urn:schemas-microsoft-com:xml-msdata".equals(ns) && !MsPropNs.equals(ns) && !XmlSchemaNs.equals(ns)) {
                String name = xr.getAttributeLocalName(index);
                String columnText = xr.getAttributeValue(index);
                DataColumn column = table.getColumns().get(XmlNameHelper.decodeName(name));
                // A value is taken only when the decoded name is a column whose mapping equals 2
                // and whose namespace equals the current element's namespace, a null column
                // namespace requiring the empty one; otherwise the attribute is ignored.
                if (column != null && column.getColumnMapping() == 2 && (column.getNamespace() == null ? "".equals(xr.getNamespaceURI()) : column.getNamespace().equals(xr.getNamespaceURI()))) {
                    Object value = ValueConverter.convert(column.getDataType(), columnText);
                    if (rowVersion == 512) {
                        row.set(column.getColumnName(), value);
                    } else {
                        row.setOriginalValue(column.getColumnName(), value);
                    }
                }
            }
        }
    }

    /**
     * Element names are decoded before being matched against table names.
     */
    DataTable findTable(String tableName) {
        String name = XmlNameHelper.decodeTableName(tableName);
        if (this.dataSet != null) {
            return this.dataSet.getTables().get(name);
        }
        if (this.defaultTable != null && name.equals(this.defaultTable.getTableName())) {
            return this.defaultTable;
        }
        return null;
    }
}
