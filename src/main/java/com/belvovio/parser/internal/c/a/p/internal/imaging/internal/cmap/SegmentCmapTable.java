/*
 * Holds a segment-based character-to-glyph table made of parallel arrays of end codes, start
 * codes, deltas and range offsets, plus a trailing glyph id array. The arrays are filled either by
 * read from a binary stream or by loadSegments from a CmapSource, and write serialises them back
 * in the same field order that read expects. getGlyphId scans the segments for the one holding a
 * code. buildGlyphCache sends every code of every segment through it to build a GlyphMap, with
 * metrics from a GlyphSource.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.CmapSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.MetricsHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphMetrics;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphSource;

public class SegmentCmapTable extends CmapTable
{
    public int getSegCount()
    {
        return segCount;
    }

    private int segCount;

    public int[] getEndCodes()
    {
        return endCodes;
    }

    private int[] endCodes;

    public int[] getStartCodes()
    {
        return startCodes;
    }

    private int[] startCodes;
    private int[] idDeltas;
    private int[] idRangeOffsets;
    private int[] glyphIds;
    private int language;
    /**
     * These search header values are not used by the lookup here; read copies them from the stream
     * and loadSegments derives them from segCount.
     */
    int searchRange;
    int entrySelector;
    int rangeShift;
    private final MetricsHelper mappings = new MetricsHelper();


    public SegmentCmapTable(FontStream fontStream)
    {
        this(3, 1, fontStream);
    }

    public SegmentCmapTable(int platformId, int encodingId, FontStream fontStream)
    {
        super(platformId, encodingId, fontStream);
    }

    @Override
    public void read(BinaryReader r)
    {
        // The format word is not read here, so the stream is expected to sit on the length field.
        int length = r.readUInt16();
        language = r.readUInt16();
        // The stream stores twice the segment count; halving it gives one array entry per segment.
        segCount = r.readUInt16() / 2; /*segCountX2*/
        searchRange = r.readUInt16();
        entrySelector = r.readUInt16();
        rangeShift = r.readUInt16();
        endCodes = new int[segCount];
        for (int i = 0; i < endCodes.length; i++)
        {
            endCodes[i] = r.readUInt16();
        }
        // A reserved zero word separates endCodes from startCodes, and write emits it at the same
        // spot.
        r.readUInt16(); // reserved pad
        startCodes = new int[segCount];
        idDeltas = new int[segCount];
        idRangeOffsets = new int[segCount];
        for (int i = 0; i < startCodes.length; i++)
        {
            startCodes[i] = r.readUInt16();
        }
        for (int i = 0; i < idDeltas.length; i++)
        {
            idDeltas[i] = r.readUInt16();
        }
        for (int i = 0; i < idRangeOffsets.length; i++)
        {
            idRangeOffsets[i] = r.readUInt16();
        }

        // Whatever the length leaves after the 16 bytes of header words and pad and the four
        // 2-byte-per-segment arrays is the glyph id array, e.g. length 64 with 4 segments gives
        // (64 - 48) / 2 = 8 ids.
        int count = (length - (8 * segCount + 16)) / 2;
        glyphIds = new int[count];
        for (int i = 0; i < glyphIds.length; i++)
        {
            glyphIds[i] = r.readUInt16();
        }

        super.read(r);
    }

    @Override
    void addMapping(int charCode, int glyphId)
    {
        // Only the first glyph seen for a code is kept; a later duplicate code is ignored.
        if (!mappings.containsKey(charCode))
        {
            mappings.add(charCode, glyphId);
        }
    }


    @Override
    public GlyphMap buildGlyphCache(GlyphSource glyphSource)
    {
        int glyphId;
        GlyphMap glyphMap = new GlyphMap(((Glyph) getFont()).hasUnicodeMapping());

        for (int j = 0; j < segCount; j++)
        {
            // Every code in each segment is added, including codes that map to glyph 0.
            for (int i = startCodes[j]; i <= endCodes[j]; i++)
            {
                // Code 0xFFFF is given glyph 0 directly instead of going through getGlyphId.
                if (i < 65535)
                {
                    glyphId = getGlyphId((char) i);
                }
                else
                {
                    glyphId = 0;
                }

                GlyphMetrics glyphMetrics = glyphSource.getGlyphMetrics(glyphId);
                GlyphInfo glyphInfo = new GlyphInfo((char) i, glyphId, glyphMetrics.getAdvanceWidth(), glyphMetrics.getLeftSideBearing());
                glyphMap.addGlyph(glyphInfo);

                // An entry with glyph index 0 becomes the default glyph, and a later one replaces
                // an earlier one.
                if (glyphInfo.getGlyphIndex() == 0)
                {
                    glyphMap.setDefaultGlyph(glyphInfo);
                }
            }
        }

        return glyphMap;
    }


    @Override
    public int getGlyphId(char charCode)
    {
        int glyphId;
        // Segments are scanned in array order, and the first one whose range holds the code
        // decides the result.
        for (int i = 0; i < segCount; i++)
        {
            if (charCode <= endCodes[i] && startCodes[i] <= charCode)
            {
                // A zero range offset means the glyph id is the code plus the delta, wrapped to 16
                // bits, e.g. delta 65500 and code 100 give 64.
                if (idRangeOffsets[i] <= 0)
                {
                    return (idDeltas[i] + charCode) % 65536;
                }

                // The offset counts from this segment's own idRangeOffsets slot, so subtracting
                // the segCount - i slots from there to the end of that array turns it into a
                // glyphIds index, e.g. segCount 4, segment 1, offset 8 and code start + 2 give 4 +
                // 2 - 3 = 3.
                int a = (idRangeOffsets[i] / 2) + (charCode - startCodes[i]) - (segCount - i);
                // An index past the glyph array falls through to the next segment instead of
                // returning.
                if (a < glyphIds.length)
                {
                    // Glyph 0 stays 0; any other glyph gets the delta added and is wrapped to 16
                    // bits.
                    glyphId = glyphIds[a] == 0 ? 0 : (glyphIds[a] + idDeltas[i]) % 65536;
                    return glyphId;
                }
            }
            else if (charCode <= endCodes[i])
            {
                // The code lies below this segment's start but not past its end, so lookup stops
                // with 0 without trying later segments.
                return 0;
            }
        }

        return 0;
    }


    public void loadSegments(CmapSource pcf)
    {
        // The source must end with code 0xFFFF mapped to glyph 0, or an InvalidOperationException
        // is thrown.
        int count = pcf.getCount();
        int startCode = pcf.getCharCode(count - 1);
        if (startCode != 0xffff)
        {
            throw new InvalidOperationException(
                "Last character is supposed to be the 0xffff (the missing character).");
        }

        int id = TypeUtils.castTo(pcf.getGlyphIndex(count - 1), int.class);
        if (id != 0)
        {
            throw new InvalidOperationException("Glyph index for the missing character is expected to be zero.");
        }

        // Each source entry becomes its own one-code segment.
        this.segCount = count & 0xffff;
        // searchRange is 2 to the power floor(log2(segCount)) + 1, entrySelector is
        // log2(searchRange / 2), and rangeShift is 2 * segCount - searchRange; e.g. 5 segments
        // give 8, 2 and 2.
        this.searchRange = 2 << TypeUtils
                .castToInt(MathUtils.floor(MathUtils.log(this.segCount) / MathUtils.log(2.0)));
        this.entrySelector = TypeUtils.castToInt(
                MathUtils.log(this.searchRange / 2.0) / MathUtils.log(2.0));
        this.rangeShift = 2 * this.segCount - this.searchRange;
        this.endCodes = new int[this.segCount];
        this.startCodes = new int[this.segCount];
        this.idDeltas = new int[this.segCount];
        this.idRangeOffsets = new int[this.segCount];
        // With no glyph id array and every range offset zero, getGlyphId takes the delta branch
        // for each segment.
        this.glyphIds = new int[0];

        for (int j = 0; j < count; j++)
        {
            startCode = pcf.getCharCode(j);
            int glyphId = TypeUtils.castTo(pcf.getGlyphIndex(j), int.class);
            this.endCodes[j] = startCode;
            this.startCodes[j] = startCode;
            // Storing glyphId - code makes getGlyphId's (delta + code) % 65536 give back the glyph
            // id, e.g. code 65 with glyph 36 stores -29.
            this.idDeltas[j] = glyphId - startCode;
        }
    }

    @Override
    public void write(BinaryWriter writer)
    {
        writer.writeUInt16(4);
        // This length matches the way read sizes glyphIds: 16 header and pad bytes, 8 bytes per
        // segment and 2 bytes per glyph id.
        writer.writeUInt16(16 + this.segCount * 8 + this.glyphIds.length * 2);
        writer.writeUInt16(this.language);
        writer.writeUInt16(this.segCount * 2);
        writer.writeUInt16(this.searchRange);
        writer.writeUInt16(this.entrySelector);
        writer.writeUInt16(this.rangeShift);
        writeArray(this.endCodes, writer);
        writer.writeUInt16(0);
        writeArray(this.startCodes, writer);
        writeArray(this.idDeltas, writer);
        writeArray(this.idRangeOffsets, writer);
        writeArray(this.glyphIds, writer);
    }

    private static void writeArray(int[] values, BinaryWriter writer)
    {
        for (int value : values)
        {
            writer.writeUInt16(value);
        }
    }
}
