/*
 * Holds a run of text with an optional link and a style, chained into a singly linked list;
 * appending to the last run either extends its text when style and link match or starts a new run.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

final class TextRun
{
	private String text;
	private final String link;
	private final TextStyle2 format;
	private TextRun next;
	public TextRun(String text)
	{
		this(text, null, TextStyle2.PLAIN);
	}

	public TextRun(String text, String link, TextStyle2 format)
	{
		this.text = text;
		this.link = link;
		this.format = format;
	}

	public final String getText()
	{
		return text;
	}
	public final String getLink()
	{
		return link;
	}
	public final boolean isHyperlink()
	{
		return !StringExtensions.isNullOrEmpty(this.getLink());
	}

	public final TextRun getNext()
	{
		return next;
	}

	public final boolean isLast()
	{
		return this.getNext() == null;
	}

	public final TextStyle2 getFormat()
	{
		return format;
	}

	public final TextRun append(String chars, TextStyle2 textStyle)
	{
		return this.appendRun(chars, null, textStyle);
	}

	public final TextRun appendRun(String chars, String link, TextStyle2 textStyle)
	{
		if (!this.isLast())
		{
			throw new UnsupportedOperationException();
		}
		// A run keeps one style and one link, so a change in either starts a new run; for example
		// plain "ab" followed by bold "c" yields two runs.
		if (!TextStyle2.areEqual(this.getFormat(), textStyle) || !StringExtensions.equals(this.getLink(), link))
		{
			next = new TextRun(chars, link, textStyle);
			return next;
		}
		this.text = StringExtensions.plusEqOperator(this.text, chars);
		return this;
	}
}
