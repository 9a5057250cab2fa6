/*
 * Maps one contiguous run of character codes to glyph ids through a flat array of 16-bit values
 * read from the stream. read fills firstChar, charCount and glyphIds, which getGlyphIndex and
 * collectGlyphs then use.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.ClassAndKeyItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.CmapTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.FontTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.GlyphMetrics;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.GlyphSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontio.FontReader;

public class DoubleByteEncoding extends CmapSubtable {
    /**
     * First code of the run, an unsigned 32-bit value held in a long.
     */
    private long firstChar;
    private long charCount;
    private int[] glyphIds;

    public DoubleByteEncoding(int platformId, int encodingId, FontTable table) {
        super(platformId, encodingId, table);
    }

    @Override
    public void read(FontReader reader) {
        // two header values are skipped
        reader.readUInt32();
        reader.readUInt32();

        firstChar = reader.readUInt32();
        charCount = reader.readUInt32();

        // Each id takes two bytes, so the count may not exceed half the bytes left; a larger
        // count, or one beyond int range, throws before the array is allocated.
        long available = (reader.getStream().getLength() - reader.getStream().getPosition()) / 2;
        if ((charCount & 0xFFFFFFFFL) > available || (charCount & 0xFFFFFFFFL) > Integer.MAX_VALUE)
            throw new IllegalStateException("Invalid character count in cmap subtable.");

        glyphIds = new int[(int) (charCount & 0xFFFFFFFFL)];
        for (int i = 0; i < (charCount & 0xFFFFFFFFL); i++)
            glyphIds[i] = reader.readUShort();

        super.read(reader);
    }

    @Override
    public int getGlyphIndex(char ch) {
        // Codes outside [firstChar, firstChar + charCount) map to 0; with firstChar 32 and count
        // 3, only 32, 33 and 34 are mapped.
        if (ch >= (firstChar & 0xFFFFFFFFL) &&
                ch < ((firstChar & 0xFFFFFFFFL) + (charCount & 0xFFFFFFFFL) & 0xFFFFFFFFL))
            return glyphIds[(int) (ch - (firstChar & 0xFFFFFFFFL))] & 0xFFFF;

        return 0;
    }

    @Override
    public ClassAndKeyItem collectGlyphs(GlyphSource source) {
        ClassAndKeyItem list = new ClassAndKeyItem(((CmapTable) getTable()).hasSymbolSubtable());

        // Caps the walk at 0xFFFF, the largest char, and the loop variable is a long so reaching
        // that bound cannot wrap; the code at firstChar + charCount itself is visited but maps to
        // 0.
        long lastCode = Math.min((firstChar & 0xFFFFFFFFL) + (charCount & 0xFFFFFFFFL) & 0xFFFFFFFFL, 0xFFFFL);
        for (long c = firstChar & 0xFFFFFFFFL; c <= lastCode; c++) {
            char ch = (char) c;
            int id = getGlyphIndex(ch);

            // Entries whose glyph id is 0 are left out of the list.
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
