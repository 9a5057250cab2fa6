/*
 * Loads fonts from files into a font catalog that starts out with the system font map and the
 * sources of the default font set. Each font read from a file is registered with the AWT graphics
 * environment, added to the catalog and to the set of file sources, and the catalog's family
 * descriptors are rebuilt from the whole font map. Any failure while loading is reported as
 * FileNotFoundException2. After release, the inherited engine is null and further registration
 * throws ArgumentException2.
 */
package com.belvovio.parser.internal.engine.graphics.render.internal.fonts;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.FileNotFoundException2;
import com.belvovio.parser.internal.imaging.graphics.core.internal.fonts.DefaultFontSet;
import com.belvovio.parser.internal.imaging.graphics.core.internal.fonts.FontHolder;
import com.belvovio.parser.internal.font.FileFontSource2;
import com.belvovio.parser.internal.font.FontCollection2;
import com.belvovio.parser.internal.font.FontManager;
import com.belvovio.parser.internal.engine.graphics.render.internal.fontsources.FontReader2;
import com.belvovio.parser.internal.font.FontSource2;
import com.belvovio.parser.internal.font.FontSourceEntry;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.PathUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Iterator;

final class FontFileLoader extends FontHolder {

    /**
     * Collects every font source handed to the catalog as its lookup: the sources of the default
     * set plus every file source that is loaded later.
     */
    private FontCollection2 fileSet = new FontCollection2(new FontSource2[0]);

    public FontFileLoader() {
        this.engine = new FontCatalog(SystemFonts.getSystemFonts());
        // Add the sources of the default font set.
        DefaultFontSet factory = new DefaultFontSet();
        FontManager bundle = (FontManager) factory.load().build();
        Iterator iterator = bundle.getFontCollection().getSources().getEntries().iterator();
        while (iterator.hasNext()) {
            FontSourceEntry entry = (FontSourceEntry) iterator.next();
            this.fileSet.addSource(entry.getSource());
        }
        // Family descriptors are built only after all default sources are added, so the first
        // lookup already includes them.
        this.engine.setSources(FontUtils.createFamilies(this.engine.getFontMap(), this), this.fileSet);
    }

    public void loadFontFile(String path) throws FileNotFoundException2 {
        String normalPath = PathUtils.normalizePath(path);
        FileFontSource2 source = new FileFontSource2(normalPath);
        FontReader2 fontSourceReader = new FontReader2();
        try {
            // A single file can yield several font sources, and each is registered separately; the
            // first failure stops the loop and is rethrown.
            for (FontSource2 s : fontSourceReader.read(source)) {
                this.loadFontSource(s);
            }
        } catch (Exception ex) {
            // This also wraps a FileNotFoundException2 from loadFontSource, so the caller always
            // sees the path-based message.
            throw new FileNotFoundException2(StringUtils.format("The specified font \'{0}\' is not supported or the font file cannot be found", new Object[]{normalPath}), ex);
        }
    }

    private void loadFontSource(FontSource2 source) {
        try {
            AbstractStream stream = null;
            try {
                stream = source.openStream();
                // The stream is closed in the finally block because FontReader does not close it;
                // an exception from close is reported like a read failure.
                Font font = FontReader.readFont(stream.toInputStream());
                this.registerFont3(font, source);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (Exception ex) {
            String message = (source instanceof FileFontSource2)
                    ? StringUtils.format("The specified font \'{0}\' is not supported or the font file cannot be found", new Object[]{((FileFontSource2) source).getPath()})
                    : "File not found";
            throw new FileNotFoundException2(message, ex);
        }
    }

    private void registerFont3(Font font, FontSource2 source) {
        if (this.engine == null) {
            throw new ArgumentException2("Parameter is not valid");
        }
        GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
        // Adding the font, adding its source and rebuilding the families happen under one lock on
        // the catalog, so other code that locks it never sees a font without its descriptor.
        synchronized (this.engine) {
            this.engine.addFont(font);
            this.fileSet.addSource(source);
            this.engine.setSources(FontUtils.createFamilies(this.engine.getFontMap(), this), this.fileSet);
        }
    }

    @Override
    protected void release(boolean disposing) {
        this.engine = null;
        super.release(disposing);
    }
}
