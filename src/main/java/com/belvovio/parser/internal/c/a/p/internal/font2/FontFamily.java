/*
 * Groups Font2 instances in a hash map keyed by each font's getAscent() value. findFont looks a
 * font up by that key and, unless exactWeight is set, relaxes the key one bit at a time when no
 * exact match exists.
 */
package com.belvovio.parser.internal.c.a.p.internal.font2;

import java.util.HashMap;
import java.util.Map;

public class FontFamily
{
	private final String name;
	private final Map<Integer, Font2> fonts;

	public FontFamily(String name)
	{
		this.name = name;
		fonts = new HashMap<Integer, Font2>();
	}

	public String getName()
	{
		return name;
	}

	public int getFontCount()
	{
		return fonts.size();
	}

	public void addFont(Font2 font)
	{
		// A second font with the same ascent replaces the first.
		fonts.put(font.getAscent(), font);
	}

	public Font2 findFont(int weightClass, boolean exactWeight)
	{
		if (fonts.size() == 0)
		{
			return null;
		}

		Font2 result = fonts.get(weightClass);
		if (result != null)
		{
			return result;
		}

		// exactWeight stops after the direct lookup. Otherwise, for key 6 the probes are 6 & ~4 =
		// 2, 6 & ~8 = 6, 6 & ~2 = 4 and 6 & ~1 = 6, then key 0.
		if (exactWeight)
		{
			return null;
		}
		// clear single flag bits in turn, then fall back to key 0 and finally any font
		if ((result = fonts.get(weightClass & ~4)) != null)
		{
			return result;
		}
		if ((result = fonts.get(weightClass & ~8)) != null)
		{
			return result;
		}
		if ((result = fonts.get(weightClass & ~2)) != null)
		{
			return result;
		}
		if ((result = fonts.get(weightClass & ~1)) != null)
		{
			return result;
		}
		if ((result = fonts.get(0)) != null)
		{
			return result;
		}
		// Any remaining font is taken in HashMap iteration order, which is unspecified.
		for (Font2 font : fonts.values())
		{
			return font;
		}
		return null;
	}
}
