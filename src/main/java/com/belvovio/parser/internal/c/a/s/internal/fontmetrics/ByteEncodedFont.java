/*
 * Turns byte codes of a PDF font into text and supplies width, ascent and line-height metrics.
 * Building from a dictionary runs init and then loadFontProgram. init builds a 256-entry char
 * table from the encoding map, then overlays the ToUnicode mappings and then the unicoding map, so
 * a later source wins for the same code. loadFontProgram resolves the Encoding entry and passes
 * the result to setEncoding. decodeText passes bytes through decodeGlyph, which prefers the
 * ToUnicode map. Widths are cached per code, and ascent and line height are cached in fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontmetrics;

import com.belvovio.parser.internal.compat.net.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.compat.net.runtime.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.compat.net.runtime.dotnet.System.IDisposable;
import com.belvovio.parser.internal.compat.net.runtime.dotnet.System.StringHelper;
import com.belvovio.parser.internal.compat.net.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.net.runtime.exceptions.IOException;
import com.belvovio.parser.internal.compat.net.runtime.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.cmap.ToUnicodeMap;
import com.belvovio.parser.internal.c.a.s.internal.encoding.DictionaryEncoding;
import com.belvovio.parser.internal.c.a.s.internal.encoding.EncodingResolver;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.FontEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.geometry.Rectangle;
import com.belvovio.parser.internal.c.a.s.internal.path.IntHashMap;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

import java.util.Iterator;

public abstract class ByteEncodedFont extends BinHexEncoder {
    /**
     * Glyph widths keyed by the combined char code, filled on the first lookup of each code.
     */
    private final Dictionary<Integer, Float> widthCache = new Dictionary<>();
    /**
     * A single space byte, measured by getLineHeight when the font has no encoding value.
     */
    private final byte[] spaceBytes = {' '};
    /**
     * -1 means not yet computed; init resets it.
     */
    private float lineHeight;
    /**
     * 0 means not cached; getAscent only trusts a positive value.
     */
    private float cachedAscent;
    private ToUnicodeMap toUnicodeMap;
    /**
     * Stays null when the encoding map has no keys, and decodeGlyph then returns an empty string
     * for single bytes.
     */
    private char[] charMap;

    public ByteEncodedFont() {
        // This path builds the char table but skips loadFontProgram, so setEncoding is not called.
        init();
    }

    public ByteEncodedFont(PdfDictionary dict) {
        super(dict);
        init();
        // Runs after init so toUnicodeMap is already set, because an array encoding is only used
        // when there is no ToUnicode map.
        loadFontProgram();
    }

    public final void init() {
        this.lineHeight = -1;
        this.cachedAscent = 0;

        // Must be read before loadCharMap, which overlays its mappings onto the table.
        this.toUnicodeMap = getToUnicodeMap();
        loadCharMap();
    }

    private void loadCharMap() {
        IntHashMap primaryMap = getEncodingMap();
        int[] codeKeyArray = primaryMap.getKeyArray();

        // With an empty encoding map the table stays null and neither the ToUnicode nor the
        // unicoding overlay is applied.
        if ((codeKeyArray.length == 0)) {
            return;
        }

        charMap = new char[256];

        int len = codeKeyArray.length;
        for (int i = 0; i < len; i++) {
            int code = codeKeyArray[i];

            // The table is indexed by one byte, so codes outside 0..255, such as 300, are dropped.
            if ((code >= 0) && (code <= 255)) {
                charMap[code] = (char) primaryMap.get(code);
            }
        }

        if (toUnicodeMap != null) {
            Iterator<KeyValuePair<Integer, Integer>> enumerator =
                    toUnicodeMap.getMappings().iterator();
            try {
                while (enumerator.hasNext()) {
                    KeyValuePair<Integer, Integer> kvPair = enumerator.next();

                    // ToUnicode entries replace encoding-map entries for the same code; the char
                    // cast keeps only the low 16 bits of the value.
                    if (kvPair.getKey() >= 0 && kvPair.getKey() < 256)
                        charMap[kvPair.getKey()] = (char) kvPair.getValue().intValue();
                }
            } finally {
                // Disposes the iterator when it implements IDisposable, in the manner of a using
                // block.
                if (ObjectCasts.canCast(enumerator, IDisposable.class))
                    ((IDisposable) enumerator).dispose();
            }
        }

        IntHashMap unicodingMap = getUnicodingMap();
        if (unicodingMap != null) {
            int[] unicodingCodes = unicodingMap.getKeyArray();

            len = unicodingCodes.length;

            for (int i = 0; i < len; i++) {
                int originalCode = unicodingMap.get(unicodingCodes[i]);

                if (originalCode >= 0 && originalCode < 256)
                    charMap[originalCode] = (char) unicodingCodes[i];
            }
        }
    }

    /**
     * Decodes a glyph sequence. If a toUnicode mapping is available it is used first, otherwise the
     * character map built from the encoding is consulted.
     *
     * @param buff   buffer
     * @param index  index
     * @param length glyph length in bytes
     * @return string
     */
    public final String decodeGlyph(byte[] buff, int index, int length) {
        // The bounds check covers only this path; the char-table path reads buff[index] directly.
        if (toUnicodeMap != null) {
            if (index + length > buff.length) {
                throw new IndexOutOfRangeException(
                        StringHelper.format("Invalid index '{0}'", index + length));
            }

            String string = toUnicodeMap.decode(buff, index, length);

            if (string != null) {
                return string;
            }
            // After a ToUnicode miss, a request longer than one byte returns null, which
            // decodeText reads as "no glyph"; a single byte falls through to the char table.
            if ((length != 1) || (charMap == null)) {
                return null;
            }
        }

        if ((length == 1)) {
            if (charMap == null) {
                // An empty string, not null, so decodeText does not try a two-byte pair here.
                return StringHelper.EMPTY;
            } else {
                // The mask makes negative Java bytes index correctly, e.g. (byte)0xE9 gives index
                // 233.
                return StringHelper.newString(charMap, (buff[index] & 0xFF) & 0xff, 1);
            }
        } else {
            // Reached only without a ToUnicode map and a length other than 1; decodeText asks for
            // two bytes only after a null, which needs a ToUnicode map.
            throw new ArgumentException("Multi-byte glyphs not implemented yet");
        }
    }

    @Override
    public String decodeText(byte[] buff, int start, int len) {
        TextBuilder2 sb = new TextBuilder2();
        String glyph = StringHelper.EMPTY;

        for (int i = start; i < start + len; i++) {
            // Each byte is tried alone first; a null leads to a two-byte try with the next byte,
            // which is then skipped. For example, with 0x01 unmapped, 0x01 0x41 is tried as one
            // two-byte code.
            glyph = decodeGlyph(buff, i, 1);

            // The guard keeps the pair inside the range, so an unmapped last byte is dropped.
            if (glyph == null && i < start + len - 1) {
                glyph = decodeGlyph(buff, i, 2);
                i++;
            }

            if (glyph != null)
                sb.append(glyph);
        }

        String result = sb.toString();
        // When nothing decoded, the whole range becomes one code via getCharCode and is looked up
        // in the code map.
        if (StringHelper.isNullOrEmpty(result)) {
            if (getCodeMap() != null) {
                int code = getCharCode(buff, start, len);
                result = getCodeMap().lookup(code);
            }
        }
        return result;
    }

    /**
     * Resolves the font's encoding and applies it.
     */
    public final void loadFontProgram() {
        PdfObject encodingObject;
        String fontEncoding = null;
        FontEncoding encoding = null;
        PdfArray2 encodingName = null;

        encodingObject = getEncodingObject();

        if (encodingObject != null) {
            if (ObjectCasts.isInstance(encodingObject, PdfArray2.class)) {
                // With a ToUnicode map an array encoding is ignored and encoding stays null.
                if (toUnicodeMap == null) {
                    encodingName = (PdfArray2) encodingObject;
                    fontEncoding = encodingName.getName();
                }
                // if the font has a ToUnicode map, keep using the
                // fonts encoding. Otherwise try to use the one suggested by PDF
                if (toUnicodeMap == null && fontEncoding != null) {
                    try {
                        // A failure to resolve leaves encoding null.
                        encoding = EncodingResolver.INSTANCE.resolve(encodingName);
                    } catch (IOException ignored) {
                    }
                }
            } else if (ObjectCasts.isInstance(encodingObject, PdfDictionary.class)) {
                try {
                    // A dictionary encoding is applied whether or not a ToUnicode map exists.
                    encoding = new DictionaryEncoding((PdfDictionary) encodingObject);
                } catch (IOException ignored) {
                }
            }
        }

        // Also called with null when there is no Encoding entry or resolution failed.
        setEncoding(encoding);
    }

    @Override
    public float getAscent(byte[] buff, int offset, int len) {
        // The cached value ignores the arguments; the result never depends on the bytes passed.
        if ((cachedAscent > 0))
            return cachedAscent;

        FontDescriptor fi = getFontDescriptor();
        float h = 0;

        if (fi != null) {
            Rectangle bbox = fi.getFontBBox();
            if ((bbox != null)) {
                // Half the bounding-box height is tried first, e.g. height 1000 gives 500.
                h = bbox.getHeight() / 2f;
            }
            // Zero means unknown, so cap height, then x-height, then ascent minus descent are
            // tried; ascent 800 with descent -200 gives 1000.
            if ((h == 0))
                h = fi.getCapHeight();
            if ((h == 0))
                h = fi.getXHeight();
            if ((h == 0)) {
                h = fi.getAscent();
                if ((h > 0))
                    h -= fi.getDescent();
            }

            // A zero is stored too, but it fails the positive check, so the next call repeats the
            // lookup.
            cachedAscent = h;
        }

        return h;
    }

    @Override
    public float getLineHeight() {
        // Computed once; the value is a glyph width used as a line-height substitute.
        if (lineHeight == -1) {
            PdfObject encoding = getEncodingValue();
            try {
                if (encoding != null) {
                    // Without a ToUnicode map, or with a negative reference code, lineHeight stays
                    // -1 here and the check below replaces it.
                    if (toUnicodeMap != null) {
                        int char_code = toUnicodeMap.getReferenceCode();
                        if (char_code > -1) {
                            lineHeight = getGlyphWidth(char_code);
                        }
                    }
                } else {
                    // use metrics of space char as a replacement for this font line height
                    lineHeight = getWidth(spaceBytes, 0, 1);
                }

                // Also catches the -1 sentinel left by the branches above.
                if ((lineHeight <= 0)) {
                    lineHeight = getAverageWidth();
                }
            } catch (RuntimeException ignored) {
                // Any runtime failure fixes the value at 250, so it is not tried again.
                lineHeight = 250;
            }
        }

        return lineHeight;
    }

    @Override
    public float getWidth(byte[] buff, int offset, int len) {
        int code = getCharCode(buff, offset, len);

        float width = 0;

        // The width comes from getGlyphWidth once per code; later calls read the cache.
        if (!widthCache.containsKey(code)) {
            width = getGlyphWidth(code);
            widthCache.addItem(code, width);
        } else {
            width = widthCache.get_Item(code);
        }

        return width;
    }
}
