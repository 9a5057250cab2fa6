package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.ObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphMetrics;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphSource;

/**
 * Reads a cmap subtable that maps one- and two-byte character codes. It uses 256 subheader keys, a
 * set of subheader records and one shared glyph index array that all records point into.
 */
public class HighByteCmapTable extends CmapTable
{
    private SubHeader[] subHeaders;
    private final int[] subHeaderIndexes = new int[256];
    private int[] glyphIndexArray;
    private long glyphIndexArrayStart;

    static
    {
        TypeUtils.registerFactory(SubHeader.class, new ObjectFactory()
        {
            public SubHeader createSubHeader()
            {
                return new SubHeader();
            }

            @Override
            public Object create()
            {
                return createSubHeader();
            }
        });
    }

    public HighByteCmapTable(int platformId, int encodingId, FontStream fontStream)
    {
        super(platformId, encodingId, fontStream);
    }

    @Override
    public void read(BinaryReader r)
    {
        r.readUInt16(); //format
        r.readUInt16(); //length

        int i;
        // The number of subheaders is the number of distinct key values. Keys that repeat collapse
        // into one entry.
        FontDictionary subHeaderKeys = new FontDictionary();
        for (i = 0; i < subHeaderIndexes.length; i++)
        {
            // Each key is a byte offset into the subheader records. Each record is 8 bytes (four
            // 16-bit fields), so getGlyphId divides the key by 8 to get the record index.
            subHeaderIndexes[i] = r.readUInt16();
            subHeaderKeys.put(subHeaderIndexes[i], null);
        }

        subHeaders = (SubHeader[]) ArrayHelper2.unbox(ArrayHelper2.createInstance(TypeUtils.getType(SubHeader.class), subHeaderKeys.size()));

        // This starts as an upper bound and is lowered to the smallest range start below, so the
        // array begins at the earliest range any subheader uses.
        glyphIndexArrayStart = r.getBaseStream().getLength() - 1;
        long maxPos = 0;
        for (i = 0; i < subHeaders.length; i++)
        {
            subHeaders[i] = new SubHeader();
            subHeaders[i].firstCode = r.readUInt16();
            subHeaders[i].entryCount = r.readUInt16();
            subHeaders[i].idDelta = r.readInt16();
            subHeaders[i].idRangeOffset = r.readUInt16();
            // Range offsets are measured from the stream position just after this record's
            // idRangeOffset field.
            subHeaders[i].glyphIdOffset = r.getBaseStream().getPosition();
            long startPos = r.getBaseStream().getPosition() + (subHeaders[i].idRangeOffset & 0xffff);
            // Positions are in bytes and each glyph entry takes 2. For example, position 600,
            // idRangeOffset 10 and entryCount 4 give a range of 610 to 618.
            long endPos = r.getBaseStream().getPosition() + (subHeaders[i].idRangeOffset & 0xffff) + ((long) subHeaders[i].entryCount & 0xffff) * 2;
            if (startPos < glyphIndexArrayStart)
            {
                glyphIndexArrayStart = startPos;
            }
            if (endPos > maxPos)
            {
                maxPos = endPos;
            }
        }

        // One array covers the union of all subheader ranges. Overlapping ranges share entries.
        glyphIndexArray = new int[(int) ((maxPos - glyphIndexArrayStart) / 2)];
        r.getBaseStream().seek(glyphIndexArrayStart, 0);
        for (long n = 0; n < glyphIndexArray.length; n++)
        {
            glyphIndexArray[(int) n] = r.readUInt16();
        }

        // The base class reads from wherever this table's data ended.
        super.read(r);
    }

    @Override
    public int getGlyphId(char charCode)
    {
        int firstByte;
        int secondByte;

        byte[] hiByte = IntBytes.getBytes((short) charCode);

        if (isUnicode())
        {
            firstByte = hiByte[0] & 255;
            secondByte = (hiByte.length > 1) ? hiByte[1] & 255 : 0;
        }
        else
        {
            hiByte = getCharBytes(charCode);
            firstByte = hiByte[0] & 255;
            secondByte = (hiByte.length > 1) ? hiByte[1] & 255 : 0;
        }

        int sh;
        int ch;

        // Single-byte codes always use subheader 0. For two-byte codes, a first byte whose key
        // selects subheader 0 is itself a complete code, so its own value is the low byte.
        if (hiByte.length > 1)
        {
            sh = subHeaderIndexes[firstByte] / 8;
            ch = (sh == 0) ? firstByte : secondByte;
        }
        else
        {
            sh = 0;
            ch = firstByte;
        }

        SubHeader subHeader = subHeaders[sh];
        // The low byte must lie in firstCode up to but not including firstCode + entryCount.
        if (subHeader.firstCode <= ch && ch < (subHeader.firstCode + subHeader.entryCount & 0xffff))
        {
            // The index is the range's byte distance from the array start, halved, plus the low
            // byte's offset from firstCode. For example, 600 + 10 - 604 gives 6 bytes, which is
            // entry 3, plus (ch - firstCode).
            int glyphId = glyphIndexArray[(int) (
                    (subHeader.glyphIdOffset + (subHeader.idRangeOffset & 0xffffL) - glyphIndexArrayStart)
                    / 2 + ((ch & 0xff) - (subHeader.firstCode & 0xffffL)))] & 0xffff;

            // Zero means no glyph, so idDelta is applied only to nonzero entries.
            if (glyphId != 0)
            {
                glyphId = ((glyphId + subHeader.idDelta) % 65536);
            }

            return glyphId;
        }

        return 0;
    }

    @Override
    public GlyphMap buildGlyphCache(GlyphSource glyphSource)
    {
        GlyphMap glyphMap = new GlyphMap(((Glyph) getFont()).hasUnicodeMapping());

        // All 65536 char values are visited. The break at 65535 is needed because c++ would wrap
        // to 0 and the loop would never end.
        char c = (char) 0;
        do
        {
            int glyphId = getGlyphId(c);
            if (glyphId > 0)
            {
                GlyphMetrics glyphMetrics = glyphSource.getGlyphMetrics(glyphId);
                GlyphInfo glyphInfo = new GlyphInfo(c, glyphId, glyphMetrics.getAdvanceWidth(), glyphMetrics.getLeftSideBearing());
                glyphMap.addGlyph(glyphInfo);
                if (glyphInfo.getGlyphIndex() == 0)
                {
                    glyphMap.setDefaultGlyph(glyphInfo);
                }
            }

            if (c >= (char) 65535)
            {
                break;
            }

            c++;
        }
        while (true);

        return glyphMap;
    }


    /*
    SubHeader Record
    Type
    Name
    Description
    USHORT
    firstCode
    First valid low - byte for this SubHeader.
    USHORT
    entryCount
    Number of valid low - bytes for this SubHeader.
    SHORT
    idDelta
    See text below.
    USHORT
    idRangeOffset
    See text below.
    Delta and Range Offset
    In the original table, the glyphIndexArray immediately follows the subHead
            - erArray.To LOCate the glyphIndexArray for the current sub
            - Header, add the idRangeOffset from the current position in the subHeaderArray.That is,
            glyphIndexAddress =
            &idRangeOffset + idRangeOffset
    In the embedded
    TrueType(TM) font, the subHeaderArray no
    longer exists.Therefore, ab
    - solute address arithmetic fails. Thus the glyphIndexArray has been ex
            - tracted from the original font.The subIndexArray entries now give the starting position
            within the glyphIndexArray for each subHeader range.
    The idRangeOffset values represent the original absolute address arithmetic - they are, in fact,
    numerically equivalent to the start index in the extracted glyphIndexArray.They need to be adjusted,
    since they are relative to the idRange
            - Offset position in the original font

    To adjust them since they are relative to the idRangeOffset position
    in the original font, the extracted idRangeOffset must be computed :
      new idRangeOffset = (old idRangeOffset) - (idCount – subHeaderIndex)
    where old idRangeOffset represents the original idRangeOffset value, which
    is a number of bytes from the start of the original idRangeOffset array.
    This value accounts for the bytes from the original idRangeOffset array up
    to and including the offset value at hand; idCount is the number of elements
    in the idRangeOffset array prior to extraction into the closed table;
    and subHeaderIndex is the index into the idRangeOffset of the offset value at hand.
    */

    private static class SubHeader extends CloneableBase
    {
        /**
         * Fields are stored widened so that unsigned 16-bit values stay non-negative.
         */
        private int firstCode;
        private int entryCount;
        private short idDelta;
        private int idRangeOffset;
        private long glyphIdOffset;

        public SubHeader()
        {
        }


        public void copyInto(SubHeader target)
        {
            target.firstCode = firstCode;
            target.entryCount = entryCount;
            target.idDelta = idDelta;
            target.idRangeOffset = idRangeOffset;
            target.glyphIdOffset = glyphIdOffset;
        }

        public SubHeader copy()
        {
            SubHeader subHeader = new SubHeader();
            copyInto(subHeader);
            return subHeader;
        }

        private boolean isEqualTo(SubHeader obj)
        {
            return obj.firstCode == firstCode
                    && obj.entryCount == entryCount
                    && obj.idDelta == idDelta
                    && obj.idRangeOffset == idRangeOffset
                    && obj.glyphIdOffset == glyphIdOffset;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == this)
            {
                return true;
            }

            if (!(obj instanceof SubHeader))
            {
                return false;
            }

            return isEqualTo((SubHeader) obj);
        }

        @Override
        public int hashCode()
        {
            // Uses only fields that equals compares, so equal records hash alike. Here & binds
            // tighter than ^ and |.
            return entryCount | firstCode | (idDelta ^ idRangeOffset) & (int) glyphIdOffset;
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object target)
        {
            copyInto((SubHeader) target);
        }
    }
}
