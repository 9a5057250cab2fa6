/*
 * Holds a validated, read-only set of template fields and tables. The constructor first runs field
 * validation, which copies each field into the internal list and rejects nulls, duplicate names
 * and position-type-2 fields whose related name is not among the fields. It then builds the table
 * list with the same null and duplicate checks and wraps it as unmodifiable. Fields are read by
 * index through getCount and get_Item, and tables come back as the wrapped list. A null argument
 * gives an empty collection rather than an error.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.InvalidOperationException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DocumentTemplate
{
	/**
	 * Filled only by validateFields during construction, and left empty when the constructor
	 * receives null fields.
	 */
	private final com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.GenericList<TemplateField> fields = new com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.GenericList<TemplateField>();
	private final List<TemplateTable> tables;

	public  DocumentTemplate(List<TemplateField> templateFields)
	{
		// Null tables are passed on, and buildTableCollection turns them into an empty list.
		this(templateFields, null);
	}

	public  DocumentTemplate(List<TemplateField> templateFields, List<TemplateTable> templateTables)
	{
		// initialize field collection
		this.validateFields(templateFields);

		// initialize table collection
		this.tables = Collections.unmodifiableList(this.buildTableCollection(templateTables));
	}

	public int getCount()
	{
		return this.fields.size();
	}

	public TemplateField get_Item(int index)
	{
		return this.fields.get_Item(index);
	}

	public List<TemplateTable> getTables()
	{
		return this.tables;
	}

	private void validateFields(List<TemplateField> sourceFields)
	{
		// if fields are null then skip initialization
		if (sourceFields == null)
			return;

		// check template fields
		// 1) Check for duplicates
		com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.GenericList<String> fieldNames = new com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.GenericList<String>();

		for (TemplateField templateField : sourceFields)
		{
			if (templateField == null)
				throw new InvalidOperationException("Template field can't be null");

			// Each name is checked against the names seen so far, so the first repeat stops
			// construction; for example, names A, B, A fail on the third item.
			if (fieldNames.containsItem(templateField.getFieldName()))
				throw new InvalidOperationException("Fields collection contains fields with the same names");

			this.fields.addItem(templateField);
			fieldNames.addItem(templateField.getFieldName());
		}

		// 2) Check FieldPosition.RelatedFieldName
		for (Iterator<TemplateField> templateFieldIt = this.fields.iterator(); templateFieldIt.hasNext();)
		{
			TemplateField templateField = templateFieldIt.next();

			// This second pass runs only after every name has been gathered, so a related field
			// may come later in the list than the field that points to it.
			if (templateField.getFieldPosition().getType() == 2
					&& !fieldNames.containsItem(templateField.getFieldPosition().getRelatedFieldName()))
			{
				throw new InvalidOperationException(com.belvovio.parser.internal.common.runtime.ms.System.StringHelper.format(
						"No related field with the name '{0}' was found.",
						templateField.getFieldPosition().getRelatedFieldName()));
			}
		}
	}

	private com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.GenericList<TemplateTable> buildTableCollection(List<TemplateTable> sourceTables)
	{
		com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.GenericList<TemplateTable> tables = new com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.GenericList<TemplateTable>();

		// if tables are null then skip initialization
		if (sourceTables == null)
			return tables;

		// check template tables
		// 1) Check for duplicates
		com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.GenericList<String> tableNames = new com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.GenericList<String>();

		for (TemplateTable templateTable : sourceTables)
		{
			if (templateTable == null)
				throw new InvalidOperationException("Template table can't be null");

			if (tableNames.containsItem(templateTable.getTableName()))
				throw new InvalidOperationException("Table collection contains tables with the same names");

			tables.addItem(templateTable);
			tableNames.addItem(templateTable.getTableName());
		}

		return tables;
	}
}
