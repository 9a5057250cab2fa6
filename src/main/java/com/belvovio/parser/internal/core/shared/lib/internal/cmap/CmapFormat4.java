/*
 * Reads, queries, builds and writes a segmented cmap subtable. Each segment maps a run of
 * character codes either by adding idDelta to the code or by going through glyphIdArray. readData
 * fills the segment arrays from a stream, buildFrom fills them from a sorted code-to-glyph map
 * with one single-code segment per entry, and writeData writes whichever set is present. getGlyph
 * and buildCharMap read the same arrays, so readData or buildFrom must run first.
 */
package com.belvovio.parser.internal.core.shared.lib.internal.cmap;

import com.belvovio.parser.internal.core.shared.lib.internal.fonts.CharacterInfo;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.CharacterMap;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.CmapTable;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.FontTable;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.HorizontalMetric;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.MetricsTable;
import com.belvovio.parser.internal.foundation.EndianReader;
import com.belvovio.parser.internal.foundation.EndianWriter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.core.shared.lib.system.collections.Generic.SortedList;
import com.belvovio.parser.internal.core.shared.lib.system.exceptions.InvalidOperationException;

public class CmapFormat4 extends CmapSubtable {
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
    /**
     * Keyed by character code in sorted order; addMapping keeps only the first glyph recorded for
     * each code.
     */
    private SortedList<Integer, Integer> glyphMap = new SortedList<>();

    /**
     * Initializes a new instance of the <see cref="CmapFormat4"/> class for encoding.
     *
     * @param owner The owner.
     */
    public CmapFormat4(FontTable owner) {
        super(3, 1, owner);
    }

    public CmapFormat4(int platform, int encoding, FontTable owner) {
        super(platform, encoding, owner);
    }

    /**
     * Gets the segment count. Specifies the number of segments defined for this font. The number of segments will usually be less than the number of unique characters defined by the font.
     */
    public int getSegmentCount() {
        return segmentCount;
    }

    /**
     * Gets the end codes. Ending character code for each segment. Final end_code for format 4 must be 0xFFFF.
     */
    public int[] getEndCodes() {
        return endCodes;
    }

    /**
     * Gets the start codes. Starting character code for each segment.
     */
    public int[] getStartCodes() {
        return startCodes;
    }

    @Override
    public void readData(EndianReader reader) {
        int length = reader.readUnsignedShort() & 0xffff;
        language = reader.readUnsignedShort() & 0xffff;
        // The table stores twice the segment count, so the value is halved; for example, 10 gives
        // 5 segments.
        segmentCount = (reader.readUnsignedShort() & 0xffff) / 2 & 0xffff;
        searchRange = reader.readUnsignedShort() & 0xffff;
        entrySelector = reader.readUnsignedShort() & 0xffff;
        rangeShift = reader.readUnsignedShort() & 0xffff;
        endCodes = new int[segmentCount];
        for (int i = 0; i < endCodes.length; i++) {
            endCodes[i] = reader.readUnsignedShort() & 0xffff;
        }
        // A reserved 16-bit word sits between the end-code and start-code arrays, and writeData
        // writes a 0 in the same place.
        reader.readUnsignedShort(); // reserved
        startCodes = new int[segmentCount];
        idDeltas = new int[segmentCount];
        idRangeOffsets = new int[segmentCount];

        for (int i = 0; i < startCodes.length; i++) {
            startCodes[i] = reader.readUnsignedShort() & 0xffff;
        }
        for (int i = 0; i < idDeltas.length; i++) {
            idDeltas[i] = reader.readUnsignedShort() & 0xffff;
        }
        for (int i = 0; i < idRangeOffsets.length; i++) {
            idRangeOffsets[i] = reader.readUnsignedShort() & 0xffff;
        }

        // The header and the four segment arrays take 16 + 8 × segmentCount bytes, and the rest of
        // length holds two-byte glyph ids. For example, length 100 with 5 segments leaves (100 -
        // 56) / 2 = 22 entries.
        int idArrayLen = ((length & 0xffff) - (segmentCount * 8 + 16)) / 2;
        glyphIdArray = new int[idArrayLen];
        for (int i = 0; i < idArrayLen; i++) {
            glyphIdArray[i] = reader.readUnsignedShort() & 0xffff;
        }
        super.readData(reader);
    }

    @Override
    public void addMapping(int code, int glyphIndex) {
        if (!glyphMap.containsKey(code))
            glyphMap.addItem(code, glyphIndex);
    }

    @Override
    public CharacterMap buildCharMap(MetricsTable glyphTbl) {
        CharacterMap charMap = new CharacterMap(((CmapTable) getOwner()).isSymbolic());
        for (int i = 0; i < segmentCount; i++) {
            // Every code in every segment is added to the map, including codes whose glyph is 0.
            // Code 0xFFFF is not looked up and gets glyph 0. Each glyph-0 entry becomes the
            // missing character, so the last one found wins.
            for (int c = startCodes[i]; c <= endCodes[i]; c++) {

                int glyphIndex = 0;
                if (c < 65535) {
                    glyphIndex = getGlyph((char)c);
                }
                HorizontalMetric glyph = glyphTbl.getMetric(glyphIndex).copy();
                CharacterInfo character = new CharacterInfo((char)c, glyphIndex, glyph.advanceWidth & 0xffff, glyph.sideBearing);
                charMap.add(character);
                if (character.getGlyphIndex() == 0)
                    charMap.setMissingCharacter(character);
            }
        }
        return charMap;
    }

    @Override
    public void writeData(EndianWriter writer) {
        writer.writeShort(4);
        // Length is the 16-byte header plus eight bytes per segment plus two per glyph id, the
        // same sum readData inverts to size glyphIdArray.
        writer.writeShort(16 + (getSegmentCount() * 8) + (Buffers.box(glyphIdArray).getLength() * 2)); // length
        writer.writeShort(language);
        writer.writeShort(getSegmentCount() * 2); // segCountX2
        writer.writeShort(searchRange);
        writer.writeShort(entrySelector);
        writer.writeShort(rangeShift);

        writeArray(endCodes, writer);
        writer.writeShort(0);
        writeArray(startCodes, writer);
        writeArray(idDeltas, writer);
        writeArray(idRangeOffsets, writer);
        writeArray(glyphIdArray, writer);
    }

    private static void writeArray(int[] array, EndianWriter writer) {
        for (int code : array) {
            writer.writeShort(code);
        }
    }


    @Override
    public int getGlyph(char code) {
        // Segments are scanned in order until one ends at or above the code. If that segment
        // starts above the code, the code is unmapped and 0 is returned.
        for (int i = 0; i < segmentCount; i++) {
            if (code <= endCodes[i]) {
                if (startCodes[i] > code)
                    return 0;

                int index;
                if (idRangeOffsets[i] > 0) {
                    // idRangeOffsets[i] is a byte offset from segment i's own slot in the
                    // idRangeOffsets array. Halving it gives 16-bit words, and subtracting
                    // segmentCount - i skips the rest of that array so the index lands in
                    // glyphIdArray. For example, segmentCount 4, i = 1, offset 8 and code = start
                    // + 2 give 4 + 2 - 3 = 3.
                    index = idRangeOffsets[i] / 2 + (code - startCodes[i]);
                    index -= segmentCount - i;
                    if (index < glyphIdArray.length)
                        return glyphIdArray[index] == 0 ? 0 : (glyphIdArray[index] + idDeltas[i]) % 65536;

                    // An index past the end of glyphIdArray does not return; the loop moves on to
                    // later segments.
                    continue;
                }
                // Delta-only segments add idDelta to the code modulo 65536, so code 0x41 with
                // delta 29 gives 94.
                return (idDeltas[i] + code) % 65536;
            }
        }
        return 0;
    }


    /**
     * Requires the map to end with code 0xFFFF mapped to glyph 0, and throws
     * InvalidOperationException otherwise.
     */
    public void buildFrom(SortedList<Integer, Integer> glyphMap) {
        int last = glyphMap.size() - 1;
        if (glyphMap.getKeys().get_Item(last) != 65535)
            throw new InvalidOperationException("Last character is supposed to be the 0xffff (the missing character).");

        if (glyphMap.getValues().get_Item(last) != 0)
            throw new InvalidOperationException("Glyph index for the missing character is expected to be zero.");

        segmentCount = glyphMap.size() & 0xffff;
        // The search fields come from the segment count. For 5 segments, floor(log2 5) = 2 gives
        // searchRange = 2 << 2 = 8, entrySelector = log2(4) = 2 and rangeShift = 10 - 8 = 2.
        searchRange = 2 << (int) FloatMath.floor(FloatMath.log(segmentCount) / FloatMath.log(2.0));
        entrySelector = (int) (FloatMath.log(searchRange / 2.0) / FloatMath.log(2.0));
        rangeShift = 2 * segmentCount - searchRange;

        endCodes = new int[segmentCount];
        startCodes = new int[segmentCount];
        idDeltas = new int[segmentCount];
        idRangeOffsets = new int[segmentCount];
        // No segment uses the id array, so it stays empty and every idRangeOffsets entry remains
        // 0.
        glyphIdArray = new int[0];

        for (int i = 0; i < glyphMap.size(); ++i) {
            int code = glyphMap.getKeys().get_Item(i);
            int glyphIndex = glyphMap.getValues().get_Item(i);
            endCodes[i] = code;
            startCodes[i] = code;
            // Each code becomes its own segment whose delta maps it straight to its glyph; for
            // example, code 65 with glyph 3 stores delta -62.
            idDeltas[i] = glyphIndex - code;
        }
    }
}
