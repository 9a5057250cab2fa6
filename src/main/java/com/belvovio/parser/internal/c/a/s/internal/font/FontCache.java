/*
 * Keeps process-wide caches of parsed fonts so each font file or block of bytes is loaded once.
 * Every method that touches the static maps holds cacheLock. Byte input is keyed by a hash of its
 * contents and loaded into one shared entry. File input is keyed by normalized path, read fully,
 * converted first when it starts with the CFF marker, and merged with an already loaded entry that
 * has the same fingerprint. Both load paths snapshot the entry's fonts before loading and return
 * only the fonts that appeared afterwards, while findFont, collectFonts and clear read, walk or
 * empty the same maps.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.core.base.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.base.shared.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.base.shared.Collections.Generic.List;
import com.belvovio.parser.internal.core.base.shared.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.core.base.shared.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Thread safe font cache - load and store all loaded font files
 */
public class FontCache {
    // static fields
    private final static Object cacheLock = new Object();
    /**
     * Font entries keyed by normalized file path; every static map here is read and written only
     * under cacheLock.
     */
    private final static Dictionary<String, com.belvovio.parser.internal.core.base.shared.internal.fonts3.FontCacheEntry> loadedFonts = new Dictionary<String, com.belvovio.parser.internal.core.base.shared.internal.fonts3.FontCacheEntry>();
    /**
     * Single entry into which every loadFromBytes call loads its data, so it gathers the fonts of
     * all byte inputs; clear disposes it and installs a fresh one.
     */
    private static com.belvovio.parser.internal.core.base.shared.internal.fonts3.FontCacheEntry sharedLoader = new com.belvovio.parser.internal.core.base.shared.internal.fonts3.FontCacheEntry();
    /**
     * Lists returned by loadFromBytes, keyed by the text form of the data hash; only non-empty
     * results are stored, so input that yields no new fonts is loaded again on the next call.
     */
    private final static Dictionary<String, List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2>> fontsByHash = new Dictionary<String, List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2>>();
    /**
     * Lists returned by loadFromPath, keyed by normalized path; as with fontsByHash, only
     * non-empty results are kept.
     */
    private final static Dictionary<String, List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2>> fontsByName = new Dictionary<String, List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2>>();

    /// <summary>
    /// Clear all loaded fonts
    /// </summary>
    public static void clear() {
        synchronized (cacheLock) {

            // Each entry is disposed before the map is cleared; the iterator itself is disposed in
            // the finally block when it implements IDisposable.
            Iterator fonts = loadedFonts.getValues().iterator();
            try {
                while (fonts.hasNext()) {
                    ((com.belvovio.parser.internal.core.base.shared.internal.fonts3.FontCacheEntry) fonts.next()).dispose();
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(fonts, IDisposable.class)) {
                    ((IDisposable) fonts).dispose();
                }
            }

            loadedFonts.clear();
            // The shared loader is replaced and not only disposed, so later loadFromBytes calls
            // have a live entry to load into.
            sharedLoader.dispose();
            sharedLoader = new com.belvovio.parser.internal.core.base.shared.internal.fonts3.FontCacheEntry();
            fontsByHash.clear();
            fontsByName.clear();
        }
    }

    /**
     * Returns the fonts that loading data adds to the shared loader, or the list cached for
     * identical bytes. The hash is computed before taking the lock, and the input is copied into a
     * new array, so the loader reads the copy and not the caller's array.
     */
    public static List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2> loadFromBytes(final byte[] data) {
        List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2> _newFonts = null;

        // the hash of the font data is the cache key
        String dataHash;

        com.belvovio.parser.internal.core.base.shared.internal.hashing.HashProvider provider = com.belvovio.parser.internal.core.base.shared.internal.hashing.HashProvider.create();
        try {
            dataHash = com.belvovio.parser.internal.core.base.shared.ms.System.ByteText.fromBytes(provider.computeHash(data));
        } finally {
            if (provider != null) {
                provider.dispose();
            }
        }

        synchronized (cacheLock) {
            com.belvovio.parser.internal.c.a.s.internal.drawing.Font2[] originalFonts = null;

            List[] cachedFonts = { null };
            // A hit returns the same list object stored by the earlier call for this hash.
            if (fontsByHash.tryGetValue(dataHash, cachedFonts)) {
                return cachedFonts[0];
            }

            final byte[] cache = new byte[data.length];
            System.arraycopy(data, 0, cache, 0, data.length);

            // Snapshot of the shared loader's fonts before loading; newFontsIn compares against it
            // to pick out what this call added. Example: two fonts before and three after give a
            // one-font result.
            originalFonts = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.coerce(com.belvovio.parser.internal.core.base.shared.ms.System.ArrayHelper2.wrap(sharedLoader.getFonts()).deepClone(), com.belvovio.parser.internal.c.a.s.internal.drawing.Font2[].class);

            final com.belvovio.parser.internal.imaging.memory.ArraySegment2 segment = com.belvovio.parser.internal.imaging.memory.ArraySegment2.of(cache);
            sharedLoader.load(segment.toStream(), cache.length);
            segment.release();

            _newFonts = newFontsIn(originalFonts, sharedLoader.getFonts());
            if (_newFonts.size() > 0) {
                fontsByHash.addItem(dataHash, _newFonts);
            }
            return _newFonts;
        }
    }

    /// <summary>
    /// Load fonts from the specified file
    /// </summary>
    /// <param name="filePath">The path of the file</param>
    public static List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2> loadFromPath(String filePath) {
        // The normalized path keys both fontsByName and loadedFonts, so paths that normalize alike
        // share cache entries.
        String _key = com.belvovio.parser.internal.core.base.shared.internal.io.PathUtil.normalize(filePath);

        synchronized (cacheLock) {
            if (fontsByName.containsKey(_key)) {
                return fontsByName.get_Item(_key);
            }

            com.belvovio.parser.internal.core.base.shared.internal.fonts3.FontCacheEntry font;
            com.belvovio.parser.internal.c.a.s.internal.drawing.Font2[] originalFonts = new com.belvovio.parser.internal.c.a.s.internal.drawing.Font2[0];

            // An entry here without a fontsByName list means an earlier load of this path gave no
            // new fonts; its fonts are snapshotted, so the comparison at the end yields an empty
            // list again.
            if (loadedFonts.containsKey(_key)) {
                font = loadedFonts.get_Item(_key);
                originalFonts = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.coerce(com.belvovio.parser.internal.core.base.shared.ms.System.ArrayHelper2.wrap(font.getFonts()).deepClone(), com.belvovio.parser.internal.c.a.s.internal.drawing.Font2[].class);
            } else {
                font = new com.belvovio.parser.internal.core.base.shared.internal.fonts3.FontCacheEntry();

                try {
                    // The whole file is read into one array sized from the source length before
                    // any parsing.
                    com.belvovio.parser.internal.core.base.shared.internal.io.DocumentSource ds = com.belvovio.parser.internal.core.base.shared.internal.io.CffValueFactory.openRead(_key);
                    byte[] data;

                    try {
                        data = new byte[(int) ds.getLength()];
                        ds.read(data, 0, data.length);
                        ds.close();
                    } finally {
                        if (ds != null)
                            ds.dispose();
                    }

                    if (data != null) {
                        // "OTTO" marks CFF based OpenType data, which is converted before loading
                        boolean b = (data != null) && "OTTO".equals(com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding.getInstance().getString(data, 0, 4));
                        if (b) {
                            data = com.belvovio.parser.internal.core.base.shared.internal.opentype.OpenTypeConverter.convert(data);
                        }

                        final com.belvovio.parser.internal.imaging.memory.ArraySegment2 segment = com.belvovio.parser.internal.imaging.memory.ArraySegment2.of(data);
                        font.load(segment.toStream(), data.length);
                        segment.release();

                        // If an entry with an equal fingerprint is already loaded under another
                        // path, the new entry is disposed and the existing one is stored under
                        // this key as well.
                        font = findSameFont(font, loadedFonts);
                        loadedFonts.addItem(_key, font);
                    }

                } catch (FileNotFoundException e) {
                } catch (Exception e) {
                }
            }

            // originalFonts is empty on a first load, so every font of the entry is returned,
            // including those of an entry shared through findSameFont; if the entry holds no
            // fonts, both lengths are zero and the list is empty.
            final List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2> newFonts = newFontsIn(originalFonts, font.getFonts());
            if (newFonts.size() > 0) {
                fontsByName.addItem(_key, newFonts);
            }
            return newFonts;
        }
    }

    /**
     * Scans loaded entries for one whose fingerprint equals that of font, compared with
     * ValueComparer.areEqual; on the first match it disposes font and returns the match, otherwise
     * font is returned unchanged. An exception during the scan is caught and whatever font holds
     * at that point is returned.
     */
    private static com.belvovio.parser.internal.core.base.shared.internal.fonts3.FontCacheEntry findSameFont(com.belvovio.parser.internal.core.base.shared.internal.fonts3.FontCacheEntry font, Dictionary<String, com.belvovio.parser.internal.core.base.shared.internal.fonts3.FontCacheEntry> loadedFonts) {
        Iterator entries = loadedFonts.iterator();
        try {
            while (entries.hasNext()) {
                KeyValuePair loadedFont = (KeyValuePair) entries.next();
                com.belvovio.parser.internal.core.base.shared.internal.fonts3.FontCacheEntry loaded = (com.belvovio.parser.internal.core.base.shared.internal.fonts3.FontCacheEntry) loadedFont.getValue();
                if (com.belvovio.parser.internal.core.base.shared.internal.equality.ValueComparer.areEqual(font.getFingerprint(), loaded.getFingerprint())) {
                    font.dispose();
                    font = loaded;
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            if (entries != null) {
                ((Dictionary.Enumerator) entries).dispose();
            }
        }
        return font;
    }

    /// <summary>
    /// Find a font file with passed OpenTypeFont
    /// </summary>
    /// <param name="pf">The pf font descriptor</param>
    public static com.belvovio.parser.internal.c.a.s.internal.drawing.Font2 findFont(OpenTypeFont pf) {
        // Reads loadedFonts under cacheLock.
        synchronized (cacheLock) {
            // Only a descriptor whose display file name equals a key of loadedFonts, that is a
            // normalized path, can match; any other descriptor gets null.
            if (!com.belvovio.parser.internal.core.base.shared.ms.System.StringHelper.isNullOrEmpty(pf.getDisplayFileName()) && loadedFonts.containsKey(pf.getDisplayFileName())) {
                com.belvovio.parser.internal.c.a.s.internal.drawing.Font2 res = null;

                // First pass takes the first font whose matchesStyle accepts the descriptor's
                // units-per-em value, ignoring family.
                for (com.belvovio.parser.internal.c.a.s.internal.drawing.Font2 font : loadedFonts.get_Item(pf.getDisplayFileName()).getFonts()) {
                    if (font.matchesStyle(pf.getUnitsPerEm())) {
                        res = font;
                        break;
                    }
                }
                if (res == null || pf.getFamilyName().equals(res.getFamilyName())) {
                    return res;
                }
                // Second pass also requires the family name; if none qualifies, the first-pass
                // font is returned even though its family differs. Example: fonts A of family X
                // and B of family Y both match style; a descriptor of family Y gets B, one of
                // family Z gets A.
                for (com.belvovio.parser.internal.c.a.s.internal.drawing.Font2 font : loadedFonts.get_Item(pf.getDisplayFileName()).getFonts()) {
                    if (font.matchesStyle(pf.getUnitsPerEm()) && pf.getFamilyName().equals(font.getFamilyName())) {
                        res = font;
                        break;
                    }
                }
                return res;
            }

            return null;
        }
    }

    /**
     * Returns a new map from normalized file path to the list loadFromPath gave for it; the caches
     * are filled along the way.
     */
    public static Dictionary<String, List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2>> collectFonts(String from, boolean addSubDirs) {
        Dictionary<String, List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2>> fontFiles = new Dictionary<String, List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2>>();
        collectFontsInto(from, addSubDirs, fontFiles);
        return fontFiles;
    }

    /**
     * Files of a directory are handled before its subdirectories, depth first; empty lists are
     * added too, since only null lists and paths already present are skipped.
     */
    private static void collectFontsInto(String from, boolean addSubDirs, Dictionary<String, List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2>> fontFiles) {
        String[] files = com.belvovio.parser.internal.core.base.shared.internal.io.FileUtils.getFiles(from);
        for (String file : files) {
            String path = com.belvovio.parser.internal.core.base.shared.internal.io.PathUtil.normalize(com.belvovio.parser.internal.core.base.shared.internal.io.PathUtil.combine(from, file));
            List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2> fonts = loadFromPath(path);
            if (fonts != null && !fontFiles.containsKey(path)) {
                fontFiles.addItem(path, fonts);
            }
        }
        if (addSubDirs) {
            String[] dirs = com.belvovio.parser.internal.core.base.shared.internal.io.FileUtils.getDirectories(from);
            for (String dir : dirs) {
                collectFontsInto(com.belvovio.parser.internal.core.base.shared.internal.io.PathUtil.combine(from, dir), addSubDirs, fontFiles);
            }
        }
    }

    /**
     * Returns the fonts in fonts that are not in oldFonts, compared with Font2.equals. Equal
     * lengths give an empty list without comparing any elements. Example: old [a, b] and new [a,
     * b, c] give [c].
     */
    private static List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2> newFontsIn(com.belvovio.parser.internal.c.a.s.internal.drawing.Font2[] oldFonts, com.belvovio.parser.internal.c.a.s.internal.drawing.Font2[] fonts) {
        final List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2> result = new List<com.belvovio.parser.internal.c.a.s.internal.drawing.Font2>();

        if (oldFonts.length == fonts.length) {
            return result;
        }

        for (com.belvovio.parser.internal.c.a.s.internal.drawing.Font2 font : fonts) {
            if (!containsFont(oldFonts, font)) {
                result.addItem(font);
            }
        }
        return result;
    }

    /**
     * Linear scan called once per new font, so newFontsIn makes up to old length times new length
     * comparisons.
     */
    private static boolean containsFont(com.belvovio.parser.internal.c.a.s.internal.drawing.Font2[] oldFonts, com.belvovio.parser.internal.c.a.s.internal.drawing.Font2 font) {
        for (com.belvovio.parser.internal.c.a.s.internal.drawing.Font2 oldFont : oldFonts) {
            if (font.equals(oldFont)) {
                return true;
            }
        }
        return false;
    }
}
