/*
 * Maps characters to glyphs for one Font2 in one of two modes chosen at construction. For OpenType
 * fonts, or when fillActualGlyphMap is set, every character in the font's cmap is stored with its
 * raw glyph code. Otherwise getGlyphIndex registers characters lazily and hands out dense indices
 * 0, 1, 2 and so on, one per distinct glyph code. save and getGlyphEntries pass these tables to
 * FontLoader.
 */
package com.belvovio.parser.internal.c.a.p.internal.font2;

import com.belvovio.parser.internal.c.a.p.internal.cmap2.CmapFormat4;
import com.belvovio.parser.internal.c.a.p.internal.cmap.CmapSubtable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

import java.util.Map;

public class GlyphMap
{
	/**
	 * Maps a char code to a glyph code in fill mode, or to a dense index in lazy mode;
	 * glyphToIndex is only filled in lazy mode.
	 */
	private final Dictionary<Integer, Integer> charToGlyph = new Dictionary<Integer, Integer>();
	private final Dictionary<Integer, Integer> glyphToIndex = new Dictionary<Integer, Integer>();
	private final Font2 font;
	private boolean compact;

	public GlyphMap(Font2 font, boolean fillActualGlyphMap)
	{
		this(font, fillActualGlyphMap, false);
	}

	public GlyphMap(Font2 font, boolean fillActualGlyphMap, boolean compact)
	{
		this.font = font;
		this.compact = compact;
		if (font.isOpenType() || fillActualGlyphMap)
		{
			fillCharMap();
		}
		else
		{
			// Registers 0xFFFF first, so in lazy mode its glyph takes index 0, unless it has zero
			// advance width, in which case nothing is stored.
			getGlyphIndex((char)0xffff);
		}
	}

	public int getGlyphIndex(char c)
	{
		int result;
		Integer[] value1 = new Integer[]{null};
		if (charToGlyph.tryGetValue((int)c, value1))
		{
			result = value1[0];
		}
		else
		{
			Glyph glyph = font.getGlyphMap().getGlyphOrDefault(c);
			if (glyph.getAdvanceWidth() == 0 && (c < 0x300 || c > 0x36f) && (c < 0x900 || c > 0x97f))
			{
				// zero-width glyph outside the combining mark ranges
				return -1;
			}

			// Chars sharing a glyph code share one index. If code 36 is the first registered it
			// gets index 0, and a later char also mapping to 36 reuses 0, while a new code 37 gets
			// index 1, the current size. The -1 return above is not cached, so it is recomputed on
			// each call.
			Integer[] value2 = new Integer[]{null};
			if (glyphToIndex.tryGetValue(glyph.getGlyphCode(), value2))
			{
				result = value2[0];
				charToGlyph.addItem((int)c, result);
			}
			else
			{
				result = glyphToIndex.size();
				glyphToIndex.addItem((int)glyph.getGlyphCode(), result);
				charToGlyph.addItem((int)c, result);
			}
		}
		return result;
	}

	public void save(Stream stream, boolean fullFont)
	{
		save(stream, fullFont, false);
	}

	public void save(Stream stream, boolean fullFont, boolean bold)
	{
		FontLoader loader = new FontLoader();
		// Only an OpenType font built with compact writes the whole font; every other case hands
		// both tables, fullFont and bold to FontLoader.
		if (font.isOpenType() && compact)
		{
			loader.save(font, stream);
		}
		else
		{
			loader.save(font, charToGlyph, glyphToIndex, stream, fullFont, bold);
		}
	}

	public Map<Integer, GlyphEntries> getGlyphEntries()
	{
		// Passes glyphToIndex, which stays empty in fill mode, together with the font's descent.
		return new FontLoader().buildGlyphEntries(font, glyphToIndex, font.getDescent());
	}

	public Dictionary<Integer, Integer> getCharToGlyph()
	{
		return charToGlyph;
	}

	public Font2 getFont()
	{
		return font;
	}

	private void fillCharMap()
	{
		CmapFormat4 cmap = TypeHelper.tryCast(font.getHeader().getCmapTable(), CmapFormat4.class);
		if (cmap != null)
		{
			int segCount = cmap.getSegmentCount();
			for (int i = 0; i < segCount; i++)
			{
				// Every code in each segment's inclusive start..end range is mapped; the cast to
				// char keeps the low 16 bits.
				int startCode = cmap.getStartCodes()[i];
				int endCode = cmap.getEndCodes()[i];
				for (int j = startCode; j <= endCode; j++)
				{
					char c = (char)j;
					Glyph glyph = font.getGlyphMap().getGlyphOrDefault(c);
					charToGlyph.addItem((int)c, (int)glyph.getGlyphCode());
				}
			}
		}
		else
		{
			CmapSubtable cmap4 = TypeHelper.tryCast(font.getHeader().getCmapTable(), CmapSubtable.class);
			if (cmap4 != null)
			{
				// The loop stops before 0xFFFF, so that code is never added; if the cmap is
				// neither type, the map stays empty.
				for (char c = 0; c < (char)0xffff; c++)
				{
					int glyphIndex = cmap4.getGlyphIndex(c);
					charToGlyph.addItem((int)c, (int)glyphIndex);
				}
			}
		}
	}
}
