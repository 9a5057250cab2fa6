/*
 * Stores glyphs per character in a hash map and resolves lookups in steps. It tries the exact
 * character, then, when fallbackEnabled is set, the same letter in the other case. Through
 * getGlyphOrDefault it then falls back to the default glyph, then the space glyph, and finally
 * throws an ArgumentException2.
 */
package com.belvovio.parser.internal.c.a.p.internal.font2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.util.CharUtil;

import java.util.HashMap;
import java.util.Map;

public class GlyphTable
{
	private final Map<Character, Glyph> glyphs;
	private Glyph defaultGlyph;
	private boolean fallbackEnabled;

	public GlyphTable(boolean fallbackEnabled)
	{
		glyphs = new HashMap<Character, Glyph>();
		this.fallbackEnabled = fallbackEnabled;
	}

	public Glyph getGlyph(char charCode)
	{
		// Only one case swap is tried, and its result, possibly null, is returned as is.
		Glyph entry = glyphs.get(charCode);
		if (entry != null)
		{
			return entry;
		}
		else if (fallbackEnabled)
		{
			// try the character in the other case
			if (CharUtil.isUpperCase(charCode))
			{
				return glyphs.get(CharUtil.toLowerCase(charCode));
			}
			else
			{
				return glyphs.get(CharUtil.toUpperCase(charCode));
			}
		}
		else
		{
			return null;
		}
	}

	public void putGlyph(char charValue, Glyph glyph)
	{
		glyphs.put(charValue, glyph);
	}

	public int size()
	{
		return glyphs.size();
	}

	public void addGlyph(Glyph glyph)
	{
		// Keyed by the glyph's own char code; an existing entry for that code is replaced.
		glyphs.put(glyph.getCharCode(), glyph);
	}

	public Glyph getDefaultGlyph()
	{
		return defaultGlyph;
	}

	public void setDefaultGlyph(Glyph defaultGlyph)
	{
		this.defaultGlyph = defaultGlyph;
	}

	public Glyph getGlyphOrDefault(char charValue)
	{
		Glyph glyph = getGlyph(charValue);
		if (glyph != null)
		{
			return glyph;
		}
		else
		{
			return getFallbackGlyph();
		}
	}

	/**
	 * Linear scan over all glyphs. When several glyphs share a code, HashMap order decides which
	 * one returns, and no match falls back the same way as getGlyphOrDefault.
	 */
	public Glyph findGlyphByCode(int code)
	{
		for (Glyph glyph : glyphs.values())
		{
			if (glyph.getGlyphCode() == code)
			{
				return glyph;
			}
		}
		return getFallbackGlyph();
	}

	private Glyph getFallbackGlyph()
	{
		Glyph defaultGlyph = this.defaultGlyph;
		if (defaultGlyph != null)
		{
			return defaultGlyph;
		}
		else
		{
			Glyph spaceGlyph = getGlyph(' ');
			if (spaceGlyph != null)
			{
				return spaceGlyph;
			}
			else
			{
				throw new ArgumentException2("Cannot find a glyph for this character code.");
			}
		}
	}

    /**
     * Returns the live map, so changes made through it alter this table.
     */
    public Map<Character, Glyph> getGlyphs() {
        return glyphs;
    }
}
