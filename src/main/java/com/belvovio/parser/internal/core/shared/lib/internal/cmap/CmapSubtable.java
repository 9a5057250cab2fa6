/*
 * Base class for cmap subtables. It keeps the platform id, the encoding id and the owning font
 * table, and supplies default reading, writing and mapping members that the format classes
 * override. Its encoding helpers decide whether a character is used as two raw bytes or converted
 * to the big5 code page, which only platform 3 with encoding 4 selects.
 */
package com.belvovio.parser.internal.core.shared.lib.internal.cmap;

import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.CharacterMap;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.FontTable;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.MetricsTable;
import com.belvovio.parser.internal.foundation.EndianReader;
import com.belvovio.parser.internal.foundation.EndianWriter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;

public class CmapSubtable {

    private int platformId;
    private int encodingId;
    private FontTable owner;

    /**
     * Leaves the platform and encoding ids at 0; the three-argument constructor sets them.
     */
    public CmapSubtable(FontTable owner) {
        this.owner = owner;
    }

    public CmapSubtable(int platform, int encoding, FontTable owner) {
        this(owner);
        this.platformId = platform;
        this.encodingId = encoding;
    }

    public FontTable getOwner() {
        return owner;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public int getEncodingId() {
        return encodingId;
    }

    public void setEncodingId(int encodingId) {
        this.encodingId = encodingId;
    }

    /**
     * readData, writeData and addMapping do nothing here. The format classes call super.readData
     * after their own reading.
     */
    public void readData(EndianReader reader) {

    }

    public void writeData(EndianWriter writer) {

    }

    public void addMapping(int code, int glyphIndex) {

    }

    /**
     * Returns glyph 0 for every character, and buildCharMap returns null, so callers must handle a
     * null map from a subtable that does not override it.
     */
    public int getGlyph(char ch) {
        return 0;
    }

    public CharacterMap buildCharMap(MetricsTable glyphTbl) {
        return null;
    }


    /**
     * Compares the ids masked to 16 bits, so platform 3 with encoding 4 is the only pair reported
     * as non-Unicode.
     */
    public boolean isUnicodeRange() {
        return ((platformId & 0xffff) != 3 || (encodingId & 0xffff) != 4);
    }

    public byte[] encodeChar(char ch) {
        if ((platformId & 0xffff) != 3 || (encodingId & 0xffff) != 4) {
            return BitConverter2.getBytes((short) ch);
        }
        // Converts the char from the library's Unicode encoding to big5 bytes; the length of the
        // result depends on the character.
        CodePages page = CodePages.getEncoding("big5");
        char[] chs = new char[] {ch};
        byte[] bytes = CodePages.getUnicode().getBytes(chs);
        bytes = CodePages.convert(CodePages.getUnicode(), page, bytes);
        return bytes;
    }
}
