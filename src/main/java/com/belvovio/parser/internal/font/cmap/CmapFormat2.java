/*
 * Reads a cmap subtable in which a 256-entry key table picks a subheader for each leading byte.
 * Each subheader maps a range of single or second bytes into a shared glyph id array, with a delta
 * added to the stored ids. readData loads only the smallest byte span covering every subheader's
 * range into glyphIdArray, and keeps the span's start so lookups can turn stream offsets into
 * array indexes. getGlyphIndex turns a char into one or two bytes, going through Big5 for platform
 * 3 / encoding 4, and buildCharMap probes all 65536 chars through it.
 */
package com.belvovio.parser.internal.font.cmap;

import com.belvovio.parser.internal.drawing5.Collections.Hashtable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CharRange;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CharTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CmapTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.FontTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.HmtxTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.IntShortPair;
import com.belvovio.parser.internal.text.util.BinaryReader;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class CmapFormat2
        extends CmapSubtable
{

    private SubHeader[] subHeaders;
    private int[] subHeaderKeys = new int[256];
    private int[] glyphIdArray;
    private long glyphArrayStart;

    static
    {
        // Registers a ValueProvider with ObjectCasts that yields a new SubHeader for the SubHeader
        // class.
        ObjectCasts.registerFactory(SubHeader.class, new ValueProvider()
        {
            public SubHeader create()
            {
                return new SubHeader();
            }

            @Override
            public Object get()
            {
                return create();
            }
        });
    }


    public CmapFormat2(int platformId, int encodingId, FontTable font)
    {
        super(platformId, encodingId, font);
    }

    @Override
    public void readData(BinaryReader reader)
    {
        reader.readUInt16();
        reader.readUInt16();

        Hashtable subHeadersHash = new Hashtable();

        // The hashtable only counts distinct key values; that count sets how many subheaders are
        // read below, so leading bytes sharing a key share one subheader.
        for (int i = 0; i < 256; i++)
        {
            subHeaderKeys[i] = reader.readUInt16() & 65535;
            subHeadersHash.set_Item(subHeaderKeys[i], null);
        }

        subHeaders = (SubHeader[])(Object[])ArrayHelper2.toArray(ArrayHelper2.createArray(ObjectCasts.typeOf(SubHeader.class), subHeadersHash.size()));

        // Starting at the last stream byte lets any subheader's range start replace this value,
        // just as glyphArrayEnd starts at 0.
        glyphArrayStart = reader.getBaseStream().getLength() - 1;

        long glyphArrayEnd = 0;

        for (int i = 0; i < subHeaders.length; i++)
        {
            subHeaders[i] = new SubHeader();
            subHeaders[i].firstCode = reader.readUInt16();
            subHeaders[i].entryCount = reader.readUInt16();

            subHeaders[i].idDelta = reader.readInt16();
            subHeaders[i].idRangeOffset = reader.readUInt16();

            // offset is the stream position just after this subheader's idRangeOffset field;
            // adding idRangeOffset to it locates the subheader's first glyph id.
            subHeaders[i].offset = reader.getBaseStream().getPosition();

            long currentGlyphStart
                    = reader.getBaseStream().getPosition()
                    + (subHeaders[i].idRangeOffset & 65535);

            long currentGlyphEnd
                    = reader.getBaseStream().getPosition()
                    + (subHeaders[i].idRangeOffset & 65535)
                    + (subHeaders[i].entryCount & 65535) * 2;

            if (currentGlyphStart < glyphArrayStart)
                glyphArrayStart = currentGlyphStart;

            if (currentGlyphEnd > glyphArrayEnd)
                glyphArrayEnd = currentGlyphEnd;
        }

        // A single subheader at offset 520 with idRangeOffset 2 and entryCount 3 gives start 522,
        // end 528 and three entries.
        glyphIdArray = new int[(int)((glyphArrayEnd - glyphArrayStart) / 2)];

        reader.getBaseStream().seek(glyphArrayStart, 0);

        for (long j = 0; j < glyphIdArray.length; j++)
            glyphIdArray[(int)j] = reader.readUInt16();

        super.readData(reader);
    }

    @Override
    public int getGlyphIndex(char charCode)
    {
        byte[] chars = BitConverter2.GetBytes((short)charCode);

        if (!isDefaultEncoding())
            chars = toBytes(charCode);

        byte firstByte = chars[0];

        int subHeaderIndex;
        byte charByte;

        if (chars.length > 1)
        {
            // Key values are byte offsets at eight bytes per subheader, so key 16 selects
            // subheaders[2]; subheader 0 marks a single-byte code, whose first byte is looked up
            // itself.
            subHeaderIndex = subHeaderKeys[firstByte & 255] / 8;

            if (subHeaderIndex == 0)
                charByte = firstByte;
            else
                charByte = chars[1];
        }
        else
        {
            // A one-byte result, such as Big5 gives for ASCII, always uses subheader 0.
            subHeaderIndex = 0;
            charByte = firstByte;
        }

        SubHeader currentHeader = subHeaders[subHeaderIndex].copy();

        if ((currentHeader.firstCode & 65535) <= (charByte & 255) &&
                (charByte & 255) <
                        (currentHeader.firstCode & 65535) + (currentHeader.entryCount & 65535))
        {
            // offset + idRangeOffset - glyphArrayStart is the range's byte distance into the
            // loaded span, halved into entries, then advanced by the byte's place in the range;
            // with the example above and firstCode 0x40, byte 0x42 reads glyphIdArray[2].
            int index = glyphIdArray[(int)((currentHeader.offset +
                    (currentHeader.idRangeOffset & 65535) -
                    glyphArrayStart)
                    / 2 + ((charByte & 255) - (currentHeader.firstCode & 65535)))] & 65535;

            // A stored 0 stays 0, so a missing glyph is never shifted by idDelta.
            if (index != 0)
                index = (index + currentHeader.idDelta) % 65536;

            return index;
        }
        return 0;
    }

    @Override
    public CharTable buildCharMap(HmtxTable hmtx)
    {
        CharTable table = new CharTable(((CmapTable)getFont()).hasUnicodeSubtable());

        for (char character = 0 ; ; character++)
        {
            int glyphIndex = getGlyphIndex(character);

            if (glyphIndex > 0)
            {
                IntShortPair metric = hmtx.getMetric(glyphIndex).copy();
                CharRange range = new CharRange(character, glyphIndex, metric.intValue & 65535, metric.shortValue);
                table.add(range);
                if (range.getFirst( ) == 0)
                {
                    table.addDefault(range);
                }
            }
            // The loop ends only here, after 65535 is handled; a char loop test of <= 65535 could
            // never fail, because the increment wraps to 0.
            if (character >= 65535)
                break;
        }

        return table;
    }

    /**
     * Holds one parsed subheader; equals compares all five fields, and CloneTo and Clone delegate
     * to copyTo and copy.
     */
    private static class SubHeader extends ObservableBase
    {
        public int firstCode;

        public int entryCount;

        public short idDelta;

        public int idRangeOffset;

        public long offset;

        public SubHeader()
        {
        }

        public void copyTo(SubHeader target)
        {
            SubHeader dest = target == null
                    ? new SubHeader()
                    : target;

            dest.firstCode = firstCode;
            dest.entryCount = entryCount;
            dest.idDelta = idDelta;
            dest.idRangeOffset = idRangeOffset;
            dest.offset = offset;
        }

        public SubHeader copy()
        {
            SubHeader copy = new SubHeader();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean matches(SubHeader m)
        {

            return (m.firstCode == this.firstCode) && (m.entryCount == this.entryCount) && (m.idDelta == this.idDelta) && (m.idRangeOffset == this.idRangeOffset) && (m.offset == this.offset);

        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectUtils.isSameReference(null, obj))
            {
                return false;
            }

            if (ObjectUtils.isSameReference(this, obj))
            {
                return true;
            }

            if (!(obj instanceof SubHeader))
            {
                return false;
            }

            return matches((SubHeader)obj);
        }

        @Override
        public void CloneTo(Object target)
        {
            copyTo((SubHeader)target);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }
    }
}
