/*
 * Static helpers for font families: they build style font arrays, normalize family names through
 * AWT with a shared cache, and create family descriptors for every name in a font map.
 */
package com.belvovio.parser.internal.engine.graphics.render.internal.fonts;

import com.belvovio.parser.internal.engine.graphics.render.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.FontDescriptor;
import com.belvovio.parser.internal.imaging.graphics.core.internal.fonts.FontHolder;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.engine.graphics.render.internal.system.CaseInsensitiveComparator;
import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.barcode.core.StringUtils;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class FontUtils {
    private static final HashMap<String, String> familyNameCache = new HashMap<String, String>();
    /**
     * Family reported for the font built here; normalizeFamily treats a resolved name equal to it
     * as unresolved and keeps the input name.
     */
    private static final String defaultFamily = new Font("", 0, 1).getFamily(Locale.ROOT);

    public static FontDescriptor[] createFamilies(Map<String, Font[]> fontsNames, FontHolder fontData) {
        ObjectList<FontDescriptor> families = new ObjectList<FontDescriptor>();
        String[] names = fontsNames.keySet().toArray(new String[fontsNames.size()]);
        // Names whose descriptor constructor throws a RuntimeException are logged and skipped, so
        // the result can be shorter than the map.
        for (int i = 0; i < fontsNames.size(); i++) {
            try {
                families.add(new FontDescriptor(names[i], fontData));
            } catch (RuntimeException ex) {
                Debug.writeMessage("Unable to crate FontFamily for :" + names[i] + Environment2.lineSeparator + ex.getMessage());
            }
        }
        return families.toArray(new FontDescriptor[0]);
    }

    public static Map<String, Font[]> loadFamilies(String[] names) {
        // The map is ordered by CaseInsensitiveComparator.comparator(); a repeated name in names
        // overwrites the earlier entry.
        TreeMap<String, Font[]> map = newFamilyMap();
        for (String family : names) {
            map.put(family, createFonts(family));
        }
        return map;
    }

    public static TreeMap<String, Font[]> newFamilyMap() {
        return new TreeMap<String, Font[]>(CaseInsensitiveComparator.comparator());
    }

    static Font[] createFonts(String family) {
        // Four slots, with the AWT style as the index: PLAIN 0, BOLD 1, ITALIC 2, BOLD plus ITALIC
        // 3.
        Font[] fonts = new Font[1 + Font.ITALIC + Font.BOLD];
        for (int i = Font.PLAIN; i <= Font.ITALIC + Font.BOLD; i++) {
            fonts[i] = new Font(family, i, 1);
        }
        // we base all other fonts on one of the natural fonts
        Font base = null;
        for (int i = Font.PLAIN; i <= Font.ITALIC + Font.BOLD; i++) {
            if (family.equals(fonts[i].getFamily(Locale.ROOT))) {
                base = fonts[i];
                break;
            }
        }
        // When no style resolves to the requested family, the fonts AWT created are returned
        // unchanged.
        if (base == null) {
            return fonts;
        }
        // Styles that resolved to another family are derived from the first matching font, e.g. if
        // only plain matches, bold becomes plain.deriveFont(1).
        for (int i = Font.PLAIN; i <= Font.ITALIC + Font.BOLD; i++) {
            if (!family.equals(fonts[i].getFamily(Locale.ROOT))) {
                fonts[i] = base.deriveFont(i);
            }
        }
        return fonts;
    }

    private static String styledName(String family, int style) {
        StringBuilder nameB = new StringBuilder(family);
        String append = styleSuffix(style);
        nameB.append(append);
        String name = nameB.toString();
        return name;
    }

    private static String styleSuffix(int style) {
        String append;
        // Only the two low bits count, bit 1 for bold and bit 2 for italic, so a style of 3 gives
        // " Bold Italic", and styledName("Serif", 3) gives "Serif Bold Italic".
        switch (style & 0b11) {
            default:
                append = StringUtils.empty;
                break;
            case 0b01:
                append = " Bold";
                break;
            case 0b10:
                append = " Italic";
                break;
            case 0b11:
                append = " Bold Italic";
                break;
        }
        return append;
    }

    public static String normalizeFamily(String family) {
        synchronized (familyNameCache) {
            String norm = FontUtils.familyNameCache.get(family);
            // On a cache miss, AWT is asked for the family a plain font with this name resolves
            // to, in Locale.ROOT.
            if (norm == null) {
                Font testFont = new Font(family, Font.PLAIN, 1);
                norm = testFont.getFamily(Locale.ROOT);
            }
            // Names that resolve to themselves or to defaultFamily are returned as given and not
            // cached; only real aliases are stored.
            if (norm.equals(family) || norm.equals(FontUtils.defaultFamily)) {
                // use family as is
                norm = family;
            } else {
                // new name found, add to cache
                FontUtils.familyNameCache.put(family, norm);
            }
            return norm;
        }
    }
}
