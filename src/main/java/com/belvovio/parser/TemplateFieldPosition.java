package com.belvovio.parser;

/**
 * Represents position of template field.
 */
public final class TemplateFieldPosition
{
	/**
	 * Each private constructor sets one position kind; the factory methods are the only way to
	 * build one, and each fills only the fields of its kind, leaving the others null.
	 */
	private TemplateFieldPosition(Rectangle rectangle)
	{
		// The defaults run first so the fields not used by this kind keep their null or default
		// values.
		this();

		if (rectangle == null) throw new ArgumentNullException("rectangle"); 
		this.type = TemplateFieldPositionType.Fixed;
		this.rectangle = rectangle;
	}

	private TemplateFieldPosition(String regex)
	{
		this();

		// A whitespace-only expression counts as empty and is rejected.
		if ((regex == null) || (com.belvovio.parser.internal.c.a.ms.System.U.trim(regex).length() == 0)) throw new com.belvovio.parser.exceptions.System.c("Regex can't be empty or null string", "regex"); 
		this.type = TemplateFieldPositionType.Regex;
		this.regex = regex;
	}

	private TemplateFieldPosition(String relatedFieldName, int relatedPositionType, Size searchAreaSize, boolean canScaleSearchAreaSize)
	{
		this();

		if ((relatedFieldName == null) || (com.belvovio.parser.internal.c.a.ms.System.U.trim(relatedFieldName).length() == 0)) throw new com.belvovio.parser.exceptions.System.c("RelatedFieldName can't be empty or null string", "relatedFieldName"); 
		if (searchAreaSize == null) throw new ArgumentNullException("searchAreaSize"); 

		this.type = TemplateFieldPositionType.Related;
		// The related name is upper-cased the same way as TemplateField names, so it matches them
		// regardless of case.
		this.relatedFieldName = com.belvovio.parser.internal.c.a.ms.System.U.toUpperInvariant(relatedFieldName);
		this.relatedPositionType = relatedPositionType;
		this.searchAreaSize = searchAreaSize;
		this.canScaleSearchAreaSize = canScaleSearchAreaSize;
	}

	private TemplateFieldPosition()
	{
		this.rectangle = null;
		this.regex = null;
		this.relatedFieldName = null;
		// Left and scaling enabled are the defaults; only the related kind overrides them.
		this.relatedPositionType = TemplateFieldRelatedPositionType.Left;
		this.searchAreaSize = null;
		this.canScaleSearchAreaSize = true;
	}

	/**
	* Gets type of template field position.
	*/
	public int getType() 
	{
		return type;
	}
	private int type;

	/**
	* Gets rectangle.
	*/
	public Rectangle getRectangle() 
	{
		return rectangle;
	}
	private Rectangle rectangle;

	/**
	* Gets the regular expression to search the template field.
	*/
	public String getRegex() 
	{
		return regex;
	}
	private String regex;

	/**
	* Gets name of the related template field.
	*/
	public String getRelatedFieldName() 
	{
		return relatedFieldName;
	}
	private String relatedFieldName;

	/**
	* Gets position type relative to the related field.
	*/
	public int getRelatedPositionType() 
	{
		return relatedPositionType;
	}
	private int relatedPositionType;

	/**
	* Gets maximal size of search area.
	*/
	public Size getSearchAreaSize() 
	{
		return searchAreaSize;
	}
	private Size searchAreaSize;

	/**
	* Indicates whether search area size can be scaled.
	*/
	public boolean canScaleSearchAreaSize() 
	{
		return canScaleSearchAreaSize;
	}
	private boolean canScaleSearchAreaSize;

	/**
	* Creates template field position with specified type which located at fixed location.
	* @param rectangle Rectangle.
	* @return Template field position.
	*/
	public static TemplateFieldPosition createFixed(Rectangle rectangle)
	{
		return new TemplateFieldPosition(rectangle);
	}

	/**
	* Creates template field position with specified type which will be searched using the regular expression.
	* @param regex Regular expression.
	* @return Template field position.
	*/
	public static TemplateFieldPosition createRegex(String regex)
	{
		return new TemplateFieldPosition(regex);
	}

	/**
	* Creates template field position with specified type which located relative to another specified field.
	* @param relatedFieldName Name of the related field.
	* @param relatedPositionType Field location relative to the related field.
	* @param searchAreaSize Maximal size of search area.
	* @return Template field position.
	*/
	public static TemplateFieldPosition createRelated(String relatedFieldName, int relatedPositionType, Size searchAreaSize)
	{
		// This overload always allows the search area to be scaled.
		return new TemplateFieldPosition(relatedFieldName, relatedPositionType, searchAreaSize, true);
	}

	/**
	* Creates template field position with specified type which located relative to another specified field.
	* @param relatedFieldName Name of the related field.
	* @param relatedPositionType Field location relative to related field.
	* @param searchAreaSize Maximal size of search area.
	* @param canScaleSearchAreaSize Indicates whether search area size can be scaled.
	* @return Template field position.
	*/
	public static TemplateFieldPosition createRelated(String relatedFieldName, int relatedPositionType, Size searchAreaSize, boolean canScaleSearchAreaSize)
	{
		return new TemplateFieldPosition(relatedFieldName, relatedPositionType, searchAreaSize, canScaleSearchAreaSize);
	}
}
