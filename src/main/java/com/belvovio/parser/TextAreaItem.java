package com.belvovio.parser;

/**
 * Represents text area item.
 */
public final class TextAreaItem
{
	/**
	* Initializes new instance of the <see cref="TextAreaItem"/> class.
	* @param rectangle The rectangle of area item.
	* @param text Text of area item.
	*/
	public TextAreaItem(Rectangle rectangle, String text)
	{
		this(rectangle, text, null);
	}

	/**
	* Initializes new instance of the <see cref="TextAreaItem"/> class.
	* @param rectangle The rectangle of area item.
	* @param text Text of area item.
	* @param textProperties Text properties.
	*/
	public TextAreaItem(Rectangle rectangle, String text, TextProperties textProperties)
	{
		// With no base line given, the rectangle's bottom is used; a null rectangle gives 0 here
		// and then fails the null check below.
		this(rectangle, text, textProperties, (rectangle == null) ? 0.0 : rectangle.getBottom());
	}

	/**
	* Initializes new instance of the <see cref="TextAreaItem"/> class.
	* @param rectangle The rectangle of area item.
	* @param text Text of area item.
	* @param textProperties Text properties.
	* @param baseLine the base line of area item position.
	*/
	public TextAreaItem(Rectangle rectangle, String text, TextProperties textProperties, double baseLine)
	{
		if (rectangle == null) throw new ArgumentNullException("rectangle"); 
		setRectangle(rectangle);
		// Null text and null properties are replaced with empty values, so neither getter returns
		// null.
		setText((text == null) ? com.belvovio.parser.internal.c.a.ms.System.U.Empty : text);
		setTextProperties((textProperties == null) ? TextProperties.EMPTY : textProperties);
		// The base line is stored as given, with no range check against the rectangle.
		setBaseLine(baseLine);
	}

	/**
	* Gets the rectangle of area item.
	*/
	public Rectangle getRectangle() 
	{
		return rectangle;
	}

	private void setRectangle(Rectangle value) {
		this.rectangle = value;
	}
	private Rectangle rectangle;

	/**
	* Gets the base line of area item position.
	*/
	public double getBaseLine() 
	{
		return baseLine;
	}

	private void setBaseLine(double value) {
		this.baseLine = value;
	}
	private double baseLine;

	/**
	* Gets text of area item.
	*/
	public String getText() 
	{
		return text;
	}

	private void setText(String value) {
		this.text = value;
	}
	private String text;

	/**
	* Gets area item properties.
	*/
	public TextProperties getTextProperties() 
	{
		return textProperties;
	}

	private void setTextProperties(TextProperties value) {
		this.textProperties = value;
	}
	private TextProperties textProperties;
}
