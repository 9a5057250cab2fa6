/*
 * Keeps a process-wide, static cache from font name to a list of font objects, which registerFont
 * fills and findFont searches. Lookups first match on the cache key and then on each cached font's
 * own font name. splitFontName removes a six-letter subset prefix from a name, and clearFonts
 * empties the whole cache.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

import java.util.Iterator;

public class FontNameCache {
    /**
     * Static, so all callers in the process share it until clearFonts runs.
     */
    private static Dictionary2<String, GenericList<FontObject>> fontsByName = new Dictionary2<String, GenericList<FontObject>>();

    /**
     * A new name gets a list holding just this font; for a known name, the font is appended once,
     * as soon as the loop finds an entry in that list that is a different object.
     */
    public static void registerFont(String fontName, FontObject font) {
        if (fontsByName.containsKey(fontName)) {
            for (DictionaryEntry2<String, GenericList<FontObject>> item : fontsByName) {
                if (StringHelper.equals(item.getKey(), fontName)) {
                    for (FontObject elem : item.getValue()) {
                        if (elem != font) {
                            item.getValue().addItem(font);
                            break;
                        }
                    }
                }
            }
        } else {
            GenericList<FontObject> fontList = new GenericList<FontObject>();
            fontList.addItem(font);
            fontsByName.addItem(fontName, fontList);
        }
    }

    /**
     * An empty or null name gives the first font of the first cache entry; otherwise a key equal
     * to the name gives that key's first font, and failing that the first font whose own font name
     * equals the name. Returns null when nothing matches or the cache is empty.
     */
    public static FontObject findFont(String fontName) {
        Iterator iterator = fontsByName.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<String, GenericList<FontObject>> font = (DictionaryEntry2<String, GenericList<FontObject>>) iterator.next();
                if (StringHelper.isNullOrEmpty(fontName)) {
                    return fontsByName.get_Item(font.getKey()).get_Item(0);
                }
                if (StringHelper.equals(font.getKey(), fontName)) {
                    return fontsByName.get_Item(fontName).get_Item(0);
                } else {
                    Iterator fontIterator = font.getValue().iterator();
                    try {
                        while (fontIterator.hasNext()) {
                            FontObject fontObj = (FontObject) fontIterator.next();
                            if (StringHelper.equals(fontObj.getFontName(), fontName)) {
                                return fontObj;
                            }
                        }
                    } finally {
                        // Iterators are disposed only when they implement Disposable, on both the
                        // return and the exception paths.
                        if (TypeHelper.isInstance(fontIterator, Disposable.class)) {
                            ((Disposable) fontIterator).dispose();
                        }
                    }
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // Strips a subset tag prefix (six upper-case letters followed by '-') from the name.
    public static void splitFontName(String fullName, String[] parts) {

        parts[0] = fullName;

        // Names of six characters or fewer cannot carry a prefix plus a dash, and this check also
        // makes sure charAt(6) below is in range.
        if (fullName.length() <= 6) {
            return;
        }

        // Positions 0 to 5 must all be upper-case letters, and a dash at position 6 then triggers
        // the strip; any lower-case letter or other character ends the loop with the full name
        // kept.
        for (int i = 0; i <= 6; i++) {
            if (i == 6 && fullName.charAt(i) == '-') {
                // Start and length form the substring: for "ABCDEF-Arial", of length 12, it starts
                // at 7 with length 12 - 6 - 1 = 5, which gives "Arial".
                parts[0] = StringHelper.substring(fullName, i + 1, fullName.length() - i - 1);
                break;
            }

            if (!CharHelper.isUpperCase(fullName.charAt(i))) {
                break;
            }
        }
    }

    public static void clearFonts() {
        fontsByName.clear();
    }
}
