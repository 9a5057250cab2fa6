package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Hashtable;

/**
 * Cache of glyph name converters keyed by flag.
 */
public class FontCache
{
    private Hashtable cache;
    private Object lock = new Object();

    FontCache()
    {
        this.cache = new Hashtable();
    }

    /**
     * Creates a new instance of {@link NumberConverter}
     * and associate it with specified flag.
     * @param flag Cache key
     * @param glyphNames Glyph names from font table
     */
    public final void register(String flag, String[] glyphNames)
    {
        // if already exists -- ok
        if (this.cache.containsKey(flag))
        {
            return;
        }

        // The unlocked check skips the lock for flags already present. The second check inside the
        // lock keeps two threads registering one flag from adding it twice.
        synchronized (lock)
        {
            // sync dual check
            if (this.cache.containsKey(flag))
            {
                return;
            }

            // create converter
            NumberConverter dict = new NumberConverter();
            // Each name is keyed by its index in the array. A later register with the same flag
            // keeps the first names.
            for (int i = 0; i < glyphNames.length; i++)
            {
                dict.put(i, glyphNames[i]);
            }

            this.cache.addItem(flag, dict);
        }
    }

    /**
     * Check that font cache already contains name dictionary by specified flag
     * @param flag Flag
     * @return Converter, or null if none is registered
     */
    final NumberConverter find(String flag)
    {
        // Returns null for flags never registered.
        if (this.cache.containsKey(flag))
        {
            return (NumberConverter) this.cache.get_Item(flag);
        }

        return null;
    }
}
