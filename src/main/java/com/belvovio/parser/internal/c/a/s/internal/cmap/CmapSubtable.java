/*
 * Base for one cmap subtable: it holds the platform and encoding ids and the owning font, and
 * gives defaults that subclasses override for reading, writing, building the character map and
 * looking up a glyph index. Each shown subclass reads its own fields and then calls read here,
 * which does nothing, as does write. Until overridden, buildCharMap returns null and getGlyphIndex
 * returns 0. The ids also decide how encodeChar turns a code into bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.cmap;

import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryWriter;
import com.belvovio.parser.internal.c.a.s.internal.comparison.EncodingLookup;
import com.belvovio.parser.internal.c.a.s.internal.text.TextEncoding;
import com.belvovio.parser.internal.c.a.s.internal.font.FontTable;
import com.belvovio.parser.internal.c.a.s.internal.font.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.font.Triangle;

public class CmapSubtable {
    private FontTable font;

    public CmapSubtable(FontTable font) {
        this.font = font;
    }

    /**
     * Ids are stored as given. Every check below masks them with 65535, so they act as unsigned
     * 16-bit values.
     */
    public CmapSubtable(int platformId, int encodingId, FontTable font) {
        this(font);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public final FontTable getFont() {
        return font;
    }

    private int platformId;

    public final int getPlatformId() {
        return platformId;
    }

    private int encodingId;

    public final int getEncodingId() {
        return encodingId;
    }

    public void read(BinaryReader reader) {
    }

    public void write(BinaryWriter writer) {
    }

    public Triangle buildCharMap(ZebraPatternTable glyphTable) {
        return null;
    }

    /**
     * Returns false only for platform 3 with encoding 4, the pair that encodeChar treats as Big5.
     */
    public final boolean isNotBig5() {
        return !((platformId & 65535) == 3 && (encodingId & 65535) == 4);
    }

    /**
     * If encoding is Big5, encodes code. Otherwise, returns code as byte array
     *
     * @param code Character code
     * @return Encoded charCode
     */
    public final byte[] encodeChar(int code) {

        // In the Big5 case, the low 16 bits of code become one char. The default TextEncoding
        // instance turns that char into bytes, which are then converted into Big5 bytes.
        if ((platformId & 65535) == 3 && (encodingId & 65535) == 4) {
            TextEncoding big = EncodingLookup.getEncoding("big5");
            byte[] utf = TextEncoding.getInstance().getBytes(new char[]{(char) (code & 65535)});
            return TextEncoding.convert(TextEncoding.getInstance(), big, utf);
        }
        // Otherwise the code is returned as the bytes of a short.
        return BitConverter2.GetBytes((short) code);
    }

    public int getGlyphIndex(int charCode) {
        return 0;
    }
}
