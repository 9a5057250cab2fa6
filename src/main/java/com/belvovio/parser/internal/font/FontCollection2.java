/*
 * Implements every FontLookup query by delegating to a FontCache built from the given font
 * sources. sameFonts compares two collections through their caches' source maps.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.common.shared.base.internal.generic.ObjectMap;

import java.util.Iterator;

public class FontCollection2 extends FontLookup {
    private final FontCache cache;

    /**
     * The cache is built from the initial sources; addSource adds more to the same cache later.
     */
    public FontCollection2(FontSource2[] sources) {
        cache = new FontCache(sources);
    }

    @Override
    public FontFace findFont(String fontName, int flags) {
        return cache.getFont(fontName, flags);
    }

    @Override
    public CmapTable findFontByName(String name) {
        return cache.getFamily(name);
    }

    @Override
    public FontFace findFontByIndex(int index) {
        return cache.getDefaultFont(index);
    }

    @Override
    public FontFace findDefaultFont() {
        return cache.getAnyFont();
    }

    public void addSource(FontSource2 source) {
        cache.addFontSource(source);
    }

    /**
     * Returns false if the map sizes differ, any key is missing, or any shared key has a different
     * font key or family name. result becomes true only after at least one key matches, so two
     * empty maps give false.
     */
    public static boolean sameFonts(FontCollection2 collection1, FontCollection2 collection2) {
        boolean result = false;
        ObjectMap fontMap1 = collection1.cache.getFontMap();
        ObjectMap fontMap2 = collection2.cache.getFontMap();

        if (fontMap1.size() != fontMap2.size()) {
            return false;
        }

        Iterator iterator = fontMap2.keys().getIterator();
        try {
            while (iterator.hasNext()) {
                String sourceKey = (String) iterator.next();
                if (!fontMap1.containsKey(sourceKey)) {
                    return false;
                }

                FontSourceEntry entry1 = (FontSourceEntry) fontMap1.get(sourceKey);
                FontSourceEntry entry2 = (FontSourceEntry) fontMap2.get(sourceKey);
                if (!entry1.getFontKey().equals(entry2.getFontKey()) ||
                        !entry1.getFamilyName().equals(entry2.getFamilyName())) {
                    result = false;
                    break;
                }

                result = true;
            }
            return result;
        } finally {
            // The iterator is cast to the key iterator type and disposed even when the method
            // returns early from the loop.
            if (iterator != null) {
                ((ObjectMap.KeyCollection.KeyIterator) iterator).dispose();
            }
        }
    }
}
