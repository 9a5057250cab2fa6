/*
 * Accumulates HTML in a growable char buffer and writes it to a TextWriter when flush is called.
 * Markup from addHtml is copied unchanged. addText and addAttributeValue escape &, < and > plus
 * characters above U+00A0 up to U+0100, and attribute values are also quoted with " escaped. Every
 * append first calls ensureCapacity, then copies and advances position. flush writes the filled
 * part, flushes the writer and rewinds position so the buffer is reused. The generator also
 * carries the slide image size, its unit, the slide list and previous, current and next slide
 * indices, which setSlideIndices replaces and the getters expose.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.imaging.io.TextWriter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import java.awt.geom.Dimension2D;

public final class HtmlGenerator implements IHtmlGenerator
{
	/**
	 * Pending output. Only the first position characters are meaningful; the rest is spare
	 * capacity that is kept across flushes.
	 */
	private char[] buffer;
	/**
	 * Count of valid characters in buffer, which is also the index where the next append writes.
	 */
	private int position;
	private TextWriter writer;
	private final SizeF2 slideSize;
	private int sizeUnit;
	/**
	 * All three slide indices stay -1 until setSlideIndices is called.
	 */
	private int slideIndex;
	private int previousSlideIndex;
	private int nextSlideIndex;
	/**
	 * Read by getSlideImageSizeUnitCode with sizeUnit as the index; for example, unit 1 gives "cm"
	 * and unit 8 gives "%".
	 */
	private static final StringIndexTable sizeUnitCodes;
	private int[] slides;

	HtmlGenerator(TextWriter writer, SizeF2 size, int sizeUnit, int[] slides)
	{
		this.buffer = new char[1024];
		this.position = 0;
		this.slideSize = new SizeF2();
		this.sizeUnit = 0;
		this.previousSlideIndex = -1;
		this.slideIndex = -1;
		this.nextSlideIndex = -1;
		this.writer = writer;
		// slideSize is filled from size through copyTo instead of keeping the caller's reference.
		size.copyTo(this.slideSize);
		this.sizeUnit = sizeUnit;
		this.slides = slides;
	}

	/**
	 * This constructor leaves writer and slides null and sizeUnit 0.
	 */
	private HtmlGenerator()
	{
		this.buffer = new char[1024];
		this.position = 0;
		this.slideSize = new SizeF2();
		this.sizeUnit = 0;
		this.previousSlideIndex = -1;
		this.slideIndex = -1;
		this.nextSlideIndex = -1;
	}

	@Override
	public final void addHtml(String content)
	{
		// Content is written unescaped, so the caller must supply well-formed markup; a null
		// string throws from content.length().
		append(content, 0, content.length());
	}

	@Override
	public final void addHtml(char[] content)
	{
		append(content, 0, content.length);
	}

	@Override
	public final void addHtml(char[] content, int offset, int count)
	{
		append(content, offset, count);
	}

	@Override
	public final void addText(String text)
	{
		// Runs of characters that need no escaping are copied in one append, and startIndex marks
		// where the current run begins. Before each escape the pending run is written. For
		// example, "a<b&c" becomes the appends "a", "&lt;", "b", "&amp;", "c".
		int count = text.length();
		int offset = 0;
		int startIndex = 0;
		while (offset < count)
		{
			char ch = text.charAt(offset);
			if ('&' == ch)
			{
				if (startIndex < offset)
				{
					append(text, startIndex, offset - startIndex);
				}
				append("&amp;");
				++offset;
				startIndex = offset;
			}
			else if ('<' == ch)
			{
				if (startIndex < offset)
				{
					append(text, startIndex, offset - startIndex);
				}
				append("&lt;");
				++offset;
				startIndex = offset;
			}
			else if ('>' == ch)
			{
				if (startIndex < offset)
				{
					append(text, startIndex, offset - startIndex);
				}
				append("&gt;");
				++offset;
				startIndex = offset;
			}
			else if ('\u00a0' < ch && '\u0100' >= ch)
			{
				if (startIndex < offset)
				{
					append(text, startIndex, offset - startIndex);
				}
				append("&");
				append(Int32.formatChar(ch, Cultures.getInvariantCulture()));
				append(";");
				++offset;
				startIndex = offset;
			}
			else
			{
				++offset;
			}
		}
		// Writes the run after the last escaped character; for text with nothing to escape this is
		// the only append.
		if (startIndex < offset)
		{
			append(text, startIndex, offset - startIndex);
		}
	}

	@Override
	public final void addText(char[] text)
	{
		this.addText(text, 0, text.length);
	}

	/**
	 * The loop stops when i reaches offset + count, so count is a length. With offset 2 and
	 * count 5, indices 2 to 6 are scanned.
	 */
	@Override
	public final void addText(char[] text, int offset, int count)
	{
		int i = offset;
		int startIndex = offset;
		while (i < offset + count)
		{
			// If offset + count exceeds the array length this throws, and the characters before
			// that index may already be appended.
			char ch = text[i];
			if ('&' == ch)
			{
				if (startIndex < i)
				{
					append(text, startIndex, i - startIndex);
				}
				append("&amp;");
				++i;
				startIndex = i;
			}
			else if ('<' == ch)
			{
				if (startIndex < i)
				{
					append(text, startIndex, i - startIndex);
				}
				append("&lt;");
				++i;
				startIndex = i;
			}
			else if ('>' == ch)
			{
				if (startIndex < i)
				{
					append(text, startIndex, i - startIndex);
				}
				append("&gt;");
				++i;
				startIndex = i;
			}
			else if ('\u00a0' < ch && '\u0100' >= ch)
			{
				if (startIndex < i)
				{
					append(text, startIndex, i - startIndex);
				}
				append("&");
				append(Int32.formatChar(ch, Cultures.getInvariantCulture()));
				append(";");
				++i;
				startIndex = i;
			}
			else
			{
				++i;
			}
		}
		if (startIndex < i)
		{
			append(text, startIndex, i - startIndex);
		}
	}

	@Override
	public final void addAttributeValue(String code)
	{
		// The quotes are written even for an empty value, which gives "". Unlike addText, '"' is
		// escaped as &quot; so the value cannot close the attribute early.
		append("\"");
		int count = code.length();
		int offset = 0;
		int startIndex = 0;
		while (offset < count)
		{
			char ch = code.charAt(offset);
			if ('"' == ch)
			{
				if (startIndex < offset)
				{
					append(code, startIndex, offset - startIndex);
				}
				append("&quot;");
				++offset;
				startIndex = offset;
			}
			else if ('&' == ch)
			{
				if (startIndex < offset)
				{
					append(code, startIndex, offset - startIndex);
				}
				append("&amp;");
				++offset;
				startIndex = offset;
			}
			else if ('<' == ch)
			{
				if (startIndex < offset)
				{
					append(code, startIndex, offset - startIndex);
				}
				append("&lt;");
				++offset;
				startIndex = offset;
			}
			else if ('>' == ch)
			{
				if (startIndex < offset)
				{
					append(code, startIndex, offset - startIndex);
				}
				append("&gt;");
				++offset;
				startIndex = offset;
			}
			else if ('\u00a0' < ch && '\u0100' >= ch)
			{
				if (startIndex < offset)
				{
					append(code, startIndex, offset - startIndex);
				}
				append("&");
				append(Int32.formatChar(ch, Cultures.getInvariantCulture()));
				append(";");
				++offset;
				startIndex = offset;
			}
			else
			{
				++offset;
			}
		}
		if (startIndex < offset)
		{
			append(code, startIndex, offset - startIndex);
		}
		append("\"");
	}

	@Override
	public final void addAttributeValue(char[] code)
	{
		addAttributeValue(code, 0, code.length);
	}

	/**
	 * Here count is also treated as a length, in the same way as addText(char[], int, int).
	 */
	@Override
	public final void addAttributeValue(char[] code, int offset, int count)
	{
		// Same escaping as the String overload, applied only to the range from offset for count
		// characters and wrapped in quotes.
		append("\"");
		int i = offset;
		int startIndex = offset;
		while (i < offset + count)
		{
			char ch = code[i];
			if ('"' == ch)
			{
				if (startIndex < i)
				{
					append(code, startIndex, i - startIndex);
				}
				append("&quot;");
				++i;
				startIndex = i;
			}
			else if ('&' == ch)
			{
				if (startIndex < i)
				{
					append(code, startIndex, i - startIndex);
				}
				append("&amp;");
				++i;
				startIndex = i;
			}
			else if ('<' == ch)
			{
				if (startIndex < i)
				{
					append(code, startIndex, i - startIndex);
				}
				append("&lt;");
				++i;
				startIndex = i;
			}
			else if ('>' == ch)
			{
				if (startIndex < i)
				{
					append(code, startIndex, i - startIndex);
				}
				append("&gt;");
				++i;
				startIndex = i;
			}
			else if ('\u00a0' < ch && '\u0100' >= ch)
			{
				if (startIndex < i)
				{
					append(code, startIndex, i - startIndex);
				}
				append("&");
				append(Int32.formatChar(ch, Cultures.getInvariantCulture()));
				append(";");
				++i;
				startIndex = i;
			}
			else
			{
				++i;
			}
		}
		if (startIndex < i)
		{
			append(code, startIndex, i - startIndex);
		}

		append("\"");
	}

	private void append(String code)
	{
		append(code, 0, code.length());
	}

	private void append(String code, int offset, int count)
	{
		// Capacity is ensured before the copy so that position + count characters fit.
		ensureCapacity(this.position + count);
		StringHelper.getChars(code, offset, this.buffer, this.position, count);
		this.position += count;
	}

	private void append(char[] text, int offset, int count)
	{
		ensureCapacity(this.position + count);
		ArrayHelper2.copy(ArrayHelper2.wrap(text), offset, ArrayHelper2.wrap(this.buffer), this.position, count);
		this.position += count;
	}

	final void flush()
	{
		// Writes only the first position characters and then resets position; the grown buffer is
		// kept for the next batch.
		this.writer.write(this.buffer, 0, this.position);
		this.writer.flush();
		this.reset();
	}

	final boolean hasContent()
	{
		return this.position > 0;
	}

	// Grows the buffer in steps of 512 characters.
	private void ensureCapacity(int length)
	{
		// Lengths are rounded up to a multiple of 512. With a 1024 buffer and a request of 1030,
		// the remainder is 6, so 506 is added, giving 1536; an exact multiple such as 1536 is kept
		// as is.
		if (length <= this.buffer.length)
		{
			return;
		}
		int remainder = length % 512;
		if (remainder > 0)
		{
			length += 512 - remainder;
		}
		char[] buf = new char[length];
		// Only the first position characters are copied into the new array, because the rest holds
		// nothing valid.
		ArrayHelper2.copy(ArrayHelper2.wrap(this.buffer), ArrayHelper2.wrap(buf), this.position);
		this.buffer = buf;
	}

	private void reset()
	{
		this.position = 0;
	}

	final TextWriter getWriter()
	{
		return this.writer;
	}

	@Override
	public final Dimension2D getSlideImageSize()
	{
		// A new Dimension2D is built from the stored size on each call.
		return SizeF2.toDimension2D(this.getSlideSize());
	}

	SizeF2 getSlideSize()
	{
		// Returns the field itself, so changes made through the returned object alter this
		// generator's slide size.
		return this.slideSize;
	}

	@Override
	public final int getSlideImageSizeUnit()
	{
		return this.sizeUnit;
	}

	@Override
	public final String getSlideImageSizeUnitCode()
	{
		// sizeUnit is used directly as the table index.
		return HtmlGenerator.sizeUnitCodes.nameAt(this.sizeUnit);
	}

	@Override
	public final int getPreviousSlideIndex()
	{
		return this.previousSlideIndex;
	}

	@Override
	public final int getSlideIndex()
	{
		return this.slideIndex;
	}

	@Override
	public final int getNextSlideIndex()
	{
		return this.nextSlideIndex;
	}

	final int[] getSlides()
	{
		return this.slides;
	}

	final void setSlideIndices( int previousSlideIndex, int slideIndex, int nextSlideIndex)
	{
		// All three values are replaced together; the getters return -1 for each until the first
		// call.
		this.previousSlideIndex = previousSlideIndex;
		this.slideIndex = slideIndex;
		this.nextSlideIndex = nextSlideIndex;
	}

	static
	{
		// The order of these names fixes the unit-to-code mapping, from index 0 "in" to index 8
		// "%".
		sizeUnitCodes = new StringIndexTable(new String[] { "in", "cm", "mm", "pt", "pc", "em", "ex", "px", "%" });
	}
}
