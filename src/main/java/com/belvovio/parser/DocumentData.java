package com.belvovio.parser;

/**
 * The class represents data fields and tables extracted from the file by template.
 */
public final class DocumentData
{
	/**
	 * Keyed by the upper-cased field name; each entry lists fields sharing that name in insertion
	 * order.
	 */
	private final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<DocumentDataField>> fieldsByName = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<DocumentDataField>>();

    private final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<DocumentDataField> fields = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<DocumentDataField>();

    private final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<DocumentDataTable> tables = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<DocumentDataTable>();

    /**
     Gets the number of document fields in the file.
     */
    public int getCount()
    {
        return this.fields.size();
    }
    
    /**
     Gets a document field specified by the index.
     */
    public DocumentDataField get_Item(int index)
    {
    	return this.fields.get_Item(index);
    }

    /**
     Retrieves data fields list by specified field name.
     */
    public java.util.List<DocumentDataField> getDataFieldsByName(String fieldName)
    {
        if (fieldName == null)
        {
            // Each miss returns a fresh list, so callers may change it without touching the stored
            // data.
            return new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<DocumentDataField>();
        }

        // Field names are stored upper-case, so the lookup is case-insensitive.
        fieldName = com.belvovio.parser.internal.c.a.ms.System.U.toUpperInvariant(fieldName);
        if (this.fieldsByName.containsKey(fieldName))
        {
            return this.fieldsByName.get_Item(fieldName);
        }

        return new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<DocumentDataField>();
    }

    /**
     Adds the data field to the document data.
    */
    public void addDataField(DocumentDataField dataField)
    {
        if (dataField == null)
        {
            throw new ArgumentNullException("dataField");
        }

        // getFieldName is already upper-case, so this key agrees with the lookup in
        // getDataFieldsByName.
        if (!this.fieldsByName.containsKey(dataField.getFieldName()))
        {
            this.fieldsByName.set_Item(dataField.getFieldName(), new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<DocumentDataField>());
        }

        this.fieldsByName.get_Item(dataField.getFieldName()).addItem(dataField);
        this.fields.addItem(dataField);
    }

    /**
     Adds data fields to the document data.
    */
    public void addDataFields(java.util.List<DocumentDataField> dataFields)
    {		
    	// Fields before a null entry stay added when it throws; there is no rollback.
    	for(DocumentDataField field : dataFields)
    	{
    		if(field == null)
    		{
    			throw new com.belvovio.parser.exceptions.System.l("DataField can't be null");
    		}
    		
    		this.addDataField(field);
    	}
    }

    /**
	  Returns data tables.
	 */
    public java.util.List<DocumentDataTable> getDataTables()
    {
        // Callers get a read-only view and cannot add tables past addDataTable.
        return java.util.Collections.unmodifiableList(com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k.c(this.tables));
    }

    /**
	  Adds the data table to the document data.
	 */
    public void addDataTable(DocumentDataTable dataTable)
    {
        if (dataTable == null)
        {
            throw new ArgumentNullException("dataTable");
        }

        this.tables.addItem(dataTable);
    }
}
