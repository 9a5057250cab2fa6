/*
 * Reads a cmap subtable that maps one run of consecutive 16-bit codes, starting at firstCode, to
 * glyph ids stored in order, and looks codes up by direct indexing. readData fills glyphIds, which
 * getGlyphIndex and buildCharMap both read, so it must run first. buildCharMap records each code
 * that has a nonzero glyph, together with its hmtx metric.
 */
package com.belvovio.parser.internal.font.cmap;

import com.belvovio.parser.internal.c.a.s.internal.fonttable.CharRange;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CharTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CmapTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.FontTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.HmtxTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.IntShortPair;
import com.belvovio.parser.internal.text.util.BinaryReader;

public class CmapFormat6 extends CmapSubtable
{
    private int firstCode;
    private int entryCount;
    private int[] glyphIds;

    public CmapFormat6(int platformId, int encodingId, FontTable font)
    {
        super(platformId, encodingId, font);
    }

    @Override
    public void readData(BinaryReader reader)
    {
        // The two 16-bit fields ahead of firstCode are skipped.
        reader.readUInt16();
        reader.readUInt16();
        this.firstCode = reader.readUInt16();
        this.entryCount = reader.readUInt16();
        this.glyphIds = new int[this.entryCount & 65535];

        for (int i = 0; i < (this.entryCount & 65535); ++i)
        {
            this.glyphIds[i] = reader.readUInt16();
        }

        super.readData(reader);
    }

    @Override
    public int getGlyphIndex(char charCode)
    {
        // With firstCode 32 and entryCount 3, code 33 reads glyphIds[1] and code 35 returns 0.
        return charCode >= (this.firstCode & 65535) && charCode < (this.firstCode & 65535) + (this.entryCount & 65535) ? this.glyphIds[charCode - (this.firstCode & 65535)] & 65535 : 0;
    }

    @Override
    public CharTable buildCharMap(HmtxTable hmtx)
    {
        CharTable table = new CharTable(((CmapTable)this.getFont()).hasUnicodeSubtable());

        // The bound includes firstCode + entryCount, which getGlyphIndex maps to 0, so that code
        // is skipped.
        for (int c = this.firstCode & 65535; c <= (this.firstCode & 65535) + (this.entryCount & 65535); ++c)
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
