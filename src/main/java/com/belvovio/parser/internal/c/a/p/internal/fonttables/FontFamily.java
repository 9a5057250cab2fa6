/*
 * Groups TrueTypeFont objects under one family name, in a dictionary keyed by each font's
 * getUnitsPerEm value. addFont fills the dictionary. findFont answers a lookup by trying the exact
 * key, then a fixed sequence of fallback keys, and finally any stored font.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;

import java.util.Iterator;

public class FontFamily {
    private final String name;
    private final IDictionary<Integer, TrueTypeFont> fonts;

    public FontFamily(String familyName) {
        name = familyName;
        fonts = new Dictionary<Integer, TrueTypeFont>();
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return fonts.size();
    }

    /**
     * A font whose key is already present replaces the earlier one, so the family never holds two
     * fonts with the same key.
     */
    public void addFont(TrueTypeFont font) {
        if (fonts.containsKey(font.getUnitsPerEm()))
            fonts.set_Item(font.getUnitsPerEm(), font);
        else
            fonts.addItem(Integer.valueOf(font.getUnitsPerEm()), font);

    }

    public TrueTypeFont findFont(int size, boolean exactMatch) {
        TrueTypeFont match = fonts.containsKey(size) ? fonts.get_Item(size) : null;
        if (match != null)
            return match;
        if (exactMatch)
            return null;

        // The fallback keys clear one bit of size at a time, in the order 4, 8, 2, 1. Example: if
        // size 6 is not found, the keys tried are 2, then 6 again, then 4, then 6, then key 0.
        int key = (size & ~4);
        TrueTypeFont regularFormat = fonts.containsKey(key) ? fonts.get_Item(key) : null;
        if (regularFormat != null)
            return regularFormat;

        key = (size & ~8);
        TrueTypeFont boldFormat = fonts.containsKey(key) ? fonts.get_Item(key) : null;
        if (boldFormat != null)
            return boldFormat;

        key = (size & ~2);
        TrueTypeFont italicFormat = fonts.containsKey(key) ? fonts.get_Item(key) : null;
        if (italicFormat != null)
            return italicFormat;

        key = (size & ~1);
        TrueTypeFont nonItalicFormat = fonts.containsKey(key) ? fonts.get_Item(key) : null;
        if (nonItalicFormat != null)
            return nonItalicFormat;

        TrueTypeFont defaultFont = fonts.containsKey(0) ? fonts.get_Item(0) : null;
        if (defaultFont != null)
            return defaultFont;

        // The last resort is whatever the dictionary's iterator yields first, and an empty family
        // returns null. The finally block disposes the iterator when it is Disposable, even after
        // that return.
        Iterator enumerator = fonts.getValues().iterator();
        try {
            return enumerator.hasNext() ? (TrueTypeFont) enumerator.next() : null;
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
