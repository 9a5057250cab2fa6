/*
 * Singly linked chain of text runs, each with a style and an optional hyperlink. Appends go only
 * to the tail run. Text with the same style and hyperlink is concatenated onto the tail; otherwise
 * a new run is linked after it. The method returns whichever run is now the tail, so callers keep
 * appending to that.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

final class FormattedRun
{
	// private fields
	private final FontStyle2 style;
	private final String hyperlink;

	/**
	 * Mutable only so appendLink can concatenate onto the tail run.
	 */
	private String text;
	private FormattedRun next;

	// public constructors

	public FormattedRun(String text)
	{
		this(text, null, FontStyle2.PLAIN);
	}
	public FormattedRun(String text, FontStyle2 style)
	{
		this(text, null, style);
	}
	public FormattedRun(String text, String hyperlink, FontStyle2 style)
	{
		this.text = text;
		this.hyperlink = hyperlink;
		this.style = style;
	}

	// public methods

	public final String getText()
	{
		return text;
	}

	public final String getHyperlink()
	{
		return hyperlink;
	}

	public final boolean isHyperlink()
	{
		return !StringExtensions.isNullOrEmpty(getHyperlink());
	}

	public final FormattedRun getNext()
	{
		return next;
	}

	public final boolean isLast()
	{
		return getNext() == null;
	}

	public final FontStyle2 getStyle()
	{
		return this.style;
	}

	public final FormattedRun appendText(String text)
	{
		return appendLink(text, null, FontStyle2.PLAIN);
	}

	public final FormattedRun appendStyled(String text, FontStyle2 style)
	{
		return appendLink(text, null, style);
	}

	public final FormattedRun appendLink(String text, String hyperlink, FontStyle2 style)
	{
		// Appending anywhere but the tail would cut off the rest of the chain, so it throws
		// instead.
		if (!isLast())
		{
			throw new UnsupportedOperationException();
		}

		if (FontStyle2.areEqual(this.getStyle(), style) && StringExtensions.equals(this.getHyperlink(), hyperlink))
		{
			// Example: the tail is "ab" plain and "cd" is appended plain with no link. The tail
			// becomes "abcd" and is returned, and no new run is made.
			this.text = StringExtensions.plusEqOperator(this.text, text);
			return this;
		}

		this.next = new FormattedRun(text, hyperlink, style);
		return this.next;
	}
}
