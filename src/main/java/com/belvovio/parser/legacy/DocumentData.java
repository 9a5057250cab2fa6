package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.InvalidOperationException;

import java.util.Collections;
import java.util.List;

/**
 * Represents document data that presented as data fields and data tables.
 * 
 */
public final class DocumentData
{
	
	/**
	 * Keys are the uppercased names that DocumentDataField stores. Lookups uppercase the query, so
	 * matching ignores case.
	 */
	private final com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary<String, com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.GenericList<DocumentDataField>> fieldsByName = new com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary<String, com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.GenericList<DocumentDataField>>();
	/**
	 * Holds every field in insertion order across all names; get_Item indexes into this list.
	 */
	private final com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.GenericList<DocumentDataField> allFields = new com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.GenericList<DocumentDataField>();
	private final com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.GenericList<DocumentDataTable> dataTables = new com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.GenericList<DocumentDataTable>();
	
	/**
 * Gets the data fields count.
 */
	public int getCount()
	{
		return allFields.size();
	}
	
	/**
 * Returns data field by index.
 * @return DocumentDataField data field.
 */
	public DocumentDataField get_Item(int index)
	{
		return allFields.get_Item(index);
	}
	
	/**
 * Gets data field by the specified name.
 * @param fieldName The name of the field.
 * @return A generic list of DocumentDataField items.
 */
	public List<DocumentDataField> getDataFieldsByName(String fieldName)
	{
		// A null name returns a new empty list instead of throwing, and so does a name with no
		// fields.
		if (fieldName == null)
			return new com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.GenericList<DocumentDataField>();
		
		fieldName = com.belvovio.parser.internal.compat.dotnet.ms.System.StringExtensions.toUpperInvariant(fieldName);
		
		return fieldsByName.containsKey(fieldName)?fieldsByName.get_Item(fieldName):new com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.GenericList<DocumentDataField>();
	}
	
	/**
 * Adds document data field.
 */
	public void addDataField(DocumentDataField dataField)
	{
		if (dataField == null)
			throw new ArgumentNullException("dataField");
		
		// Duplicate names are allowed; each added field with the same name goes into that name's
		// list.
		if (!fieldsByName.containsKey(dataField.getFieldName()))
		{
			fieldsByName.set_Item(dataField.getFieldName(), new com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.GenericList<DocumentDataField>());
		}
		
		fieldsByName.get_Item(dataField.getFieldName()).addItem(dataField);
		allFields.addItem(dataField);
	}
	
	/**
 * Adds a range of document data fields.
 */
	public void addDataFields(List<DocumentDataField> dataFields)
	{
		// A null element throws, but the fields before it have already been added.
		for (DocumentDataField dataField : dataFields)
		{
			if (dataField == null)
				throw new InvalidOperationException("DataField can't be null");
			
			addDataField(dataField);
		}
	}
	
	/**
 * Gets document data tables.
 */
	public List<DocumentDataTable> getDataTables()
	{
		// A read-only view; add tables through addDataTable.
		return Collections.unmodifiableList(com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.GenericList.toJavaList(dataTables));
	}
	/**
 * Adds document data table.
 */
	public void addDataTable(DocumentDataTable dataTable)
	{
		if (dataTable == null)
			throw new ArgumentNullException("dataTable");
		
		dataTables.addItem(dataTable);
	}

}
