/*
 * Builds and normalizes AWT font tables. loadFontMap maps each family name to four Fonts, one per
 * AWT style value 0 to 3, in a TreeMap ordered by DefaultNumberData.getOrdering(). createFamilies
 * turns the keys of such a map into FontFamily objects. canonicalFamily maps a requested name to
 * the family AWT actually resolves, and caches the result under a lock on the shared static cache.
 * SystemFontCache and FontResolver use these helpers to build the font map and to look fonts up in
 * it.
 */
package com.belvovio.parser.internal.lib.imaging.core.internal.fonts;

import com.belvovio.parser.internal.bitmap.FontFamily;
import com.belvovio.parser.internal.lib.imaging.core.internal.debug.Assert;
import com.belvovio.parser.internal.lib.imaging.core.internal.sources.FontSource;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.c.a.e.internal.util.DefaultNumberData;
import com.belvovio.parser.internal.lib.imaging.core.system.collections.generic.List;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class FontHelper2 {
    /**
     * Holds only names whose resolved family differs both from the name itself and from
     * systemDefaultFamily. It is read and written only inside synchronized (fontCache).
     */
    private static final HashMap<String, String> fontCache = new HashMap<>();
    /**
     * The family AWT reports for a Font with an empty name. canonicalFamily compares against it so
     * that a name resolving to this family is returned unchanged.
     */
    private static final String systemDefaultFamily =
            new Font("", Font.PLAIN, 1).getFamily(Locale.ROOT);

    /**
     * The result follows the map's key iteration order. A key whose FontFamily constructor throws
     * a RuntimeException is reported through Assert.report and skipped, so the array can be
     * shorter than the map.
     */
    public static FontFamily[] createFamilies(Map<String, Font[]> map, FontSource options) {
        List list = new List();
        String[] keys = map.keySet().toArray(new String[map.size()]);
        for (int x = 0; x < map.size(); ++x) {
            try {
                list.add(new FontFamily(keys[x], options));
            } catch (RuntimeException e) {
                Assert.report("Unable to crate FontFamily for :" + keys[x] + ContactLabels.NEW_LINE + e.getMessage());
            }
        }
        return (FontFamily[]) list.toArray(new FontFamily[0]);
    }

    public static Map<String, Font[]> loadFontMap(String[] families) {
        // Duplicate names in families overwrite the same key, and an empty array gives an empty
        // map.
        TreeMap<String, Font[]> map = createSortedFontMap();
        for(String family : families) {
            map.put(family, deriveStyles(family));
        }
        return map;
    }

    public static TreeMap<String, Font[]> createSortedFontMap() {
        // A TreeMap uses this comparator for both key order and key equality, so lookups match
        // names the ordering treats as equal.
        return new TreeMap(DefaultNumberData.getOrdering());
    }

    /**
     * Slot i is created with AWT style i (0 plain, 1 bold, 2 italic, 3 bold and italic) at size 1.
     */
    static Font[] deriveStyles(String family) {
        Font[] fonts = new Font[4];
        for (int i = 0; i <= 3; i++) {
            fonts[i] = new Font(family, i, 1);
        }
        Font base = null;
        // Finds the first style whose reported family equals the requested name. If none does, the
        // four fonts are returned as created.
        for (int i = 0; i <= 3; i++) {
            if (family.equals(fonts[i].getFamily(Locale.ROOT))) { base = fonts[i]; break; }
        }
        if (base == null) return fonts;
        // Styles that resolved to another family are rebuilt from the matching one. For example,
        // if only slot 2 matched, slot 1 becomes base.deriveFont(1), so all four slots share the
        // requested family.
        for (int i = 0; i <= 3; i++) {
            if (!family.equals(fonts[i].getFamily(Locale.ROOT))) {
                fonts[i] = base.deriveFont(i);
            }
        }
        return fonts;
    }

    /**
     * A cache hit skips creating a Font. An unknown name that falls back to the default family
     * comes back as given. A name resolving to a different real family, e.g. "Foo" resolving to
     * "Bar", returns "Bar", and that mapping is cached.
     */
    public static String canonicalFamily(String family) {
        synchronized (fontCache) {
            String resolved = fontCache.get(family);
            if (resolved == null) {
                resolved = new Font(family, Font.PLAIN, 1).getFamily(Locale.ROOT);
            }
            if (resolved.equals(family)) {
                return family;
            }
            if (resolved.equals(systemDefaultFamily)) {
                return family;
            }
            fontCache.put(family, resolved);
            return resolved;
        }
    }
}
