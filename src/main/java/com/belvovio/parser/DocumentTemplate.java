/*
 * Holds a template's fields and tables and checks them when the template is built. Fields and
 * tables must be non-null and have unique names. Each field whose position type is 2 must name a
 * related field that exists in the same template. A null list gives no fields or no tables, and
 * the table list is exposed as an unmodifiable wrapper.
 */
package com.belvovio.parser;

public final class DocumentTemplate
{
	private final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<TemplateField> fields = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<TemplateField>();
	
	/**
	 * Never null: an empty list when no tables are given.
	 */
	private final java.util.List<TemplateTable> tables;

	/**
     Initializes a new instance of the <see cref="T:BelvoVio.Parser.Template.DocumentTemplate" /> class. 
	 */
    public DocumentTemplate(java.util.List<TemplateField> templateFields)
    {
        this(templateFields, null);
    }

    /**
     Initializes a new instance of the <see cref="T:BelvoVio.Parser.Template.DocumentTemplate" /> class.  
     */
    public DocumentTemplate(java.util.List<TemplateField> templateFields, java.util.List<TemplateTable> templateTables)
    {
        this.initFields(templateFields);
        this.tables = java.util.Collections.unmodifiableList(this.createTables(templateTables));
    }

    /**
     Get the number of template document fields.
    */
    public int getCount()
    {
        return this.fields.size();
    }

    /**
     Gets a template document field specified by the index.
    */
    public TemplateField get_Item(int index)
    {
    	return this.fields.get_Item(index);
    }

    /**
     Gets the table templates.
    */
    public java.util.List<TemplateTable> getTables()
    {
        return this.tables;
    }

    /**
     * Throws on the first null field or repeated field name; the constructor then never completes,
     * so no partly filled template is returned.
     */
    private void initFields(java.util.List<TemplateField> list)
    {
        if (list == null)
        {
            return;
        }
        
        com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<String> names = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<String>();
        for(TemplateField field : list)
        {	
        	if(field == null)
        	{
        		throw new com.belvovio.parser.exceptions.System.l("Template field can't be null");
        	}
        	
        	// names keeps each accepted name, so a second field with the same name throws, e.g.
        	// fields A, B, A fail on the third.
        	if(names.containsItem(field.getFieldName()))
        	{
        		throw new com.belvovio.parser.exceptions.System.l("Fields collection contains fields with the same names");
        	}
        	
        	this.fields.addItem(field);
            names.addItem(field.getFieldName());
        }

        // A second pass, after all names are collected, so a related field may come later in the
        // list than the field referring to it, e.g. B related to A, then A, passes.
        for (TemplateField field : this.fields)
        {
            if (field.getFieldPosition().getType() == 2 && !names.containsItem(field.getFieldPosition().getRelatedFieldName()))
            {
                throw new com.belvovio.parser.exceptions.System.l(com.belvovio.parser.internal.c.a.ms.System.U.format("No related field with the name '{0}' was found.", field.getFieldPosition().getRelatedFieldName()));
            }
        }
    }
    
    /**
     * Returns an empty list for null input, which the constructor wraps as unmodifiable; null or
     * duplicate tables throw the same way as fields.
     */
    private com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<TemplateTable> createTables(java.util.List<TemplateTable> list)
    {
        com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<TemplateTable> templateTables = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<TemplateTable>();
        if (list == null)
        {
            return templateTables;
        }

        com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<String> names = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<String>();
        for(TemplateTable table : list)
        {
        	if(table == null)
        	{
        		throw new com.belvovio.parser.exceptions.System.l("Template table can't be null");
        	}
        	
        	if(names.containsItem(table.getTableName()))
        	{
        		throw new com.belvovio.parser.exceptions.System.l("Table collection contains tables with the same names");
        	}
        	
        	templateTables.addItem(table);
            names.addItem(table.getTableName());
        }
        
        return templateTables;
    }
}
