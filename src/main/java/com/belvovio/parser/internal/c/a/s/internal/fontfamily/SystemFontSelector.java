/*
 * Maps generic font ids 0, 1 and 2 to installed fonts chosen by their PANOSE classification and
 * caches the picks in a static map. A lookup of an id not yet in the map scans the font collection
 * and fills all three slots. Any slot that no font matched gets null, so later lookups of ids 0 to
 * 2 do not scan again.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontfamily;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.fonts2.FontCollectionLoader;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.ParseSettings;
import com.belvovio.parser.internal.c.a.s.internal.panose.Panose;

import java.util.HashMap;

public class SystemFontSelector
{
    private static HashMap<Integer, Font2> fontByGenericId = new HashMap<Integer, Font2>(3);

    public static Font2 getFont(Integer genericFontId)
    {
        if (!fontByGenericId.containsKey(genericFontId))
        {
            populateFonts();
        }

        return fontByGenericId.get(genericFontId);
    }

    // Picks the first monospace (2), sans-serif (1) and serif (0) fonts by their Panose classification.
    private static void populateFonts()
    {
        FontCollectionLoader loader = new FontCollectionLoader();
        int found = 0;
        for (Font2 font : loader.getFonts())
        {
            // Fonts with no entry in the font table are skipped and do not count toward the three
            // slots.
            ParseSettings settings = loader.getFontTable().findFont(font.getName(), 0);
            if (settings != null)
            {
                Panose panose = new Panose(settings.getPanoseBytes());

                // The checks are independent, so one font can fill slot 2 and also slot 0 or 1 in
                // the same iteration.
                if (panose.getProportion() == 9 && !fontByGenericId.containsKey(2))
                {
                    fontByGenericId.put(2, font);
                    found++;
                }

                // Serif-style values 11, 12 and 13 fill slot 1. Any value other than 1 fills slot
                // 0, including 0 and the remaining codes.
                if ((panose.getSerifStyle() == 11 || panose.getSerifStyle() == 12 || panose.getSerifStyle() == 13))
                {
                    if (!fontByGenericId.containsKey(1))
                    {
                        fontByGenericId.put(1, font);
                        found++;
                    }
                }
                else if (panose.getSerifStyle() != 1)
                {
                    if (!fontByGenericId.containsKey(0))
                    {
                        fontByGenericId.put(0, font);
                        found++;
                    }
                }
            }

            // found reaches 3 only when each slot holds a font, since a slot is counted only when
            // first filled.
            if (found >= 3)
            {
                break;
            }
        }

        // Storing null keys makes containsKey true in getFont, so a collection with no match for a
        // slot is not rescanned for that id.
        if (found < 3)
        {
            if (!fontByGenericId.containsKey(2))
            {
                fontByGenericId.put(2, null);
            }

            if (!fontByGenericId.containsKey(1))
            {
                fontByGenericId.put(1, null);
            }

            if (!fontByGenericId.containsKey(0))
            {
                fontByGenericId.put(0, null);
            }
        }
    }
}
