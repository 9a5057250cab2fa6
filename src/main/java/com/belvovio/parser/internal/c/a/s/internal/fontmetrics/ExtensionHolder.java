/*
 * Reads a composite font by taking the first entry of its descendant font array and building a
 * font for it through BitOperations. Width, glyph width, ascent and average width queries are then
 * forwarded to that font. The descendants array is read on first access and cached.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontmetrics;

import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;

public class ExtensionHolder extends ByteEncodedFont {

    private PdfArray descendants;
    private BinHexEncoder delegate;
    private PdfDictionary fontDescriptorDict;

    /**
     * Starts from the inherited font dictionary and only sets its Subtype to CIDFontType0; no
     * descendants or delegate are set.
     */
    public ExtensionHolder() {
        fontDictionary.setName(PdfArray2.SUBTYPE, PdfArray2.CID_FONT_TYPE0);
    }

    public ExtensionHolder(PdfDictionary dict) {
        super(dict);
        // Only the first descendant is used, and any further entries are ignored.
        fontDescriptorDict = (PdfDictionary) getDescendants().get(0);
        if (fontDescriptorDict != null) {
            try {
                delegate = BitOperations.createFont(fontDescriptorDict);
            }
            catch (RuntimeException e) {
                // an unreadable descendant font leaves no delegate
            }
        }
    }

    /**
     * Each metric query goes to the descendant font unchanged.
     */
    @Override
    public float getWidth(byte[] data, int offset, int length) {
        return delegate.getWidth(data, offset, length);
    }

    @Override
    public float getGlyphWidth(int code) {
        return delegate.getGlyphWidth(code);
    }

    @Override
    public float getAscent(byte[] data, int offset, int length) {
        return delegate.getAscent(data, offset, length);
    }

    @Override
    public float getAverageWidth() {
        return delegate.getAverageWidth();
    }

    /**
     * Reads the descendants entry once, and later calls reuse the cached array. A change made to
     * the dictionary after the first access is therefore not seen.
     */
    private PdfArray getDescendants() {
        if (descendants == null) {
            descendants = (PdfArray) fontDictionary.getObject(PdfArray2.DESCENDANTS);
        }

        return descendants;
    }
}
