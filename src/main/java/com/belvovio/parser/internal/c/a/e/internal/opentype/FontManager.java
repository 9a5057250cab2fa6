/*
 * Process-wide font provider that scans configured folders for files and builds a FontCollection2
 * from them on first lookup. Folder settings and the cached collection share one lock, and
 * changing folders clears the collection so the next lookup rescans. Construction loads the
 * default directories, falling back to an empty list if that throws. Each path found becomes a
 * FileFontSource2, and unreadable files are left for FontCollection2 to skip.
 */
package com.belvovio.parser.internal.c.a.e.internal.opentype;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.components.core.mapi.internal.io.DirectoryUtil;
import com.belvovio.parser.internal.c.a.e.internal.support.DefaultFontDirectorySource;
import com.belvovio.parser.internal.c.a.e.internal.support.DictionaryFactory;
import com.belvovio.parser.internal.c.a.e.internal.support.PlatformType;
import com.belvovio.parser.internal.components.core.mapi.internal.support.TextUtil;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.components.core.mapi.system.Array;
import com.belvovio.parser.internal.components.core.mapi.system.IDisposable;
import com.belvovio.parser.internal.components.core.mapi.system.collections.IDictionary;
import com.belvovio.parser.internal.components.core.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.components.core.mapi.system.exceptions.ArgumentNullException;

import java.util.Iterator;

public class FontManager extends FontProvider {
    private final Object lock;
    private String[] fontFolders;
    private boolean includeSubfolders;
    private GlyphInfo cachedFont;
    /**
     * Volatile so the unlocked read in getFontCache sees a collection fully published by another
     * thread.
     */
    private volatile FontCollection2 fontCache;

    /**
     * Created when the class is initialised, so the default folders are read at that point.
     */
    private static final FontManager instance = new FontManager();

    /**
     * Errors from reading the default font directories are swallowed so creating the singleton
     * never fails; the folder list then stays empty until set explicitly.
     */
    private FontManager() {

        // The lock must exist before setDefaultFontFolders runs, because setFontFolders
        // synchronizes on it.
        this.lock = new Object();
        try {
            setDefaultFontFolders();
        } catch (RuntimeException e) {
            fontFolders = new String[0];
        }
    }

    public final void setFontFolders(String[] folders, boolean includeSubfolders) {
        // A null array is rejected before locking; an empty array is accepted and yields an empty
        // collection.
        if (folders == null) {
            throw new ArgumentNullException("fontsFolders");
        }
        synchronized (lock) {
            fontFolders = folders;
            this.includeSubfolders = includeSubfolders;
            // Clearing the cache under the lock forces the next lookup to rebuild from the new
            // folders.
            fontCache = null;
            cachedFont = null;
        }
    }

    public final String[] getFontFolders() {
        return TypeHelper.as(Array.boxing(fontFolders).deepClone(), String[].class);
    }

    public final void setDefaultFontFolders() {
        setFontFolders(DefaultFontDirectorySource.getInstance().getDirectories(), true);
    }

    @Override
    public GlyphInfo findFont(String fontName, int style) {
        return getFontCache().findFont(fontName, style);
    }

    @Override
    public GlyphEntryCollection findFontFamily(String fontName) {
        return getFontCache().findFontFamily(fontName);
    }

    public FontCollection2 getFontCache() {
        FontCollection2 cache = fontCache;
        if (cache == null) {
            synchronized (lock) {
                cache = fontCache;
                if (cache == null) {
                    // buildFontCache takes the same lock again; Java monitors are reentrant, so
                    // this does not deadlock.
                    cache = buildFontCache();
                    fontCache = cache;
                }
            }
        }
        return cache;
    }

    private FontCollection2 buildFontCache() {
        String[] folders;
        boolean subfolders;
        // The folder list and the subfolder flag are read together so a concurrent setFontFolders
        // cannot mix old and new settings.
        synchronized (lock) {
            folders = getFontFolders();
            subfolders = this.includeSubfolders;
        }

        IDictionary fonts = DictionaryFactory.createDictionary();
        for (String folder : folders) {
            if (TextUtil.hasText(folder)) {
                collectFontFiles(folder, subfolders, fonts);
                // When the folder is one of the default font directories, let the directory source add its registered fonts.
                if (PlatformType.getPlatformType() == 0) {
                    String[] directories = DefaultFontDirectorySource.getInstance().getDirectories();
                    for (String s : directories) {
                        // The break keeps the settings from being read more than once for the same
                        // folder.
                        if (StringHelper.areEqual(s, folder)) {
                            DefaultFontDirectorySource.getInstance().readSettings(fonts);
                            break;
                        }
                    }
                }
            }
        }

        List<FontSource2> sources = new List<FontSource2>();
        Iterator tempVar = fonts.getKeys().iterator();
        try {
            while (tempVar.hasNext()) {
                String fontPath = (String) tempVar.next();
                // The paths were dictionary keys, so a file reached through several folders yields
                // one source.
                sources.addItem(new FileFontSource2(fontPath));
            }
        } finally {
            if (TypeHelper.is(tempVar, IDisposable.class)) {
                ((IDisposable) tempVar).dispose();
            }
        }
        return new FontCollection2((FontSource2[]) sources.toArray(new FontSource2[0]));
    }

    private static void collectFontFiles(String folder, boolean subfolders, IDictionary fonts) {
        try {
            for (String file : DirectoryUtil.getFiles(folder)) {
                // Each path is stored as both key and value; only the keys are used later, which
                // removes duplicate paths.
                fonts.set_Item(file, file);
            }

            if (subfolders) {
                String[] directories = DirectoryUtil.getDirectories(folder);

                for (String directory : directories) {
                    // Passing true makes every deeper level get scanned as well.
                    collectFontFiles(directory, true, fonts);
                }
            }
        } catch (RuntimeException ex) {
        }

    }

    public static FontManager getInstance() {
        return instance;
    }
}
