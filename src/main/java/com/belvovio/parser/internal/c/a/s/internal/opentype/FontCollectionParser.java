/*
 * Collects font definitions from every file name that FileUtils.getFileNames returns for the
 * stored path, and picks a parser by file extension. OpenType and TrueType files go through
 * TrueTypeFontParser, and collection files go through FontCollectionLoader, which can add several
 * definitions. PFA and PFB files go through FontParser2, and files with any other extension are
 * ignored. A runtime failure on one file is skipped only when PlatformInfo reports mode 1; any
 * failure that escapes the loop surfaces as a FontParseException.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.Collections.ArrayList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.io.FileUtils;
import com.belvovio.parser.internal.compat.net.runtime.ms.System.StringHelper;

/// <summary>
/// Generic font collection parser.
/// </summary>
public class FontCollectionParser implements FontParser {
    /// <summary>
    /// Path to scan for font files.
    /// </summary>
    private String data;

    /// <summary>
    /// Generic font collection parser constructor.
    /// </summary>
    /// <param name="data">Path to scan for font files.</param>
    public FontCollectionParser(String data) {
        // Stored without checks; nothing reads it until readFonts runs.
        this.data = data;
    }

    /// <summary>
    /// Reads font definitions from the files found at the path.
    /// </summary>
    /// <returns>Font definitions.</returns>
    @Override
    public final FontDefinition[] readFonts() {
        try {
            String[] fontPaths = FileUtils.getFileNames(data);

            // When the path yields no files, the result is an empty array, not null.
            if (fontPaths.length < 1)
                return new FontDefinition[0];

            ArrayList fontList = new ArrayList(fontPaths.length);
            for (int i = 0; i < fontPaths.length; i++) {
                try {
                    String fileExt = StringHelper.EMPTY;
                    int indexOfDot = StringHelper.lastIndexOf(fontPaths[i], '.');
                    // For "font.ttf" the dot is at 4 and the length is 8, so the extension starts
                    // at index 5 and runs for 8 - 4 - 1 = 3 characters, giving "ttf"; a trailing
                    // dot, as in "font.", fails this test and leaves the extension empty.
                    if (indexOfDot < fontPaths[i].length() - 1) {
                        fileExt = StringHelper.substring(fontPaths[i], indexOfDot + 1, (fontPaths[i].length() - indexOfDot) - 1);
                    }

                    // Every comparison passes true, so extensions match case-insensitively.
                    if ((StringHelper.compare(fileExt, FontExtensions.getOpenType(), true) == 0) || (StringHelper.compare(fileExt, FontExtensions.getTrueType(), true) == 0)) {
                        FontFileSource fontFile = new FontFileSource(fontPaths[i]);
                        FontDefinition fontDef = new TrueTypeFontParser().parse(fontFile);
                        // A parser may return null for a file, and such files add nothing to the
                        // result.
                        if (fontDef != null) {
                            fontList.addItem(fontDef);
                        }
                    } else if (StringHelper.compare(fileExt, FontExtensions.getCollection(), true) == 0) {
                        FontDefinition[] fontDefs = new FontCollectionLoader(fontPaths[i]).loadFonts();
                        for (FontDefinition fontDef : fontDefs) {
                            fontList.addItem(fontDef);
                        }
                    } else if ((StringHelper.compare(fileExt, FontFileExtensions.getPfa(), true) == 0)
                            || (StringHelper.compare(fileExt, FontFileExtensions.getPfb(), true) == 0)) {
                        FontFileSource fontFile = new FontFileSource(fontPaths[i]);
                        FontDefinition fontDef = new FontParser2().parse(fontFile);
                        if (fontDef != null) {
                            fontList.addItem(fontDef);
                        }
                    }
                } catch (RuntimeException ex) {
                    // Outside mode 1 the failure propagates to the outer handlers, which pass a
                    // FontParseException through unchanged and wrap anything else in a new one.
                    if (PlatformInfo.getInstance().getMode() != 1)
                        throw ex;
                }
            }
            return ObjectCasts.coerce(fontList.toArray(ObjectCasts.typeOf(FontDefinition.class)), FontDefinition[].class);
        } catch (FontParseException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw new FontParseException("Unexpected font parsing exception", ex);
        }
    }
}
