/*
 * Writes the glyph maps and images cached by the PageResourceCache base class out as separate
 * files in one directory. FixedDocumentWriter.finish calls init after it closes the document
 * element, so the files are written once the whole document has been rendered. init returns early
 * when both caches are empty; otherwise it creates the directory if needed, saves every glyph map
 * under a name built from its cache key, and writes every image's bytes under a name built from
 * its resource name. Each file stream is disposed in a finally block, so a failed save still
 * releases it.
 */
package com.belvovio.parser.internal.c.a.p.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.apsrender.CachedResource;
import com.belvovio.parser.internal.c.a.p.internal.apsrender.PageResourceCache;
import com.belvovio.parser.internal.c.a.p.internal.font2.GlyphMap;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.DirectoryHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;

import java.util.Iterator;

/**
 * The Class XpsDirectoryWriter.
 */
public class XpsDirectoryWriter extends PageResourceCache {
    /**
     * The directory.
     */
    private final String directory;

    /**
     * Initializes a new instance of the {@link XpsDirectoryWriter} class.
     *
     * @param directory The XPS directory.
     * @param basePath  The base path.
     */
    public XpsDirectoryWriter(String directory, String basePath) {
        // The base path goes to the resource cache; the directory field is used only when the
        // files are written.
        super(basePath);
        this.directory = directory;
    }

    /**
     * Writes the cached glyph maps and images into the directory.
     */
    @Override
    public void init() {
        // With nothing cached, no directory is created at all.
        if (this.getCacheEntries().size() <= 0 && getImagesByHash().size() <= 0) {
            return;
        }
        if (!DirectoryHelper.exists(this.directory)) {
            DirectoryHelper.createDirectory(this.directory);
        }

        // The entries are untyped, so the key and value are cast to String and GlyphMap; an entry
        // of any other type would throw ClassCastException.
        Iterator iterator = this.getCacheEntries().iterator();
        while (iterator.hasNext()) {
            DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
            // The cache key is turned into a file name by PathHelper.toFileName and placed inside
            // the target directory.
            String fileName = PathHelper.combine(this.directory, PathHelper.toFileName((String) entry.getKey()));
            GlyphMap glyphMap = (GlyphMap) entry.getValue();
            FileStream2 fs = new FileStream2(fileName, 2);
            try {
                glyphMap.save(fs, true, false);
            } finally {
                if (fs != null) {
                    fs.dispose();
                }
            }
        }

        // Each cached image's raw bytes are written whole, from offset 0 for the full array
        // length.
        for (CachedResource data : getImagesByHash().values()) {
            String fileName = PathHelper.combine(this.directory, PathHelper.toFileName(data.getName()));
            FileStream2 fs = new FileStream2(fileName, 2);
            try {
                fs.write(data.getData(), 0, data.getData().length);
            } finally {
                if (fs != null) {
                    fs.dispose();
                }
            }
        }
    }
}
