/*
 * Picks one installed font per generic family from DefaultFontSet by reading each face's PANOSE
 * values, and caches the choices in a static map. getFont runs a full scan whenever its key is
 * missing; the scan fills slots in the order the set lists its fonts, and any slot still empty
 * afterward is stored as null so later calls for 0, 1 or 2 skip the scan.
 */
package com.belvovio.parser.internal.ext.engine.core.internal.fontdefaults;

import com.belvovio.parser.internal.c.a.b.internal.panose.Panose;
import com.belvovio.parser.internal.font.FontFace;
import com.belvovio.parser.internal.imaging.graphics.core.internal.fonts.DefaultFontSet;
import com.belvovio.parser.internal.text.sst.FontDescriptor;

import java.util.HashMap;

public class DefaultFontSelector
{
	// keyed by generic family: 0 serif, 1 sans-serif, 2 monospace
	private static HashMap<Integer, FontDescriptor> defaultFonts = new HashMap<Integer, FontDescriptor>(3);

	/**
	 * Keys other than 0, 1 and 2 are never stored, so each such call repeats the scan and returns
	 * null.
	 */
	public static FontDescriptor getFont(Integer fontId)
	{
		if (!defaultFonts.containsKey(fontId))
			loadDefaultFonts();
		return defaultFonts.get(fontId);
	}

	/**
	 * The first fitting font wins each slot, and one face can fill slot 2 and also slot 0 or 1 in
	 * the same pass. Fonts whose face is not found are skipped, and the scan stops once three
	 * slots are filled.
	 */
	private static void loadDefaultFonts()
	{
		DefaultFontSet set = new DefaultFontSet();
		int count = 0;
		for (FontDescriptor font : set.getFonts())
		{
			FontFace face = set.getFaceCache().getFace(font.getName(), 0);
			if (face != null)
			{
				Panose panose = new Panose(face.getPanose());
				if (panose.proportion() == 9 && !defaultFonts.containsKey(2))
				{
					defaultFonts.put(2, font);
					count++;
				}
				// serifStyle 11, 12 or 13 selects slot 1; any other value except 1 selects slot 0.
				if (panose.serifStyle() == 11 || panose.serifStyle() == 12 || panose.serifStyle() == 13)
				{
					if (!defaultFonts.containsKey(1))
					{
						defaultFonts.put(1, font);
						count++;
					}
				}
				else if (panose.serifStyle() != 1 && !defaultFonts.containsKey(0))
				{
					defaultFonts.put(0, font);
					count++;
				}
			}
			if (count >= 3)
				break;
		}
		// Null entries record that the scan found no font for that slot, so getFont returns null
		// without scanning again.
		if (count < 3)
		{
			if (!defaultFonts.containsKey(2))
				defaultFonts.put(2, null);
			if (!defaultFonts.containsKey(1))
				defaultFonts.put(1, null);
			if (!defaultFonts.containsKey(0))
				defaultFonts.put(0, null);
		}
	}
}
