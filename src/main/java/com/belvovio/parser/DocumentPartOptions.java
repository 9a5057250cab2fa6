package com.belvovio.parser;

public final class DocumentPartOptions
{
	public static final DocumentPartOptions EMPTY = new DocumentPartOptions();
	
	/**
	  Represents options for formatting single line document part, like heading, link.
	 */
	public static final DocumentPartOptions INLINE = new DocumentPartOptions(null, java.lang.Integer.valueOf(2), null, true);
	
	private final Integer maxWidth;
	private final int tabSize;
	private final String style;
	private final boolean inline;
	
	public DocumentPartOptions()
	{
		this(null, null, null, false);
	}
	
	public DocumentPartOptions(Integer maxWidth)
	{
		this(maxWidth, null, null, false);
	}
	
	public DocumentPartOptions(Integer maxWidth, Integer tabSize)
	{
		this(maxWidth, tabSize, null, false);
	}
	
	public DocumentPartOptions(Integer maxWidth, Integer tabSize, String style)
	{
		this(maxWidth, tabSize, style, false);
	}
	
	public DocumentPartOptions(Integer maxWidth, Integer tabSize, String style, boolean isInline)
	{
		this.maxWidth = maxWidth;
		// A null tab size defaults to 2 spaces; a null max width stays null.
		this.tabSize = tabSize != null ? tabSize.intValue() : 2;
		this.style = style;
		this.inline = isInline;
	}
	
	/**
     Gets the width of the part.
	 */
	public Integer getMaxWidth()
	{
		return this.maxWidth;
	}
	
	/**
     Gets the number of spaces in tab character.
	 */
	public int getTabSize()
	{
		return this.tabSize;
	}
	
	/**
     Gets the Part style.
	 */
	public String getStyle()
	{
		return this.style;
	}
	
	public boolean isInline()
	{
		return this.inline;
	}
}
