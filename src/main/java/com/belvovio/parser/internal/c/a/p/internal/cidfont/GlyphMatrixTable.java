/*
 * Keeps an ordered list of width ranges read from a PDF array of glyph-code intervals and answers
 * per-code width lookups from it. The list grows when new widths are set and is written back as a
 * PDF array. Lookups and updates both scan the list from the front, so earlier ranges win.
 */
package com.belvovio.parser.internal.c.a.p.internal.cidfont;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;

class GlyphMatrixTable
{
	private FontMetrics2 fontMetrics;
	private GenericList<WidthRangeBase> ranges = new GenericList<WidthRangeBase>();
	/**
	 * Shared fallback returned by getMatrix for any code that no range covers with a nonzero
	 * advance; the same instance is returned every time.
	 */
	private static WidthEntry DEFAULT_ENTRY = new WidthEntry(-1000.0, 500.0, 880.0);

	public GlyphMatrixTable(FontMetrics2 fontMetrics)
	{
		super();
		this.fontMetrics = fontMetrics;
	}

	public GlyphMatrixTable(PdfArray3 /*The description of metrics on different intervals of glyphs codes*/array)
	{
		this((FontMetrics2)array);
		this.parse(array);
	}

	private void parse(PdfArray3 /*The description of metrics on different intervals of glyphs codes*/array)
	{
		int pos = 0;
		// A start code followed by a number forms a range from two elements. A start code followed
		// by an array consumes that array and the next three elements, five in all, and builds the
		// range end and a WidthEntry from them.
		while (pos < array.size())
		{
			GlyphEntry cstart = array.get(pos++).asGlyphEntry();
			PdfObject2 p = array.get(pos++);
			if (p.isNumber())
			{
				ranges.addItem(new ArrayWidthRange(cstart.getValue(), p.getNumber()));
			}
			else if (p.isArray())
			{
				GlyphEntry w1 = p.asGlyphEntry();
				GlyphEntry w2 = array.get(pos++).asGlyphEntry();
				GlyphEntry w3 = array.get(pos++).asGlyphEntry();
				GlyphEntry w4 = array.get(pos++).asGlyphEntry();
				ranges.addItem(new RangeWidthRange(
					cstart.getValue(),
					w1.getValue(),
					new WidthEntry(w2.getDoubleValue(), w3.getDoubleValue(), w4.getDoubleValue())));
			}
		}
	}

	public WidthEntry getMatrix(int charValue)
	{
		for (int i = 0; i < ranges.size(); i++)
		{
			ExtendableWidthRange wr = ranges.get_Item(i);
			WidthEntry matrix = wr.getEntry(charValue).toWidthEntry();
			// doubleToRawLongBits is zero only for +0.0, so any other advance, including -0.0, is
			// accepted. getEntry runs for every range before contains is checked.
			if (wr.contains(charValue) && Double.doubleToRawLongBits(matrix.getAdvance()) != 0L)
			{
				return matrix;
			}
		}
		return DEFAULT_ENTRY;
	}

	public boolean contains(int charValue)
	{
		for (int i = 0; i < ranges.size(); i++)
		{
			ExtendableWidthRange wr = ranges.get_Item(i);
			if (wr.contains(charValue))
			{
				return true;
			}
		}
		return false;
	}

	public void setMatrix(int pos, WidthEntry matrix)
	{
		for (int i = 0; i < ranges.size(); i++)
		{
			ExtendableWidthRange wr = ranges.get_Item(i);
			if (wr.acceptsWidth(pos, matrix.getWidth()))
			{
				wr.extend(pos, matrix.getWidth());
				return;
			}
		}
		// When no existing range accepts the width, a new range starting at pos is appended at the
		// end of the list.
		ranges.addItem(new ArrayWidthRange(pos, PdfObjectFactory.createRawArray(fontMetrics)));
	}

	public PdfArray3 toFontRecord()
	{
		// The output holds one element per range, in list order.
		PdfArray3 array = PdfObjectFactory.createRawArray(fontMetrics);
		for (int i = 0; i < ranges.size(); i++)
		{
			ExtendableWidthRange wr = ranges.get_Item(i);
			array.add(wr.toPdfArray());
		}
		return array;
	}
}
