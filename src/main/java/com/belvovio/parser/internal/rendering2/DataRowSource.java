/*
 * Serves merge fields from one current data row that a subclass supplies through currentRow. Every
 * row access goes through loadRow, which calls checkPosition first. Fields can be read by index or
 * by column name, with a fallback to a lazily cached array of normalized column names. Related
 * sources come from the data set's relations, or from a table of the same name.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.c.a.w.net.System.Data.DataColumnCollection;
import com.belvovio.parser.internal.c.a.w.net.System.Data.DataRelation;
import com.belvovio.parser.internal.c.a.w.net.System.Data.DataRow;
import com.belvovio.parser.internal.c.a.w.net.System.Data.DataSet;
import com.belvovio.parser.internal.c.a.w.net.System.Data.DataTable;
import com.belvovio.parser.internal.c.a.w.ref.Ref;
import com.belvovio.parser.internal.chart.render.internal.ArrayComparer;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.Iterator;

abstract class DataRowSource extends MergeDataSourceBase implements MergeDataSource
{
    private String tableName;
    /**
     * Stays null until the first name lookup misses; ensureColumnNames then fills it once and it
     * is reused afterwards.
     */
    private String[] columnNames;

    protected DataRowSource(String tableName)
    {
        this.tableName = tableName;
    }

    @Override
    public final String getTableName()
    {
        return this.tableName;
    }

    @Override
    public final boolean isTableBacked()
    {
        return true;
    }

    @Override
    public final boolean tryGetField(int index, Ref<Object> value) throws Exception
    {
        // An index outside 0..fieldCount-1 returns false and sets the value to null instead of
        // throwing. For example, with 3 columns, index 3 fails.
        if (index >= 0 && index < this.getFieldCount())
        {
            DataRow row = this.loadRow();
            value.set(row.get(index));
            return true;
        }
        else
        {
            value.set(null);
            return false;
        }
    }

    @Override
    public final boolean getValue(String key, Ref<Object> value) throws Exception
    {
        return NumberListParser.getFieldValue(this, key, value);
    }

    @Override
    public final int getColumnIndex(String key) throws Exception
    {
        DataRow row = this.loadRow();
        // The exact column name is tried first. Only when that gives -1 is the key compared
        // against the normalized names.
        int index = row.getTable().getColumns().indexOf(key);

        if (index != -1)
        {
            return index;
        }

        this.ensureColumnNames();
        return ArrayComparer.indexOf(this.columnNames, key);
    }

    @Override
    public final int getFieldCount() throws Exception
    {
        return this.loadRow().getTable().getColumns().getCount();
    }

    @Override
    public final MergeDataSource getRelatedSource(String name, boolean ignoreCase) throws Exception
    {
        DataRow row = this.loadRow();
        DataTable table = row.getTable();
        DataSet dataSet = table.getDataSet();

        if (dataSet == null)
        {
            return null;
        }

        // A relation whose parent is this row's table and whose child table is named `name` takes
        // priority. It yields a source over the rows related to this row.
        DataRelation relation = DataRowSource.findRelation(dataSet, table.getTableName(), name);

        if (relation != null)
        {
            return new RelatedRowsSource(row, relation);
        }

        DataTable relatedTable;

        // With no matching relation, a table with that name in the data set is used, but only for
        // case-sensitive lookups. When ignoreCase is true, the short-circuit skips the table
        // lookup and null is returned.
        if (!ignoreCase && (relatedTable = dataSet.getTables().get(name)) != null)
        {
            return new DataTableAdapter(relatedTable);
        }

        return null;
    }

    /**
     * Called only through loadRow, after checkPosition has run.
     */
    protected abstract DataRow currentRow() throws Exception;

    private DataRow loadRow() throws Exception
    {
        this.checkPosition();
        return this.currentRow();
    }

    private static DataRelation findRelation(DataSet dataSet, String parentTable, String relationName)
    {
        // Linear scan that returns the first relation matching both table names; any later matches
        // are ignored.
        Iterator iterator = dataSet.getRelations().iterator();

        while (iterator.hasNext())
        {
            DataRelation relation = (DataRelation) iterator.next();

            if (StringHelper.areEqual(relation.getParentTable().getTableName(), parentTable)
                && StringHelper.areEqual(relation.getChildTable().getTableName(), relationName))
            {
                return relation;
            }
        }

        return null;
    }

    private void ensureColumnNames() throws Exception
    {
        if (this.columnNames != null)
            return;

        DataRow row = this.loadRow();
        DataColumnCollection colS = row.getTable().getColumns();
        // Sized from the column count at the first call and never rebuilt.
        this.columnNames = new String[colS.getCount()];

        for (int i = 0; i < colS.getCount(); i++)
        {
            this.columnNames[i] = NumberListParser.normalizeFieldName(colS.get(i).getColumnName());
        }
    }
}
