/*
 * Gathers font sources from two inputs given at construction, file or directory paths and
 * in-memory font byte blocks, and lazily builds one FontSubstitutor over them on the first
 * getFontSet call. Paths are scanned into a file-name dictionary, recursing into subfolders while
 * enabled is true, and platform-specific steps may add or substitute entries. Each collected name
 * then becomes a NamedFontSource. Each data block becomes a DocumentInput, with data starting with
 * the 'OTTO' signature converted first. processName and processTable are empty hooks called per
 * file name and per data block, and release drops the cached set so the next call rebuilds it.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.comparison.PathHelper;
import com.belvovio.parser.internal.c.a.s.internal.comparison.Platform;
import com.belvovio.parser.internal.c.a.s.internal.conversion.DictionaryFactory;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.fileio.FileUtils;
import com.belvovio.parser.internal.c.a.s.internal.otf.OtfConverter;
import com.belvovio.parser.internal.fonts3.FontDirectoryProvider;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public abstract class FontProvider implements ColorPalette2 {
    private final Object lock = new Object();

    public final String[] getFileNameArray() {
        // Returns a new array each call, or an empty one when no list is set.
        return fileNames == null ? new String[0] : fileNames.toArray(new String[0]);
    }

    private boolean enabled = true;

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    // --- interface ---

    public abstract FontEntry[] getFonts();

    public abstract OpenTypeFont createFont(String fontName, int fontStyle);

    public abstract OpenTypeFont createFontByName(String fontName, int fontStyle);

    public abstract OpenTypeFont createFontByIndex(int fontIndex);

    /**
     * Resets the already built set in place without rebuilding it. Before the first build it does
     * nothing.
     */
    public final void resetFontSet() {
        if (fontSet != null) {
            fontSet.reset();
        }
    }

    public final FontSubstitutor getFontSet() {
        ensureFontSet();
        return fontSet;
    }

    // --- storage ---
    private List<String> fileNames;
    private List<byte[]> dataBlocks;

    private FontSubstitutor fontSet = null;

    /**
     * After construction both lists are non-null (possibly empty), so null arrays simply
     * contribute no sources.
     */
    protected FontProvider(String[] fileNames, byte[][] dataBlocks) {
        setFileNames(new List<String>());
        if (fileNames != null)
            getFileNames().addRange(ArrayHelper2.toList(fileNames));

        setDataBlocks(new List<byte[]>());
        if (dataBlocks != null)
            getDataBlocks().addRange(ArrayHelper2.toEnumerable(ArrayHelper2.copyRange(dataBlocks, 1, true)));
    }

    /**
     * Setting the cache to null makes the next getFontSet rebuild from the current lists, picking
     * up changes made through the setters or setEnabled.
     */
    protected void release() {
        fontSet = null;
    }

    protected void processTable(byte[] tableData) {
    }

    protected void processName(String name) {
    }


    protected final List<String> getFileNames() {
        return fileNames;
    }


    protected final void setFileNames(List<String> value) {
        fileNames = value;
    }


    protected final List<byte[]> getDataBlocks() {
        return dataBlocks;
    }


    protected final void setDataBlocks(List<byte[]> value) {
        dataBlocks = value;
    }

    /**
     * The unlocked check skips locking once the set exists. The recheck under the lock stops two
     * racing threads from both building it. Name sources are added before data sources, so they
     * come first in the array.
     */
    protected final void ensureFontSet() {
        if (fontSet == null) {
            synchronized (lock) {
                if (fontSet == null) {
                    List prs = new List();
                    addFontsFromNames(prs);
                    addFontsFromData(prs);
                    fontSet = new FontSubstitutor((FontOwner[]) prs.toArray(new FontOwner[0]));
                }
            }
        }
    }

    private void addFontsFromNames(IGenericCollection<FontOwner> prs) {
        if (getFileNames() != null) {
            IGenericDictionary<String, String> allFontFiles = DictionaryFactory.createDictionary();
            {
                String path = null;
                Iterator pathIterator = getFileNames().iterator();
                try {
                    while (pathIterator.hasNext()) {
                        path = (String) pathIterator.next();
                        // Entries rejected by ListHelper.isValidName are skipped without being
                        // scanned.
                        if (!ListHelper.isValidName(path))
                        {
                            continue;
                        }

                        // process directory containing font sources
                        collectNamesRecursive(path, isEnabled(), allFontFiles);

                        // On Windows, when the scanned path equals a system font directory,
                        // substitutions are applied to the whole dictionary collected so far. The
                        // break keeps it to at most once per path.
                        if (PathHelper.isWindows) {
                            for (String systemFontDir : FontDirectoryProvider.getInstance().getFontDirectories()) {
                                if (StringHelper.areEqual(systemFontDir, path)) {
                                    FontDirectoryProvider.getInstance().applySubstitutions(allFontFiles);
                                    break;
                                }
                            }
                        }
                    }
                } finally {
                    // The iterator is disposed even when scanning throws, but only if it
                    // implements IDisposable.
                    if (ObjectCasts.isDisposable(pathIterator, IDisposable.class))
                        ((IDisposable) pathIterator).dispose();
                }

                // For platform id 1, and only when at least one file name was given, the
                // subclass's collectNames adds entries to the same dictionary after all paths are
                // scanned.
                if (Platform.getId() == 1 && getFileNameArray().length > 0) {
                    collectNames(allFontFiles);
                }
            }

            // register a font source for each collected file
            {
                KeyValuePair<String, String> kvpName = null;
                Iterator entryIterator = allFontFiles.iterator();
                try {
                    while (entryIterator.hasNext()) {
                        kvpName = (KeyValuePair<String, String>) entryIterator.next();
                        // Only keys are used. Because dictionary keys are unique, a file found
                        // through several paths yields a single source.
                        prs.addItem(new NamedFontSource(kvpName.getKey()));
                    }
                } finally {
                    if (ObjectCasts.isDisposable(entryIterator, IDisposable.class))
                        ((IDisposable) entryIterator).dispose();
                }
            }
        }
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void collectNames(IGenericDictionary<String, String> allFontFiles);

    private void collectNamesRecursive(String path, boolean includeNestedFolders,
                                       IGenericDictionary<String, String> allFontFiles)
    {
        // Any RuntimeException while listing silently abandons this path (and its remaining
        // subfolders) without failing the whole build.
        try {
            if (!FileUtils.exists(path))
                return;

            for (String fileName : FileUtils.listFiles(path)) {
                // set_Item overwrites, so a repeated file name is stored once with key and value
                // both equal to the name.
                allFontFiles.set_Item(fileName, fileName);

                // Errors from the hook are swallowed per file, so one failing name does not stop
                // the rest of the folder.
                try {
                    processName(fileName);
                } catch (RuntimeException ignored) {

                }
            }


            if (includeNestedFolders) {
                for (String subFolder : FileUtils.listDirectories(path)) {
                    collectNamesRecursive(subFolder, includeNestedFolders, allFontFiles);
                }
            }
        } catch (RuntimeException ignored) {
        }

    }

    private void addFontsFromData(IGenericCollection<FontOwner> prs) {
        if (getDataBlocks() != null) {
            Iterator dataIterator = getDataBlocks().iterator();
            try {
                while (dataIterator.hasNext()) {
                    final byte[] data = (byte[]) dataIterator.next();

                    // check for 'OTTO' signature and convert raw font data if required
                    if (!"OTTO".equals(AsciiEncoding.getInstance().getString(data, 0, 4))) {
                        processTable(data);
                        prs.addItem(new DocumentInput(data));
                        continue;
                    }

                    // For signed data, the converted bytes, not the originals, go to both
                    // processTable and the DocumentInput.
                    final byte[] otf2tt = OtfConverter.convert(data);
                    processTable(otf2tt);
                    prs.addItem(new DocumentInput(otf2tt));
                }
            } finally {
                if (ObjectCasts.isDisposable(dataIterator, IDisposable.class))
                    ((IDisposable) dataIterator).dispose();
            }
        }
    }

}
