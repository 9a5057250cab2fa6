/*
 * Holds a segment-mapping cmap subtable as parallel per-segment arrays of end codes, start codes,
 * id deltas and range offsets, plus a glyph id array. The arrays come either from read, which
 * parses them from a stream, or from loadMappings, which builds one single-code segment per
 * mapping. write emits them in the order read consumes them. getGlyphIndex finds the segment
 * holding a code and getSegmentGlyph turns it into a glyph, and buildCharMap repeats this for
 * every code of every segment. The lookup's early exit relies on segments being in ascending order
 * of end code.
 */
package com.belvovio.parser.internal.c.a.s.internal.cmap;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryWriter;
import com.belvovio.parser.internal.c.a.s.internal.comparison.SortedIntObjectList;
import com.belvovio.parser.internal.c.a.s.internal.font.Anchor;
import com.belvovio.parser.internal.c.a.s.internal.font.Bounds;
import com.belvovio.parser.internal.c.a.s.internal.font.CmapTable;
import com.belvovio.parser.internal.c.a.s.internal.font.FontTable;
import com.belvovio.parser.internal.c.a.s.internal.font.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.font.Triangle;

public class Format4Subtable extends CmapSubtable {
    /// <summary>
    /// Number of segments
    /// </summary>
    private int segCount;

    /// <summary>
    /// End character code for each segment (the last one is 0xFFFF)
    /// </summary>
    private int[] endCodes;

    /// <summary>
    /// Start character code for each segment
    /// </summary>
    private int[] startCodes;

    /// <summary>
    /// Delta for all character codes in segment
    /// </summary>
    private int[] idDeltas;

    /// <summary>
    /// Glyph index array
    /// </summary>
    private int[] glyphIdArray;

    /// <summary>
    /// Offsets into glyphIdArray or 0
    /// </summary>
    private int[] idRangeOffsets;

    /// <summary>
    /// Language of the subtable
    /// </summary>
    private int language;

    /// <summary>
    /// 2 x (2**floor(log2(segCount)))
    /// </summary>
    public int searchRange;

    /// <summary>
    /// log2(searchRange / 2)
    /// </summary>
    public int entrySelector;

    /// <summary>
    /// (2 x segCount) - searchRange
    /// </summary>
    public int rangeShift;


    public final int getSegCount() {
        return segCount;
    }

    public final int[] getEndCodes() {
        return endCodes;
    }

    public final int[] getStartCodes() {
        return startCodes;
    }

    private SortedList<Integer, Integer> glyphSortedList = new SortedList<Integer, Integer>();

    public Format4Subtable(int platformId, int encodingId, FontTable font) {
        super(platformId, encodingId, font);
    }

    @Override
    public void read(BinaryReader reader) {
        int length = reader.readUShort();
        language = reader.readUShort() & 65535;
        // The stream stores twice the segment count, so it is halved here.
        segCount = (reader.readUShort() & 65535) / 2 & 65535;
        searchRange = reader.readUShort() & 65535;
        entrySelector = reader.readUShort() & 65535;
        rangeShift = reader.readUShort() & 65535;
        endCodes = new int[segCount];
        for (int i = 0; i < endCodes.length; i++) {
            endCodes[i] = reader.readUShort() & 65535;
        }
        reader.readUShort(); /* reserved pad bits */

        startCodes = new int[segCount];
        idDeltas = new int[segCount];
        idRangeOffsets = new int[segCount];

        for (int i = 0; i < startCodes.length; i++) {
            startCodes[i] = reader.readUShort() & 65535;
        }
        for (int i = 0; i < idDeltas.length; i++) {
            idDeltas[i] = reader.readUShort() & 65535;
        }
        for (int i = 0; i < idRangeOffsets.length; i++) {
            idRangeOffsets[i] = reader.readUShort() & 65535;
        }

        // The glyph id array fills what the length leaves after the 16 header bytes and four
        // 2-byte arrays per segment. Length 56 with 4 segments gives (56 - 48) / 2 = 4 entries. A
        // negative result falls back to segCount entries.
        int count = ((length & 65535) - (8 * segCount + 16)) / 2;
        if (count < 0) count = segCount;
        glyphIdArray = new int[count];
        for (int i = 0; i < count; i++) {
            glyphIdArray[i] = reader.readUShort() & 65535;
        }
        super.read(reader);
    }

    @Override
    public Triangle buildCharMap(ZebraPatternTable glyphTable) {
        // getFont must return a CmapTable here, or the cast throws.
        Triangle charMap = new Triangle(((CmapTable) getFont()).hasSymbolTable());

        for (int i = 0; i < segCount; i++) {

            for (int charCode = startCodes[i]; charCode <= endCodes[i]; charCode++) {
                int glyphIndex = 0;
                // Code 0xFFFF is never looked up and keeps glyph 0. Unlike the other formats here,
                // codes with glyph 0 are still added to the map.
                if (charCode < 65535) glyphIndex = getSegmentGlyph((char) charCode, i);
                Anchor anchor = glyphTable.getGlyph(glyphIndex).getAnchor();

                Bounds letter = new Bounds((char) charCode, glyphIndex, anchor.xCoordinate & 65535, anchor.yCoordinate);
                charMap.addGlyph(letter);
                if (letter.getTop() == 0)
                    charMap.setDefaultGlyph(letter);
            }
        }
        return charMap;
    }

    @Override
    public void write(BinaryWriter writer) {
        writer.writeInt(4); /*format*/
        // The length counts 16 header bytes, 8 bytes per segment and 2 per glyph id: 3 segments
        // and no glyph ids give 40.
        writer.writeInt(16 + (getSegCount()) * 8 + glyphIdArray.length * 2); /*length*/
        writer.writeInt(language & 65535); /*language*/
        writer.writeInt(getSegCount() * 2); /*segCountX2*/
        writer.writeInt(searchRange); /*searchRange*/
        writer.writeInt(entrySelector); /*entrySelector*/
        writer.writeInt(rangeShift); /*rangeShift*/
        // A 0 is written between the end codes and start codes, at the place where read skips its
        // reserved value.
        Format4Subtable.writeArray(endCodes, writer);
        writer.writeInt(0); /* reserved pad bits */
        Format4Subtable.writeArray(startCodes, writer);
        Format4Subtable.writeArray(idDeltas, writer);
        Format4Subtable.writeArray(idRangeOffsets, writer);
        Format4Subtable.writeArray(glyphIdArray, writer);
    }

    private static void writeArray(int[] values, BinaryWriter writer) {
        for (int value : values) writer.writeInt(value);
    }

    @Override
    public int getGlyphIndex(int charCode) {
        // verify if charCode is in [startCode, endCodes] for the segment
        for (int i = 0; i < segCount; i++) {
            // Segments are scanned in order, and the first one whose end code is at or above the
            // code decides the result. A match goes to getSegmentGlyph. Otherwise the code falls
            // in a gap, and 0 is returned without checking later segments.
            if (charCode <= endCodes[i] && startCodes[i] <= charCode) {
                return getSegmentGlyph(charCode, i);
            } else if (charCode <= endCodes[i])
                break;
        }

        return 0; // missing glyph (absent or undefined)
    }

    private int getSegmentGlyph(int charCode, int i) {
        // A nonzero range offset is counted from this segment's entry in idRangeOffsets, so the
        // segments from i onward are subtracted. With segCount 4, i 1, offset 8 and a code 2 past
        // the start, the index is 4 + 2 - 3 = 3.
        if (idRangeOffsets[i] > 0) {
            int glyphIdIndex = (idRangeOffsets[i] / 2) + (charCode - startCodes[i]) - (segCount - i);
            // An index past the end of the array falls through to the delta rule below. Within the
            // array, a 0 entry stays 0; any other entry gets the delta added, modulo 65536.
            if (glyphIdIndex < glyphIdArray.length)
                return glyphIdArray[glyphIdIndex] == 0 ? 0 : (glyphIdArray[glyphIdIndex] + idDeltas[i]) % 0x10000;
        }
        // Without a usable range offset, the glyph is the code plus the delta, modulo 65536.
        return (charCode + idDeltas[i]) % 0x10000;
    }

    public final void loadMappings(SortedIntObjectList mappings) {
        // The last mapping must be code 0xFFFF with glyph 0; otherwise this throws.
        int lastCharPos = mappings.getCount() - 1;
        if (mappings.getKeyAt(lastCharPos) != 0xFFFF /* 'char.MaxValue' */)
            throw new InvalidOperationException("Last character is supposed to be the 0xffff (the missing character).");
        if (ObjectCasts.unboxTo(mappings.getValueAt(lastCharPos), int.class).intValue() != 0)
            throw new InvalidOperationException("Glyph index for the missing character is expected to be zero.");

        segCount = (mappings.getCount()) & 65535;
        // searchRange is 2 times the largest power of two not above segCount, entrySelector is the
        // log2 of half of it, and rangeShift is what remains of 2 x segCount. For 5 segments these
        // are 8, 2 and 2.
        searchRange = 2 << ObjectCasts.toInt32((MathHelper.floor(
                (MathHelper.log(segCount) / MathHelper.log(2d)))), 14);
        entrySelector = ObjectCasts.toInt32((MathHelper.log(
                (double) searchRange / 2d) / MathHelper.log(2d)), 14);
        rangeShift = (2 * segCount) - searchRange;

        endCodes = new int[segCount];
        startCodes = new int[segCount];
        idDeltas = new int[segCount];
        idRangeOffsets = new int[segCount];
        // No glyph ids are kept, since every segment built below has range offset 0 and lookups
        // use only the delta.
        glyphIdArray = new int[0];

        for (int i = 0; i < mappings.getCount(); i++) {
            int key = mappings.getKeyAt(i);
            int value = ObjectCasts.unboxTo(mappings.getValueAt(i), int.class).intValue();

            endCodes[i] = key;
            startCodes[i] = key;
            // Each mapping becomes a one-code segment whose delta turns the code into its glyph.
            // Code 65 with glyph 36 gets delta -29, and getSegmentGlyph then gives (65 - 29) %
            // 65536 = 36.
            idDeltas[i] = value - key;
        }
    }
}
