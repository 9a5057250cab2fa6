/*
 * Indexes the font entries read from a set of font sources by font key, then builds and caches a
 * face collection for each family the first time it is requested. The constructor fills the key
 * map once. getFamily serves families from the subsystem cache and, under a lock, loads a missing
 * one by reading the face of every entry whose family name matches. getFont adds a fallback step
 * that maps a few fixed names, or a name resolved through a font descriptor, to another family.
 * addFontSource merges new entries into the same map and evicts cached families they may affect,
 * so those families are rebuilt on the next request. Runtime failures are swallowed, so a bad
 * source or family yields nothing rather than an error.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.collections.DictionaryEntry2;
import com.belvovio.parser.internal.engine.common.base.internal.collections.EntryMap;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.engine.common.base.internal.core.StringComparers;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.engine.common.base.internal.fonts.FontNameHelper;
import com.belvovio.parser.internal.engine.common.base.internal.fonts.FontNameMatcher;
import com.belvovio.parser.internal.fonts.FontSubsystems;
import com.belvovio.parser.internal.engine.common.base.internal.generic.ObjectMap;
import com.belvovio.parser.internal.text.sst.FontDescriptor;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.HashSet;
import java.util.Iterator;

/// <summary>
/// Provides access to the fonts of the given font sources.
/// </summary>
public class FontCache {
    /**
     * Serializes family loading in getFamily; the first cache lookup there runs outside this lock.
     */
    private final Object syncRoot = new Object();

    /**
     * Keyed by each entry's font key, with one entry per key; loadFamily scans all values to find
     * a family's entries.
     */
    private final ObjectMap<String, FontSourceEntry> fontsByFamily;
    /**
     * Maps a family name to its loaded CmapTable; filled by getFamily and pruned by addFontSource.
     */
    private final EntryMap cache = FontSubsystems.createFontSubsystem();

    public static final String defaultFamily = "Times New Roman";

    /**
     * A family's index in this map selects the case in getFont's switch, so the order here must
     * match the case numbers there.
     */
    private static final StringIndexMap fallbackFamilies = new StringIndexMap(
            "Helvetica",
            "Khmer",
            "Lao",
            "Meiryo",
            "Segoe"
            );

    /**
     * Creates a new instance of FontCache class.
     *
     * @param sources Collection of font sources.
     */
    public FontCache(FontSource2[] sources) {
        fontsByFamily = buildFontMap(sources);
    }

    /**
     * Reads each source in turn and keeps the first entry for a font key unless a later entry is
     * replaceable, in which case the later one wins. If reading a source throws a
     * RuntimeException, that source is skipped, the rest are still read, and entries stored before
     * the throw stay in the map. A null result adds nothing.
     */
    private static ObjectMap<String, FontSourceEntry> buildFontMap(FontSource2[] sources) {
        ObjectMap<String, FontSourceEntry> map = new ObjectMap<String, FontSourceEntry>(StringComparers.getComparer());
        FontReader reader = new FontReader();
        for (FontSource2 source : sources) {
            try {
                FontSourceEntry[] sourceEntries = reader.readFonts(source);
                if (sourceEntries != null) {
                    for (FontSourceEntry entry : sourceEntries) {
                        // One-element array acting as the out parameter of tryGetValue.
                        FontSourceEntry[] existing = new FontSourceEntry[1];
                        map.tryGetValue(entry.getFontKey(), existing);
                        // Example: source A gives key K, then source B also gives K; B's entry
                        // replaces A's only if B's is marked replaceable.
                        if (existing[0] == null || entry.isReplaceable()) {
                            map.set(entry.getFontKey(), entry);
                        }
                    }
                }
            } catch (RuntimeException e) {
                // do nothing
            }
        }

        return map;
    }

    /// <summary>
    /// Adds font source.
    /// </summary>
    /// <param name="source">The font source.</param>
    /*internal*/
    void addFontSource(FontSource2 source) {
        // Family names of the entries actually stored, used to find cached families that must be
        // rebuilt.
        HashSet<String> added = new HashSet<String>();
        HashSet<String> affectedFamilies = new HashSet<String>();

        FontReader reader = new FontReader();

        try {
            FontSourceEntry[] sourceEntries = reader.readFonts(source);
            if (sourceEntries != null) {
                for (FontSourceEntry entry : sourceEntries) {
                    FontSourceEntry[] existing = new FontSourceEntry[1];
                    fontsByFamily.tryGetValue(entry.getFontKey(), existing);
                    if (existing[0] == null || entry.isReplaceable()) {
                        fontsByFamily.set(entry.getFontKey(), entry);
                        added.add(entry.getFamilyName());
                    }
                }
            }

            // For each cached family and each added family, a case-insensitive name match marks
            // that family as affected; otherwise the family names of the collection's face for
            // size 0 are compared against the cache key.
            Iterator iterator = cache.entryIterator();
            while (iterator.hasNext()) {
                DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                for (String addedFamily : added) {
                    String key = (String) entry.getKey();
                    if (StringUtils.equalsIgnoreCase(key, addedFamily)) {
                        affectedFamilies.add(addedFamily);
                        // Moves on to the next added family, not to the next cache entry.
                        continue;
                    }

                    CmapTable collection = (CmapTable) entry.getValue();
                    // An empty collection has no face whose names could be compared.
                    if (collection.size() == 0)
                        continue;

                    FontFace face = collection.find(0, false);
                    if (face == null)
                        continue;

                    for (String alternativeFamily : face.getFamilyNames()) {
                        if (StringUtils.equalsIgnoreCase(key, alternativeFamily))
                            affectedFamilies.add(alternativeFamily);
                    }
                }
            }

            // Removal happens after the loop, so the cache is left unchanged while its entry
            // iterator is walked; getFamily reloads each evicted family on its next request.
            for (String family : affectedFamilies)
                cache.removeKey(family);
        } catch (RuntimeException e) {
            // do nothing
        }
    }

    /// <summary>
    /// Returns font face for the specified family and size.
    /// </summary>
    /// <param name="family">The font family name.</param>
    /// <param name="size">The font size.</param>
    /// <returns>The font face.</returns>
    public final FontFace getFont(String family, int size) {
        // The fallback below runs only when the requested family yields no face.
        FontFace face = findFont(family, size);
        if (face == null) {
            String alternativeFamily = null;
            // Example: "Helvetica" is at index 0 and maps to "Arial". A name not in the list takes
            // the default branch, which resolves it through FontDescriptor and yields null if that
            // throws.
            switch (fallbackFamilies.indexOf(family)) {
                default: {
                    String name[] = new String[] { alternativeFamily };
                    resolveFamilyName(family, name);
                    alternativeFamily = name[0];
                    break;
                }

                case 0: // Helvetica
                    alternativeFamily = "Arial";
                    break;
                case 1: //Khmer
                    alternativeFamily = "Khmer UI";
                    break;
                case 2: //Lao
                    alternativeFamily = "Lao UI";
                    break;
                case 3: // Meiryo
                    alternativeFamily = "Meiryo UI";
                    break;
                case 4: // Segoe
                    alternativeFamily = "Segoe UI";
                    break;
            }

            // A null or invalid alternative, such as one from a failed resolution, leaves face
            // null.
            if (FontNameHelper.isValidName(alternativeFamily))
                face = findFont(alternativeFamily, size);
        }
        return face;
    }

    /**
     * Stores the descriptor's name in name[0], or null when the descriptor throws a
     * RuntimeException; getFont ignores the boolean result.
     */
    private static boolean resolveFamilyName(String family, String[] name) {
        try {
            name[0] = new FontDescriptor(family).getName();
            return true;
        } catch (RuntimeException e) {
            name[0] = null;
            return false;
        }
    }

    /// <summary>
    /// Returns the default `Times New Roman` font.
    /// </summary>
    /// <param name="size">The font size.</param>
    /// <returns>The default font face.</returns>
    public final FontFace getDefaultFont(int size) {
        // Returns null when no source supplies a face for the default family.
        return findFont(defaultFamily, size);
    }

    /// <summary>
    /// Returns any available font from the cache.
    /// </summary>
    /// <returns>The first available font face, or null if there is none.</returns>
    public final FontFace getAnyFont() {
        // Walks entries in map order and returns the first face found at size 0; each step may
        // load and cache a whole family through findFont.
        Iterator en = fontsByFamily.getValues().getIterator();
        try {
            while (en.hasNext()) {
                FontSourceEntry family = (FontSourceEntry) en.next();
                FontFace face = findFont(family.getFamilyName(), 0);
                if (face != null)
                    return face;
            }

            return null;
        } finally {
            // Runs on both the return path and the null path.
            if (TypeUtils.isInstance(en, Disposable.class)) {
                ((Disposable) en).dispose();
            }
        }
    }

    /**
     * Returns null when the family could not be loaded; otherwise the collection's choice for the
     * size.
     */
    private FontFace findFont(String family, int size) {
        CmapTable collection = getFamily(family);
        return (collection == null) ? null : collection.find(size, false);
    }

    /// <summary>
    /// Gets the font faces of the specified font family, loading them on first use.
    /// </summary>
    /// <param name="family">Font family name.</param>
    /// <returns>The font faces of the family.</returns>
    public CmapTable getFamily(String family) {
        // Double-checked lookup: the unlocked read serves cached families without contention, and
        // the second read inside the lock stops two threads from loading the same family.
        CmapTable processor = (CmapTable) (cache.lookup(family));
        if (processor == null) {
            synchronized (syncRoot)  //ensure only one load task be running
            {
                processor = (CmapTable) (cache.lookup(family));
                if (processor == null) {
                    try {
                        // A family with no matching entries is stored as an empty table and is not
                        // scanned again. If loading throws, nothing is stored and null is
                        // returned, so a later call tries the load again.
                        processor = loadFamily(family);
                        cache.store(family, processor);
                    } catch (RuntimeException e) {
                        // do nothing
                    }
                }
            }
        }
        return processor;
    }

    private CmapTable loadFamily(String family) {
        CmapTable collection = new CmapTable(family);
        Iterator i = fontsByFamily.getValues().getIterator();
        try {
            while (i.hasNext()) {
                FontSourceEntry source = (FontSourceEntry) i.next();

                // The name filter runs before reading anything from the source.
                if (!FontNameMatcher.matches(family, source.getFamilyName()))
                    continue;

                FontReader reader = new FontReader();
                // A RuntimeException thrown here propagates to getFamily, which then drops the
                // whole family load.
                FontFace face = reader.readFace(source.getSource(), source.getFontKey());

                //double check: parsed family name may not correspond to the requested one.
                if (face.matches(family))
                    collection.add(face);
            }
        } finally {
            if (TypeUtils.isInstance(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }
        return collection;
    }

    /**
     * Returns the live map; changes made through it affect loadFamily and later merges.
     */
    public ObjectMap<String, FontSourceEntry> getFontMap() {
        return fontsByFamily;
    }

}
