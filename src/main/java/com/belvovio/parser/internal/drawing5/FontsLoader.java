/*
 * Keeps a process-wide registry of externally supplied fonts in two static dictionaries: fonts
 * found in added folders, grouped by family name, and fonts parsed from raw byte arrays, keyed by
 * those arrays. The public entry points add folders, add font bytes or clear every cache. Folder
 * additions and clearCache end by calling FontCache4.incrementVersion, while byte-loaded fonts are
 * passed to FontCache4.addMemoryFont. The package-level lookups search the family registry first
 * and the byte registry second, and return the match through one-element array out parameters.
 * Every iteration over and change to the dictionaries happens inside fontsLock.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.font.FontCache;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.geometry8.SymbolFonts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.internal.io.FileUtils;

import java.util.Iterator;

/**
 * This class contains methods to control external fonts
 * load in memory for using in rendering/converting process.
 * If you change content of folder, you need to call this class methods to reload the content of external folder.
 * 
 */
public final class FontsLoader implements IFontsLoader
{
    /**
     * One static monitor guards both dictionaries below and the FontCache calls made while filling
     * them, so the registry is shared by every caller in the process.
     */
    private final static Object fontsLock = new Object();
    /**
     * Maps a family name to the fonts collected for it; a family already present keeps its first
     * list, and a later folder with the same family does not replace it.
     */
    private final static Dictionary<String, List<Font2>> fontsByFamily = new Dictionary<String, List<Font2>>();
    /**
     * Maps raw font bytes to the fonts parsed from them; only cacheFontData fills it, and only
     * when parsing yields at least one font.
     */
    private final static Dictionary<byte[], List<Font2>> fontsByData = new Dictionary<byte[], List<Font2>>();

    /**
     * Sets array of directories in which fonts are searched.
     * 
     * @param directories array of directories in which fonts are searched
     */
    public static void loadExternalFonts(String[] directories)
    {
        // A null array is ignored; it does not clear the folder list.
        if (directories == null) return;
        addFontFolders(directories);
    }

    /**
     * Loads an external font from its binary data.
     * 
     * @param data font file data
     */
    public static void loadExternalFont(byte[] data)
    {
        if (data == null) return;

        // The first four bytes are read as ASCII: data whose tag is anything other than "OTTO" is
        // cached as given, while data starting with "OTTO" first goes through
        // SymbolFonts.decompress.
        boolean isCompressed = !"OTTO".equals(AsciiEncoding.getInstance().getString(data, 0, 4));
        if (isCompressed) 
        {
            cacheFontData(data);
        }
        else 
        {
            cacheFontData(SymbolFonts.decompress(data));
        }
    }

    /**
     * Gets array of directories in which fonts are searched.
     * 
     * @return array of directories in which fonts are searched
     */
    public static String[] getFontFolders()
    {
        // Reads the folder list held by the shared FontSettings instance, which addFontFolders
        // both reads and replaces.
        return FontSettings.getInstance().getFontFolders();
    }

    public static void clearCache()
    {
        // Clearing local cache.
        synchronized (fontsLock)
        {
            FontCache.clear();
            fontsByFamily.clear();
            fontsByData.clear();
        }
        // Clearing global cache.
        FontSettings.getInstance().clearCache();
        // Invalidating previously cached fonts.
        FontCache4.incrementVersion();
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private FontsLoader()
    {
    }

    private static void addFontFolders(String[] fontFolders)
    {
        synchronized (fontsLock)
        {
            // Holds the folders FontSettings already knows, keyed by encoded path, so that they
            // are not scanned again.
            Dictionary<String, String> cachedFolders = new Dictionary<String, String>();
            List<String> allFontFolders = new List<String>();
            try
            {
                // A failure while reading or encoding the existing list is swallowed, which can
                // leave this set only partly filled.
                for (String fontFolder : getFontFolders())
                {
                    String encodedFolder = MiscUtils.encodePath(fontFolder);
                    // The literal folder name "fonts" is stored as it stands instead of in its
                    // encoded form.
                    if ("fonts".equals(fontFolder)) encodedFolder = "fonts";
                    cachedFolders.set_Item(encodedFolder, encodedFolder);
                }
            }
            catch (Exception ex)
            {
                MiscUtils.ignoreException(ex);
            }

            for (String fontFolder : fontFolders)
            {
                String encodedFolder = MiscUtils.encodePath(fontFolder);
                // Only folders that exist and are not already registered are scanned; for example,
                // with FontSettings holding A, a request for A and B scans only B.
                if (FileUtils.exists(fontFolder) && !cachedFolders.containsKey(encodedFolder))
                {
                    Dictionary<String, List<Font2>> fonts = FontCache.collectFonts(encodedFolder, true);
                    Iterator<String> families = fonts.getKeys().iterator();
                    try
                    {
                        while (families.hasNext())
                        {
                            String family = families.next();
                            if (!fontsByFamily.containsKey(family))
                                fontsByFamily.addItem(family, fonts.get_Item(family));
                        }
                    }
                    finally
                    {
                        // Disposes the iterator when the collection handed out a disposable one,
                        // the same pattern used by every loop in this class.
                        if (ObjectCasts.is(families, IDisposable.class))
                            ((IDisposable)families).dispose();
                    }

                    allFontFolders.addItem(encodedFolder);
                }
            }

            // The array passed holds only the folders newly scanned in this call, not the
            // previously registered ones gathered into cachedFolders.
            FontSettings.getInstance().setFontFolders(allFontFolders.toArray(new String[0]), true);
        }

        // Runs after the lock is released, once the registry and FontSettings have been updated.
        FontCache4.incrementVersion();
    }

    private static void cacheFontData(byte[] fontData)
    {
        synchronized (fontsLock)
        {
            try
            {
                List<Font2> fonts = FontCache.loadFromBytes(fontData);
                // Bytes that parse to no fonts, or a key already present, leave both registries
                // untouched; a parse exception is swallowed, so unreadable data is skipped without
                // error.
                if (fonts.size() > 0 && !fontsByData.containsKey(fontData))
                {
                    fontsByData.addItem(fontData, fonts);
                    FontCache4.addMemoryFont(fontData);
                }
            }
            catch (Exception ex)
            {
                MiscUtils.ignoreException(ex);
            }
        }
    }

    static boolean isFontLoaded(String name)
    {
        String family = null;
        byte[] memory = null;
        String[] refb = {family};
        byte[][] refc = {memory};
        // Tries the family registry first and searches the byte registry only when no family
        // matched.
        boolean result = findFontByName(name, refb) || findFontByData(name, refc);
        family = refb[0];
        memory = refc[0];
        return result;
    }

    static List<byte[]> getCachedFontData()
    {
        List<byte[]> result = new List<byte[]>(fontsByData.size());
        synchronized (fontsLock)
        {
            Iterator<KeyValuePair<byte[], List<Font2>>> entries = fontsByData.iterator();
            try
            {
                while (entries.hasNext())
                {
                    // Each stored array is cloned, so callers cannot modify the bytes that serve
                    // as dictionary keys.
                    result.addItem(entries.next().getKey().clone());
                }
            }
            finally
            {
                if (ObjectCasts.is(entries, IDisposable.class))
                    ((IDisposable)entries).dispose();
            }
        }

        return result;
    }

    static boolean findFont(String name, String[] family, byte[][] fontData)
    {
        // Both out slots are cleared first, so a miss leaves them null.
        family[0] = null;
        fontData[0] = null;
        // Because of the short-circuit, the byte registry is searched only when no font matched by
        // name, so at most one slot is set.
        return findFontByName(name, family) || findFontByData(name, fontData);
    }

    static boolean findFontByName(String name, String[] family)
    {
        synchronized (fontsLock)
        {
            Iterator<String> keys = fontsByFamily.getKeys().iterator();
            try
            {
                while (keys.hasNext())
                {
                    String key = keys.next();
                    Iterator<Font2> fonts = fontsByFamily.get_Item(key).iterator();
                    try
                    {
                        while (fonts.hasNext())
                        {
                            Font2 font = fonts.next();
                            // The first font, in dictionary iteration order, whose name equals the
                            // requested one decides which family key is returned.
                            if (StringHelper.areEqual(font.getName(), name))
                            {
                                family[0] = key;
                                return true;
                            }
                        }
                    }
                    finally
                    {
                        if (ObjectCasts.is(fonts, IDisposable.class))
                            ((IDisposable)fonts).dispose();
                    }
                }
            }
            finally
            {
                if (ObjectCasts.is(keys, IDisposable.class))
                    ((IDisposable)keys).dispose();
            }
        }
        family[0] = null;
        return false;
    }

    static boolean findFontByData(String name, byte[][] fontData)
    {
        synchronized (fontsLock)
        {
            Iterator<byte[]> keys = fontsByData.getKeys().iterator();
            try
            {
                while (keys.hasNext())
                {
                    byte[] key = keys.next();
                    Iterator<Font2> fonts = fontsByData.get_Item(key).iterator();
                    try
                    {
                        while (fonts.hasNext())
                        {
                            Font2 font = fonts.next();
                            if (StringHelper.areEqual(font.getName(), name))
                            {
                                // The stored key array itself is handed back, not a clone as in
                                // getCachedFontData.
                                fontData[0] = key;
                                return true;
                            }
                        }
                    }
                    finally
                    {
                        if (ObjectCasts.is(fonts, IDisposable.class))
                            ((IDisposable)fonts).dispose();
                    }
                }
            }
            finally
            {
                if (ObjectCasts.is(keys, IDisposable.class))
                    ((IDisposable)keys).dispose();
            }
        }
        fontData[0] = null;
        return false;
    }
}
