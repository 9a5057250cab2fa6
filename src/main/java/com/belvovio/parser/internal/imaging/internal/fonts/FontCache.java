/*
 * Keeps a process-wide index of font files found on disk and turns requested fonts into NativeFont
 * objects. The index maps each file path to the name records read from its "name" tables, and it
 * is saved to and reloaded from a serialized cache file so later runs only parse new files. The
 * first lookup calls initialize, which scans the font folders, drops entries for files that are
 * gone, and in full mode rebuilds a name map and a family-to-style map of installed fonts. Fonts
 * that are not installed are copied into a temporary folder and registered with a private
 * collection through FileRegistry, whose copies are deleted on dispose. All static entry points
 * and the loading step share one static lock.
 */
package com.belvovio.parser.internal.imaging.internal.fonts;

import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.fontcreation.SystemFontFactory;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.utils.DebugLog;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.utils.FontNames;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.diagnostics.Tracer;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.graphics.FontFamilyProvider;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.graphics.NativeFont;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.XmpDocumentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.FileNameUtils;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.binaryio2.DirectoryUtils;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.binaryio2.DirectoryEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.bits.BitmapMask;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.glyphs.Glyph;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.processing.TextLine;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.resources.ResourceHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ObjectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.FontResources;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts.FontDirectoryScanner;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.fontcollections.InstalledFontCollection;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.fontcollections.PrivateFontCollection;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.truetype.FontFace;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.truetype.FontFileParser;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.truetype.FontTable;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.truetype.NameTable;
import com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.reflection.Operators;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.Font2;
import com.belvovio.parser.internal.common.adapters.ported.internal.image.FontStyle;
import com.belvovio.parser.internal.common.adapters.ported.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.common.adapters.ported.internal.io.FileStream2;
import com.belvovio.parser.internal.common.adapters.ported.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.common.adapters.ported.internal.collections.CollectionEntry;
import com.belvovio.parser.internal.common.adapters.ported.internal.collections.ObjectList;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FontCache extends DisposableResource {
    private static final String tempFontsFolderName = "TempFontsGraphics";
    /**
     * Folder that receives copies of font files before they are registered; prepareCacheDirectory
     * deletes and recreates it on each construction.
     */
    private static final String tempFontsPath = FileNameUtils.Combine(FileNameUtils.getTempPath(), tempFontsFolderName);
    /**
     * Candidate locations of the serialized index file, chosen once in the static block;
     * initCollections reads the fallback first, while saveFontIndex writes the primary first.
     */
    private static String cachePathPrimary;
    private static String cachePathFallback;
    /**
     * Extra folders searched only on non-Mac systems when FontFactory reports no font folders at
     * all.
     */
    private static final String[] fallbackFontDirs;
    /**
     * Static monitor shared by the singleton accessors, initialize and findFontByName; Java
     * monitors are re-entrant, so nested calls on one thread do not block.
     */
    private static final Object lock = new Object();
    private static FontCache instance = null;
    /**
     * Families whose names are put here are skipped by findMatchingFont, so a family found here is
     * never matched from the private collection.
     */
    private final DictionaryMap<String, FontNameRecord> loadedFonts = new DictionaryMap<String, FontNameRecord>();
    /**
     * Set by initialize; createFont takes the system-font path only when initialize(true) ran
     * before the first lookup, since later lookups call initialize(false) and return at once.
     */
    private boolean systemFontsOnly = false;
    private boolean fontsLoaded = false;
    /**
     * The persisted index: font file path to the records of every face in that file that had full,
     * family and subfamily names.
     */
    private HashMap<String, FontNameRecord[]> fontFiles;
    /**
     * Family name to a bit mask of styles reported by the installed font collection; filled only
     * by rebuildFontMap.
     */
    private DictionaryMap<String, BitmapMask> styleMap;
    /**
     * Lookup for findFontByName, keyed by each record's font name; also filled only by
     * rebuildFontMap.
     */
    private DictionaryMap<String, FontNameRecord> fontsByName;
    private FontCache.FileRegistry fileRegistry;

    /**
     * Construction wipes the temp copy folder and reloads the index from disk, so copies made by
     * an earlier instance are lost.
     */
    public FontCache() {
        setUp();
    }

    static {
        // Stays empty when any of the three fallback folder lookups throws, or when an earlier
        // step throws.
        String[] fallbackDirs = new String[0];
        try {
            // Index file name is fixed, ending in FontsInfo.Java.cache, so both candidate paths
            // differ only by folder.
            String fileName = String.format("%s-%d-%d-FontsInfo.Java.cache", "Aspose.Imaging", Integer.valueOf(21), Integer.valueOf(8));
            String tempDir;
            try {
                // A folder lookup that throws or yields an empty path falls back to the JVM temp
                // directory; the same rule is applied for the fallback path below.
                tempDir = FileNameUtils.Combine(FontNames.getFolderPath(35), fileName);
            } catch (RuntimeException e) {
                tempDir = null;
            }

            if (tempDir == null || tempDir.isEmpty()) {
                tempDir = FileNameUtils.Combine(System.getProperty("java.io.tmpdir"), fileName);
            }

            cachePathPrimary = tempDir;
            try {
                tempDir = FileNameUtils.Combine(FontNames.getFolderPath(28), fileName);
            } catch (RuntimeException e) {
                tempDir = null;
            }

            if (tempDir == null || tempDir.isEmpty()) {
                tempDir = FileNameUtils.Combine(System.getProperty("java.io.tmpdir"), fileName);
            }

            cachePathFallback = tempDir;

            try {
                fallbackDirs = new String[]{FileNameUtils.Combine(FontNames.getFolderPath(35), "fonts"), FileNameUtils.Combine(FontNames.getFolderPath(28), "fonts"), FileNameUtils.Combine(FontNames.getFolderPath(5), ".fonts")};
            } catch (RuntimeException e) {
                fallbackDirs = new String[0];
            }
        } catch (Throwable e) {
            // Errors are only traced; a path not yet assigned when the throw happens stays null.
            Tracer.traceException(e);
        }

        // Assigned outside the try so the final field is set exactly once on every path through
        // the block.
        fallbackFontDirs = fallbackDirs;
    }

    /**
     * Lazily creates the shared instance under the lock; the public constructor still allows other
     * instances, each with its own index and registry.
     */
    public static FontCache getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new FontCache();
            }

            return instance;
        }
    }

    /**
     * Holds the lock for the whole lookup, including loading and any recursive Condensed retry, so
     * lookups through this method never run concurrently.
     */
    public static NativeFont getFont(Font2 font) {
        synchronized (lock) {
            return getInstance().createFont(font);
        }
    }

    /**
     * Returns null when no record with that exact font name was kept by the last rebuild.
     */
    public static FontNameRecord getFontByName(String familyName) {
        synchronized (lock) {
            return getInstance().findFontByName(familyName);
        }
    }

    /**
     * Disposing deletes the registered temp copies; the next getInstance builds a fresh instance
     * that reloads the index from disk.
     */
    public static void disposeInstance() {
        synchronized (lock) {
            if (instance != null) {
                instance.dispose();
                instance = null;
            }

        }
    }

    /**
     * Runs at most once until reset clears fontsLoaded; the flag is read outside the lock, so two
     * threads may both enter and serialize on the lock below.
     */
    public final void initialize(boolean systemFontsOnly) {
        // The folder name is worked out before taking the lock: the parent of folder 37 joined
        // with "Fonts".
        if (!this.fontsLoaded) {
            String font2Filename = StringUtils.EMPTY;
            if (!systemFontsOnly) {
                String fontsFolder = FontNames.getFolderPath(37);
                if (!StringUtils.isNullOrEmpty(fontsFolder)) {
                    DirectoryEntry fontsNode = DirectoryUtils.getParent(fontsFolder);
                    if (fontsNode != null) {
                        font2Filename = FileNameUtils.Combine(fontsNode.getFullName(), "Fonts");
                    }
                }
            }

            // Collects search folders according to the mode and the platform, scans them, and, in
            // full mode, rebuilds the name and style maps.
            synchronized (lock) {
                this.systemFontsOnly = systemFontsOnly;
                ObjectList<String> searchDirs = new ObjectList();
                String[] systemFontDirs = FontFactory.getInstance().getFontFolders();
                // System-only mode keeps only existing, non-empty FontFactory folders.
                if (systemFontsOnly) {
                    for (String dir : systemFontDirs) {
                        if (!StringUtils.isNullOrEmpty(dir) && DirectoryUtils.exists(dir)) {
                            searchDirs.addItem(dir);
                        }
                    }

                    // The shared load call further down runs again with the same list; files
                    // indexed by this call are skipped there by the path check.
                    this.loadFontFiles((String[]) searchDirs.toArray(new String[0]));
                } else if (DirectoryUtils.exists(font2Filename)) {
                    searchDirs.addItem(font2Filename);

                    for (String dir : systemFontDirs) {
                        if (!StringUtils.isNullOrEmpty(dir) && DirectoryUtils.exists(dir)) {
                            searchDirs.addItem(dir);
                        }
                    }

                    // With no configured font sources, the excluded-family list is emptied so
                    // every family can be matched again.
                    if (FontFactory.getInstance().getFontSources().isEmpty()) {
                        this.loadedFonts.clear();
                    }
                } else if (!DwgObject.isMacOs && !DwgObject.isDarwin) {
                    ObjectList<String> fallbackDirs = new ObjectList();
                    fallbackDirs.addRange(systemFontDirs);
                    if (systemFontDirs.length == 0) {
                        fallbackDirs.addRange(fallbackFontDirs);
                        FontDirectoryScanner.collectFontDirectories(fallbackFontDirs, fallbackDirs);
                    }

                    searchDirs.addAll(fallbackDirs);
                } else {
                    // Mac path: only the machine-wide and per-user Library/Fonts folders.
                    searchDirs.addRange(new String[]{"/Library/Fonts", FileNameUtils.Combine(DwgObject.userHome, "Library/Fonts")});
                }

                this.loadFontFiles((String[]) searchDirs.toArray(new String[0]));
                // Name and style maps are built only in full mode, so findFontByName finds nothing
                // when system-only mode is active and no earlier rebuild ran.
                if (!systemFontsOnly) {
                    this.rebuildFontMap();
                }

                this.fontsLoaded = true;
            }
        }
    }

    /**
     * initialize(false) runs first so the map is filled before the lookup; an unknown name gives
     * null, not an exception.
     */
    private FontNameRecord findFontByName(String familyName) {
        this.initialize(false);
        synchronized (lock) {
            return this.fontsByName.containsKey(familyName) ? this.fontsByName.get_Item(familyName) : null;
        }
    }

    /**
     * Tries, in order: an installed style or a registered private font (the order depends on the
     * mode), a retry with "Condensed" shortened to "Cond", then the provider's default font with
     * the requested size, style, unit and character set.
     */
    private NativeFont createFont(Font2 font) {
        this.initialize(false);
        FontDescriptor fontInfo;
        // System-only mode prefers a copy of an indexed file registered on demand, and only then
        // an installed font with that style.
        if (this.systemFontsOnly) {
            fontInfo = this.getOrLoadFont(font.getName(), font.getStyle());
            if (fontInfo != null) {
                return new NativeFont(fontInfo, font.getSize(), font.getStyle(), font.getUnit(), (byte) font.getCharacterSet());
            }

            // In this mode styleMap is only populated if rebuildFontMap ran earlier, so this check
            // can fail even for installed fonts.
            if (this.hasFontStyle(font.getName(), font.getStyle())) {
                return SystemFontFactory.createFont(font);
            }
        } else {
            // Full mode prefers an installed font with the exact style and falls back to a font
            // already registered in the private collection.
            if (this.hasFontStyle(font.getName(), font.getStyle())) {
                return SystemFontFactory.createFont(font);
            }

            fontInfo = this.findMatchingFont(font.getName(), font.getStyle());
            if (fontInfo != null) {
                return new NativeFont(fontInfo, font.getSize(), font.getStyle(), font.getUnit(), (byte) font.getCharacterSet());
            }
        }

        // Try Condensed fallback before defaulting to system font
        if (StringUtils.contains(font.getName(), "Condensed")) {
            // Example: "Roboto Condensed" is retried as "Roboto Cond"; the retry goes through
            // getFont, which re-enters the lock this thread already holds.
            String condensedName = StringUtils.replace(font.getName(), "Condensed", "Cond");
            return FontCache.getFont(new Font2(condensedName, font.getSize(), font.getStyle(), font.getUnit()));
        }

        // Final fallback, reached when neither lookup nor the Condensed retry applied.
        return new NativeFont(FontFamilyProvider.getInstance().getDefaultFont(), font.getSize(), font.getStyle(),
                font.getUnit(), (byte) font.getCharacterSet());
    }


    /**
     * Forces a rescan in full mode; the in-memory index is kept, so only new or removed files
     * change it.
     */
    public final void reset() {
        this.fontsLoaded = false;
        this.initialize(false);
    }

    /**
     * Order matters: the registry must exist before any lookup, and the temp folder is recreated
     * before the index is read.
     */
    private void setUp() {
        this.fileRegistry = new FontCache.FileRegistry();
        prepareCacheDirectory();
        this.initCollections();
    }

    /**
     * Parses new font files found under the given folders into the index, drops entries for files
     * no longer found, and saves the index only when something changed.
     */
    private void loadFontFiles(String[] directories) {
        boolean indexDirty = false;
        ObjectList<FontNameRecord> records = new ObjectList();
        ObjectList<String> fontFiles = new ObjectList();

        // The local fontFiles list shadows the index field; the list holds every path found in
        // this scan, including files that are already indexed.
        for (String dir : directories) {
            collectFontFiles(dir, fontFiles);
        }

        FontFileParser parser = new FontFileParser();
        Iterator fileIterator = fontFiles.iterator();

        try {
            while (fileIterator.hasNext()) {
                final String filePath = (String) fileIterator.next();
                // Paths already in the index are not read again, so an edited file keeps its old
                // records until its path disappears from a scan.
                if (!this.fontFiles.containsKey(filePath) && DateStringValidator.exists(filePath)) {

                    // Read failures of the listed kinds yield null through tryGet and the file is
                    // skipped.
                    final byte[] fileData = TextLine.tryGet(new TextLine.Func<byte[]>() {
                        public byte[] compute() {
                            return DateStringValidator.readAllBytes(filePath);
                        }

                        @Override
                        public Object invoke() {
                            return this.compute();
                        }
                    }, TextLine.DEFAULT_EXCEPTIONS, null, null);

                    // Empty or unreadable files add nothing to the index, so they are read again
                    // on every scan.
                    if (fileData != null && fileData.length != 0) {
                        try {
                            FontFace[] faces = parser.parse(fileData);

                            for (FontFace face : faces) {
                                Iterator tableIterator = face.tables.iterator();

                                try {
                                    while (tableIterator.hasNext()) {
                                        FontTable tag = (FontTable) tableIterator.next();
                                        if ("name".equals(tag.getTag())) {
                                            NameTable record = (NameTable) Operators.safeCast(tag, NameTable.class);
                                            // A record is kept only when all three names are
                                            // present; faces without a complete "name" table are
                                            // ignored.
                                            if (record != null && !StringUtils.isNullOrEmpty(record.getFullName()) && !StringUtils.isNullOrEmpty(record.getFamilyName()) && !StringUtils.isNullOrEmpty(record.getSubfamilyName())) {
                                                records.addItem(new FontNameRecord((NameTable) Operators.safeCast(tag, NameTable.class)));
                                            }
                                        }
                                    }
                                } finally {
                                    if (Operators.isInstance(tableIterator, Disposable.class)) {
                                        ((Disposable) tableIterator).dispose();
                                    }

                                }
                            }
                        } catch (Exception e) {
                            DebugLog.writeLine("Error while load the " + "font file: " + filePath);
                        }

                        // Records from every face of one file, including faces parsed before a
                        // later parse error, are stored under that file's path, then the shared
                        // list is cleared for the next file.
                        if (records.size() > 0) {
                            this.fontFiles.put(filePath, records.toArray(new FontNameRecord[0]));
                            records.clear();
                            if (!indexDirty) {
                                indexDirty = true;
                            }
                        }
                    }
                }
            }
        } finally {
            if (Operators.isInstance(fileIterator, Disposable.class)) {
                ((Disposable) fileIterator).dispose();
            }

        }

        // Index entries whose paths were not seen in this scan are removed, which also marks the
        // index dirty.
        if (this.removeMissingFiles(fontFiles) && !indexDirty) {
            indexDirty = true;
        }

        if (indexDirty) {
            this.saveFontIndex();
        }
    }

    /**
     * Removes index entries whose paths are missing from fileList and returns true when at least
     * one was removed.
     */
    private boolean removeMissingFiles(ObjectList<String> fileList) {
        boolean hasChanges = false;
        List<String> filesToRemove = new ArrayList();
        Iterator entryIterator = this.fontFiles.entrySet().iterator();

        try {
            while (entryIterator.hasNext()) {
                Map.Entry<String, FontNameRecord[]> fontEntry = (Map.Entry) entryIterator.next();
                String filePath = (String) fontEntry.getKey();
                // Paths are gathered first and removed afterwards, so the map is not changed while
                // its entry iterator is open.
                if (!fileList.containsItem(filePath)) {
                    hasChanges = true;
                    filesToRemove.add(filePath);
                }
            }
        } finally {
            if (Operators.isInstance(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }

        }

        // The registry lookups and style-mask updates for each removed file are done before its
        // entry is dropped.
        for (String file : filesToRemove) {
            for (final FontNameRecord nameRecord : this.fontFiles.get(file)) {
                final String fontName = nameRecord.getFamilyName();
                final int fontStyle = nameRecord.getStyle();
                // An installed family/style pair has its style bit cleared; otherwise a private
                // font that still matches has its family added to the excluded list and the
                // descriptor is released.
                if (this.hasFontStyle(fontName, fontStyle)) {
                    BitmapMask fontStyleFlags = ((BitmapMask) this.styleMap.get_Item(fontName));
                    fontStyleFlags.clear(fontStyle);
                } else {
                    // ObjectDisposedException from the registry lookup is swallowed via tryRun so
                    // one failing record does not stop the cleanup.
                    TextLine.Action registryListener = new TextLine.Action() {
                        @Override
                        public void run() {
                            FontDescriptor fontInfo = FontCache.this.findMatchingFont(fontName, fontStyle);
                            if (fontInfo != null) {
                                FontCache.this.loadedFonts.addItem(nameRecord.getFamilyName(), nameRecord);
                                fontInfo.release();
                            }

                        }
                    };
                    TextLine.tryRun(registryListener, new Class[]{ObjectDisposedException.class}, null);
                }
            }

            this.fontFiles.remove(file);
        }

        return hasChanges;
    }

    /**
     * Creates empty name and style maps and loads the index from the first existing cache file.
     */
    private void initCollections() {
        this.styleMap = new DictionaryMap();
        this.fontsByName = new DictionaryMap();
        // The fallback path is checked before the primary path, so when both exist the fallback
        // copy wins.
        if (DateStringValidator.exists(cachePathFallback)) {
            this.fontFiles = loadFontIndex(cachePathFallback);
        } else if (DateStringValidator.exists(cachePathPrimary)) {
            this.fontFiles = loadFontIndex(cachePathPrimary);
        } else {
            this.fontFiles = new HashMap();
        }

    }

    /**
     * Deserializes the index from cachePath; when one of the listed exceptions occurs the catch
     * action deletes the cache file and the empty fallback map is returned.
     */
    private static HashMap<String, FontNameRecord[]> loadFontIndex(final String cachePath) {
        int defaultCount = TextLine.DEFAULT_EXCEPTIONS.length;
        // Own exception types come first, then the defaults are copied after them: with 4 own
        // types and D defaults the array grows to 4 + D slots and the defaults fill slots 4 to 3 +
        // D.
        Class[] newExceptions = new Class[]{ArgumentException.class, InvocationTargetException.class, SerializationException.class, ClassCastException.class};

        int ownCount = newExceptions.length;
        int totalCount = defaultCount + ownCount;
        // Wrapping the array lets ArrayHelper2.resize replace element 0 with the enlarged array,
        // which is then read back.
        Class[][] classArray = new Class[][]{newExceptions};
        ArrayHelper2.resize(classArray, totalCount);
        newExceptions = classArray[0];
        System.arraycopy(TextLine.DEFAULT_EXCEPTIONS, 0, newExceptions, ownCount, defaultCount);

        // Shared between the reader and tryGet so a missing file and a failed read yield the same
        // empty map object.
        final HashMap[] fallbackHolder = new HashMap[]{new HashMap()};
        TextLine.Func<HashMap<String, FontNameRecord[]>> treeReader = new TextLine.Func<HashMap<String, FontNameRecord[]>>() {
            public HashMap<String, FontNameRecord[]> compute() {
                if (DateStringValidator.exists(cachePath)) {
                    FileStream2 file = new FileStream2(cachePath, 3);

                    HashMap result;
                    try {
                        ObjectInputStream input = new ObjectInputStream(file.toInputStream());
                        result = (HashMap) input.readObject();
                    } catch (IOException e) {
                        throw new SerializationException(e.getMessage());
                    } catch (ClassNotFoundException e) {
                        throw new SerializationException(e.getMessage());
                    } finally {
                        file.dispose();
                    }

                    return result;
                } else {
                    return fallbackHolder[0];
                }
            }

            @Override
            public Object invoke() {
                return this.compute();
            }
        };
        // Deleting an unreadable cache file means the next run starts from an empty index and
        // writes a fresh one.
        TextLine.Action catchListener = new TextLine.Action() {
            @Override
            public void run() {
                FontCache.deleteCacheFile(cachePath);
            }
        };
        return (HashMap) TextLine.tryGet(treeReader, newExceptions, catchListener, fallbackHolder[0]);
    }

    /**
     * Deletes a cache file if present; errors of the default kinds are handed to tryRun with no
     * catch action.
     */
    private static void deleteCacheFile(final String filePath) {
        TextLine.Action cleanups = new TextLine.Action() {
            @Override
            public void run() {
                if (DateStringValidator.exists(filePath)) {
                    DateStringValidator.delete(filePath);
                }

            }
        };
        TextLine.tryRun(cleanups, TextLine.DEFAULT_EXCEPTIONS, null);
    }

    /**
     * Rebuilds the installed-style map and the name map from the current index, copying and
     * registering fonts that are not installed.
     */
    private void rebuildFontMap() {
        // Style map is rebuilt before the name map because the install checks below read it.
        this.styleMap.clear();
        this.scanInstalledFonts();
        this.fontsByName.clear();
        ObjectList<FontNameRecord> uninstalledFonts = new ObjectList();
        Iterator entryIterator = this.fontFiles.entrySet().iterator();

        try {
            while (entryIterator.hasNext()) {
                Map.Entry<String, FontNameRecord[]> fontEntry = (Map.Entry) entryIterator.next();

                for (FontNameRecord nameRecord : (FontNameRecord[]) fontEntry.getValue()) {
                    // The first record seen for a font name wins; later records with the same name
                    // are skipped, and map iteration order decides which is first.
                    if (!this.fontsByName.containsKey(nameRecord.getFontName())) {
                        // A record is usable when its family has that style installed or when
                        // tryInstallFont can register a copy; otherwise it is left for variant
                        // merging.
                        if (this.hasFontStyle(nameRecord.getFamilyName(), nameRecord.getStyle()) || this.tryInstallFont((String) fontEntry.getKey(), nameRecord.getFamilyName(), nameRecord.getStyle())) {
                            this.fontsByName.addItem(nameRecord.getFontName(), nameRecord);
                        } else {
                            uninstalledFonts.addItem(nameRecord);
                        }
                    }
                }
            }
        } finally {
            if (Operators.isInstance(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }

        }

        // Unusable records are mapped onto usable faces of the same family.
        this.mergeFontVariants(uninstalledFonts);
    }

    /**
     * Maps each unusable record's font name to a usable record of the same family, so a name
     * lookup still resolves to a related face.
     */
    private void mergeFontVariants(ObjectList<FontNameRecord> uninstalledFonts) {
        DictionaryMap.ValueList installedFonts = this.fontsByName.getValues();
        DictionaryMap<FontNameRecord, ObjectList<FontNameRecord>> variantMap = new DictionaryMap();
        Iterator installedIterator = installedFonts.iterator();

        try {
            while (installedIterator.hasNext()) {
                FontNameRecord installedFont = (FontNameRecord) installedIterator.next();
                Iterator uninstalledIterator = uninstalledFonts.iterator();

                try {
                    while (uninstalledIterator.hasNext()) {
                        FontNameRecord uninstalledFont = (FontNameRecord) uninstalledIterator.next();
                        if (StringUtils.areEqual(installedFont.getFamilyName(), uninstalledFont.getFamilyName())) {
                            int installedStyle = installedFont.getStyle();
                            int uninstalledStyle = uninstalledFont.getStyle();
                            // Only usable faces with style 1 or 0 and a style different from the
                            // unusable record are candidates.
                            if (uninstalledStyle != installedStyle && (installedStyle == 1 || installedStyle == 0)) {
                                if (!variantMap.containsKey(uninstalledFont)) {
                                    variantMap.addItem(uninstalledFont, new ObjectList());
                                }

                                ((ObjectList) variantMap.get_Item(uninstalledFont)).addItem(installedFont);
                            }
                        }
                    }
                } finally {
                    if (Operators.isInstance(uninstalledIterator, Disposable.class)) {
                        ((Disposable) uninstalledIterator).dispose();
                    }

                }
            }
        } finally {
            if (Operators.isInstance(installedIterator, Disposable.class)) {
                ((Disposable) installedIterator).dispose();
            }

        }

        // Example: family F with usable styles 1 and 0 and an unusable style-2 record: both become
        // candidates, the style-0 record is chosen, and the style-2 font name maps to it.
        Iterator variantIterator = variantMap.iterator();

        try {
            while (variantIterator.hasNext()) {
                CollectionEntry<FontNameRecord, ObjectList<FontNameRecord>> pair = (CollectionEntry) variantIterator.next();
                FontNameRecord regularFont = null;
                FontNameRecord key = (FontNameRecord) pair.getKey();
                ObjectList<FontNameRecord> value = (ObjectList) pair.getValue();
                Iterator valueIterator = value.iterator();

                try {
                    while (valueIterator.hasNext()) {
                        FontNameRecord candidate = (FontNameRecord) valueIterator.next();
                        if (candidate.getStyle() == 0) {
                            regularFont = candidate;
                            break;
                        }
                    }
                } finally {
                    if (Operators.isInstance(valueIterator, Disposable.class)) {
                        ((Disposable) valueIterator).dispose();
                    }

                }

                // With no style-0 candidate, the first candidate collected is used.
                if (regularFont == null && value.size() > 0) {
                    regularFont = (FontNameRecord) value.get_Item(0);
                }

                // Records with no candidate are left out of the name map, so findFontByName
                // returns null for them.
                if (regularFont != null) {
                    this.fontsByName.addItem(key.getFontName(), regularFont);
                }
            }
        } finally {
            if (Operators.isInstance(variantIterator, Disposable.class)) {
                ((Disposable) variantIterator).dispose();
            }

        }

    }

    /**
     * Returns true when a matching private font exists or can be registered from a temp copy of
     * filePath; FileNotFoundException and the default exceptions give false through tryGet.
     */
    private boolean tryInstallFont(final String filePath, final String fontName, final int style) {
        Class[] catchExceptions = new Class[TextLine.DEFAULT_EXCEPTIONS.length + 1];
        catchExceptions[0] = FileNotFoundException.class;
        System.arraycopy(TextLine.DEFAULT_EXCEPTIONS, 0, catchExceptions, 1, TextLine.DEFAULT_EXCEPTIONS.length);

        // An existing match in the private collection makes copying unnecessary.
        TextLine.Func<Boolean> catchHandler = new TextLine.Func<Boolean>() {
            public Boolean compute() {
                FontDescriptor fontInfo = FontCache.this.findMatchingFont(fontName, style);
                if (fontInfo == null) {
                    try {
                        // Temp name is family, "-", the style's text from FontStyle.toString, and
                        // the source extension, which includes its dot: family F with style text S
                        // from a.ttf gives F-S.ttf.
                        String cacheFile = StringUtils.concat(new String[]{fontName, "-", FontStyle.toString(FontStyle.class, style), FileNameUtils.getExtension(filePath)});
                        cacheFile = FileNameUtils.Combine(FontCache.tempFontsPath, cacheFile);
                        // An existing temp file that isDifferentFile reports as different is not
                        // overwritten; a numbered name is used instead.
                        if (FontCache.isDifferentFile(cacheFile, filePath)) {
                            Tracer.traceMessage(StringUtils.concat(new String[]{"TryInstallFontFile: font file: ", filePath}));
                            cacheFile = FontCache.makeUniqueFileName(cacheFile);
                            DateStringValidator.copy(filePath, cacheFile, true);
                        }

                        // The path is registered even when no copy was made because a matching
                        // temp file already exists.
                        FontCache.this.fileRegistry.addPath(cacheFile);
                        fontInfo = FontCache.this.findMatchingFont(fontName, style);
                    } catch (RuntimeException ignored) {
                        // installing is best effort; the font simply stays unavailable
                    }
                }

                return fontInfo != null;
            }

            @Override
            public Object invoke() {
                return this.compute();
            }
        };
        // An empty catch action and a default of false mean a thrown exception of the listed kinds
        // is reported only as failure.
        Boolean result = (Boolean) TextLine.tryGet(catchHandler, catchExceptions, new TextLine.Action() {
            @Override
            public void run() {
            }
        }, false);
        return result;
    }

    /**
     * Returns true when the first file does not exist, so a missing target always triggers a copy;
     * otherwise both files' getTotalSpace values are compared.
     */
    private static boolean isDifferentFile(String filePath1, String filePath2) {
        File file1 = new File(filePath1);
        if (!file1.exists()) {
            return true;
        } else {
            File file2 = new File(filePath2);
            return file1.getTotalSpace() != file2.getTotalSpace();
        }
    }

    /**
     * Returns fileName unchanged when it is free; otherwise appends 0 to 254 before the extension,
     * so F-S.ttf becomes F-S0.ttf, then F-S1.ttf.
     */
    private static String makeUniqueFileName(String fileName) {
        if (!new File(fileName).exists()) {
            return fileName;
        } else {
            String fileDir = FileNameUtils.getDirectoryName(fileName);
            String fileNameNoExt = FileNameUtils.getFileNameWithoutExtension(fileName);
            String fileExt = FileNameUtils.getExtension(fileName);

            for (int i = 0; i < 255; ++i) {
                String newFileName = StringUtils.concatObjects(new Object[]{fileDir, File.separator, fileNameNoExt, Integer.valueOf(i), fileExt});
                if (!DateStringValidator.exists(newFileName)) {
                    return newFileName;
                }
            }

            // When all 255 numbered names exist, the original name is returned and the copy
            // overwrites it.
            return fileName;
        }
    }

    /**
     * Returns the first registered family with the given name whose style mask contains the
     * converted style, skipping families listed in loadedFonts; calling it also loads newly added
     * paths into the collection.
     */
    private FontDescriptor findMatchingFont(String fontNameFamily, int fontStyle) {
        FontDescriptor[] fonts = this.fileRegistry.getFontInfos();

        for (FontDescriptor font : fonts) {
            // Style values are converted with ObjectConverter.convertStyle before the check here,
            // unlike getOrLoadFont, which passes the raw value.
            if (font != null && StringUtils.areEqual(font.getFamilyName(), fontNameFamily) && font.hasStyle(ObjectConverter.convertStyle(fontStyle)) && !this.loadedFonts.containsKey(fontNameFamily)) {
                return font;
            }
        }

        return null;
    }

    /**
     * System-only lookup: registers copies of indexed files for the family when needed, then
     * accepts the result only if the family and raw style both match.
     */
    private FontDescriptor getOrLoadFont(String fontNameFamily, int fontStyle) {
        FontDescriptor fontInfo;
        // For OS category 1 the registry is replaced every time, which deletes earlier copies and
        // forces registerFontFiles to run for each request.
        if (FontResources.getOsCategory() == 1) {
            this.fileRegistry.dispose();
            this.fileRegistry = new FileRegistry();
            fontInfo = null;
        } else {
            fontInfo = this.findFamilyFont(fontNameFamily);
        }

        // A family not yet in the private collection is registered from the index and searched
        // again.
        if (fontInfo == null) {
            this.registerFontFiles(fontNameFamily, fontStyle);
            fontInfo = this.findFamilyFont(fontNameFamily);
        }

        // A family match with the wrong style gives null, and createFont then tries the installed
        // fonts.
        if (fontInfo != null && StringUtils.areEqual(fontInfo.getFamilyName(), fontNameFamily) && fontInfo.hasStyle(fontStyle)) {
            return fontInfo;
        } else {
            return null;
        }
    }

    /**
     * Returns the first registered font with this family name, whatever its styles.
     */
    private FontDescriptor findFamilyFont(String fontNameFamily) {
        FontDescriptor[] fonts = this.fileRegistry.getFontInfos();

        for (FontDescriptor font : fonts) {
            if (font != null && StringUtils.areEqual(font.getFamilyName(), fontNameFamily)) {
                return font;
            }
        }

        return null;
    }

    /**
     * Copies every indexed file with a record of this family into the temp folder and registers
     * the copies; in the isLinux case only one copy is registered.
     */
    private void registerFontFiles(String fontNameFamily, int fontStyle) {
        boolean isLinux = FontResources.getOsCategory() == 1;
        final Glyph regularFonts = new Glyph();
        Iterator entryIterator = this.fontFiles.entrySet().iterator();

        try {
            while (entryIterator.hasNext()) {
                Map.Entry<String, FontNameRecord[]> fontFile = (Map.Entry) entryIterator.next();
                FontNameRecord[] fontNameRecords = (FontNameRecord[]) fontFile.getValue();
                final String filePath = (String) fontFile.getKey();
                final String fileExt = FileNameUtils.getExtension(filePath);

                for (FontNameRecord nameRecord : fontNameRecords) {
                    // Only records whose family equals the request are considered; each may copy
                    // its file once per record.
                    if (StringUtils.areEqual(nameRecord.getFamilyName(), fontNameFamily)) {
                        String fontName = StringUtils.concat(new String[]{nameRecord.getFamilyName(), "-", FontStyle.toString(FontStyle.class, nameRecord.getStyle()), fileExt});
                        String newFilePath = FileNameUtils.Combine(tempFontsPath, fontName);
                        // Same naming and copy rule as tryInstallFont: an existing temp file
                        // reported as different forces a numbered copy.
                        if (isDifferentFile(newFilePath, filePath)) {
                            Tracer.traceMessage(StringUtils.concat(new String[]{"AddPrivateFont: font file: ", filePath}));
                            newFilePath = makeUniqueFileName(newFilePath);
                            DateStringValidator.copy(filePath, newFilePath, true);
                        }

                        // The isLinux case only collects path and style pairs here; the choice of
                        // which one to register is made after the loop.
                        if (isLinux) {
                            regularFonts.add(newFilePath, nameRecord.getStyle());
                        } else {
                            this.fileRegistry.addPath(newFilePath);
                        }
                    }
                }
            }
        } finally {
            if (Operators.isInstance(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }

        }

        // Registers the first collected copy whose style equals the request; failing that, the
        // last path visited is registered if it exists.
        if (isLinux) {
            String regularFontFile = StringUtils.EMPTY;
            boolean regularFase = false;
            Iterator fontIterator = regularFonts.iterator();

            try {
                while (fontIterator.hasNext()) {
                    Glyph.Entry regularFont = (Glyph.Entry) fontIterator.next();
                    regularFontFile = (String) regularFont.getKey();
                    // regularFontFile is overwritten on every iteration, so after a loop with no
                    // match it holds the last entry visited.
                    if (fontStyle == regularFont.getValue()) {
                        regularFase = true;
                        this.fileRegistry.addPath((String) regularFont.getKey());
                        break;
                    }
                }
            } finally {
                if (Operators.isInstance(fontIterator, Disposable.class)) {
                    ((Disposable) fontIterator).dispose();
                }

            }

            // With no entries at all the path stays empty, and registration then depends on exists
            // returning false for it.
            if (!regularFase && DateStringValidator.exists(regularFontFile)) {
                this.fileRegistry.addPath(regularFontFile);
            }
        }

    }

    /**
     * Writes the whole index with Java serialization, so every FontNameRecord stored in it must be
     * serializable.
     */
    private void saveFontIndex() {
        TextLine.Func<FileStream2> fontLibraryContext = new TextLine.Func<FileStream2>() {
            public FileStream2 compute() {
                return new FileStream2(FontCache.cachePathPrimary, 4, 3);
            }

            @Override
            public Object invoke() {
                return this.compute();
            }
        };
        FileStream2 fs = (FileStream2) TextLine.tryGet(fontLibraryContext, TextLine.DEFAULT_EXCEPTIONS, null, null);
        // The fallback location is tried only when opening the primary file fails.
        if (fs == null) {
            fontLibraryContext = new TextLine.Func<FileStream2>() {
                public FileStream2 compute() {
                    return new FileStream2(FontCache.cachePathFallback, 4, 3);
                }

                @Override
                public Object invoke() {
                    return this.compute();
                }
            };
            fs = (FileStream2) TextLine.tryGet(fontLibraryContext, TextLine.DEFAULT_EXCEPTIONS, null, null);
        }

        if (fs != null) {
            try {
                // If neither file could be opened the index is not saved and loadFontFiles will
                // try again after the next change.
                ObjectOutputStream output = new ObjectOutputStream(fs.toOutputStream());
                output.writeObject(this.fontFiles);
                output.close();
            } catch (IOException e) {
                // Serialization I/O errors are rethrown wrapped in the library's IOException, with
                // the stream disposed either way.
                throw new com.belvovio.parser.internal.common.adapters.ported.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
            } finally {
                fs.dispose();
            }
        }

    }

    /**
     * Recursively appends the full paths of .ttf, .otf and .ttc files, compared
     * case-insensitively, under folderPath to files.
     */
    private static void collectFontFiles(final String folderPath, final ObjectList<String> files) {
        if (DirectoryUtils.exists(folderPath)) {
            TextLine.Action cleanups = new TextLine.Action() {
                @Override
                public void run() {
                    DirectoryEntry folder = new DirectoryEntry(folderPath);

                    for (final XmpDocumentReader file : folder.getFiles()) {
                        String fileExt = file.getExtension().toLowerCase();
                        if (fileExt.equals(".ttf") || fileExt.equals(".otf") || fileExt.equals(".ttc")) {
                            files.addItem(file.getFullName());
                        }
                    }

                    DirectoryEntry[] subFolders = folder.getDirectories();
                    // Each subfolder goes through its own guarded call, so an error in one
                    // subfolder does not stop its siblings.
                    for (DirectoryEntry subFolder : subFolders) {
                        FontCache.collectFontFiles(subFolder.getFullName(), files);
                    }

                }
            };
            // Errors of the default kinds are handed to tryRun, leaving the paths already
            // collected in place.
            TextLine.tryRun(cleanups, TextLine.DEFAULT_EXCEPTIONS, null);
        }

    }

    /**
     * Fills styleMap from the installed font collection, testing the styles 0, 1, 2, 3, 8 and 4
     * for each family.
     */
    private void scanInstalledFonts() {
        InstalledFontCollection fontConfiguration = new InstalledFontCollection();

        try {
            FontDescriptor[] fontEntries = fontConfiguration.getFamilies();

            // Families marked before a RuntimeException keep their marks; the remaining families
            // are not scanned.
            for (FontDescriptor fontEntry : fontEntries) {
                if (fontEntry.hasStyle(0)) {
                    this.markFontStyle(fontEntry.getFamilyName(), 0);
                }

                if (fontEntry.hasStyle(1)) {
                    this.markFontStyle(fontEntry.getFamilyName(), 1);
                }

                if (fontEntry.hasStyle(2)) {
                    this.markFontStyle(fontEntry.getFamilyName(), 2);
                }

                if (fontEntry.hasStyle(3)) {
                    this.markFontStyle(fontEntry.getFamilyName(), 3);
                }

                if (fontEntry.hasStyle(8)) {
                    this.markFontStyle(fontEntry.getFamilyName(), 8);
                }

                if (fontEntry.hasStyle(4)) {
                    this.markFontStyle(fontEntry.getFamilyName(), 4);
                }
            }
        } catch (RuntimeException ignored) {
            // The finally block still disposes the collection after this early return.
            return;
        } finally {
            fontConfiguration.dispose();
        }

    }

    /**
     * Creates the mask for a family on first use and sets the bit for the given style.
     */
    private void markFontStyle(String fontName, int fontStyle) {
        if (!this.styleMap.containsKey(fontName)) {
            // The mask is created with 5 and later indexed with the raw style values marked by
            // scanInstalledFonts.
            this.styleMap.addItem(fontName, new BitmapMask(5));
        }

        BitmapMask fontStyleFlags = (BitmapMask) this.styleMap.get_Item(fontName);
        if (!fontStyleFlags.isSet(fontStyle)) {
            fontStyleFlags.set(fontStyle);
        }

    }

    /**
     * Unknown families report false rather than throwing.
     */
    private boolean hasFontStyle(String fontName, int fontStyle) {
        return !this.styleMap.containsKey(fontName) ? false : ((BitmapMask) this.styleMap.get_Item(fontName)).isSet(fontStyle);
    }

    /**
     * Clears the temp copy folder recursively and recreates it.
     */
    private static void prepareCacheDirectory() {
        DirectoryEntry tempFontsFolder = new DirectoryEntry(tempFontsPath);
        if (tempFontsFolder.exists()) {
            try {
                // A folder that cannot be deleted is kept with its contents, and create is still
                // called on it.
                tempFontsFolder.delete(true);
            } catch (RuntimeException ignored) {
                // a folder that cannot be removed is reused
            }
        }

        tempFontsFolder.create();
    }

    /**
     * Disposing the registry also deletes the temp copies it registered.
     */
    @Override
    protected void releaseManagedResources() {
        this.fileRegistry.dispose();
        super.releaseManagedResources();
    }

    /**
     * Holds the temp copy paths to register and a private collection that loads them lazily; every
     * path it is given points into the temp copy folder.
     */
    private static final class FileRegistry implements ResourceHolder {
        private final PrivateFontCollection fontInfos = new PrivateFontCollection();
        private final ObjectList<String> paths = new ObjectList(10);
        /**
         * Index of the last path already loaded into the collection; -1 means none.
         */
        private int lastIndex = -1;

        /**
         * Duplicate paths are ignored, so a file is loaded into the collection at most once.
         */
        public void addPath(String filePath) {
            if (!this.paths.contains(filePath)) {
                this.paths.add(filePath);
            }

        }

        /**
         * Releases the collection first, then deletes each registered file or, when deletion
         * fails, schedules it for deletion at JVM exit.
         */
        @Override
        public void dispose() {
            this.fontInfos.dispose();
            Iterator pathIterator = this.paths.iterator();

            while (pathIterator.hasNext()) {
                String cacheFile = (String) pathIterator.next();
                File file = new File(cacheFile);
                if (file.exists()) {
                    boolean deleted = file.delete();
                    if (!deleted) {
                        file.deleteOnExit();
                    }
                }
            }

        }

        /**
         * Example: with paths a and b and lastIndex -1, both are loaded and lastIndex becomes 1;
         * after c is added, the next call loads only c.
         */
        public FontDescriptor[] getFontInfos() {
            // only files registered since the last call are added to the collection
            for (int i = this.lastIndex + 1; i < this.paths.size(); ++this.lastIndex) {
                this.fontInfos.addFontFile(this.paths.get(i));
                ++i;
            }

            // Returns the families of everything loaded so far, including paths from earlier
            // calls.
            return this.fontInfos.getFamilies();
        }
    }
}
