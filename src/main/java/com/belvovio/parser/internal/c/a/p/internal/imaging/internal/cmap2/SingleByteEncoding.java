/*
 * Maps the codes 0 to 255 to glyph ids through a 256-byte table read from the stream, with each
 * byte read as an unsigned glyph id. collectGlyphs asks getGlyphIndex for each of those codes and
 * lists every nonzero id with its width and bearing from the GlyphSource.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.ClassAndKeyItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.CmapTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.FontTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.GlyphMetrics;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.GlyphSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontio.FontReader;

public class SingleByteEncoding extends CmapSubtable {
    private byte[] charMap;

    public SingleByteEncoding(int platformId, int encodingId, FontTable table) {
        super(platformId, encodingId, table);
    }

    @Override
    public void read(FontReader reader) {
        // two header values are skipped
        reader.readUShort();
        reader.readUShort();

        // Exactly 256 bytes follow the two skipped header values; the parent read continues after
        // them.
        charMap = new byte[256];
        for (int i = 0; i < charMap.length; i++)
            charMap[i] = reader.readByte();

        super.read(reader);
    }

    @Override
    public int getGlyphIndex(char ch) {
        // Codes above 255 map to 0, and the mask turns a stored byte 0xC8 into 200 rather than
        // -56.
        return ch >= 0 && ch <= 255 ? charMap[ch] & 0xFF : 0;
    }

    @Override
    public ClassAndKeyItem collectGlyphs(GlyphSource source) {
        ClassAndKeyItem list = new ClassAndKeyItem(((CmapTable) getTable()).hasSymbolSubtable());

        // ch reaches 256 after 255, so this loop ends without wrapping.
        for (char ch = 0; ch <= 255; ch++) {
            int id = getGlyphIndex(ch);

            if (id == 0)
                continue;

            GlyphMetrics m = source.getGlyph(id).getMetrics();

            GlyphEntry entry = new GlyphEntry(ch, id, m.width & 0xFFFF, m.bearing);

            list.add(entry);

            if (entry.getGlyphId() == 0)
                list.setDefault(entry);
        }

        return list;
    }
}
