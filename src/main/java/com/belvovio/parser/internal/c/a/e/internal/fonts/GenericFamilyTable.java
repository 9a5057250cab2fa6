/*
 * Picks one installed font family for each of three generic slots. It reads OS/2 classification
 * data from the glyph info that the native cmap table returns for each family id and 0. The
 * choices are cached in a static map, and all three keys are filled in one scan, with null stored
 * for any slot that no family matched.
 */
package com.belvovio.parser.internal.c.a.e.internal.fonts;

import com.belvovio.parser.internal.bitmap.FontFamily;
import com.belvovio.parser.internal.c.a.e.internal.opentype.GlyphInfo;
import com.belvovio.parser.internal.vendor.core.drawing.internal.platform.NativeFontProvider;
import com.belvovio.parser.internal.vendor.core.drawing.internal.tables.Os2Table;

import java.util.HashMap;

public class GenericFamilyTable {
    private static HashMap<Integer, FontFamily> familyById = new HashMap<Integer, FontFamily>(3);

    public static FontFamily getFamily(Integer family) {
        // After one load, keys 0, 1 and 2 are always present, even when their value is null, so
        // the scan is not repeated for them.
        if (!familyById.containsKey(family)) {
            loadFamilies();
        }

        return familyById.get(family);
    }

    // Keys: 0 = serif, 1 = sans-serif, 2 = monospace.
    private static void loadFamilies() {
        int count = 0;

        NativeFontProvider nativeFontProvider = new NativeFontProvider();
        for (FontFamily family : nativeFontProvider.getFamilies()) {
            int fontId = family.getId();

            GlyphInfo glyph = nativeFontProvider.getCmapTable().getGlyphInfo(fontId, 0);
            if ((glyph != null)) {
                Os2Table table = new Os2Table(glyph.getRawData());

                // The tests are independent: one family can take key 2 and also key 0 or 1 in the
                // same pass, which adds two to count.
                if ((table.getFamilyType() == 9) && !familyById.containsKey(2)) {
                    familyById.put(2, family);
                    count++;
                }

                if ((table.getSubFamilyClass() == 11) || (table.getSubFamilyClass() == 12) || (table.getSubFamilyClass() == 13)) {
                    if (!familyById.containsKey(1)) {
                        familyById.put(1, family);
                        count++;
                    }
                } else if ((table.getSubFamilyClass() != 1) && !familyById.containsKey(0)) {
                    familyById.put(0, family);
                    count++;
                }
            }

            if (count >= 3)
                break;
        }

        if (count < 3) {
            if (!familyById.containsKey(2))
                familyById.put(2, null);
            if (!familyById.containsKey(1))
                familyById.put(1, null);
            if (!familyById.containsKey(0))
                familyById.put(0, null);
        }
    }
}
