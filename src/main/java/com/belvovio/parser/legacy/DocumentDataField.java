package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentException;

/**
 * Document data field contains value and some additional properties.
 * 
 */
public final class DocumentDataField
{
	
	private String fieldName;
	private int pageIndex;
	private String value;
	private Rectangle rectangle;
	/**
	 * Optional; may be null.
	 */
	private DocumentDataField relatedDataField;
	
	/**
 * Initializes a new instance of the DocumentDataField class.
 * @param fieldName The name of a field.
 * @param pageIndex The index of a page where the field is placed.
 * @param value The field value.
 * @param rectangle The boundary rectangle of the field.
 */
	public DocumentDataField(String fieldName, int pageIndex, String value, Rectangle rectangle)
	{
		this(fieldName, pageIndex, value, rectangle, null);
	}
	
	/**
 * Initializes a new instance of the DocumentDataField class.
 * @param fieldName The name of a field.
 * @param pageIndex The index of a page where the field is placed.
 * @param value The field value.
 * @param rectangle The boundary rectangle of the field.
 * @param relatedDataField Related document data field object.
 */
	public DocumentDataField(String fieldName, int pageIndex, String value, Rectangle rectangle, DocumentDataField relatedDataField)
	{
		// Shares name validation and uppercasing with the two-argument constructor.
		this(fieldName, pageIndex);
		
		if (value == null)
			throw new ArgumentNullException("value");
		if (rectangle == null)
			throw new ArgumentNullException("rectangle");
		
		// This constructor requires value and rectangle. Only the two-argument constructor leaves
		// them null.
		this.value = value;
		this.rectangle = rectangle;
		this.relatedDataField = relatedDataField;
	}
	
	/**
 * Initializes a new instance of the DocumentDataField class.
 * @param fieldName The name of a field.
 * @param pageIndex The index of a page where the field is placed.
 */
	public DocumentDataField(String fieldName, int pageIndex)
	{
		// Whitespace-only names are rejected. The name is stored uppercased so DocumentData
		// lookups ignore case.
		if (fieldName == null || com.belvovio.parser.internal.compat.dotnet.ms.System.StringExtensions.trim(fieldName).length() == 0)
			throw new ArgumentException("FieldName can't be empty or null string", "fieldName");
		
		this.fieldName = com.belvovio.parser.internal.compat.dotnet.ms.System.StringExtensions.toUpperInvariant(fieldName);
		this.pageIndex = pageIndex;
		value = null;
		rectangle = null;
		relatedDataField = null;
	}
	
	/**
 * Gets the field name.
 * @return System.String of field name.
 */
    public String getFieldName()
	{
		return fieldName;
	}
	
	/**
 * Gets the index of page where the field is placed.
 */
    public int getPageIndex()
	{
		return pageIndex;
	}
	
	/**
 * Gets the field value.
 */
    public String getValue()
	{
		return value;
	}
	
	/**
 * Gets the boundary rectangle of the data field.
 */
    public Rectangle getRectangle()
	{
		return rectangle;
	}
	
	/**
 * Gets the related data field.
 */
    public DocumentDataField getRelatedDataField()
	{
		return relatedDataField;
	}
	
	/**
	 * True only for fields built without a value. An empty string value is not empty.
	 */
	public boolean isEmpty()
	{
		return value == null;
	}
}
