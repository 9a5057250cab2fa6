/*
 * Static helpers that build the font tables FontCache uses: a sorted map from family name to four
 * style fonts, Font2 family objects built from the map's keys, and a cached normalization that
 * maps a requested name to the family Java actually resolves. createFonts is shared by
 * createFontMap and FontCache.addFont.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.fonts2.FontLibrary;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.ms.System.ComparerHolder;
import com.belvovio.parser.internal.c.a.s.ms.System.NewLine;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class FontFamilies {
    /**
     * Shared by all callers and guarded by synchronizing on itself; only names that resolve to a
     * different, non-default family are stored.
     */
    private static final HashMap<String, String> normalizedNames = new HashMap<String, String>();
    /**
     * Family Java reports for an empty name, used to recognize requested names that fell back to
     * the default font.
     */
    private static final String defaultFamily = new Font("", 0, 1).getFamily(Locale.ROOT);

    public static Font2[] createFamilies(Map<String, Font[]> fontMap, FontLibrary fontLibrary) {
        List<Font2> familyList = new List<Font2>();
        final String[] familyArray = fontMap.keySet().toArray(new String[fontMap.size()]);

        // A key whose Font2 constructor throws a RuntimeException is logged and skipped, so the
        // result can be shorter than the map.
        for (int i = 0; i < fontMap.size(); i++) {
            try {
                familyList.add(new Font2(familyArray[i], fontLibrary));
            } catch (RuntimeException e) {
                Debug.write("Unable to crate FontFamily for :" + familyArray[i] + NewLine.lineSeparator + e.getMessage());
            }
        }
        return familyList.toArray(new Font2[0]);
    }

    public static Map<String, Font[]> createFontMap(String[] familyNames) {
        TreeMap<String, Font[]> map = createSortedFontMap();
        for (String family : familyNames) {
            map.put(family, createFonts(family));
        }
        return map;
    }

    public static TreeMap<String, Font[]> createSortedFontMap() {
        return new TreeMap<String, Font[]>(ComparerHolder.<String>getComparer());
    }

    /* one font per style: plain, bold, italic, bold italic */
    static Font[] createFonts(String family) {
        // Index i doubles as the java.awt.Font style: 0 plain, 1 bold, 2 italic, 3 bold italic,
        // all at size 1.
        final Font[] fonts = new Font[4];

        for (int i = 0; i <= 3; i++) {
            fonts[i] = new Font(family, i, 1);
        }

        /* select base font */
        Font baseFont = null;
        // The first variant whose resolved family equals the requested name becomes the base.
        for (int i = 0; i <= 3; i++) {
            if (family.equals(fonts[i].getFamily(Locale.ROOT))) {
                baseFont = fonts[i];
                break;
            }
        }

        /* return just java defaults if base font name mismatch */
        if (baseFont == null) {
            return fonts;
        }

        // Variants that resolved to another family are rebuilt from the base font; if index 1
        // resolved elsewhere, fonts[1] becomes baseFont.deriveFont(1), a bold of the matched
        // family.
        for (int i = 0; i <= 3; i++) {
            if (!family.equals(fonts[i].getFamily(Locale.ROOT))) {
                fonts[i] = baseFont.deriveFont(i);
            }
        }

        return fonts;
    }

    public static String normalizeFamily(String family) {
        synchronized (normalizedNames) {
            String normalizedName = normalizedNames.get(family);
            if (normalizedName == null) {
                normalizedName = new Font(family, Font.PLAIN, 1).getFamily(Locale.ROOT);
            }
            // An unchanged or default-family result returns the input as given and is not cached,
            // so such names build a new Font on every call.
            if (normalizedName.equals(family) || normalizedName.equals(defaultFamily)) {
                return family;
            } else {
                normalizedNames.put(family, normalizedName);
                return normalizedName;
            }
        }
    }
}
