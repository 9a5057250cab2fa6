/*
 * Reads a segmented cmap subtable and resolves codes by scanning the segments in order. Each
 * segment covers a code range [startCode, endCode] and carries an idDelta and an idRangeOffset; a
 * glyph id array follows the segments. readData fills the parallel segment arrays and sizes
 * glyphIdArray from tableLength. getGlyphIndex finds the segment that holds a code, and
 * buildCharMap lists every code of every segment with its glyph and hmtx metric.
 */
package com.belvovio.parser.internal.font.cmap;

import com.belvovio.parser.internal.drawing5.Collections.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CharRange;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CharTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CmapTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.FontTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.HmtxTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.IntShortPair;
import com.belvovio.parser.internal.text.util.BinaryReader;

public class CmapFormat4 extends CmapSubtable
{
    private int segCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private int length;
    public int searchRange;
    public int entrySelector;
    public int rangeShift;
    private SortedList glyphSet = new SortedList();

    public CmapFormat4(int platformId, int encodingId, FontTable font)
    {
        super(platformId, encodingId, font);
    }

    @Override
    public void readData(BinaryReader reader)
    {
        int tableLength = reader.readUInt16();
        this.length = reader.readUInt16() & 65535;
        // The value read here holds two bytes per segment, so halving it gives segCount.
        this.segCount = (reader.readUInt16() & 65535) / 2 & 65535;
        this.searchRange = reader.readUInt16() & 65535;
        this.entrySelector = reader.readUInt16() & 65535;
        this.rangeShift = reader.readUInt16() & 65535;
        this.endCodes = new int[this.segCount];

        for (int i = 0; i < this.endCodes.length; ++i)
        {
            this.endCodes[i] = reader.readUInt16() & 65535;
        }

        // The 16-bit value between the end codes and the start codes is skipped.
        reader.readUInt16();
        this.startCodes = new int[this.segCount];
        this.idDeltas = new int[this.segCount];
        this.idRangeOffsets = new int[this.segCount];

        int i;
        for (i = 0; i < this.startCodes.length; ++i)
        {
            this.startCodes[i] = reader.readUInt16() & 65535;
        }

        for (i = 0; i < this.idDeltas.length; ++i)
        {
            this.idDeltas[i] = reader.readUInt16() & 65535;
        }

        for (i = 0; i < this.idRangeOffsets.length; ++i)
        {
            this.idRangeOffsets[i] = reader.readUInt16() & 65535;
        }

        // The glyph id array fills the rest of the subtable after the header and the four segment arrays
        i = ((tableLength & 65535) - (8 * this.segCount + 16)) / 2;
        // With tableLength 56 and segCount 4 the fixed fields take 48 bytes, leaving (56 - 48) / 2
        // = 4 glyph ids.
        this.glyphIdArray = new int[i];

        for (int j = 0; j < i; ++j)
        {
            this.glyphIdArray[j] = reader.readUInt16() & 65535;
        }

        super.readData(reader);
    }

    @Override
    public CharTable buildCharMap(HmtxTable hmtx)
    {
        CharTable table = new CharTable(((CmapTable)this.getFont()).hasUnicodeSubtable());

        for (int i = 0; i < this.segCount; ++i)
        {
            // Every code is added, even one whose glyph is 0; code 65535 is never looked up and
            // gets glyph 0.
            for (int j = this.startCodes[i]; j <= this.endCodes[i]; ++j)
            {
                int glyphIndex;
                if (j < 65535)
                {
                    glyphIndex = this.getGlyphIndex((char)j);
                }
                else
                {
                    glyphIndex = 0;
                }

                IntShortPair metric = hmtx.getMetric(glyphIndex).copy();
                CharRange range = new CharRange((char)j, glyphIndex, metric.intValue & 65535, metric.shortValue);
                table.add(range);
                if (range.getFirst() == 0)
                {
                    table.addDefault(range);
                }
            }
        }

        return table;
    }

    @Override
    public int getGlyphIndex(char charCode)
    {
        for (int i = 0; i < this.segCount; ++i)
        {
            // The first segment whose endCode is at or above the code decides; if its startCode is
            // above the code, the result is 0 and later segments are not checked.
            if (charCode <= this.endCodes[i] && this.startCodes[i] <= charCode)
            {
                if (this.idRangeOffsets[i] <= 0)
                {
                    // The values are unsigned, so only 0 reaches here; code 65 with delta 65507
                    // gives 65572 % 65536 = 36.
                    return (this.idDeltas[i] + charCode) % 65536;
                }

                // idRangeOffset counts bytes from the segment's own slot, and segCount - i slots
                // lie between that slot and glyphIdArray; with segCount 4, i 1, offset 8 and code
                // - startCode 2, the index is 4 + 2 - 3 = 3.
                int newIndex = this.idRangeOffsets[i] / 2 + (charCode - this.startCodes[i]) - (this.segCount - i);
                if (newIndex < this.glyphIdArray.length)
                {
                    return this.glyphIdArray[newIndex] == 0 ? 0 : (this.glyphIdArray[newIndex] + this.idDeltas[i]) % 65536;
                }
            }
            else if (charCode <= this.endCodes[i])
            {
                return 0;
            }
        }

        return 0;
    }
}
