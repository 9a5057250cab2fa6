package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.drawing5.internal.font.FontFactory;

import java.util.Iterator;

class FontCache3 {
    /**
     * The lock is static, so all FontCache3 instances serialize on one monitor even though each
     * has its own list.
     */
    private static final Object LOCK = new Object();
    private final CappedList cache;
    /**
     * Reads and creates happen under separate locks, so two threads may both miss the cache and
     * both add an equal descriptor.
     */
    private final FontFactory factory;

    public FontCache3(FontFactory factory) {
        cache = new CappedList();
        this.factory = factory;
    }

    /**
     * Constructs the font cache with the given capacity.
     *
     * @param capacity the cache capacity
     * @param factory  the font factory
     */
    public FontCache3(int capacity, FontFactory factory) {
        cache = new CappedList(capacity);
        this.factory = factory;
    }

    /**
     * Gets a cached font with the given properties or creates and caches a new one.
     *
     * @param name     The font name
     * @param style    The font style
     * @param weight   The font weight
     * @param size     The font size
     * @param charset  The font charset
     * @param vertical The vertical flag
     * @return The font with the specified properties, or null if it could not be created
     */
    public final FontDescriptor getOrCreate(String name, byte
                                                                                                         style, int weight, float size, int charset, boolean vertical) {
        FontDescriptor font = findCached(name, style, weight, size, charset, vertical);
        if (font == null) {
            font = createFont(factory, name, style, weight, size, charset, vertical);
            if (font != null) {
                addToCache(font);
            }
        }
        return font;
    }

    /**
     * Create FontSpec for specified text
     *
     * @param text   The drawn text
     * @param size   The font size
     * @param weight The font weight
     * @return Instance of FontSpec
     */
    public final FontSpec createGlyphs(String text, float size, int weight) {
        return factory.createFontSpec(text, size, weight);
    }

    public void clear() {
        clearCache();
    }

    //<summary>
    //Clears the font cache.
    //</summary>
    public final void clearCache() {
        synchronized (LOCK) {
            cache.clear();
        }
    }

    //<summary>
    //Create an instance of FontDescriptor.
    //</summary>
    //<param name="fontName">The name of the font family.</param>
    //<param name="style">The style of the font.</param>
    //<param name="weight">The weight of the font.</param>
    //<param name="size">The size of the font.</param>
    //<param name="charset">The charset index of the font.</param>
    //<param name="vertical">The vertical flag.</param>
    //<returns>An instance of the FontDescriptor class.</returns>
    protected FontDescriptor createFont(FontFactory factory,
                                                                                             String fontName, byte style, int weight, float size, int charset, boolean vertical) {
        // The final false argument to FontResolver.resolve is passed unchanged for every font.
        return FontResolver.resolve(fontName, charset, factory, vertical, size, style, weight, false);
    }

    protected final void addToCache(FontDescriptor font) {
        synchronized (LOCK) {
            cache.add(font);
            // Trimming right after the add keeps the list at or below capacity.
            cache.trimToCapacity();
        }
    }

    //<summary>
    //Attempts to find a cached font descriptor.
    //</summary>
    //<param name="fontName">The name of the font family.</param>
    //<param name="style">The style of the font.</param>
    //<param name="weight">The weight of the font.</param>
    //<param name="size">The size of the font.</param>
    //<param name="charset">The charset index of the font.</param>
    //<param name="vertical">The vertical flag.</param>
    //<returns>A cached instance of the FontDescriptor class. Returns null if a font descriptor is not found in cache.</returns>
    private FontDescriptor findCached(String fontName, byte
                                                                                                   style, int weight, float size, int charset, boolean vertical) {
        synchronized (LOCK) {
            Iterator iterator = cache.getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    FontDescriptor f = (FontDescriptor) iterator.next();
                    // The match compares all six properties, so the same name in a different size
                    // or charset counts as a separate entry.
                    if (FontDescriptor.matchesKey(f, fontName, style, weight, charset, size, vertical)) {
                        return f;
                    }
                }
                return null;
            } finally {
                // Disposes the iterator on every exit, including the early return on a hit.
                if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }
}
