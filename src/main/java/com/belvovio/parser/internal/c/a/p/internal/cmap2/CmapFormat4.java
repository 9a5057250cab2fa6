/*
 * Parses, looks up, rebuilds and writes a segment-based character-to-glyph mapping in the
 * TrueType/OpenType cmap format 4 layout. readData fills four parallel per-segment arrays (end
 * codes, start codes, deltas, range offsets) plus a trailing glyph id array. getGlyphIndex
 * resolves a character against those arrays. buildGlyphMap walks every code of every segment
 * through that lookup and pairs it with metrics. writeData emits the arrays back in the order
 * readData consumes them, and initFromMap builds the same arrays from a sorted code-to-glyph map,
 * one code per segment.
 */
package com.belvovio.parser.internal.c.a.p.internal.cmap2;

import com.belvovio.parser.internal.c.a.p.internal.support.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.support.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.font2.GlyphMetricsTable;
import com.belvovio.parser.internal.c.a.p.internal.font2.GlyphMetrics;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontFile;
import com.belvovio.parser.internal.c.a.p.internal.font2.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.font2.GlyphTable;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontHeader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

/**
 * Format 4: Segment mapping to delta values.
 */
public class CmapFormat4 extends CmapSubtable {
    /**
     * Holds the number of segments, which is half of the count field stored in the binary data.
     */
    private int segmentCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private int language;
    public int searchRange;
    public int entrySelector;
    public int rangeShift;
    private SortedList<Integer, Integer> glyphIndexMap = new SortedList<Integer, Integer>();

    /**
     * Initializes a new instance of the {@link CmapFormat4} class.
     *
     * @param font The font.
     */
    public CmapFormat4(FontFile font) {
        super(3, 1, font);
    }

    /**
     * Initializes a new instance of the {@link CmapFormat4} class.
     *
     * @param platformId The platform identifier.
     * @param encodingId The encoding identifier.
     * @param font       The font.
     */
    public CmapFormat4(int platformId, int encodingId, FontFile font) {
        super(platformId, encodingId, font);
    }

    /**
     * Gets the segment count.
     *
     * @return The segment count.
     */
    public int getSegmentCount() {
        return segmentCount;
    }

    /**
     * Gets the end codes.
     *
     * @return The end codes.
     */
    public int[] getEndCodes() {
        return endCodes;
    }

    /**
     * Gets the start codes.
     *
     * @return The start codes.
     */
    public int[] getStartCodes() {
        return startCodes;
    }

    /**
     * Reads the data.
     *
     * @param binaryReader The binary reader.
     */
    @Override
    public void readData(BinaryReader binaryReader) {
        // Length covers the whole subtable including its header; it is only used below to size the
        // glyph id array.
        int length = binaryReader.readInt16() & 0x0000FFFF; //Length
        language = binaryReader.readInt16() & 0xFFFF; //Language
        // The stored field is the segment count doubled, so 0x0010 becomes 8 segments.
        segmentCount = (binaryReader.readInt16() & 0xFFFF) / 2 & 0xFFFF;
        searchRange = binaryReader.readInt16() & 0xFFFF;
        entrySelector = binaryReader.readInt16() & 0xFFFF;
        rangeShift = binaryReader.readInt16() & 0xFFFF;
        endCodes = new int[segmentCount];
        for (int i = 0; i < endCodes.length; i++) {
            endCodes[i] = binaryReader.readInt16() & 0xFFFF;
        }

        // reserved padding
        binaryReader.readInt16();

        startCodes = new int[segmentCount];
        idDeltas = new int[segmentCount];
        idRangeOffsets = new int[segmentCount];

        for (int i = 0; i < startCodes.length; i++) {
            startCodes[i] = binaryReader.readInt16() & 0xFFFF;
        }
        for (int i = 0; i < idDeltas.length; i++) {
            idDeltas[i] = binaryReader.readInt16() & 0xFFFF;
        }

        for (int i = 0; i < idRangeOffsets.length; i++) {
            idRangeOffsets[i] = binaryReader.readInt16() & 0xFFFF;
        }

        // Bytes left after the 16-byte header and the four per-segment arrays (8 bytes per
        // segment) are glyph ids: length 64 with 4 segments gives (64 - 48) / 2 = 8 entries, and a
        // too-small length clamps to zero.
        int glyphIdArrayLength = Math.max(0, ((length & 0xFFFF) - (16 + 8 * this.segmentCount)) / 2);
        glyphIdArray = new int[glyphIdArrayLength];

        for (int i = 0; i < glyphIdArray.length; i++) {
            glyphIdArray[i] = binaryReader.readInt16() & 0xFFFF;
        }
        super.readData(binaryReader);
    }

    /**
     * Adds a glyph index.
     *
     * @param ch         The character code.
     * @param glyphIndex Index of the glyph.
     */
    @Override
    public void addGlyphIndex(int ch, int glyphIndex) {
        // The first glyph given for a code wins; later calls for the same code are ignored.
        if (!glyphIndexMap.containsKey(ch)) {
            glyphIndexMap.addItem(ch, glyphIndex);
        }
    }

    /**
     * Builds the glyph map.
     *
     * @param metricsTable The table providing glyph metrics.
     * @return The glyph table.
     */
    @Override
    public GlyphTable buildGlyphMap(GlyphMetricsTable metricsTable) {
        // getFont() must be a FontHeader, otherwise the cast throws ClassCastException.
        GlyphTable glyphTable = new GlyphTable(((FontHeader) getFont()).getUnitsPerEm());
        for (int i = 0; i < this.segmentCount; i++) {
            for (int code = this.startCodes[i]; code <= this.endCodes[i]; code++) {
                int glyphIndex = 0;
                // Code 0xFFFF, the closing sentinel segment, is never looked up and keeps glyph
                // index 0.
                if (code < 0xffff) {
                    glyphIndex = this.getGlyphIndex((char) code);
                }

                GlyphMetrics glyfInfo = metricsTable.getEntry(glyphIndex).getMetrics();

                Glyph glyph = new Glyph((char) code,
                        glyphIndex,
                        glyfInfo.advanceWidth & 0xFFFF,
                        glyfInfo.leftSideBearing);

                glyphTable.addGlyph(glyph);

                // Any code that resolves to glyph 0, the missing glyph, is passed on as the
                // table's default glyph.
                if (glyph.getIndex() == 0) {
                    glyphTable.setDefaultGlyph(glyph);
                }
            }
        }
        return glyphTable;
    }

    /**
     * Writes the data.
     *
     * @param binaryWriter The binary writer.
     */
    @Override
    public void writeData(BinaryWriter binaryWriter) {
        // 0004 is an octal literal equal to 4, the format number.
        binaryWriter.writeInt16(0004);
        // Length is recomputed from the array sizes with the same formula readData inverts: 4
        // segments and 8 glyph ids give 16 + 32 + 16 = 64.
        binaryWriter.writeInt16(16 + (this.getSegmentCount() * 8) + SystemArray.wrap(this.glyphIdArray).getLength() * 2);
        binaryWriter.writeInt16(this.language);

        // Written doubled, matching the halving in readData.
        binaryWriter.writeInt16(this.getSegmentCount() * 2);
        binaryWriter.writeInt16(this.searchRange);
        binaryWriter.writeInt16(this.entrySelector);
        binaryWriter.writeInt16(this.rangeShift);

        writeArray(endCodes, binaryWriter);
        // Reserved pad between end and start codes, which readData skips.
        binaryWriter.writeInt16(0);
        writeArray(startCodes, binaryWriter);
        writeArray(idDeltas, binaryWriter);
        writeArray(idRangeOffsets, binaryWriter);
        writeArray(glyphIdArray, binaryWriter);
    }

    /**
     * Writes each entry as one 16-bit value in array order.
     */
    private static void writeArray(int[] arr, BinaryWriter binaryWriter) {
        for (int ui : arr) {
            binaryWriter.writeInt16(ui);
        }
    }

    /**
     * Gets the index of the glyph.
     *
     * @param ch The character.
     * @return The index of the glyph.
     */
    @Override
    public int getGlyphIndex(char ch) {
        // The scan expects ascending end codes: the first segment whose end is at or above ch is
        // the only candidate, and a start above ch means ch falls in a gap.
        for (int i = 0; i < this.segmentCount; i++) {
            if ((int) ch <= this.endCodes[i]) {
                if (this.startCodes[i] > (int) ch) {
                    return 0;
                }

                if (this.idRangeOffsets[i] <= 0) {
                    // Deltas are held as unsigned 16-bit values, so wrapping does the subtraction:
                    // delta 0xFFF0 (65520) plus ch 65 gives 65585 % 65536 = 49.
                    return (int) ((idDeltas[i] + (int) ch) % 0x10000);
                } else {
                    // The stored offset counts bytes from this segment's own slot in
                    // idRangeOffsets. Halving gives 16-bit words, and subtracting (segmentCount -
                    // i) skips the remaining offset slots into glyphIdArray. For 4 segments, i =
                    // 1, offset 8 and ch = start + 2, this gives 4 + 2 - 3 = 3.
                    int offsetInIdRangeOffset = (idRangeOffsets[i] / 2 + (int) ch
                            - this.startCodes[i]) - (this.segmentCount - i);

                    // An out-of-range index does not return here; the loop moves on to later
                    // segments and ends at 0 if none matches.
                    if (offsetInIdRangeOffset >= 0 && offsetInIdRangeOffset < this.glyphIdArray.length) {
                        // A zero entry means the code has no glyph; otherwise the delta is added
                        // modulo 65536.
                        return this.glyphIdArray[offsetInIdRangeOffset] == 0 ? 0 : (int) ((this.glyphIdArray[offsetInIdRangeOffset] + idDeltas[i]) % 0x10000);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Initializes from map.
     *
     * @param map The map.
     */
    public void initFromMap(SortedList<Integer, Integer> map) {

        // The map's last key must be 0xFFFF mapped to glyph 0, the sentinel segment that closes
        // the table.
        int lastIndex = map.size() - 1;
        if ((Integer) map.getKeys().get_Item(lastIndex) != 0xFFFF) {
            throw new ArgumentException("Last character is supposed to be the 0xffff (the missing character).");
        }

        if ((Integer) map.getValues().get_Item(lastIndex) != 0) {
            throw new ArgumentException("Glyph index for the missing character is expected to be zero.");
        }

        // Each map entry becomes its own one-code segment.
        this.segmentCount = map.size() & 0xFFFF;

        // searchRange is twice the largest power of two not above segmentCount. For 5 segments,
        // floor(log2 5) = 2 and 2 << 2 = 8, so entrySelector is log2(4) = 2 and rangeShift is 10 -
        // 8 = 2.
        this.searchRange = 2 << (int) MathHelper.floor(
                MathHelper.log(segmentCount) / MathHelper.log(2.0));

        this.entrySelector = (int) (MathHelper.log((double) this.searchRange / 2) / MathHelper.log(2.0));
        this.rangeShift = 2 * this.segmentCount - this.searchRange;
        this.endCodes = new int[this.segmentCount];
        this.startCodes = new int[this.segmentCount];
        this.idDeltas = new int[this.segmentCount];
        this.idRangeOffsets = new int[this.segmentCount];
        // With an empty glyph id array and all range offsets left at zero, every lookup takes the
        // delta path.
        this.glyphIdArray = new int[0];

        for (int i = 0; i < map.size(); i++) {
            int ch = (Integer) map.getKeys().get_Item(i);
            int glyphIndex = (Integer) map.getValues().get_Item(i);
            this.endCodes[i] = ch;
            this.startCodes[i] = ch;
            // The delta may be negative. Glyph 3 for code 65 gives -62, and getGlyphIndex returns
            // (-62 + 65) % 65536 = 3.
            this.idDeltas[i] = glyphIndex - ch;
        }
    }
}
