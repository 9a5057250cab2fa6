/*
 * Abstract lookup of a single font by family name and style, or of a whole family.
 */
package com.belvovio.parser.internal.c.a.e.internal.opentype;

public abstract class FontProvider {
    public abstract GlyphInfo findFont(String fontFamilyName, int style);

    public abstract GlyphEntryCollection findFontFamily(String fontFamilyName);
}
