/*
 * Reads the fonts that BitOperations builds for Subtype Type0. The encoding comes from the font
 * file reference or a CMap. Decoding tries one byte and then two bytes per glyph, and widths fall
 * back to a fixed default when the inherited width is not positive. A blank descriptor is attached
 * when the dictionary supplies none.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontmetrics;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.cmap.CMap;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;

import java.util.Iterator;

public class Type1Font extends ByteEncodedFont {

    /**
     * Caches the default widths handed out by getGlyphWidth, keyed by character code.
     */
    private Dictionary<Integer, Float> fallbackWidths = new Dictionary<Integer, Float>();

    /**
     * Loads the font data before Subtype is set to Type0.
     */
    public Type1Font() {
        loadFontData();
        fontDictionary.setName(PdfArray2.SUBTYPE, PdfArray2.TYPE0);
    }

    public Type1Font(PdfDictionary dict) {
        super(dict);
        loadFontData();
        ensureDescriptor();
    }

    /**
     * Works like StandardFont's loader but without the Symbol and ZapfDingbats case. With no font
     * file reference, the encoding is null and a CMap, if present, fills both code maps. A name is
     * used directly, and a dictionary gives its Encoding entry and differences. init runs last.
     */
    private void loadFontData() {
        PdfObject b = null;
        PdfDictionary dict = null;
        CMap cmap = null;
        b = getObject(fontDictionary.tryGet(PdfArray2.FONT_FILE_REF));
        if (b == null) {
            setEncoding((PdfArray2) null);
            CMap cmap2 = loadCMap();
            if (cmap2 != null){
                {
                    Iterator<KeyValuePair<Integer, Integer>> iterator = cmap2.getEntries().iterator();
                    try {
                        while (iterator.hasNext()) {
                            KeyValuePair<Integer, Integer> entry = (KeyValuePair<Integer, Integer>)iterator.next();
                            forwardMap().add(entry.getKey(), entry.getValue());
                            reverseMap().add(entry.getValue(), entry.getKey());
                        }
                    }
                    finally {
                        if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                            ((IDisposable)iterator).dispose();
                        }
                    }
                }
            }
        }
        else if (ObjectCasts.isInstanceOf(b, PdfArray2.class)) {
            setEncoding((PdfArray2) b);
        }
        else if (ObjectCasts.isInstanceOf(b, PdfDictionary.class)) {
            dict = (PdfDictionary) b;

            b = getObject(dict.tryGet(PdfArray2.ENCODING));

            if (b == null) {
                setEncoding((PdfArray2) null);
            }
            else {
                setEncoding((PdfArray2) b);
            }

            applyEncodingDifferences(dict, cmap);
        }
        init();
    }

    private void ensureDescriptor() {
        // Makes sure a descriptor always exists; the blank one returns 0 for its non-cached
        // metrics.
        if (getDescriptor() == null) {
            setDescriptor(new LayoutRecordBase());
        }
    }

    @Override
    public String decodeText(byte[] bytes, int offset, int length) {
        TextBuilder2 textBuilder = new TextBuilder2();
        String ch = StringHelper.EMPTY;
        if (!StringHelper.isNullOrEmpty(ch)) {
            return ch;
        }
        // Tries each byte as a one-byte code first. If that gives null and another byte follows,
        // the pair is decoded as a two-byte code and the loop skips the second byte. Example: for
        // bytes 0x01 0x41 where 0x01 alone gives null, one two-byte lookup covers both bytes. A
        // last byte that gives null is dropped.
        for (int i = offset; i < offset + length; i++) {
            String chPair = decodeGlyph(bytes, i, 1);
            if (chPair == null && i < offset + length - 1) {
                chPair = decodeGlyph(bytes, i, 2);
                i++;
            }
            // A code that gives null in both attempts adds nothing to the text.
            if (chPair != null) {
                textBuilder.add(chPair);
            }
        }
        return textBuilder.toString();
    }

    @Override
    public float getGlyphWidth(int code) {
        float w = super.getGlyphWidth(code);
        // A positive inherited width is returned as is; zero or a negative value goes to the
        // fallback.
        if (w > 0) {
            return w;
        }

        // fallback
        if (fallbackWidths.containsKey(code)) {
            // Returns the width cached for this code on an earlier call.
            return fallbackWidths.get_Item(code);
        }
        else {
            // A code seen for the first time gets 250, and the value is cached so later calls
            // return it from the map.
            float defaultWidth = 250;
            fallbackWidths.addItem(code, defaultWidth);
            return defaultWidth;
        }
    }
}
