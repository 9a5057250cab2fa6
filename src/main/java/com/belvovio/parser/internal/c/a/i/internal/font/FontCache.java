/*
 * Resolves drawing fonts to loaded font resources by scanning font folders, parsing the name table
 * of each .ttf, .otf or .ttc file into FontDescriptor entries, and saving the map from path to
 * descriptors as a serialized cache file in one of two locations. One shared instance sits behind
 * the static lock and is reached through getInstance, getFont and getFontByName. Each lookup first
 * calls scanFonts, which runs once until reload or reset clears the initialized flag. A scan fills
 * fontFilesByPath, and rebuildFontIndex then joins it with the system font list in styleIndex and
 * with copies of font files registered in a FontCollection under a temporary folder. resolveFont
 * tries these sources in an order set by the systemOnly flag, retries names containing Condensed,
 * and otherwise uses the default font.
 */
package com.belvovio.parser.internal.c.a.i.internal.font;

import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.c.a.i.Font;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.execution.emittedSupports;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.fontfile.FontDirectory;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.fontfile.FontNameSource;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.fontfile.FontParser;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.fontfile.TableEntry;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.fontlookup.FontDirectories;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.fontsettings.FontProvider;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.fontregistry.FontCollection;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.fontregistry.SystemFontEnumerator;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.files.DirectoryInfo;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.files.FileHelper;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.files.FileInfo;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.files.PathHelper;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.files.TempPathProvider;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.platform.Platform;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.styles.FontStyleConverter;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.rendering.FontResourceFactory;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.common.DateFormatter;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.common.MemoryLogger;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.common.StringTable;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.environment.getNamespace;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.typography.DefaultFontHolder;
import com.belvovio.parser.internal.drawing3.FontResource;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.typography.nestedMode;
import com.belvovio.parser.internal.shaded.drawing.imaging.system.IDisposable;
import com.belvovio.parser.internal.shaded.drawing.imaging.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.shaded.drawing.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.shaded.drawing.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.shaded.drawing.imaging.system.io.FileStream;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Disposal releases the font registry; disposeInstance disposes the shared instance and clears it,
 * so the next getInstance builds a fresh one.
 */
public final class FontCache extends DisposableObject {

    private static final String tempFontsFolder = "TempFontsGraphics";

    /**
     * Temporary folder under the system temp path that receives copies of font files before they
     * are registered; prepareTempFonts deletes it recursively each time a registry is created.
     */
    private static final String tempFontsPath = TempPathProvider.combine(TempPathProvider.getTempPath(),
            tempFontsFolder);
    /**
     * One monitor shared by all instances, guarding the shared instance and the scan. Java
     * monitors are reentrant, so the nested locking does not deadlock: getFont holds the lock
     * while scanFonts takes it again, and the Condensed retry in resolveFont calls getFont once
     * more.
     */
    private static final Object lock = new Object();

    private static FontCache instance = null;

    /**
     * Set by each scanFonts run; resolveFont reads it to choose which source it checks first.
     */
    private boolean systemOnly = false;
    /**
     * Once true, scanFonts returns at once; reload clears it to force a new scan.
     */
    private boolean initialized = false;
    /**
     * Family names whose registry faces findFont must skip, filled when a cached font file has
     * disappeared. It is keyed by family, so one entry hides every face of that family.
     */
    private final Dictionary<String, FontDescriptor> excludedFonts = new Dictionary<String, FontDescriptor>();
    /**
     * Maps each font file path to the descriptors parsed from it. saveCache serializes this map
     * and loadCache reads it back, so files already parsed are not parsed again in a later run.
     */
    private HashMap<String, FontDescriptor[]> fontFilesByPath;

    /**
     * Despite the field name, keys are PostScript names: rebuildFontIndex maps each usable
     * descriptor under its own PostScript name, and selectBestFonts adds the PostScript names of
     * unusable faces, each mapped to a sibling descriptor.
     */
    private Dictionary<String, FontDescriptor> fontsByFamily;
    /**
     * Registry of copied font files; tryInstallFont and addPrivateFonts add to it, and findFont
     * and findFontByFamily search it.
     */
    private FontCollection fontRegistry;
    /**
     * Maps a family name to the style integers that the system font enumerator reports as
     * supported, with each style held at most once per family.
     */
    private Dictionary<String, List<Integer>> styleIndex;

    /**
     * Cache file locations. saveCache writes to the primary path and uses the secondary only if
     * the primary cannot be opened, while loadCache reads the secondary first when it exists.
     */
    private static String primaryCachePath;
    static String secondaryCachePath;
    /**
     * Fallback folders used when no custom folders are configured; an empty array if building them
     * threw.
     */
    private static String[] fontDirectories;

    static {
        // Both cache paths use this file name; only the parent folder differs.
        String imagesCacheFile = "Aspose.ImagingFontsInfo.Java.cache";
        try {
            String primaryPath;
            try {
                primaryPath = TempPathProvider.combine(StringTable.getString(35),
                        imagesCacheFile);
            } catch (RuntimeException exception) {
                primaryPath = null;
            }

            // A throw or an empty result from the string-table lookup falls back to the
            // java.io.tmpdir system property. The path therefore stays null only if the fallback
            // itself throws and the outer catch takes over.
            primaryCachePath = (primaryPath == null || primaryPath.isEmpty()) ?
                    TempPathProvider.combine(System.getProperty("java.io.tmpdir"), imagesCacheFile) :
                    primaryPath;
            String secondaryPath;
            try {
                // Same scheme with another string-table entry. When both entries fail, the two
                // paths come out equal, so loadCache and saveCache then work on a single file.
                secondaryPath = TempPathProvider.combine(StringTable.getString(28),
                        imagesCacheFile);
            } catch (RuntimeException exception) {
                secondaryPath = null;
            }

            secondaryCachePath = (secondaryPath == null || secondaryPath.isEmpty()) ?
                    TempPathProvider.combine(System.getProperty("java.io.tmpdir"), imagesCacheFile) :
                    secondaryPath;
            String[] directories;
            try {
                // The array is built in one expression, so a single failing lookup discards all
                // three folders.
                directories = new String[]{
                        TempPathProvider.combine(StringTable.getString(35), "fonts"),
                        TempPathProvider.combine(StringTable.getString(28), "fonts"),
                        TempPathProvider.combine(StringTable.getString(5), ".fonts")
                };
            } catch (RuntimeException exception) {
                directories = new String[0];
            }

            fontDirectories = directories;
        } catch (Throwable throwable) {
            // Any failure during static setup is logged instead of propagating, so the class still
            // loads; fields not yet assigned at that point stay null.
            DiagnosticLog.logException(throwable);
        }
    }

    /**
     * Each construction creates a fresh registry, clears the temporary font folder and loads the
     * persisted cache; no folders are scanned until the first lookup.
     */
    public FontCache() {
        createRegistry();
    }

    /**
     * Creates the shared instance lazily under the lock; later calls return the same object until
     * disposeInstance clears it.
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
     * Holds the lock for the whole resolution, so concurrent lookups run one at a time.
     */
    public static FontResource getFont(Font font) {
        synchronized (lock) {
            return getInstance().resolveFont(font);
        }
    }

    /**
     * Returns null when nothing matches; the name is compared against the PostScript-name keys of
     * fontsByFamily.
     */
    public static FontDescriptor getFontByName(String name) {
        synchronized (lock) {
            return getInstance().findFontByName(name);
        }
    }

    public static void disposeInstance() {
        synchronized (lock) {
            if (instance != null) {
                instance.dispose();
                instance = null;
            }
        }
    }

    /**
     * The folder list is assembled, loaded and indexed under the lock. When systemOnly is true the
     * index is not rebuilt, so styleIndex and fontsByFamily keep their previous contents.
     */
    public final void scanFonts(boolean systemOnly) {
        if (initialized) {
            return;
        }
        // Becomes the folder that PathHelper.getDirectory returns for string-table entry 37, with
        // Fonts appended. It stays empty when systemOnly is set, when the entry is empty, or when
        // no folder is returned.
        String userFontsCache = StringUtils.EMPTY;
        if (!systemOnly) {
            String userFonts = StringTable.getString(37);
            if (!StringUtils.isNullOrEmpty(userFonts)) {
                DirectoryInfo directoryInfo = PathHelper.getDirectory(userFonts);
                if (directoryInfo != null) {
                    userFontsCache = TempPathProvider.combine(directoryInfo.getPath(), "Fonts");
                }

            }
        }

        synchronized (lock) {
            this.systemOnly = systemOnly;
            List directories = new List();
            String[] custom = FontProvider.getInstance().getFontDirectories();
            // In systemOnly mode the valid custom folders are loaded at once. The list is not
            // reset, so these folders are passed again to the second loadFontFiles call below,
            // where paths already cached are skipped rather than parsed twice.
            if (systemOnly) {
                for (String folder : custom) {
                    if (!StringUtils.isNullOrEmpty(folder) && PathHelper.isDirectory(folder)) {
                        directories.addItem(folder);
                    }
                }

                loadFontFiles((String[]) directories.toArray(new String[0]));
            } else if (PathHelper.isDirectory(userFontsCache)) {
                directories.addItem(userFontsCache);

                for (String dir : custom) {
                    if (!StringUtils.isNullOrEmpty(dir) && PathHelper.isDirectory(dir)) {
                        directories.addItem(dir);
                    }
                }
                // When the provider has no registered fonts, the exclusion list is emptied so
                // findFont can again return faces hidden by earlier removals.
                if (FontProvider.getInstance().getRegisteredFonts().size() == 0) {
                    excludedFonts.clear();
                }
            }

            // The final folders are chosen by priority: the user font cache folder first, then the
            // two Library/Fonts folders when Platform reports macOS or Darwin, and otherwise the
            // custom folders or the fallback folders.
            if (PathHelper.isDirectory(userFontsCache)) {
                directories.addItem(userFontsCache);
            } else if (Platform.isMacOs || Platform.isDarwin) {
                directories.addRange(
                        new String[]{"/Library/Fonts", TempPathProvider.combine(Platform.userHome, "Library/Fonts")});
            } else {
                // Without configured folders, fall back to the well-known per-user font folders
                List deprecatedDirectories = new List();
                deprecatedDirectories.addRange(custom);
                if (custom.length == 0) {
                    deprecatedDirectories.addRange(fontDirectories);
                    // FontDirectories.addFontFiles receives the fallback folders together with the
                    // list being built, so whatever it adds joins the folders scanned below.
                    FontDirectories.addFontFiles(fontDirectories, deprecatedDirectories);
                }

                directories.addAll(deprecatedDirectories);
            }

            // Any path found in these folders that is already in fontFilesByPath keeps its cached
            // descriptors; entries whose files are missing from this scan are dropped.
            loadFontFiles((String[]) directories.toArray(new String[0]));
            if (!systemOnly) {
                rebuildFontIndex();
            }

            // Set only after loading completes, so if loading throws, the next lookup scans again.
            initialized = true;
        }
    }

    private FontDescriptor findFontByName(String name) {
        scanFonts(false);
        synchronized (lock) {
            // containsKey is checked first, so a missing name returns null without calling
            // get_Item for an absent key.
            return fontsByFamily.containsKey(name) ? fontsByFamily.get_Item(name) : null;
        }
    }

    /**
     * In systemOnly mode the registry is tried before the system style index; otherwise the system
     * style index comes first and the registry copies second. Both paths then retry with a
     * Condensed name and finally use the default font.
     */
    private FontResource resolveFont(Font font) {
        scanFonts(false);
        if (systemOnly) {
            // getOrInstallFont may copy cached font files into the temporary folder and register
            // them before it matches.
            nestedMode fontResource = getOrInstallFont(font.getName(), font.getStyle());
            if (fontResource != null) {
                return new FontResource(fontResource, font.getSize(), font.getStyle(), font.getUnit(),
                        (byte) font.getCharacterSet());
            }

            // A hit in styleIndex means the system enumerator listed this family with this style,
            // so the factory builds the resource from the Font itself.
            if (hasFontStyle(font.getName(), font.getStyle())) {
                return FontResourceFactory.create(font);
            }
        } else {
            // Outside systemOnly mode, a face listed by the system is used without touching the
            // registry.
            if (hasFontStyle(font.getName(), font.getStyle())) {
                return FontResourceFactory.create(font);
            }

            // findFont searches only faces already registered, such as the copies tryInstallFont
            // added during rebuildFontIndex.
            nestedMode foundFont = findFont(font.getName(), font.getStyle());
            if (foundFont != null) {
                return new FontResource(foundFont, font.getSize(), font.getStyle(), font.getUnit(),
                        (byte) font.getCharacterSet());
            }
        }

        // The match ignores case. Example: Sample Condensed Bold becomes Sample Cond Bold and is
        // resolved again through getFont, which re-enters the lock.
        if (StringUtils.containsIgnoreCase(font.getName(), "Condensed")) {
            return getFont(new Font(font.getName().replaceAll("(?i)Condensed", "Cond"), font.getSize(),
                    font.getStyle(), font.getUnit()));
        }

        // Nothing matched: use the default font with the requested metrics
        return new FontResource(DefaultFontHolder.getInstance().getDefaultFont(), font.getSize(), font.getStyle(),
                font.getUnit(), (byte) font.getCharacterSet());
    }

    /**
     * fontFilesByPath is kept, so only newly found files are parsed; the rescan rebuilds the style
     * and name indexes because systemOnly is passed as false.
     */
    public final void reload() {
        initialized = false;
        scanFonts(false);
    }

    /**
     * Both cache files are deleted first so that, once they are gone, createRegistry reads nothing
     * back and starts with an empty map, and the rescan then parses every file again.
     */
    public void reset() {
        synchronized (lock) {
            deleteDefaultCache();
            createRegistry();
            reload();
        }
    }

    /**
     * Each deletion checks that the file exists first. The secondary file is deleted in its own
     * emittedSupports.run call with the default exception list, and that call is passed as the
     * last argument of the outer call.
     */
    private static void deleteDefaultCache() {
        emittedSupports.run(new emittedSupports.Action() {
            @Override
            public void invoke() {
                if (FileHelper.exists(primaryCachePath)) {
                    FileHelper.delete(primaryCachePath);
                }

            }
        }, emittedSupports.defaultExceptions, new emittedSupports.Action() {
            @Override
            public void invoke() {
                emittedSupports.run(new emittedSupports.Action() {
                    @Override
                    public void invoke() {
                        if (FileHelper.exists(secondaryCachePath)) {
                            FileHelper.delete(secondaryCachePath);
                        }

                    }
                }, emittedSupports.defaultExceptions, null);
            }
        });
    }

    /**
     * The temporary folder is cleared before any copy is registered, and loadCache resets
     * styleIndex and fontsByFamily, which rebuildFontIndex fills later.
     */
    private void createRegistry() {
        fontRegistry = new FontCollection();
        prepareTempFonts();
        loadCache();
    }

    /**
     * fontFiles holds folders. Every font file below them is gathered recursively first, and then
     * each path not yet cached is read and parsed.
     */
    private void loadFontFiles(String[] fontFiles) {
        boolean needsSave = false;
        List descriptors = new List();
        List fontPaths = new List();

        for (String folder : fontFiles) {
            collectFontFiles(folder, fontPaths);
        }

        FontParser parser = new FontParser();
        Iterator pathIterator = fontPaths.iterator();

        try {
            while (pathIterator.hasNext()) {
                final String fontPath = (String) pathIterator.next();
                // Paths already cached are skipped, so a path listed twice, for example from a
                // folder given twice, is parsed only once.
                if (!this.fontFilesByPath.containsKey(fontPath) && FileHelper.exists(fontPath)) {
                    byte[] fontData = (byte[]) emittedSupports.call(new emittedSupports.Func() {
                        public byte[] compute() {
                            return FileHelper.readAllBytes(fontPath);
                        }

                        @Override
                        public Object invoke() {
                            return compute();
                        }
                    }, emittedSupports.defaultExceptions, null, null);
                    // A null or empty read result skips the file; it is not cached and will be
                    // read again on the next scan.
                    if (fontData != null && fontData.length != 0) {
                        try {
                            // A collection file can yield several directories; the descriptors
                            // from all of them collect in one list for this path.
                            FontDirectory[] parsedDirectories = parser.parse(fontData);
                            int directoryCount = parsedDirectories.length;

                            for (int directoryIndex = 0; directoryIndex < directoryCount; ++directoryIndex) {
                                FontDirectory dir = parsedDirectories[directoryIndex];
                                Iterator entryIterator = dir.entries.iterator();

                                try {
                                    while (entryIterator.hasNext()) {
                                        TableEntry entry = (TableEntry) entryIterator.next();
                                        // Only name tables produce descriptors, and only when the
                                        // family, subfamily and full names are all non-empty.
                                        if ("name".equals(entry.getTag())) {
                                            FontNameSource nameSource = TypeUtils.castTo(entry, FontNameSource.class);
                                            if ((nameSource == null || StringUtils.isNullOrEmpty(nameSource.getFamilyName()))
                                                    || StringUtils.isNullOrEmpty(nameSource.getSubfamilyName())
                                                    || StringUtils.isNullOrEmpty(nameSource.getFullName())) {
                                                continue;
                                            }

                                            descriptors.addItem(new FontDescriptor(TypeUtils.castTo(entry, FontNameSource.class)));
                                        }
                                    }
                                } finally {
                                    if (TypeUtils.isInstanceOf(entryIterator, IDisposable.class)) {
                                        ((IDisposable) entryIterator).dispose();
                                    }

                                }
                            }
                        } catch (Exception exception) {
                            // A parse failure is logged and loading goes on. Descriptors gathered
                            // before the failure are still cached, because the size check runs
                            // after this catch.
                            MemoryLogger.log("Error while load the font file: " + fontPath);
                        }

                        // Files with no usable name table are left out of the map, so they are
                        // parsed again on every scan.
                        if (descriptors.size() > 0) {
                            this.fontFilesByPath.put(fontPath, (FontDescriptor[]) descriptors.toArray(new FontDescriptor[0]));
                            descriptors.clear();
                            if (!needsSave) {
                                needsSave = true;
                            }
                        }
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(pathIterator, IDisposable.class)) {
                ((IDisposable) pathIterator).dispose();
            }

        }

        // removeMissingFonts runs even when nothing new was parsed, and a change from either step
        // marks the cache for saving.
        if (removeMissingFonts(fontPaths) && !needsSave) {
            needsSave = true;
        }

        if (needsSave) {
            saveCache();
        }

    }

    // Drops cached entries whose font files are no longer present
    private boolean removeMissingFonts(List<String> presentFiles) {
        // Paths are gathered first and removed afterwards, so the map is not changed while its
        // entry iterator is open. Only the files listed by the current call count as present, so
        // cache entries from folders outside that call are dropped as well.
        boolean changed = false;
        java.util.List<String> toRemove = new ArrayList<String>();
        Iterator entryIterator = this.fontFilesByPath.entrySet().iterator();

        try {
            while (entryIterator.hasNext()) {
                String path = (String) ((Map.Entry) entryIterator.next()).getKey();
                if (!presentFiles.containsItem(path)) {
                    changed = true;
                    toRemove.add(path);
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(entryIterator, IDisposable.class)) {
                ((IDisposable) entryIterator).dispose();
            }

        }

        for (String path : toRemove) {
            for (final FontDescriptor descriptor : this.fontFilesByPath.get(path)) {
                final String familyName = descriptor.getFamilyName();
                final int style = descriptor.getStyle();
                // If styleIndex lists this family and style, the entry is handled there. Otherwise
                // a matching registry face has its family excluded from findFont and is loaded,
                // with ObjectDisposedException tolerated.
                if (this.hasFontStyle(familyName, style)) {
                    this.styleIndex.get_Item(familyName).removeItem(style);
                } else {
                    emittedSupports.run(new emittedSupports.Action() {
                        @Override
                        public void invoke() {
                            nestedMode font = findFont(familyName, style);
                            if (font != null) {
                                excludedFonts.addItem(descriptor.getFamilyName(), descriptor);
                                font.load();
                            }

                        }
                    }, new Class[]{ObjectDisposedException.class}, null);
                }
            }

            this.fontFilesByPath.remove(path);
        }

        return changed;
    }

    /**
     * The secondary path is preferred when it exists, and fontFilesByPath is assigned in every
     * branch.
     */
    private void loadCache() {
        styleIndex = new Dictionary();
        fontsByFamily = new Dictionary();
        if (FileHelper.exists(secondaryCachePath)) {
            this.fontFilesByPath = readCacheFile(secondaryCachePath);
        } else if (FileHelper.exists(primaryCachePath)) {
            this.fontFilesByPath = readCacheFile(primaryCachePath);
        } else {
            this.fontFilesByPath = new HashMap();
        }
    }

    /**
     * The exception list handed to emittedSupports.call puts four specific types first and the
     * default types after them. With n default types the array holds 4 + n entries, and the
     * defaults start at index 4. The action that deletes this path and the empty result map are
     * passed along with it.
     */
    private static HashMap<String, FontDescriptor[]> readCacheFile(final String path) {
        Class<?>[] resultArray = new Class<?>[emittedSupports.defaultExceptions.length
                + (new Class[]{ArgumentException.class, InvocationTargetException.class, SerializationException.class, ClassCastException.class}).length];
        System.arraycopy((new Class[]{ArgumentException.class, InvocationTargetException.class, SerializationException.class, ClassCastException.class}), 0, resultArray, 0, (new Class[]{ArgumentException.class, InvocationTargetException.class, SerializationException.class, ClassCastException.class}).length);
        System.arraycopy(emittedSupports.defaultExceptions, 0, resultArray,
                (new Class[]{ArgumentException.class, InvocationTargetException.class, SerializationException.class, ClassCastException.class}).length,
                emittedSupports.defaultExceptions.length);
        final HashMap<String, FontDescriptor[]> result = new HashMap<String, FontDescriptor[]>();
        return (HashMap<String, FontDescriptor[]>) emittedSupports.call(new emittedSupports.Func() {
            public HashMap<String, FontDescriptor[]> compute() {
                if (FileHelper.exists(path)) {
                    // If the file disappears between loadCache's check and this one, the empty map
                    // is returned.
                    FileStream stream = new FileStream(path, 3);
                    try {
                        // resolveClass checks every class named in the stream before it is loaded.
                        // A class that isCacheClass rejects raises InvalidClassException, which
                        // the catch below turns into SerializationException, one of the listed
                        // types.
                        return (HashMap<String, FontDescriptor[]>) new ObjectInputStream(stream.toInputStream()) {
                            @Override
                            protected Class<?> resolveClass(ObjectStreamClass desc)
                                    throws IOException, ClassNotFoundException {
                                if (!isCacheClass(desc.getName())) {
                                    throw new InvalidClassException(desc.getName(), "Unexpected class in font cache");
                                }
                                return super.resolveClass(desc);
                            }
                        }.readObject();
                    } catch (IOException e) {
                        throw new SerializationException(e.getMessage());
                    } catch (ClassNotFoundException e) {
                        throw new SerializationException(e.getMessage());
                    } finally {
                        // The stream is disposed on both success and failure.
                        stream.dispose();
                    }
                }

                return result;
            }

            @Override
            public Object invoke() {
                return compute();
            }
        }, resultArray, new emittedSupports.Action() {
            @Override
            public void invoke() {
                deleteCacheFile(path);
            }
        }, result);
    }

    private static boolean isCacheClass(String name) {
        String elementName = name;
        boolean isArray = false;
        while (elementName.startsWith("[")) {
            elementName = elementName.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (elementName.length() == 1) {
                return true;
            }
            if (elementName.startsWith("L") && elementName.endsWith(";")) {
                elementName = elementName.substring(1, elementName.length() - 1);
            }
        }
        String className = FontCache.class.getName();
        String packagePrefix = className.substring(0, className.lastIndexOf('.') + 1);
        // Only classes directly in this package pass. For a prefix ending in font., a name such as
        // font.FontDescriptor is accepted, but font.sub.Other has a further dot and falls through
        // to the fixed list.
        if (elementName.startsWith(packagePrefix) && elementName.indexOf('.', packagePrefix.length()) < 0) {
            return true;
        }
        return elementName.equals("java.util.HashMap")
                || elementName.equals("java.lang.String")
                || elementName.equals("java.lang.Number")
                || elementName.equals("java.lang.Integer")
                || elementName.equals("java.lang.Long")
                || elementName.equals("java.lang.Short")
                || elementName.equals("java.lang.Byte")
                || elementName.equals("java.lang.Float")
                || elementName.equals("java.lang.Double")
                || elementName.equals("java.lang.Boolean")
                || elementName.equals("java.lang.Character")
                || elementName.equals("java.lang.Enum");
    }

    /**
     * Removes a cache file after checking that it exists; the default exception list is passed for
     * failures of the deletion.
     */
    private static void deleteCacheFile(final String path) {
        emittedSupports.run(new emittedSupports.Action() {
            @Override
            public void invoke() {
                if (FileHelper.exists(path)) {
                    FileHelper.delete(path);
                }

            }
        }, emittedSupports.defaultExceptions, null);
    }

    /**
     * styleIndex is rebuilt from the system enumerator before the loop because the first test for
     * each descriptor reads it.
     */
    private void rebuildFontIndex() {
        this.styleIndex.clear();
        indexFontStyles();
        this.fontsByFamily.clear();
        List fallbackFonts = new List();
        Iterator entryIterator = this.fontFilesByPath.entrySet().iterator();

        try {
            while (entryIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) entryIterator.next();
                for (FontDescriptor descriptor : (FontDescriptor[]) entry.getValue()) {
                    // The first descriptor seen for a PostScript name wins. HashMap iteration
                    // order is unspecified, so when two files share a name, which one wins is not
                    // fixed.
                    if (!this.fontsByFamily.containsKey(descriptor.getPostScriptName())) {
                        // A descriptor becomes a lookup target if the system has its family and
                        // style, or if a copy of its file can be registered; tryInstallFont runs
                        // only when the system lacks it. All other descriptors go to the fallback
                        // list.
                        if (!this.hasFontStyle(descriptor.getFamilyName(), descriptor.getStyle())
                                && !this.tryInstallFont((String) entry.getKey(), descriptor.getFamilyName(), descriptor.getStyle())) {
                            fallbackFonts.addItem(descriptor);
                        } else {
                            this.fontsByFamily.addItem(descriptor.getPostScriptName(), descriptor);
                        }
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(entryIterator, IDisposable.class)) {
                ((IDisposable) entryIterator).dispose();
            }

        }

        this.selectBestFonts(fallbackFonts);
    }

    // Maps fonts that could not be installed to a regular or bold face of the same family
    private void selectBestFonts(List<FontDescriptor> allFonts) {
        // Candidates come only from faces already mapped. A mapped descriptor with style 0 or 1 is
        // paired with every fallback of the same family, compared without regard to case, whose
        // style differs.
        Dictionary.ValueCollection descriptors = this.fontsByFamily.getValues();
        Dictionary<FontDescriptor, List<FontDescriptor>> replacements = new Dictionary();
        Iterator descriptorIterator = descriptors.iterator();

        try {
            while (descriptorIterator.hasNext()) {
                FontDescriptor descriptor = (FontDescriptor) descriptorIterator.next();
                Iterator fallbackIterator = allFonts.iterator();

                try {
                    while (fallbackIterator.hasNext()) {
                        FontDescriptor fallbackDescriptor = (FontDescriptor) fallbackIterator.next();
                        if (StringUtils.equalsIgnoreCase(descriptor.getFamilyName(), fallbackDescriptor.getFamilyName())
                                && fallbackDescriptor.getStyle() != descriptor.getStyle()
                                && (descriptor.getStyle() == 1 || descriptor.getStyle() == 0)) {
                            if (!replacements.containsKey(fallbackDescriptor)) {
                                replacements.addItem(fallbackDescriptor, new List());
                            }

                            replacements.get_Item(fallbackDescriptor).addItem(descriptor);
                        }
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(fallbackIterator, IDisposable.class)) {
                        ((IDisposable) fallbackIterator).dispose();
                    }

                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(descriptorIterator, IDisposable.class)) {
                ((IDisposable) descriptorIterator).dispose();
            }

        }

        // Additions to fontsByFamily wait until the first pass ends, so its value collection is
        // not changed while it is being iterated.
        Iterator pairIterator = replacements.iterator();

        try {
            while (pairIterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) pairIterator.next();
                FontDescriptor regular = null;
                FontDescriptor variant = (FontDescriptor) pair.getKey();
                List candidates = (List) pair.getValue();
                Iterator candidateIterator = candidates.iterator();

                try {
                    while (candidateIterator.hasNext()) {
                        FontDescriptor candidate = (FontDescriptor) candidateIterator.next();
                        // Example: a fallback of style 2 whose family has mapped faces of style 1
                        // and style 0 is mapped to the style-0 face; with only style 1 mapped, the
                        // first candidate collected is used.
                        if (candidate.getStyle() == 0) {
                            regular = candidate;
                            break;
                        }
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(candidateIterator, IDisposable.class)) {
                        ((IDisposable) candidateIterator).dispose();
                    }

                }

                // Every candidate list has at least one entry, because a key is only added
                // together with a descriptor. The first entry is therefore the fallback when no
                // style-0 face exists.
                if (regular == null && candidates.size() > 0) {
                    regular = (FontDescriptor) candidates.get_Item(0);
                }

                if (regular != null) {
                    this.fontsByFamily.addItem(variant.getPostScriptName(), regular);
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(pairIterator, IDisposable.class)) {
                ((IDisposable) pairIterator).dispose();
            }

        }
    }

    /**
     * Returns true when the registry already finds the family and style, or when a copy of
     * fontFile is registered and then found. A RuntimeException during copying or registration is
     * swallowed and gives false. An empty action and false are passed to emittedSupports.call,
     * together with FileNotFoundException followed by the default types.
     */
    private boolean tryInstallFont(final String fontFile, final String familyName, final int style) {
        Class<?>[] resultArray = new Class<?>[emittedSupports.defaultExceptions.length + (new Class[]{FileNotFoundException.class}).length];
        System.arraycopy((new Class[]{FileNotFoundException.class}), 0, resultArray, 0, (new Class[]{FileNotFoundException.class}).length);
        System.arraycopy(emittedSupports.defaultExceptions, 0, resultArray, (new Class[]{FileNotFoundException.class}).length,
                emittedSupports.defaultExceptions.length);
        return ((Boolean) emittedSupports.call(new emittedSupports.Func() {
            public Boolean compute() {
                nestedMode registered = findFont(familyName, style);
                if (registered == null) {
                    try {
                        // Copy the font file into the temporary fonts folder and register the copy
                        String timestampedFileName = StringUtils.concat(new Object[]{DateFormatter.getTimeStamp(),
                                TempPathProvider.getFileName(fontFile)});
                        // The copy's name is the DateFormatter timestamp followed by the original
                        // file name, placed in the temporary fonts folder.
                        String outputPath = TempPathProvider.combine(tempFontsPath,
                                timestampedFileName);
                        // An existing copy is reused unless getNamespace reports mode 1; in that
                        // mode the file is copied again with overwrite set.
                        if (!FileHelper.exists(outputPath) || getNamespace.getMode() == 1) {
                            DiagnosticLog.logMessage(StringUtils.concatStrings(new String[]{
                                    "TryInstallFontFile: font file: ", fontFile}));
                            FileHelper.copyFile(fontFile, outputPath, true);
                        }

                        // After registration the family and style are searched again, so success
                        // depends on the copy offering that style.
                        fontRegistry.addFile(outputPath);
                        registered = findFont(familyName, style);
                    } catch (RuntimeException installError) {
                    }
                }

                return registered != null;
            }

            @Override
            public Object invoke() {
                return compute();
            }
        }, resultArray, new emittedSupports.Action() {
            @Override
            public void invoke() {
            }
        }, false)).booleanValue();
    }

    /**
     * Scans the registry for the first face whose family matches without regard to case, that
     * supports the style after FontStyleConverter converts it, and whose family is not in
     * excludedFonts. Returns null when no face qualifies.
     */
    private nestedMode findFont(String familyName, int style) {
        nestedMode match = null;
        nestedMode[] fonts = this.fontRegistry.getFonts();
        int fontCount = fonts.length;

        for (int index = 0; index < fontCount; ++index) {
            nestedMode font = fonts[index];
            if (font != null && StringUtils.equalsIgnoreCase(font.getFamilyName(), familyName)) {
                if (!font.supportsStyle(FontStyleConverter.toFontStyle(style))) {
                    continue;
                }

                if (this.excludedFonts.containsKey(familyName)) {
                    continue;
                }

                match = font;
                break;
            }
        }

        return match;
    }

    /**
     * In mode 1 the registry is disposed and replaced on each call, so every such lookup goes
     * through addPrivateFonts. The result is null unless the found face's family matches and it
     * supports the raw style value.
     */
    private nestedMode getOrInstallFont(String familyName, int style) {
        nestedMode matchedFont;
        if (getNamespace.getMode() == 1) {
            this.fontRegistry.dispose();
            this.fontRegistry = new FontCollection();
            matchedFont = null;
        } else {
            matchedFont = findFontByFamily(familyName);
        }

        if (matchedFont == null) {
            addPrivateFonts(familyName, style);
            matchedFont = findFontByFamily(familyName);
        }

        return !(matchedFont != null && StringUtils.equalsIgnoreCase(matchedFont.getFamilyName(), familyName))
                || !matchedFont.supportsStyle(style) ? null : matchedFont;
    }

    /**
     * Like findFont but ignores style and exclusions: returns the first registry face whose family
     * matches without regard to case, or null.
     */
    private nestedMode findFontByFamily(String familyName) {
        nestedMode match = null;
        nestedMode[] fonts = this.fontRegistry.getFonts();
        int fontCount = fonts.length;

        for (int index = 0; index < fontCount; ++index) {
            nestedMode font = fonts[index];
            if (font != null && StringUtils.equalsIgnoreCase(font.getFamilyName(), familyName)) {
                match = font;
                break;
            }
        }

        return match;
    }

    /**
     * Copies every cached file that has a descriptor of this family into the temporary folder.
     * Outside mode 1 each copy is registered as it is made; in mode 1 the copies are only recorded
     * with their descriptor's style and registered after the loop.
     */
    private void addPrivateFonts(String familyName, int style) {
        boolean isLinux = getNamespace.getMode() == 1;
        HashMap<String, FontDescriptor[]> entries = this.fontFilesByPath;
        Dictionary<String, Integer> fontFiles = new Dictionary();
        Iterator entryIterator = entries.entrySet().iterator();

        try {
            while (entryIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) entryIterator.next();
                FontDescriptor[] descriptors = (FontDescriptor[]) entry.getValue();
                String fontPath = (String) entry.getKey();
                int descriptorCount = descriptors.length;

                for (int index = 0; index < descriptorCount; ++index) {
                    FontDescriptor descriptor = descriptors[index];
                    if (StringUtils.equalsIgnoreCase(descriptor.getFamilyName(), familyName)) {
                        String timestampedFileName = StringUtils.concat(new Object[]{DateFormatter.getTimeStamp(),
                                TempPathProvider.getFileName(fontPath)});
                        String outputPath = TempPathProvider.combine(tempFontsPath,
                                timestampedFileName);
                        if (!FileHelper.exists(outputPath) || getNamespace.getMode() == 1) {
                            DiagnosticLog.logMessage(StringUtils.concatStrings(new String[]{
                                    "AddPrivateFont: font file: ", fontPath}));
                            FileHelper.copyFile(fontPath, outputPath, true);
                        }

                        if (isLinux) {
                            // Each copy is tagged with the descriptor's own style, so only a
                            // copy of the requested style matches below.
                            fontFiles.addItem(outputPath, descriptor.getStyle());
                        } else {
                            this.fontRegistry.addFile(outputPath);
                        }
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(entryIterator, IDisposable.class)) {
                ((IDisposable) entryIterator).dispose();
            }

        }

        if (isLinux) {
            // Register only the copy with the requested style, or else the last copied file
            boolean found = false;
            String lastPath = StringUtils.EMPTY;

            Iterator pairIterator = fontFiles.iterator();

            try {
                while (pairIterator.hasNext()) {
                    KeyValuePair pair = (KeyValuePair) pairIterator.next();
                    // lastPath follows the entry iterated most recently, so it holds the last
                    // entry only when no style matched. Example: copies tagged 0 and 1 with style
                    // 2 requested register only the one iterated last; with style 1 requested,
                    // that copy is registered and the loop stops.
                    lastPath = (String) pair.getKey();
                    if (style == ((Integer) pair.getValue()).intValue()) {
                        this.fontRegistry.addFile((String) pair.getKey());
                        found = true;
                        break;
                    }
                }
            } finally {
                if (TypeUtils.isInstanceOf(pairIterator, IDisposable.class)) {
                    ((IDisposable) pairIterator).dispose();
                }

            }

            if (!found && FileHelper.exists(lastPath)) {
                this.fontRegistry.addFile(lastPath);
            }
        }

    }

    /**
     * Deletes the temporary fonts folder and its contents. A failed delete is ignored, so leftover
     * copies can remain and are then reused by name in tryInstallFont and addPrivateFonts.
     */
    private static void prepareTempFonts() {
        DirectoryInfo tempFontFolder = new DirectoryInfo(tempFontsPath);
        if (tempFontFolder.exists()) {
            try {
                tempFontFolder.delete(true);
            } catch (RuntimeException exception) {
            }
        }

        tempFontFolder.flush();
    }

    /**
     * Records, for every system font, each of the styles 0, 1, 2, 3, 8 and 4 that it supports. A
     * RuntimeException stops the enumeration and leaves the index partly filled; the enumerator is
     * disposed either way.
     */
    private void indexFontStyles() {
        SystemFontEnumerator fontEnumerator = new SystemFontEnumerator();

        try {
            nestedMode[] fonts = fontEnumerator.getFonts();
            nestedMode[] fontsArray = fonts;
            int fontsCount = fonts.length;

            for (int index = 0; index < fontsCount; ++index) {
                nestedMode font = fontsArray[index];
                if (font.supportsStyle(0)) {
                    this.addFontStyle(font.getFamilyName(), 0);
                }

                if (font.supportsStyle(1)) {
                    this.addFontStyle(font.getFamilyName(), 1);
                }

                if (font.supportsStyle(2)) {
                    this.addFontStyle(font.getFamilyName(), 2);
                }

                if (font.supportsStyle(3)) {
                    this.addFontStyle(font.getFamilyName(), 3);
                }

                if (font.supportsStyle(8)) {
                    this.addFontStyle(font.getFamilyName(), 8);
                }

                if (font.supportsStyle(4)) {
                    this.addFontStyle(font.getFamilyName(), 4);
                }
            }
        } catch (RuntimeException exception) {
        } finally {
            fontEnumerator.dispose();
        }

    }

    /**
     * Creates the family's list on first use and adds each style once, so repeated calls add no
     * duplicates.
     */
    private void addFontStyle(String familyName, int style) {
        if (!this.styleIndex.containsKey(familyName)) {
            this.styleIndex.addItem(familyName, new List());
        }

        if (!this.styleIndex.get_Item(familyName).containsItem(style)) {
            this.styleIndex.get_Item(familyName).addItem(style);
        }

    }

    /**
     * Returns false for an unknown family without reading any list.
     */
    private boolean hasFontStyle(String familyName, int style) {
        return this.styleIndex.containsKey(familyName) && this.styleIndex.get_Item(familyName).containsItem(style);
    }

    /**
     * Writes the whole path map, not only the new entries. The primary location is tried first; if
     * opening it gives null the secondary is tried, and if both fail nothing is written.
     */
    private void saveCache() {
        FileStream fileStream = (FileStream) emittedSupports.call(new emittedSupports.Func() {
            public FileStream compute() {
                return new FileStream(primaryCachePath, 4, 3);
            }

            @Override
            public Object invoke() {
                return compute();
            }
        }, emittedSupports.defaultExceptions, null, null);
        if (fileStream == null) {
            fileStream = (FileStream) emittedSupports.call(new emittedSupports.Func() {
                public FileStream compute() {
                    return new FileStream(secondaryCachePath, 4, 3);
                }

                @Override
                public Object invoke() {
                    return compute();
                }
            }, emittedSupports.defaultExceptions, null, null);
        }

        if (fileStream != null) {
            try {
                // Standard Java serialization of a HashMap with String keys and FontDescriptor
                // arrays, which are the types isCacheClass admits when the file is read back.
                ObjectOutputStream outputStream = new ObjectOutputStream(fileStream.toOutputStream());
                outputStream.writeObject(this.fontFilesByPath);
                outputStream.close();
            } catch (IOException exception) {
                // An IOException during writing is rethrown as the library's IOException, and the
                // file stream is still disposed.
                throw new com.belvovio.parser.internal.shaded.drawing.imaging.internal.Exceptions.IO.IOException(exception.getMessage(), exception);
            } finally {
                fileStream.dispose();
            }

        }

    }

    /**
     * Walks dir recursively and appends every file whose lowercased extension is .ttf, .otf or
     * .ttc; a path that is not a directory adds nothing. Example: Fonts/A.TTF and Fonts/sub/B.otf
     * are both added, while Fonts/C.woff is not.
     */
    private static void collectFontFiles(final String dir, final List<String> fontPaths) {
        if (PathHelper.isDirectory(dir)) {
            emittedSupports.run(new emittedSupports.Action() {
                @Override
                public void invoke() {
                    DirectoryInfo directoryInfo = new DirectoryInfo(dir);
                    FileInfo[] fileInfos = directoryInfo.getFiles();
                    FileInfo[] fileInfoArray = fileInfos;
                    int fileCount = fileInfos.length;

                    for (int index = 0; index < fileCount; ++index) {
                        FileInfo fileInfo = fileInfoArray[index];
                        String extension = fileInfo.getExtension().toLowerCase();
                        if (extension.equals(".ttf") || extension.equals(".otf") || extension.equals(".ttc")) {
                            fontPaths.addItem(fileInfo.getPath());
                        }
                    }

                    DirectoryInfo[] subDirectories = directoryInfo.getDirectories();
                    DirectoryInfo[] directoryArray = subDirectories;
                    int directoryCount = subDirectories.length;

                    for (int index = 0; index < directoryCount; ++index) {
                        DirectoryInfo subDirectory = directoryArray[index];
                        collectFontFiles(subDirectory.getPath(), fontPaths);
                    }

                }
            }, emittedSupports.defaultExceptions, null);
        }
    }

    /**
     * Disposes the registry after the base release; the static cache paths and the lock are left
     * as they are.
     */
    @Override
    protected void releaseManagedResources() {
        super.releaseManagedResources();
        this.fontRegistry.dispose();
    }
}
