/*
 * Reads simple fonts that are decoded through a byte encoding. It picks an encoding from the font
 * file reference, the base font name or a CMap, fills the inherited forward and reverse code maps,
 * and then runs the base class init. When the descriptor holds a font file, an EmbeddedFont is
 * built as well, and decoding tries it first for fonts that lack standard metrics. The static
 * table lists the fourteen standard font names.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontmetrics;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.cmap.CMap;
import com.belvovio.parser.internal.c.a.s.internal.encoding.BuiltinEncoding;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;

import java.util.Iterator;

public class StandardFont extends ByteEncodedFont {

    /**
     * Maps each standard font name to its name object; loadFontData looks up the current font
     * family key among these keys.
     */
    protected static final Dictionary<String, PdfArray2> STANDARD_FONT_NAMES = new Dictionary<String, PdfArray2>();

    static {
        STANDARD_FONT_NAMES.addItem("Courier", PdfArray2.COURIER);
        STANDARD_FONT_NAMES.addItem("Courier-Bold", PdfArray2.COURIER_BOLD);
        STANDARD_FONT_NAMES.addItem("Courier-BoldOblique", PdfArray2.COURIER_BOLD_OBLIQUE);
        STANDARD_FONT_NAMES.addItem("Courier-Oblique", PdfArray2.COURIER_OBLIQUE);
        STANDARD_FONT_NAMES.addItem("Helvetica", PdfArray2.HELVETICA);
        STANDARD_FONT_NAMES.addItem("Helvetica-Bold", PdfArray2.HELVETICA_BOLD);
        STANDARD_FONT_NAMES.addItem("Helvetica-BoldOblique", PdfArray2.HELVETICA_BOLD_OBLIQUE);
        STANDARD_FONT_NAMES.addItem("Helvetica-Oblique", PdfArray2.HELVETICA_OBLIQUE);
        STANDARD_FONT_NAMES.addItem("Symbol", PdfArray2.SYMBOL);
        STANDARD_FONT_NAMES.addItem("Times-Roman", PdfArray2.TIMES_ROMAN);
        STANDARD_FONT_NAMES.addItem("Times-Bold", PdfArray2.TIMES_BOLD);
        STANDARD_FONT_NAMES.addItem("Times-BoldItalic", PdfArray2.TIMES_BOLD_ITALIC);
        STANDARD_FONT_NAMES.addItem("Times-Italic", PdfArray2.TIMES_ITALIC);
        STANDARD_FONT_NAMES.addItem("ZapfDingbats", PdfArray2.ZAPF_DINGBATS);
    }
    private EmbeddedFont embeddedFont;

    /**
     * Loads the font data before Subtype is set to Type1, so loadFontData sees the dictionary
     * without that entry.
     */
    public StandardFont() {
        loadFontData();
        fontDictionary.setName(PdfArray2.SUBTYPE, PdfArray2.TYPE1);
    }

    public StandardFont(PdfDictionary dict) {
        super(dict);
        loadFontData();
        ensureDescriptor();
        FontDescriptor v = getDescriptor();
        // An embedded font is only tried when the descriptor is a LayoutRecordBase with a file
        // stream. If EmbeddedFont throws IOException anyway, the exception is caught and
        // embeddedFont stays null.
        if (v != null && ObjectCasts.isInstanceOf(v, LayoutRecordBase.class) && ((LayoutRecordBase) v).getFontFile() != null) {
            try {
                embeddedFont = new EmbeddedFont(fontDictionary);
            }
            catch (IOException ex) {
            }
        }
    }

    /**
     * A named standard font built without a dictionary, as BitOperations.createDefaultFont uses.
     * The two setEncoding calls run in this order, so the StandardEncoding name is set last.
     */
    public StandardFont(String fontName) {
        this();
        setBaseFont(fontName);
        setEncoding(new BuiltinEncoding());
        setEncoding((PdfObject) PdfArray2.STANDARD_ENCODING);
    }

    /**
     * Chooses the encoding by what the font file reference resolves to: nothing, a name, or a
     * dictionary. With nothing, a CMap fills both code maps if one loads. A name is used directly
     * as the encoding. A dictionary supplies its Encoding entry and then its differences. init
     * runs last in every branch.
     */
    private void loadFontData() {
        PdfObject b = null;
        PdfDictionary dict = null;
        CMap cmap = null;
        b = getObject(fontDictionary.tryGet(PdfArray2.FONT_FILE_REF));
        if (b == null) {
            PdfArray2 baseFont = fontDictionary.getOrNull(PdfArray2.BASE_FONT);
            // Symbol and ZapfDingbats use their own base font name as the encoding, but only when
            // the family key is one of the standard names. Every other font gets a null encoding
            // here.
            if (STANDARD_FONT_NAMES.containsKey(getFontFamilyKey()) && (PdfArray2.SYMBOL.equals(baseFont) || PdfArray2.ZAPF_DINGBATS.equals(baseFont))) {
                setEncoding(baseFont);
            }
            else {
                setEncoding((PdfArray2) null);
            }
            CMap cmap2 = loadCMap();
            if (cmap2 != null) {
                {
                    Iterator<KeyValuePair<Integer, Integer>> iterator = cmap2.getEntries().iterator();
                    try {
                        while (iterator.hasNext()) {
                            KeyValuePair<Integer, Integer> entry = (KeyValuePair<Integer, Integer>) iterator.next();
                            // Stores each entry in both directions, so codes can be looked up from
                            // either side.
                            forwardMap().add(entry.getKey(), entry.getValue());
                            reverseMap().add(entry.getValue(), entry.getKey());
                        }
                    }
                    finally {
                        // The iterator is disposed only if it implements IDisposable, and this
                        // finally block runs even when filling the maps throws.
                        if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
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

        // Runs after the encoding and code maps are set, whichever branch was taken.
        init();
    }

    private void ensureDescriptor() {
        if (getStandardMetrics() == null) {
        }
        initDescriptorFlags(getStandardMetrics() == null);
    }

    private void initDescriptorFlags(boolean fontNotStandard) {
        FontDescriptor v = getDescriptor();
        if (v != null && ObjectCasts.isInstanceOf(v, LayoutRecordBase.class)) {
        }
    }

    @Override
    public String decodeText(byte[] bytes, int offset, int length) {
        // The embedded decode is used only when the font has no standard metrics and the result is
        // non-empty. A null or empty result falls back to the inherited byte decoding.
        if (embeddedFont != null && getStandardMetrics() == null) {
            String ch = embeddedFont.decodeText(bytes, offset, length);
            if (!StringHelper.isNullOrEmpty(ch)) {
                return ch;
            }
        }
        String ch = super.decodeText(bytes, offset, length);
        return ch;
    }


}
