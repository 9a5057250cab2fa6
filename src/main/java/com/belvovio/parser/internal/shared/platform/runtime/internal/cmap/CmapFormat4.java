package com.belvovio.parser.internal.shared.platform.runtime.internal.cmap;

import com.belvovio.parser.internal.shared.platform.runtime.internal.collections.AttributeMap;
import com.belvovio.parser.internal.shared.platform.runtime.internal.helpers.ArrayUtils;
import com.belvovio.parser.internal.shared.platform.runtime.internal.helpers.BitConverter2;
import com.belvovio.parser.internal.shared.platform.runtime.internal.helpers.ObjectsHelper;
import com.belvovio.parser.internal.shared.platform.runtime.internal.objects.ObjectFactory2;
import com.belvovio.parser.internal.shared.platform.runtime.internal.objects.TiffBaseObject;
import com.belvovio.parser.internal.shared.platform.runtime.internal.objects.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.BinaryReader;
import com.belvovio.parser.internal.fonts2.CharGlyphEntry;
import com.belvovio.parser.internal.fonts2.CharMap;
import com.belvovio.parser.internal.fonts2.FontMetricsTable;
import com.belvovio.parser.internal.fonts2.FontTable;
import com.belvovio.parser.internal.fonts2.HorizontalMetric;
import com.belvovio.parser.internal.fonts2.HmtxTable;

// Character to Glyph Index Mapping Table //
//
// Maps one- and two-byte character codes to glyph indices;
// the first byte selects a segment through the sub-header keys.
public class CmapFormat4 extends CmapSubtable
{

    /**
     * Registers a Segment factory with TypeUtils. read builds the segment array through
     * ArrayUtils.createInstance with this type. The block runs at class initialization, before any
     * instance can call read.
     */
    static
    {
        TypeUtils.registerFactory(Segment.class,
                new ObjectFactory2()
                {
                    public Segment newSegment()
                    {
                        return new Segment();
                    }


                    @Override
                    public Object create()
                    {
                        return newSegment();
                    }
                });
    }


    private Segment[] segments;
    private final int[] subHeaderKeys = new int[256];

    private int[] glyphIdArray;
    private long glyphIdBase;


    public CmapFormat4(int platformId, int encodingId, FontTable containingTable)
    {
        super(platformId, encodingId, containingTable);

    }


    /**
     * Reads the header, the 256 sub-header keys, the segments and the shared glyph id array, in
     * that order, then passes the reader to the base class.
     */
    @Override
    public void read(BinaryReader reader)
    {
        // These two header values are skipped and not kept.
        reader.readUInt32();
        reader.readUInt32();

        // Only distinct key values count here: the number of segments equals the number of
        // different keys, e.g. keys 0, 8 and 16 give three segments.
        AttributeMap uniqueValues = new AttributeMap();

        for (int i = 0; i < 256; i++)
        {
            // Each key is kept as an unsigned 16-bit value.
            subHeaderKeys[i] = (reader.readUInt32() & 0xFFFF);

            uniqueValues.set(Integer.valueOf(subHeaderKeys[i]), null);
        }

        segments = (Segment[]) ArrayUtils.toJavaArray(ArrayUtils.createInstance(TypeUtils.getType(Segment.class), uniqueValues.size()));

        // Starts at the last stream position so any segment lowers it. It ends as the lowest glyph
        // id start over all segments.
        glyphIdBase = reader.getStream().getLength() - 1;
        long glyphIdMax = 0;

        for (int i = 0; i < segments.length; i++)
        {
            segments[i] = new Segment();

            segments[i].startCode = reader.readUInt32();
            segments[i].endCode = reader.readUInt32();
            segments[i].idDelta = reader.readInt16();
            segments[i].idRangeOffset = reader.readUInt32();

            // idRangeOffset is counted from this position, just past the segment's own fields.
            segments[i].glyphIdOffset = reader.getStream().getPosition();

            long currGlyphIdBase = reader.getStream().getPosition() + (segments[i].idRangeOffset & 0xFFFF);
            // The end is the start plus two bytes per code, e.g. a start at 600 with a count of 4
            // ends at 608.
            long currGlyphIdMax = ((reader.getStream().getPosition() + (segments[i].idRangeOffset & 0xFFFF)) + ((segments[i].endCode & 0xFFFF) * 2));

            if (currGlyphIdBase < glyphIdBase)
            {
                glyphIdBase = currGlyphIdBase;
            }
            if (currGlyphIdMax > glyphIdMax)
            {
                glyphIdMax = currGlyphIdMax;
            }
        }

        // One entry per two bytes from the lowest start to the highest end. A negative span gives
        // an empty array.
        glyphIdArray = new int[(int) Math.max(0, (glyphIdMax - glyphIdBase) / 2)];

        // Reading begins at the lowest start, so super.read continues after the last entry read.
        reader.getStream().seek(glyphIdBase, 0);

        for (long i = 0; i < glyphIdArray.length; i += 1)
        {
            glyphIdArray[(int) i] = reader.readUInt32();
        }

        super.read(reader);
    }


    /**
     * Returns 0 when the character has no glyph.
     */
    @Override
    public int getGlyphIndex(char character)
    {
        byte[] chars = BitConverter2.getBytes((short) character);

        if (!this.isUnicodeEncoding())
        {
            chars = encodeChar(character);
        }

        byte loByte = chars[0];
        byte hiByte = loByte;

        int segNum = 0;

        if (chars.length > 1)
        {
            // Keys hold the segment number times 8, e.g. key 16 selects segment 2. A one-byte code
            // keeps segNum 0.
            segNum = subHeaderKeys[loByte & 0xFF] / 8;

            // Segment 0 uses the first byte as the code. Other segments use the second byte.
            if (segNum == 0)
            {
                hiByte = loByte;
            }
            else
            {
                hiByte = chars[1];
            }
        }

        // A key pointing past the segments read maps to no glyph.
        if (segNum < 0 || segNum >= segments.length)
        {
            return 0;
        }

        Segment currentSegment = segments[segNum].copy();

        // Accepted codes run from startCode up to startCode + endCode, exclusive.
        if (((currentSegment.startCode & 0xFFFF) > (hiByte & 0xFF)) || ((hiByte & 0xFF) >= ((currentSegment.startCode & 0xFFFF) + (currentSegment.endCode & 0xFFFF))))
        {
            return 0;
        }
        else
        {
            // E.g. glyphIdOffset 520, idRangeOffset 6 and glyphIdBase 510 give (520 + 6 - 510) / 2
            // = 8. Code 0x41 with startCode 0x40 adds 1, so the index is 9.
            long glyphIdIndex = ((currentSegment.glyphIdOffset
                    + (currentSegment.idRangeOffset & 0xFFFF)) - glyphIdBase) / 2 + ((hiByte & 0xFF) - (currentSegment.startCode & 0xFFFF));

            // Indices outside the array give glyph 0 instead of throwing.
            if (glyphIdIndex < 0 || glyphIdIndex >= glyphIdArray.length)
            {
                return 0;
            }

            int glyphId = glyphIdArray[(int) glyphIdIndex];

            glyphId &= 0xFFFF;

            // Zero stays zero, so unmapped entries keep meaning the missing glyph.
            if (glyphId != 0)
            {
                glyphId = (int) ((glyphId + currentSegment.idDelta) % 65536);
            }

            return glyphId;
        }
    }


    @Override
    public CharMap toCharMap(HmtxTable hmtxTable)
    {
        CharMap charMap = new CharMap(((FontMetricsTable) getContainingTable()).getUnitsPerEm());

        // find all the characters in the font
        for (char i = 0; i <= 0xFFFF; i++)
        {
            int index = this.getGlyphIndex(i);

            if (index > 0)
            {
                HorizontalMetric hMetric = hmtxTable.getMetric(index).copy();

                CharGlyphEntry glyph = new CharGlyphEntry(i, index, (hMetric.advanceWidth & 0xFFFF),
                        hMetric.leftSideBearing);

                charMap.add(glyph);

                if (glyph.getGlyphIndex() == 0)
                {
                    charMap.setMissingGlyph(glyph);
                }
            }

            // A char is always <= 0xFFFF, so the loop condition never ends the loop. Without this
            // break, i would wrap to 0 and repeat forever.
            if (i >= 0xFFFF)
            {
                break;
            }
        }

        return charMap;
    }


    private static class Segment extends TiffBaseObject
    {
        // Segment value used as index and value for start character code range
        public int startCode;

        // number of character codes in the range, counted from startCode
        public int endCode;

        // used to mape a glyph to its value
        public short idDelta;

        // how far from this offset would the glyph be
        public int idRangeOffset;

        // used in conjunction with the idRangeOffset to calculate 
        // the resulting Glyph Index
        public long glyphIdOffset;


        public Segment()
        {
        }


        /**
         * Every field must be listed here and in fieldsEqual, or copies and equality disagree.
         */
        public void copyTo(Segment obj)
        {

            obj.startCode = this.startCode;
            obj.endCode = this.endCode;
            obj.idDelta = this.idDelta;
            obj.idRangeOffset = this.idRangeOffset;
            obj.glyphIdOffset = this.glyphIdOffset;
        }


        public Segment copy()
        {
            Segment clonedObject = new Segment();

            this.copyTo(clonedObject);

            return clonedObject;
        }


        @Override
        public Object clone()
        {
            return this.copy();
        }


        private boolean fieldsEqual(Segment obj)
        {

            return obj.startCode == this.startCode
                    && obj.endCode == this.endCode
                    && obj.idDelta == this.idDelta
                    && obj.idRangeOffset == this.idRangeOffset
                    && obj.glyphIdOffset == this.glyphIdOffset;
        }


        @Override
        public boolean equals(Object obj)
        {

            if (ObjectsHelper.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectsHelper.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof Segment))
            {
                return false;
            }

            return this.fieldsEqual((Segment) obj);
        }


        /**
         * a must not be null, since equals is called on it. b may be null.
         */
        public static boolean areEqual(Segment a, Segment b)
        {
            return a.equals(b);
        }


        @Override
        public Object Clone()
        {
            return this.copy();
        }


        @Override
        public void CloneTo(Object obj)
        {
            this.copyTo((Segment) obj);
        }
    }
}
