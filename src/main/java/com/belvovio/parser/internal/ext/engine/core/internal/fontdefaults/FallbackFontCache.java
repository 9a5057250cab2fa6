/*
 * Resolves a fixed font name per index through TextMeasurer2.findFont on first use and keeps the
 * result, null included, in a static map, so later calls for that index return it without another
 * lookup.
 */
package com.belvovio.parser.internal.ext.engine.core.internal.fontdefaults;

import com.belvovio.parser.internal.c.a.b.internal.fonts.TextMeasurer2;
import com.belvovio.parser.internal.text.sst.FontDescriptor;

import java.util.HashMap;

public class FallbackFontCache
{
	private static HashMap<Integer, FontDescriptor> fontsByIndex = new HashMap<Integer, FontDescriptor>(3);

	public static FontDescriptor getFont(int index)
	{
		if (!fontsByIndex.containsKey(index))
			fontsByIndex.put(index, createFallbackFont(index));
		return fontsByIndex.get(index);
	}

	/**
	 * Indexes 0 and 1 have their own names; every other index, negatives included, shares the
	 * third.
	 */
	private static FontDescriptor createFallbackFont(int index)
	{
		switch (index)
		{
			case 0: // serif
				return TextMeasurer2.findFont("Times New Roman");
			case 1: // sans-serif
				return TextMeasurer2.findFont("Microsoft Sans Serif");
			default:
				return TextMeasurer2.findFont("Courier New");
		}
	}
}
