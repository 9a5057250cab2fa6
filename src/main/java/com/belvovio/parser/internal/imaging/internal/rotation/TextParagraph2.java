/*
 * Holds one paragraph's text along with its own style and paragraph format objects, filled from
 * given properties or copied from another paragraph. setText limits carriage returns so that a
 * paragraph carries at most one line break.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.ParagraphFormat;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.ParagraphProperties;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextStyleProperties;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextParagraph;

public class TextParagraph2 implements TextParagraph
{
	/**
	 * Text starts empty, and the format and style start as default objects that are never
	 * reassigned, so the getters never return null.
	 */
	private String text = StringUtils.EMPTY;
	private ParagraphFormat paragraphFormat = new ParagraphFormat();
	private TextStyle style = new TextStyle();

	public TextParagraph2()
	{
	}

	public TextParagraph2(String text, TextStyleProperties style, ParagraphProperties paragraph)
	{
		// Style and format must be non-null, but the text is checked only by setText, which runs
		// after they have been copied.
		if (style == null)
		{
			throw new ArgumentNullException("style");
		}

		if (paragraph == null)
		{
			throw new ArgumentNullException("paragraph");
		}

		this.getStyle().applyStyle(style);
		this.getParagraphFormat().copyFrom(paragraph);
		this.setText(text);
	}

	public TextParagraph2(TextParagraph prototype, String text)
	{
		// Takes the format and style from the prototype and replaces only the text.
		if (prototype == null)
		{
			throw new ArgumentNullException("prototype");
		}

		this.getParagraphFormat().copyFrom(prototype.getParagraphFormat());
		this.getStyle().applyStyle(prototype.getStyle());
		this.setText(text);
	}

	@Override
	public final String getText()
	{
		return this.text;
	}

	@Override
	public final void setText(String value)
	{
		// A trailing '\r' is accepted only where StringUtils.isOnlyAtEnd agrees it sits solely at
		// the end.
		if (StringUtils.endsWith(value, "\r") && !StringUtils.isOnlyAtEnd(value, "\r"))
		{
			throw new ArgumentOutOfRangeException2("Line break '\\r' character can be only in the end of text");
		}

		// More than two pieces after splitting on '\r' means more than one break, so "a\rb\rc" is
		// rejected while "a\rb" passes.
		if (StringUtils.split(value, '\r').length > 2)
		{
			throw new ArgumentOutOfRangeException2("Line break '\\r' character can be only once.");
		}

		this.text = value;
	}

	@Override
	public final TextStyleProperties getStyle()
	{
		return style;
	}

	@Override
	public final ParagraphProperties getParagraphFormat()
	{
		return paragraphFormat;
	}
}
