/*
 * Holds nine text and border styling values as plain strings, each with a getter and setter that
 * store and return the value unchanged. A new instance starts with text and background colour both
 * set to #ffffff, and every other value null.
 */
package com.belvovio.parser.internal.rendering2;

class ColorAttributes extends AttributeBase
{
	/**
	 * The setters do no checking or conversion, so null, empty or malformed strings are kept
	 * exactly as given.
	 */
	private String fontFamily;
	
	private String fontSize;
	
	private String fontWeight;
	
	private String fontStyle;
	
	private String textAlignment;
	
	private String textColor;
	
	private String backgroundColor;

    private String borderColor;
	
	private String borderStyle;

	final String getFontFamily()
	{
		return fontFamily;
	}

	final void setFontFamily(String value)
	{
		this.fontFamily = value;
	}

	final String getFontSize()
	{
		return fontSize;
	}

	final void setFontSize(String value)
	{
		this.fontSize = value;
	}

	final String getFontWeight()
	{
		return fontWeight;
	}

	final void setFontWeight(String value)
	{
		this.fontWeight = value;
	}

	final String getFontStyle()
	{
		return fontStyle;
	}

	final void setFontStyle(String value)
	{
		this.fontStyle = value;
	}

	final String getTextAlignment()
	{
		return textAlignment;
	}

	final void setTextAlignment(String value)
	{
		this.textAlignment = value;
	}

	final String getTextColor()
	{
		return textColor;
	}

	final void setTextColor(String value)
	{
		this.textColor = value;
	}

	final String getBackgroundColor()
	{
		return backgroundColor;
	}

	final void setBackgroundColor(String value)
	{
		this.backgroundColor = value;
	}

	final String getBorderColor()
	{
		return borderColor;
	}

	final void setBorderColor(String value)
	{
		this.borderColor = value;
	}

	final String getBorderStyle()
	{
		return borderStyle;
	}

	final void setBorderStyle(String value)
	{
		this.borderStyle = value;
	}

	/**
	 * Initializes a new instance of the ColorAttributes class.
	 */
	ColorAttributes()
	{
        // Both colours start as the same value, so text drawn with only these defaults matches its
        // background until one of them is changed.
        textColor = "#ffffff";
        backgroundColor = "#ffffff";
	}
}
