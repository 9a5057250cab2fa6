/*
 * Holds the platform id, encoding id and owning font that every cmap subtable format uses, and
 * gives defaults that the format classes override. By default readData does nothing, buildCharMap
 * returns null and getGlyphIndex returns 0. It also turns a char into the byte sequence that a
 * subtable is keyed by.
 */
package com.belvovio.parser.internal.font.cmap;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CharTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.FontTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.HmtxTable;
import com.belvovio.parser.internal.text.util.BinaryReader;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;

public class CmapSubtable
{
    private int platformId;
    private int encodingId;
    private FontTable font;

    /**
     * Both ids stay 0, so isDefaultEncoding returns true.
     */
    public CmapSubtable(FontTable font)
    {
        this.font = font;
    }

    public CmapSubtable(int platformId, int encodingId, FontTable font)
    {
        this(font);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public final FontTable getFont()
    {
        return this.font;
    }

    public final int getPlatformId()
    {
        return this.platformId;
    }

    public final int getEncodingId()
    {
        return this.encodingId;
    }

    public void readData(BinaryReader reader)
    {
    }

    public CharTable buildCharMap(HmtxTable hmtx)
    {
        return null;
    }

    public final boolean isDefaultEncoding()
    {
        // Only platform 3 with encoding 4 is non-default, checked on the low 16 bits of each id.
        return (this.platformId & 65535) != 3 || (this.encodingId & 65535) != 4;
    }

    public final byte[] toBytes(char character)
    {
        // Platform 3 / encoding 4 subtables are keyed by Big5 byte sequences
        if ((this.platformId & 65535) == 3 && (this.encodingId & 65535) == 4)
        {
            AsciiEncoding big5 = AsciiEncoding.getEncoding("big5");
            byte[] unicodeChar = AsciiEncoding.getUnicode().getBytes(new char[]{character});
            return AsciiEncoding.convert(AsciiEncoding.getUnicode(), big5, unicodeChar);
        }
        else
        {
            // Any other subtable uses the bytes of the char's 16-bit value.
            return BitConverter2.GetBytes((short)character);
        }
    }

    public int getGlyphIndex(char charCode)
    {
        return 0;
    }
}
