/*
 * Derives two vertical metrics from a Font2, each returning a stored field when it is nonzero:
 * winDescent for the first method, glyphCount for the second. Otherwise it builds a GlyphMap and
 * fetches the glyph entries for one letter's glyph index. It then returns a tenth of the spread
 * between the tallest and shortest entry heights.
 */
package com.belvovio.parser.internal.c.a.p.internal.font2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericIterator;

import java.util.Map;

public class FontMetrics2
{
	public static int getCapHeight(Font2 font)
	{
		int winDescent = font.getWinDescent();
		if (winDescent != 0)
		{
			return winDescent;
		}
		else
		{
			// The index returned here is the key into the map that FontLoader builds from this
			// GlyphMap's glyph-to-index table.
			GlyphMap glyphMap = new GlyphMap(font, false);
			int glyphIndex = glyphMap.getGlyphIndex('X');
			Map<Integer, GlyphEntries> entriesMap = glyphMap.getGlyphEntries();
			GlyphEntries entries = entriesMap.get(glyphIndex);
			GlyphIterator:
			;
			GenericIterator it = entries.getEntries().iterator();
			// A glyph with no entries yields 0.
			if (!it.hasNext())
			{
				return 0;
			}
			int min = ((GlyphEntry)it.next()).getHeight();
			int max = min;
			while (it.hasNext())
			{
				int height = ((GlyphEntry)it.next()).getHeight();
				if (height > max)
				{
					max = height;
				}
				if (height < min)
				{
					min = height;
				}
			}
			// Integer division truncates: heights 700 and 0 give 70, and a spread under 10 gives
			// 0.
			return (max - min) / 10;
		}
	}

	public static int getXHeight(Font2 font)
	{
		int glyphCount = font.getGlyphCount();
		if (glyphCount != 0)
		{
			return glyphCount;
		}
		else
		{
			GlyphMap glyphMap = new GlyphMap(font, false);
			int glyphIndex = glyphMap.getGlyphIndex('x');
			Map<Integer, GlyphEntries> entriesMap = glyphMap.getGlyphEntries();
			GlyphEntries entries = entriesMap.get(glyphIndex);
			GenericIterator it = entries.getEntries().iterator();
			if (!it.hasNext())
			{
				return 0;
			}
			int min = ((GlyphEntry)it.next()).getHeight();
			int max = min;
			while (it.hasNext())
			{
				int height = ((GlyphEntry)it.next()).getHeight();
				if (height > max)
				{
					max = height;
				}
				if (height < min)
				{
					min = height;
				}
			}
			return (max - min) / 10;
		}
	}
}
