package com.belvovio.parser.internal.shared.platform.runtime.internal.cmap;

import com.belvovio.parser.internal.c.a.i.internal.util.BinaryReader;
import com.belvovio.parser.internal.fonts2.CharGlyphEntry;
import com.belvovio.parser.internal.fonts2.CharMap;
import com.belvovio.parser.internal.fonts2.FontMetricsTable;
import com.belvovio.parser.internal.fonts2.FontTable;
import com.belvovio.parser.internal.fonts2.HorizontalMetric;
import com.belvovio.parser.internal.fonts2.HmtxTable;

public class CmapFormat6 extends CmapSubtable
{
    private int[] glyphIds;
    private long startCharCode;
    private long entryCount;


    public CmapFormat6(int platformId, int encodingId, FontTable containingTable)
    {
        super(platformId, encodingId, containingTable);
    }


    /**
     * Skips two values, then reads the start code and the entry count. Both are used as unsigned
     * 32-bit numbers.
     */
    @Override
    public void read(BinaryReader reader)
    {
        reader.readInt64();
        reader.readInt64();

        startCharCode = reader.readInt64();
        entryCount = reader.readInt64();

        glyphIds = new int[(int) (entryCount & 0xFFFFFFFFl)];

        for (int i = 0; i < (entryCount & 0xFFFFFFFFl); i++)
        {
            glyphIds[i] = reader.readUInt32();
        }

        super.read(reader);
    }


    @Override
    public int getGlyphIndex(char characterCode)
    {
        // Codes outside [start, start + count) map to glyph 0, so the array is never indexed out
        // of range.
        if ((characterCode < (startCharCode & 0xFFFFFFFFl)) || (characterCode >= (((startCharCode & 0xFFFFFFFFl) + (entryCount & 0xFFFFFFFFl)) & 0xFFFFFFFFl)))
        {
            return 0;
        }

        // The entry is the offset from the start code, e.g. start 0x20 and code 0x22 read entry 2.
        return glyphIds[(int) (characterCode - (startCharCode & 0xFFFFFFFFl))] & 0xffff;
    }


    @Override
    public CharMap toCharMap(HmtxTable hmtxTable)
    {
        CharMap charMap = new CharMap(((FontMetricsTable) getContainingTable()).getUnitsPerEm());

        // Capped at 0xFFFF because that is the largest value a char holds. The long counter cannot
        // wrap there. The inclusive bound also visits start + count, which maps to 0 and is
        // skipped.
        long lastCode = Math.min((startCharCode & 0xFFFFFFFFl) + (entryCount & 0xFFFFFFFFl) & 0xFFFFFFFFl, 0xFFFFl);
        for (long c = startCharCode & 0xFFFFFFFFl; c <= lastCode; c++)
        {
            char i = (char) c;
            int index = getGlyphIndex(i);

            if (index == 0)
            {
                continue;
            }

            HorizontalMetric hMetric = hmtxTable.getMetric(index).copy();

            CharGlyphEntry glyph = new CharGlyphEntry(i, index, hMetric.advanceWidth & 0xffff, hMetric.leftSideBearing);

            charMap.add(glyph);

            if (glyph.getGlyphIndex() == 0)
            {
                charMap.setMissingGlyph(glyph);
            }
        }

        return charMap;
    }
}
