/*
 * Maps private-use code points of the Wingdings and Symbol fonts to Unicode code points through a
 * static two-level lookup, keyed first by font name and then by code point. The tables are filled
 * once in the static initializer. lookupChar returns the mapped code point, or 0 when the font or
 * character is not listed.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import java.util.HashMap;

final class SymbolFontMap
{
		private static HashMap<String, HashMap<Integer, Integer>> symbolMaps = new HashMap<String, HashMap<Integer, Integer>>();

		static
		{
				HashMap<Integer, Integer> wingdingsMap = new HashMap<Integer, Integer>();
				NodeUtils.put(wingdingsMap, Integer.valueOf(0xf0a7), Integer.valueOf('\u25AA'));
				NodeUtils.put(wingdingsMap, Integer.valueOf(0xf076), Integer.valueOf('\u2756'));
				NodeUtils.put(wingdingsMap, Integer.valueOf(0xf0d8), Integer.valueOf('\u27A2'));
				NodeUtils.put(wingdingsMap, Integer.valueOf(0xf0fc), Integer.valueOf('\u2713'));

				HashMap<Integer, Integer> symbolMap = new HashMap<Integer, Integer>();
				NodeUtils.put(symbolMap, Integer.valueOf(0xf0b7), Integer.valueOf('\u2022'));

				NodeUtils.put(symbolMaps, "Wingdings", wingdingsMap);
				NodeUtils.put(symbolMaps, "Symbol", symbolMap);
		}

		static int lookupChar(int symbolCharacter, String fontName)
		{
				boolean isMapped;

				// Both lookups are checked so that an unknown font or character returns 0 rather
				// than unboxing a missing value. For example, (0xf0b7, "Symbol") returns 0x2022,
				// while "symbol" in lower case returns 0 because keys must match exactly.
				if ((isMapped=symbolMaps.containsKey(fontName) && symbolMaps.get(fontName).containsKey(Integer.valueOf(symbolCharacter))) ? true : false)
				{
						return symbolMaps.get(fontName).get(symbolCharacter).intValue();
				}
				else
				{
						return 0;
				}
		}
}
