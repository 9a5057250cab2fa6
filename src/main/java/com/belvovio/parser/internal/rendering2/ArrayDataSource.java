/*
 * Serves one record of merge data from parallel arrays of field names and values, answering
 * lookups by position, by raw name or by a normalized form of the name. The constructor builds a
 * name-to-value table once. After that, every getter reads only the arrays and that table, so
 * results do not change between calls.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.c.a.w.ref.Ref;
import com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.ArrayComparer;

final class ArrayDataSource extends MergeDataSourceBase implements MergeDataSource
{
	private String[] fieldNames;
	private String[] normalizedNames;
	private Object[] fieldValues;
	private DocumentWriterBase<Object> namedValues;

	ArrayDataSource(String[] fieldNames, Object[] fieldValues)
	{
		// Both arrays must be the same length, otherwise IllegalArgumentException is thrown before
		// anything is stored.
		if (fieldValues.length != fieldNames.length)
			throw new IllegalArgumentException("Length of fieldValues must be same as length of fieldNames.");

		this.normalizedNames = new String[fieldNames.length];
		this.namedValues = new DocumentWriterBase<>(false);

		for (int i = 0; i < fieldNames.length; i++)
		{
			// Add value
			String fieldName = fieldNames[i];
			Object fieldValue = fieldValues[i];
			this.namedValues.set(fieldName, fieldValue);

			// Add value under normalized name (if needed)
			String normalizedName = GeometryUtils.normalizeFieldName(fieldName);
			// The normalized alias is added only when it differs from the raw name and no entry
			// exists under it yet, so an earlier raw name or alias keeps that key.
			if (!MessageFormatter.areEqual(fieldName, normalizedName) &&
				!this.namedValues.containsKey(normalizedName))
				this.namedValues.set(normalizedName, fieldValue);

			// Store normalized name
			this.normalizedNames[i] = normalizedName;
		}

		this.fieldNames = fieldNames;
		this.fieldValues = fieldValues;
	}

	@Override
	protected final boolean ensureInitialized()
	{
		// Reports true only once the record position is past zero.
		if (getRecordPosition() > 0)
			return true;

		return false;
	}

	@Override
	public final String getTableName()
	{
		return "";
	}

	@Override
	public final boolean supportsIndexLookup()
	{
		return true;
	}

	@Override
	public final int getFieldCount() throws Exception
	{
		this.ensureInitialized();
		return this.fieldValues.length;
	}

	@Override
	public final int getFieldIndex(String name) throws Exception
	{
		this.ensureInitialized();

		int index;

		// Raw names are searched before normalized ones, so an exact match wins; the result is -1
		// when neither array contains the name.
		if ((index = ArrayComparer.indexOf(this.fieldNames, name)) != -1)
			return index;

		return ArrayComparer.indexOf(this.normalizedNames, name);
	}

	@Override
	public final boolean getValueAt(int index, Ref<Object> value) throws Exception
	{
		this.ensureInitialized();

		// An index outside the source's range yields a null value and false instead of an
		// exception.
		if (!GeometryUtils.isValidIndex(this, index))
		{
			value.set(null);
			return false;
		}

		value.set(this.fieldValues[index]);
		return true;
	}

	@Override
	public final boolean getValue(String fieldName, Ref<Object> fieldValue) throws Exception
	{
		this.ensureInitialized();

		// The table holds both raw names and normalized aliases, so either form is found here.
		if (this.namedValues.containsKey(fieldName))
		{
			fieldValue.set(this.namedValues.get(fieldName));
			return true;
		}

		fieldValue.set(null);
		return false;
	}

	@Override
	public final MergeDataSource withPrefix(String prefix, boolean useStringStreams)
	{
		return null;
	}
}
