package com.belvovio.parser.legacy;

/**
 * Set of options for document formatting.
 * 
 */
public final class DocumentPartOptions
{
	
	/**
 * Gets document part options with default values.
 */
	public static final DocumentPartOptions EMPTY = new DocumentPartOptions();
	
	/**
 * Gets document part options with default values for format document parts inline.
 */
	public static final DocumentPartOptions INLINE = new DocumentPartOptions(null, 2, null, true);
	
	/**
	 * Null is kept as is, because only tabSize gets a default.
	 */
	private final Integer maxWidth;
	private final int tabSize;
	private final String style;
	private final boolean inline;
	
	/**
 * Initializes a new instance of the DocumentPartOptions class.
 */
	public DocumentPartOptions()
	{
		// Gives maxWidth null, tabSize 2, style null and inline false; EMPTY uses these values.
		this(null, null, null, false);
	}
	
	/**
 * Initializes a new instance of the DocumentPartOptions class.
 * @param maxWidth Represents maximum line width in characters.
 */
	public DocumentPartOptions(Integer maxWidth)
	{
		this(maxWidth, null, null, false);
	}
	
	/**
 * Initializes a new instance of the DocumentPartOptions class.
 * @param maxWidth Represents maximum line width in characters.
 * @param tabSize Represents the size of the tab character. Default is 2.
 */
	public DocumentPartOptions(Integer maxWidth, Integer tabSize)
	{
		this(maxWidth, tabSize, null, false);
	}
	
	/**
 * Initializes a new instance of the DocumentPartOptions class.
 * @param maxWidth Represents maximum line width in characters.
 * @param tabSize Represents the size of the tab character. Default is 2.
 * @param style The style. Must be not null or empty for tables only.
 */
	public DocumentPartOptions(Integer maxWidth, Integer tabSize, String style)
	{
		this(maxWidth, tabSize, style, false);
	}
	
	/**
 * Initializes a new instance of the DocumentPartOptions class.
 * @param maxWidth Represents maximum line width in characters.
 * @param tabSize Represents the size of the tab character. Default is 2.
 * @param style The style. Must be not null or empty for tables only.
 * @param inline Indicates whether document part options supposed to format document parts inline or not. Default is false.
 */
	public DocumentPartOptions(Integer maxWidth, Integer tabSize, String style, boolean inline)
	{
		this.maxWidth = maxWidth;
		// A null tab size becomes 2. INLINE passes 2 explicitly, so both presets use the same tab
		// size.
		this.tabSize = (tabSize == null)?2:tabSize.intValue();
		this.style = style;
		// Every field is final, so the shared EMPTY and INLINE instances cannot change.
		this.inline = inline;
	}
	
	/**
 * Gets maximum line width in characters.
 */
    public Integer getMaxWidth()
	{
		return maxWidth;
	}
	
	/**
 * Gets the size of the tab character. Default is 2.
 */
    public int getTabSize()
	{
		return tabSize;
	}
	
	/**
 * Gets the style for table format.
 */
    public String getStyle()
	{
		return style;
	}
	
	/**
 * Gets indicated whether document part options supposed to format document parts inline or not.
 */
    public boolean isInline()
	{
		return inline;
	}
}
