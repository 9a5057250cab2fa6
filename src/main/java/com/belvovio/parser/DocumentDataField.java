package com.belvovio.parser;

/**
  Represents a document field extracted from file by the template.
 */
public final class DocumentDataField
{
    private String fieldName;
    private int pageIndex;
    private String value;
    private Rectangle rectangle;
    
    /**
      Gets a related document field.
     */
    private DocumentDataField relatedDataField;

    /**
     Initializes a new instance of the <see cref="T:BelvoVio.Parser.DocumentDataField" /> class. 
    */
    public DocumentDataField(String fieldName, int pageIndex, String value, Rectangle rectangle)
    {
        this(fieldName, pageIndex, value, rectangle, null);
    }

    /**
     Initializes a new instance of the <see cref="T:BelvoVio.Parser.DocumentDataField" /> class.
	*/
    public DocumentDataField(String fieldName, int pageIndex, String value, Rectangle rectangle, DocumentDataField relatedDataField)
    {
        // The name check runs first, so a blank name throws before value or rectangle are checked.
        this(fieldName, pageIndex);
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        if (rectangle == null)
        {
            throw new ArgumentNullException("rectangle");
        }

        this.value = value;
        this.rectangle = rectangle;
        this.relatedDataField = relatedDataField;
    }

    /**
     Initializes a new instance of the <see cref="T:BelvoVio.Parser.DocumentDataField" /> class. 
    */
    public DocumentDataField(String fieldName, int pageIndex) 
    {
        // Whitespace-only names are rejected as well as empty ones.
        if (fieldName == null || com.belvovio.parser.internal.c.a.ms.System.U.trim(fieldName).length() == 0)
        {
            throw new com.belvovio.parser.exceptions.System.c("FieldName can't be empty or null string", "fieldName");
        }

        // Upper-cased so lookups in DocumentData are case-insensitive.
        this.fieldName = com.belvovio.parser.internal.c.a.ms.System.U.toUpperInvariant(fieldName);
        this.pageIndex = pageIndex;
        this.value = null;
        this.rectangle = null;
        this.relatedDataField = null;
    }
    
    /**
     Gets the template field name.
    */
    public String getFieldName()
    {
        return this.fieldName;
    }

    /**
     Gets the number of page where thefield is located.
    */
    public int getPageIndex()
    {
        return this.pageIndex;
    }

    /**
   	  Gets the field value.
    */
    public String getValue()
    {
        return value;
    }

    /**
     Gets the text field area on pages.
    */
    public Rectangle getRectangle()
    {
        return rectangle;
    }

    /**
    	Gets a related document field.
    */
    public DocumentDataField getRelatedDataField()
    {
        return relatedDataField;
    }

    /**
      Gets a value that indicates whether field is empty.
    */
    public boolean isEmpty()
    {
        // Only the two-argument constructor leaves the value null; the others reject a null value.
        return value == null;
    }
}
