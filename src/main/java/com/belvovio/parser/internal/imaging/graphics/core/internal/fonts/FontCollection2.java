/*
 * Collects fonts loaded from files or from in-memory bytes into a private catalog, and keeps a
 * list of their sources beside it. Both add methods hash their input and skip input whose key is
 * already stored. Each font found by FontReader goes through addFont, which parses it and hands it
 * to registerFont2. registerFont2 registers the font with the JVM and, while holding the catalog's
 * lock, updates the catalog, the source list and the families. After release the catalog is null,
 * so both add methods throw ArgumentException2.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.fonts;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.FileNotFoundException2;
import com.belvovio.parser.internal.engine.graphics.render.internal.fonts.FontCatalog;
import com.belvovio.parser.internal.imaging.graphics.core.internal.fontengine.FontFactory;
import com.belvovio.parser.internal.engine.graphics.render.internal.fonts.FontUtils;
import com.belvovio.parser.internal.imaging.graphics.core.internal.fontsources.ByteArrayFontSource;
import com.belvovio.parser.internal.font.FileFontSource2;
import com.belvovio.parser.internal.imaging.graphics.core.internal.fontsources.FontReader;
import com.belvovio.parser.internal.font.FontSource2;
import com.belvovio.parser.internal.imaging.graphics.core.internal.fontsources.FontSourceCollection;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.PathUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.TimeSpan2;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashSet;

public final class FontCollection2 extends FontHolder
{
    public FontCollection2()
    {
        // fontList is already set here, because field initializers run before the constructor
        // body.
        engine = new FontCatalog(FontUtils.newFamilyMap());
        engine.setSources(FontUtils.createFamilies(engine.getFontMap(), this), fontList);
    }

    public void addFontFile(String filename) throws FileNotFoundException2
    {
        if (filename == null)
            throw new ArgumentNullException2("filename");
        if (engine == null)
            throw new ArgumentException2("Parameter is not valid");

        // The key comes from the normalized path and is matched by hash value alone, so two paths
        // whose normalized strings share a hashCode count as the same file.
        filename = PathUtils.normalizePath(filename);

        final int key = pathHash(filename);

        if (!loadedKeys.contains(key))
        {
            FileFontSource2 fileFontSource = new FileFontSource2(filename);

            // Any failure here, including one that addFont has already wrapped, becomes a
            // FileNotFoundException2 that names the path. The key is stored only after success, so
            // a failed file can be tried again, but fonts added before the failure stay
            // registered.
            try {
                for (FontSource2 fontSource : new FontReader().readFonts(fileFontSource))
                    addFont(fontSource);
            }
            catch (Exception e) {
                throw new FileNotFoundException2(StringUtils.format("The specified font '{0}' is not supported or the font file cannot be found", new Object[]{filename}), e);
            }

            loadedKeys.add(key);
        }
    }
	
    public void addFontData(TimeSpan2 fontDataPointer, int length)
    {
        if (fontDataPointer == null)
        {
            throw new ArgumentException2("Pointer can't be null");
        }
		
        if (engine == null)
            throw new ArgumentException2("Parameter is not valid");
		
        try
        {
            byte[] data = (byte[])fontDataPointer.getValue().getData();
            // Arrays.copyOfRange trims longer data and zero-pads shorter data. With 10 bytes, a
            // length of 8 keeps the first 8 bytes and a length of 12 appends 2 zero bytes. A
            // negative length throws, and the catch below wraps it.
            if (data.length != length) {
                data = Arrays.copyOfRange(data, 0, length);
            }

            // The key is hashed from the trimmed bytes and goes into the same set as the path
            // keys.
            final int key = dataHash(data);

            if (!loadedKeys.contains(key)) {

                ByteArrayFontSource byteArrayFontSource = new ByteArrayFontSource(data);

                for (FontSource2 fontSource : new FontReader().readFonts(byteArrayFontSource)) {
                    
                    addFont(fontSource);
                }

                loadedKeys.add(key);
            }
        }
        catch (Exception e) {
            throw new FileNotFoundException2("File not found", e);
        }
    }
	
    /**
     * Reads the private source lists of both sets, so neither argument may be null.
     */
    public static boolean isSameFontSet(FontCollection2 fontSet, FontCollection2 fontSet2)
    {
        return FontSourceCollection.sameFonts(fontSet.fontList, fontSet2.fontList);
    }

    private void addFont(FontSource2 fontSource)
    {
        try
        {
            AbstractStream stream = null;
            try
            {
                stream = fontSource.openStream();
                registerFont2(FontFactory.createFont(stream.toInputStream()), fontSource);
            }
            finally
            {
                if (stream != null)
                    stream.close();
            }
        }
        catch (ArgumentException2 e) {
            // An ArgumentException2, such as the one registerFont2 throws after release, passes
            // through unwrapped.
            throw e;
        }
        catch (Exception e)
        {
            String message = "File not found";
            if (fontSource instanceof FileFontSource2) {
                final FileFontSource2 fileFontSource = (FileFontSource2)fontSource;
                message = StringUtils.format("The specified font '{0}' is not supported or the font file cannot be found", new Object[]{fileFontSource.getPath()});
            }
            throw new FileNotFoundException2(message, e);
        }
    }

    private void registerFont2(Font font, FontSource2 fontSource)
    {
        if (engine == null)
            throw new ArgumentException2("Parameter is not valid");

        // Registration with the JVM graphics environment happens outside the lock and before the
        // catalog changes.
        GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
	    synchronized (engine)
        {
            engine.addFont(font);
            fontList.addSource(fontSource);
            // The families are rebuilt from the whole font map after each font, so a file holding
            // several fonts rebuilds them once per font.
            engine.setSources(FontUtils.createFamilies(engine.getFontMap(), this), fontList);
        }
    }

    /**
     * Sources of every font added so far; the catalog receives this list, and isSameFontSet
     * compares it.
     */
    private FontSourceCollection fontList = new FontSourceCollection(new FontSource2[0]);
    /**
     * Hashes of loaded paths and data blocks, both kinds kept in one set.
     */
    private HashSet<Integer> loadedKeys = new HashSet<Integer>();

    private int pathHash(String filename) {
        return filename.hashCode();
    }

    private int dataHash(byte[] data) {
        return Arrays.hashCode(data);
    }

    @Override
    protected void release(boolean disposing)
    {
        // Once the engine is null, the add methods and getFonts throw ArgumentException2, and a
        // second release skips clear.
        if (engine != null)
            engine.clear();
        engine = null;
        loadedKeys = null;

        super.release(disposing);
    }
}
