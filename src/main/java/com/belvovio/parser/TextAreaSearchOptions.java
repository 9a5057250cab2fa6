package com.belvovio.parser;

/**
 * Represents search options of the text area.
 */
public final class TextAreaSearchOptions
{
	/**
	* Gets the expression for searching within text area.
	*/
	public String getExpression() {
		return expression;
	}
	public void setExpression(String value) {
		this.expression = value;
	}
	private String expression;

	/**
	* Gets the rectangle area for searching.
	*/
	public Rectangle getRectangle() {
		return rectangle;
	}
	public void setRectangle(Rectangle value) {
		this.rectangle = value;
	}
	private Rectangle rectangle;

	/**
	* Gets a value indicating whether should ignore formatting of text in search. The default value is <b>false</b>.
	*/
	public boolean getIgnoreFormatting() {
		return ignoreFormatting;
	}
	public void setIgnoreFormatting(boolean value) {
		this.ignoreFormatting = value;
	}
	private boolean ignoreFormatting;


	/**
	* Gets a value indicating whether should unite in row multiple segments if the gap between them does not exceed one space width. The default value is <b>false</b>.
	*/
	public boolean getUniteSegments() {
		return uniteSegments;
	}
	public void setUniteSegments(boolean value) {
		this.uniteSegments = value;
	}
	private boolean uniteSegments;
}
