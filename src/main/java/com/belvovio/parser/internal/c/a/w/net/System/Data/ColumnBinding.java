/*
 * Reads JDBC database metadata and result sets into DataTable objects, and writes pending row
 * edits back through an updatable result set. loadIndexes, loadRelations, loadPrimaryKeys and
 * loadTableNames turn metadata queries into unique constraints, DataRelations and name lists.
 * addColumns builds a table's columns from result-set metadata, and addRows then reads each row
 * into it. flushChanges sends each pending row to insertRow, deleteRow or updateRow by its state
 * code. Those three helpers share moveToRow and isUpdatable, which check the cursor and its
 * concurrency. An instance only pairs a DataColumn with a flag for equality and hashing.
 */
package com.belvovio.parser.internal.c.a.w.net.System.Data;

import com.belvovio.parser.internal.chart.render.internal.ExceptionLogger;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.sql.rowset.CachedRowSet;

class ColumnBinding
{
	private final DataColumn column;
	private final boolean nested;

	// attach indexes to DataTable
	public static void loadIndexes(DatabaseMetaData metamodel, String catalog, String schema, DataTable table) throws Exception
	{
		// group index columns by index name
		Map<String, List<DataColumn>> primaryKeyConstraints = new HashMap<>();
		// The call asks for unique indexes only (unique=true) and allows no approximate data
		// (approximate=false).
		ResultSet rs = metamodel.getIndexInfo(catalog, schema, table.getTableName(), true, false);
		while (rs.next())
		{
			String constraintName = rs.getString("INDEX_NAME");
			String columnName = rs.getString("COLUMN_NAME");
			if (!primaryKeyConstraints.containsKey(constraintName))
			{
				primaryKeyConstraints.put(constraintName, new ArrayList<>());
			}
			// Each column is looked up by name in the table, so the table's columns must already
			// exist; an index column the table lacks adds whatever that lookup returns.
			primaryKeyConstraints.get(constraintName).add(table.getColumns().get(columnName));
		}

		// Every unique index group becomes a table constraint; HashMap order means
		// constraints are added in no fixed order.
		for (Map.Entry<String, List<DataColumn>> e : primaryKeyConstraints.entrySet())
		{
			// An index over several columns becomes one constraint, with the columns in the order
			// the metadata rows arrived.
			table.getConstraints().addConstraint(e.getValue().toArray(new DataColumn[e.getValue().size()]));
		}
	}

	// catch relations between tables (foreign keys only)
	public static List<DataRelation> loadRelations(DatabaseMetaData metamodel, String catalog, String schema, DataTableCollection tables) throws Exception
	{
		List<DataRelation> relations = new ArrayList<DataRelation>();
		// columns grouped by referencing table and key name, in the order the keys arrive
		Map<String, List<DataColumn>> parent = new LinkedHashMap<String, List<DataColumn>>();
		Map<String, List<DataColumn>> child = new LinkedHashMap<String, List<DataColumn>>();

		for (DataTable table : tables)
		{
			// The maps are reused across tables, so they are cleared before each getExportedKeys
			// pass.
			parent.clear();
			child.clear();

			// try-with-resources closes each table's exported-key result set before the next table
			// is queried.
			try (ResultSet rs = metamodel.getExportedKeys(catalog, schema, table.getTableName()))
			{
				while (rs.next())
				{
					// These four reads cross the JDBC labels: the variables named PK take the
					// referencing (FK) side, and the FK variables take the referenced side, so the
					// "parent" lists hold the referencing columns.
					String PKTABLE_NAME = rs.getString("FKTABLE_NAME");
					String PKCOLUMN_NAME = rs.getString("FKCOLUMN_NAME");
					String FKTABLE_NAME = rs.getString("PKTABLE_NAME");
					String FKCOLUMN_NAME = rs.getString("PKCOLUMN_NAME");

					DataColumn parentColumn = tables.get(PKTABLE_NAME).getColumns().get(PKCOLUMN_NAME);
					DataColumn childColumn = tables.get(FKTABLE_NAME).getColumns().get(FKCOLUMN_NAME);
					// rows are grouped by referencing table and key name
					String key = PKTABLE_NAME + "." + rs.getString("FK_NAME");
					if (!parent.containsKey(key))
					{
						parent.put(key, new ArrayList<DataColumn>());
						child.put(key, new ArrayList<DataColumn>());
					}
					parent.get(key).add(parentColumn);
					child.get(key).add(childColumn);
				}
			}

			// One relation per foreign key of the table, named "<child table>_<parent table>".
			for (String key : parent.keySet())
			{
				List<DataColumn> keyParent = parent.get(key);
				List<DataColumn> keyChild = child.get(key);
				// Both lists of a key get one column per metadata row, so index 0 exists in each;
				// the name uses the table of the first column in each list.
				String relationName = keyChild.get(0).getTable().getTableName() + "_" + keyParent.get(0).getTable().getTableName();
				// The child-list columns go in the first array argument and the parent-list
				// columns in the second.
				relations.add(new DataRelation(relationName, keyChild.toArray(new DataColumn[keyChild.size()]), keyParent.toArray(new DataColumn[keyParent.size()]), true));
			}
		}

		return relations;
	}

	// load all primary keys for specified table
	public static List<String> loadPrimaryKeys(DatabaseMetaData metamodel, String catalog, String schema, String table) throws Exception
	{
		List<String> primaryKeys = new ArrayList<String>();

		// JDBC returns primary-key rows ordered by COLUMN_NAME, so the list follows name order,
		// not KEY_SEQ.
		ResultSet rs = metamodel.getPrimaryKeys(catalog, schema, table);
		while (rs.next())
		{
			primaryKeys.add(rs.getString("COLUMN_NAME"));
		}

		return primaryKeys;
	}

	// add table schema to table name
	public static String qualifyName(String schema, String table)
	{
		// Blank schemas are skipped: ("dbo", "Orders") gives "dbo.Orders", while ("  ", "Orders")
		// gives "Orders".
		if (schema != null && !schema.trim().isEmpty())
		{
			return schema + "." + table;
		}
		return table;
	}

	// load all tables from database
	public static List<String> loadTableNames(DatabaseMetaData metamodel, String schema, String catalog) throws Exception
	{
		List<String> tableNames = new ArrayList<String>();

		ResultSet rs = metamodel.getTables(catalog, schema, null, null);
		while (rs.next())
		{
			// Column 3 of getTables is TABLE_NAME in JDBC; a null name pattern and null types
			// match every table.
			tableNames.add(rs.getString(3));
		}
		return tableNames;
	}

	public static String getTableName(ResultSet resultSet)
	{
		if (resultSet == null)
		{
			throw new IllegalArgumentException("resultSet");
		}
		else
		{
			try
			{
				// Only the first column's table is used, so a result set that joins tables reports
				// one name.
				String tableName = resultSet.getMetaData().getTableName(1);
				return tableName;
			}
			catch (Exception e)
			{
				// fall back to an empty name
			}
		}

		return "";
	}

	public static void addColumns(ResultSet resultSet, DataTable table) throws SQLException
	{
		for (int index = 1; index <= resultSet.getMetaData().getColumnCount(); index++)
		{
			ResultSetMetaData metadata = resultSet.getMetaData();
			String name = metadata.getColumnName(index);

			DataColumn column = new DataColumn(name, table, index);
			// Only columnNullable allows nulls, so columnNullableUnknown is treated as not
			// nullable.
			column.setAllowDBNull(metadata.isNullable(index) == ResultSetMetaData.columnNullable);
			column.setAutoIncrement(metadata.isAutoIncrement(index));
			column.setReadOnly(metadata.isReadOnly(index));
			try
			{
				// When the class cannot be loaded, the error is logged and the column is still
				// added without a data type.
				column.setDataType(Class.forName(metadata.getColumnClassName(index)));
			}
			catch (ClassNotFoundException e)
			{
				ExceptionLogger.log(e);
			}

			table.getColumns().add(column);
		}
	}

	public static void addRows(ResultSet resultSet, DataTable table) throws SQLException
	{
		// forward-only result sets cannot be rewound
		if (resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY)
		{
			resultSet.beforeFirst();
		}

		// The loop stops at the first row readFrom rejects, so later rows are never read.
		while (resultSet.next())
		{
			DataRow row = new DataRow(table);
			// stop at the first row that cannot be read
			if (!row.readFrom(resultSet))
			{
				break;
			}
			try
			{
				// State 4 marks a row as freshly loaded; flushChanges acts only on states 1, 8 and
				// 16.
				row.setRowState(4);
				table.getRows().add(row);
			}
			catch (InvalidConstraintException e)
			{
				// A row that breaks a constraint is logged and left out, and loading goes on with
				// the next row.
				ExceptionLogger.logInvalidConstraint(e);
			}
		}
	}

	public static Object[] readRowValues(ResultSet resultSet, DataTable table) throws SQLException
	{
		// The width comes from the table, not the result set, so columns must be added before rows
		// are read.
		int columnCount = table.getColumns().getCount();
		Object[] values = new Object[columnCount];
		try
		{
			for (int index = 0; index < values.length; index++)
			{
				// read value at the specified position
				Object value = resultSet.getObject(index + 1);
				values[index] = value;
			}
		}
		catch (SQLException e)
		{
			String state = e.getSQLState();
			// The SQL state is compared to this text, ignoring case; any other failure is
			// rethrown.
			if ("Invalid cursor state".equalsIgnoreCase(state))
			{
				// no row to read at the cursor
				return null;
			}
			else
			{
				throw e;
			}
		}

		return values;
	}

	public static void flushChanges(DataTable table) throws SQLException
	{
		if (!isUpdatable(table.getResultSet()))
		{
			// When the result set is not updatable, the method returns before the clear below, so
			// pending rows stay queued.
			return;
		}
		for (DataRow row : table.getPendingRows())
		{
			DataRow dataRow = row;
			if (dataRow == null)
			{
				continue;
			}

			switch (dataRow.getRowState())
			{
				case 1:
					insertRow(table.getResultSet(), dataRow);
					break;
				case 8:
					deleteRow(table.getResultSet(), dataRow);
					break;
				case 16:
					updateRow(table.getResultSet(), dataRow);
					break;
				default:
					break;
			}
		}
		// Pending rows are cleared only after every row has been sent; an exception part way
		// leaves the whole list in place.
		table.getPendingRows().clear();
	}

	private static void insertRow(ResultSet resultSet, DataRow row) throws SQLException
	{
		if (!isUpdatable(resultSet))
		{
			return;
		}

		resultSet.moveToInsertRow();
		for (int index = 0; index < row.getValues().length; index++)
		{
			// Values are written by position, so array index 0 goes to result-set column 1.
			resultSet.updateObject(index + 1, row.getValues()[index]);
		}
		resultSet.insertRow();
		resultSet.moveToCurrentRow();
	}

	private static void updateRow(ResultSet resultSet, DataRow row) throws SQLException
	{
		if (!isUpdatable(resultSet))
		{
			return;
		}

		moveToRow(resultSet, row);
		for (int index = 0; index < row.getValues().length; index++)
		{
			resultSet.updateObject(index + 1, row.getValues()[index]);
		}
		resultSet.updateRow();
	}

	private static void moveToRow(ResultSet resultSet, DataRow row) throws SQLException
	{
		try
		{
			// Row indexes count from 0 and absolute() counts from 1, so row index 2 moves to the
			// third row.
			resultSet.absolute(row.getRowIndex() + 1);
		}
		catch (Exception e)
		{
			// absolute positioning failed, rewind instead
			ExceptionLogger.log(e);
			rewindToRow(resultSet, row);
		}
	}

	private static void deleteRow(ResultSet resultSet, DataRow row) throws SQLException
	{
		if (!isUpdatable(resultSet))
		{
			return;
		}

		// This leaves the insert row, if the cursor is on it, before the row is positioned.
		resultSet.moveToCurrentRow();
		ColumnBinding.moveToRow(resultSet, row);
		resultSet.deleteRow();
		// The cursor is rewound after each delete so that later positioning starts from a known
		// place.
		resultSet.beforeFirst();
	}

	private static boolean isUpdatable(ResultSet resultSet) throws SQLException
	{
		if (resultSet instanceof CachedRowSet)
		{
			// Any CachedRowSet counts as updatable without checking its concurrency.
			return true;
		}

		boolean updatable = resultSet != null && resultSet.getStatement() != null && resultSet.getStatement().getResultSetConcurrency() == ResultSet.CONCUR_UPDATABLE;
		return updatable;
	}

	private static void rewindToRow(ResultSet resultSet, DataRow row) throws SQLException
	{
		resultSet.beforeFirst();
		int index = 0;
		while (resultSet.next())
		{
			// The post-increment stops on the row whose count matches: for row index 2 the loop
			// calls next() three times. If the index is past the end, the cursor ends after the
			// last row.
			if (index++ == row.getRowIndex())
			{
				break;
			}
		}
	}

	public ColumnBinding(DataColumn column, boolean nested)
	{
		if (column == null)
		{
			throw new IllegalArgumentException("Column cannot be null");
		}

		this.column = column;
		this.nested = false;
	}

	public DataColumn getColumn()
	{
		return this.column;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		ColumnBinding that = (ColumnBinding)o;
		// equals and hashCode both use the column and the flag, so they agree.
		return nested == that.nested && column.equals(that.column);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(column, nested);
	}
}
