/*
 * Process-wide singleton that lists font files found in configured folders and passes lookups to a
 * lazily built FontCache. The folder settings and the cached font set share one lock. Changing
 * folders clears the cache, so the next getIndexedData, getDataByName or getFontSet call rescans.
 * A scan walks each non-empty folder, recursing when asked, and collects file paths into a
 * dictionary. Each path is then wrapped in a CffStringValue for the FontCache.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.IDictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.text.util.CollectionFactory;
import com.belvovio.parser.internal.text.util.FontDirectories;
import com.belvovio.parser.internal.text.util.PlatformKind;
import com.belvovio.parser.internal.text.util.TextUtils;
import com.belvovio.parser.internal.imaging.io.DirectoryUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class FontCollection2 extends CffDataSource {
    /**
     * Guards fontsFolders, searchSubfolders, fontSet and fontCache against concurrent change.
     */
    private final Object lock = new Object();
    private String[] fontsFolders;
    private boolean searchSubfolders;
    private ParseSettings fontCache;
    private FontCache fontSet;
    /**
     * Built when the class loads; the constructor applies the default folders with subfolder
     * search turned on.
     */
    private static final FontCollection2 instance = new FontCollection2();

    private FontCollection2() {
        try {
            this.setDefaultFolders();
        } catch (RuntimeException e) {
            // Failing to read the default folders leaves the collection unconfigured.
        }
    }

    public final void setFontsFolders(final String[] fontsFolders, final boolean searchSubfolders) {
        if (fontsFolders == null) {
            throw new ArgumentNullException("fontsFolders");
        }
        synchronized (this.lock) {
            this.fontsFolders = fontsFolders;
            this.searchSubfolders = searchSubfolders;
            // Drop the cached set so the next lookup rescans with the new folders.
            this.fontSet = null;
            this.fontCache = null;
        }
    }

    public final String[] getFontsFolders() {
        // Returns a deep clone, so callers cannot change the array that a scan reads.
        return ObjectCasts.coerce(ArrayHelper2.wrap((Object) this.fontsFolders).deepClone(), String[].class);
    }

    public final void setDefaultFolders() {
        this.setFontsFolders(FontDirectories.getInstance().getDefaultFolders(), true);
    }

    @Override
    public ParseSettings getIndexedData(final String s, final int n) {
        return this.getFontSet().getIndexedData(s, n);
    }

    @Override
    public FontFamily getDataByName(final String s) {
        return this.getFontSet().getDataByName(s);
    }

    /**
     * Double-checked lazy load: the lock is taken only while fontSet is null, and the second check
     * keeps two waiting threads from both scanning.
     */
    public FontCache getFontSet() {
        if (this.fontSet == null) {
            synchronized (this.lock) {
                if (this.fontSet == null) {
                    this.fontSet = this.loadFontSet();
                }
            }
        }
        return this.fontSet;
    }

    private FontCache loadFontSet() {
        String[] fontsFolders;
        boolean searchSubfolders;
        synchronized (this.lock) {
            // Copy the settings while holding the lock, then scan without holding it.
            fontsFolders = this.getFontsFolders();
            searchSubfolders = this.searchSubfolders;
        }
        final IDictionary set = CollectionFactory.createDictionary();
        for (final String s : fontsFolders) {
            // Null or empty folder entries are skipped.
            if (TextUtils.isNotEmpty(s)) {
                addFontsFromFolder(s, searchSubfolders, set);
                // FontDirectories may configure the collected set only when the platform kind is 0
                // and this folder is one of the default folders; it runs at most once for each
                // matching folder.
                if (PlatformKind.getPlatformKind() != 0) {
                    continue;
                }
                final String[] defaultFolders = FontDirectories.getInstance().getDefaultFolders();
                for (int j = 0; j < defaultFolders.length; ++j) {
                    if (StringHelper.areEqual(defaultFolders[j], s)) {
                        FontDirectories.getInstance().configure(set);
                        break;
                    }
                }
            }
        }
        final List<CffDataValue> list = new List<CffDataValue>();
        final Iterator iterator = set.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                final String fileName = (String) iterator.next();
                list.addItem(new CffStringValue(fileName));
            }
        }
        finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Each key is a file path and keys are unique, so a file reached twice is listed only
        // once.
        return new FontCache((CffDataValue[]) list.toArray(new CffDataValue[0]));
    }

    /**
     * Adds every file path under s as both key and value. A RuntimeException while listing stops
     * the walk of that folder but keeps the paths already added, and the scan of the other folders
     * goes on.
     */
    private static void addFontsFromFolder(final String s, final boolean recursive, final IDictionary dictionary) {
        try {
            for (final String key : DirectoryUtils.getFiles(s)) {
                dictionary.set_Item(key, key);
            }
            if (recursive) {
                for (String s2 : DirectoryUtils.getDirectories(s)) {
                    addFontsFromFolder(s2, true, dictionary);
                }
            }
        }
        catch (RuntimeException ex) {}

    }

    public static FontCollection2 getInstance() {
        return instance;
    }
}
