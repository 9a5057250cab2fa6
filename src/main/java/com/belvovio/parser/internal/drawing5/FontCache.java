/*
 * Keeps one shared FontName per name so that font lists from rules and lookups refer to the same
 * objects. getFont normalizes the name, then creates and caches an entry on first use.
 * resolveFonts locks each unlocked font in a list and either swaps it for the cached instance of
 * that name or caches it as new. findFonts scans the cache for panose matches.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class FontCache {
    /**
     * getFont keys entries by the normalized name, while resolveFonts uses getName() as it is.
     */
    private Dictionary<String, FontName> cache = null;

    FontCache() {
        cache = new Dictionary<String, FontName>();
    }

    final void addFallBackRule(FontFallBackRule rule) {
        resolveFonts(rule.getFontList());
    }

    final void addRules(ItemList rules) {
        resolveFonts(rules.getItems());
    }

    private void resolveFonts(List<FontName> items) {
        for (int i = 0, size = items.size(); i < size; i++) {
            FontName f = items.get_Item(i);
            // Already locked fonts are skipped, so each font object is resolved once; the lock is
            // set before lookup, so a font that gets replaced is still left locked.
            if (!f.isLocked()) {
                f.setLocked(true);
                // Reuse the already cached instance for a known font name.
                FontName[] lockedFonts = {null};
                boolean found = cache.tryGetValue(f.getName(), lockedFonts);
                FontName lockedFont = lockedFonts[0];
                if (found) {
                    // Replacing in place keeps the list's order and size, so the size read once at
                    // loop start stays valid.
                    items.set_Item(i, lockedFont);
                } else {
                    cacheFont(f);
                }
            }
        }
    }

    private void cacheFont(FontName font) {
        // Only reached after tryGetValue missed, so the key is not yet in the cache here.
        cache.addItem(font.getName(), font);
    }

    final FontName getFont(String name) {
        String ne = StringHelper.normalize(name);
        // An empty normalized name returns null and nothing is cached.
        if (StringHelper.isNullOrEmpty(ne)) {
            return null;
        }

        FontName[] items = {null};
        boolean found = cache.tryGetValue(ne, items);
        FontName item = items[0];
        if (found) {
            return item;
        }

        item = new FontName(StringHelper.normalize(name));
        cache.addItem(ne, item);
        return item;
    }

    /**
     * Panose matches are inserted at insertPos and always-matching fonts are appended, so matches
     * come first in cache order; cache entries A (always-matching), B and C (matches) give [B, C,
     * A].
     */
    final List<FontName> findFonts(FontPanose panose, String altName) {
        List<FontName> fonts = new List<FontName>();
        int insertPos = 0;
        Iterator iterator = cache.iterator();
        try {
            while (iterator.hasNext()) {
                final FontName fn = (FontName) ((KeyValuePair) iterator.next()).getValue();
                if (fn.getFontEntry().isAlwaysMatching()) {
                    fonts.addItem(fn);
                } else if (panose.matchesPanose(fn.getFontEntry())) {
                    fonts.insertItem(insertPos++, fn);
                }
            }
        } finally {
            if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return fonts;
    }
}
