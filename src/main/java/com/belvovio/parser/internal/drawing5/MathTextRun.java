/*
 * Mutable MathItem that pairs a text string with an integer index; the one-argument constructor
 * sets the index to 0.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * A text run with an index.
 */
class MathTextRun implements MathItem
{
	private String text;

	public final String getText()
	{
		return text;
	}

	public final void setText(String value)
	{
		text = value;
	}

	private int index;

	public final int getIndex()
	{
		return index;
	}

	public final void setIndex(int value)
	{
		index = value;
	}

	public MathTextRun(String text)
	{
		this(text, 0);
	}

	public MathTextRun(String text, int index)
	{
		setText(text);
		setIndex(index);
	}
}
