package com.belvovio.parser;

/**
 * Represents template field.
 */
public final class TemplateField
{
	/**
	* Initializes new instance of the <see cref="TemplateField"/> class.
	* @param fieldName Field name.
	* @param fieldPosition Field position.
	*/
	public TemplateField(String fieldName, TemplateFieldPosition fieldPosition)
	{
		// Whitespace-only names count as empty and are rejected like null.
		if ((fieldName == null) || (com.belvovio.parser.internal.c.a.ms.System.U.trim(fieldName).length() == 0)) 
			throw new com.belvovio.parser.exceptions.System.c("FieldName can't be empty or null string", "fieldName"); 
		if (fieldPosition == null) throw new ArgumentNullException("fieldPosition"); 

		// The name is stored upper-cased with invariant rules, so names that differ only in case
		// become the same field name.
		this.fieldName = com.belvovio.parser.internal.c.a.ms.System.U.toUpperInvariant(fieldName);
		this.fieldPosition = fieldPosition;
		// Null page index means the field is not bound to a page.
		this.pageIndex = null;
	}

	/**
	* Initializes new instance of the <see cref="TemplateField"/> class.
	* @param fieldName Field name.
	* @param pageIndex Page index.
	* @param fieldPosition Field position.
	*/
	public TemplateField(String fieldName, int pageIndex, TemplateFieldPosition fieldPosition)
	{
		this(fieldName, fieldPosition);
		// The page index is checked only after the shared constructor has validated the name and
		// position; a negative value throws.
		if (pageIndex < 0) throw new com.belvovio.parser.exceptions.System.e("pageIndex"); 

		this.pageIndex = pageIndex;
	}

	/**
	* Gets field name.
	*/
	public String getFieldName() 
	{
		return fieldName;
	}
	private final String fieldName;

	/**
	* Gets page index.
	*/
	public Integer getPageIndex() 
	{
		return pageIndex;
	}
	private Integer pageIndex;

	/**
	* Gets field position.
	*/
	public TemplateFieldPosition getFieldPosition() 
	{
		return fieldPosition;
	}
	private final TemplateFieldPosition fieldPosition;
}
