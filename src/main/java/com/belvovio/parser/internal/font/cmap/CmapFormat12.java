/*
 * Reads a cmap subtable that maps one run of consecutive character codes to 16-bit glyph ids, and
 * answers lookups from that run. The run starts at a 32-bit first code. readData must run before
 * getGlyphIndex or buildCharMap, because both index the glyphIds array it fills. buildCharMap
 * walks the run through getGlyphIndex and pairs each nonzero glyph with its hmtx metric in a
 * CharTable.
 */
package com.belvovio.parser.internal.font.cmap;

import com.belvovio.parser.internal.c.a.s.internal.fonttable.CharRange;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CharTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CmapTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.FontTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.HmtxTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.IntShortPair;
import com.belvovio.parser.internal.text.util.BinaryReader;

public class CmapFormat12 extends CmapSubtable
{
    private int[] glyphIds;
    private long firstCode;
    private long entryCount;

    public CmapFormat12(int platformId, int encodingId, FontTable font)
    {
        super(platformId, encodingId, font);
    }

    @Override
    public void readData(BinaryReader reader)
    {
        reader.readInt32();
        reader.readInt32();
        this.firstCode = reader.readInt32();
        this.entryCount = reader.readInt32();
        // Both header values are signed ints widened to long, so masking with 0xFFFFFFFF restores
        // the unsigned value; a stored -1 becomes 4294967295 and fails the check below.
        long count = this.entryCount & 4294967295L;
        // Each entry takes two bytes, so the count is checked against half the remaining stream
        // bytes before the array is allocated.
        long available = (reader.getBaseStream().getLength() - reader.getBaseStream().getPosition()) / 2;
        if (count > available)
        {
            throw new IllegalArgumentException("cmap subtable entry count exceeds the table data");
        }
        this.glyphIds = new int[(int)count];

        for (int i = 0; i < (this.entryCount & 4294967295L); ++i)
        {
            this.glyphIds[i] = reader.readUInt16();
        }

        super.readData(reader);
    }

    @Override
    public int getGlyphIndex(char charCode)
    {
        // A code matches when firstCode <= code < firstCode + entryCount; with firstCode 32 and
        // entryCount 3, codes 32 to 34 read glyphIds[0..2] and code 35 returns 0.
        return charCode >= (this.firstCode & 4294967295L) && (long)charCode < ((this.firstCode & 4294967295L) + (this.entryCount & 4294967295L) & 4294967295L) ? this.glyphIds[(int)((long)charCode - (this.firstCode & 4294967295L))] & 65535 : 0;
    }

    @Override
    public CharTable buildCharMap(HmtxTable hmtx)
    {
        CharTable table = new CharTable(((CmapTable)this.getFont()).hasUnicodeSubtable());

        // The loop bound is one past the run, where getGlyphIndex returns 0, so that code is
        // skipped; if firstCode is above 65535 the loop does not run and the table stays empty.
        long lastCode = Math.min((this.firstCode & 4294967295L) + (this.entryCount & 4294967295L) & 4294967295L, 65535L);
        for (long c = this.firstCode & 4294967295L; c <= lastCode; ++c)
        {
            char character = (char)c;
            int glyphIndex = this.getGlyphIndex(character);
            if (glyphIndex != 0)
            {
                IntShortPair metric = hmtx.getMetric(glyphIndex).copy();
                CharRange range = new CharRange(character, glyphIndex, metric.intValue & 65535, metric.shortValue);
                table.add(range);
                if (range.getFirst() == 0)
                {
                    table.addDefault(range);
                }
            }
        }

        return table;
    }
}
