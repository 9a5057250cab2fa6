/*
 * Parses a cmap format 2 subtable, which maps one- and two-byte codes to glyph ids through 256
 * per-first-byte keys, a set of subheaders and a shared glyph id array. read loads the keys and
 * reads one subheader per distinct key. It then finds the lowest and highest byte position covered
 * by any subheader's range and loads that span once. getGlyphId picks a subheader from the first
 * code byte and checks the code against its range. It then turns the range offset into an index
 * into the shared array and applies the delta.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ValueTypeBase;
import java.util.ArrayList;

public class CmapFormat2 extends CmapTable {
    /**
     * A subheader record with value semantics: copy, clone and equals all cover the same five
     * fields. idRangeOffsetPos is the byte position of the idRangeOffset field itself, which the
     * range offset counts from.
     */
    private static class SubHeader extends ValueTypeBase {

        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        public long idRangeOffsetPos;

        public SubHeader()
        {
        }

        public void copyTo(SubHeader target)
        {
            target.firstCode=this.firstCode;
            target.entryCount=this.entryCount;
            target.idDelta=this.idDelta;
            target.idRangeOffset=this.idRangeOffset;
            target.idRangeOffsetPos=this.idRangeOffsetPos;

        }

        public SubHeader copy()
        {
            SubHeader target=new SubHeader();
            this.copyTo(target);
            return target;
        }

        @Override
        public Object clone()
        {
            return this.copy();
        }

        private boolean sameAs(SubHeader other)
        {
            boolean result=true;
            result=result&&other.firstCode==this.firstCode;
            result=result&&other.entryCount==this.entryCount;
            result=result&&other.idDelta==this.idDelta;
            result=result&&other.idRangeOffset==this.idRangeOffset;
            result=result&&other.idRangeOffsetPos==this.idRangeOffsetPos;
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) return false;
            if (ObjectHelper.referenceEquals(this, obj)) return true;
            if (!(obj instanceof SubHeader)) return false;
            return sameAs((SubHeader)obj);
        }

        public static boolean areEqual(SubHeader left, SubHeader right)
        {
            return left.equals(right);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object o)
        {
            copyTo((SubHeader)o);
        }
    }


    private int[] _subHeaderKeys = new int[256];
    private CmapFormat2.SubHeader[] _subHeaders;
    private int[] _glyphIdArray;
    private long _glyphArrayBase;

    CmapFormat2(int platformId, int encodingId,CmapTable2 owner)
    {
        super(platformId, encodingId,owner);
    }

    @Override
     void read(GlyphReader reader){
        // skip the table length and language code
        reader.readUInt16();

        reader.readUInt16();

        // The dictionary serves as a set of key values; its size, the number of distinct keys, is
        // how many subheaders are read next.
        Dictionary<Integer, Integer> keys = new Dictionary<Integer, Integer>();
        for (int i = 0; i < 256; i++) {
            this._subHeaderKeys[i] = (int)(reader.readUInt16()&0xFFFF);
            keys.set_Item(_subHeaderKeys[i], 0);
        }
        this._subHeaders = new CmapFormat2.SubHeader[keys.size()];
        // Starting from the last byte position lets the loop lower the base to the earliest range
        // start; position minus two below is where the idRangeOffset field just read begins.
        this._glyphArrayBase = reader.length() - 0x01;
        long head = 0L;
        for (int i = 0; i < this._subHeaders.length; i++) {
            this._subHeaders[i] = new SubHeader();
            this._subHeaders[i].firstCode = reader.readUInt16();
            this._subHeaders[i].entryCount = reader.readUInt16();
            this._subHeaders[i].idDelta = reader.readInt16();
            this._subHeaders[i].idRangeOffset = reader.readUInt16();
            this._subHeaders[i].idRangeOffsetPos = reader.getPosition() - 0x02;
            // For a field at byte 520 with idRangeOffset 10 and entryCount 3, the range covers
            // bytes 530 up to 536.
            long itemBase =  this._subHeaders[i].idRangeOffsetPos+(this._subHeaders[i].idRangeOffset&0xFFFF);
            long itemTail =  itemBase + (this._subHeaders[i].entryCount&0xFFFF)* 0x02;
            if (itemBase < this._glyphArrayBase) {
                this._glyphArrayBase = itemBase;
            }
            if (itemTail > head) {
                head = itemTail;
            }
        }
        // The array spans from the earliest range start to the latest range end, two bytes per id,
        // so 530 to 536 gives three ids.
        this._glyphIdArray = new int[(int)((head - this._glyphArrayBase) / 0x02)];
        reader.seek(this._glyphArrayBase);
        for (long i = 0L; i < this._glyphIdArray.length; i++) {
            this._glyphIdArray[(int)(i)] = reader.readUInt16();
        }
        super.read(reader);
    }


   @Override
   public long getGlyphId(long key)
    {
        byte[] bytes = ByteConverter2.toBytes((short)key);
        // For platform 3 encoding 4 the character is re-encoded as Big5, which can give one or two
        // bytes; otherwise the key is split into the two bytes of a short.
        if (!isNotBig5Format()) {
            bytes = this.encodeChar((char)key);
        }
        byte firstByte = bytes[0x00];
        byte codeByte;
        int index;
        if (bytes.length > 0x01) {
            // Keys are treated as subheader index times 8, so dividing gives the index; subheader
            // 0 means the first byte is itself the code.
            index = this._subHeaderKeys[firstByte&0xFF] / 8;
            if (index == 0x00) {
                codeByte = firstByte;
            }
            else {
                codeByte = bytes[0x01];
            }
        }
        else {
            index = 0x00;
            codeByte = firstByte;
        }
        // A key naming no subheader maps to glyph 0.
        if (index < 0 || index >= this._subHeaders.length) {
            return 0x00;
        }
        SubHeader subHeader = this._subHeaders[index].copy();
        if ((subHeader.firstCode &0xFFFF)<= (codeByte&0xFF) && (codeByte&0xFF) < (subHeader.firstCode&0xFFFF) + (subHeader.entryCount &0xFFFF)) {
            // Field position plus offset, less the array base, over two gives where this range
            // starts in the shared array; the code's distance from firstCode is then added. With
            // field 520, offset 10, base 530, firstCode 0x40 and code 0x41, the index is 1.
            long arrayIndex = (subHeader.idRangeOffsetPos + (subHeader.idRangeOffset & 0xFFFF) - this._glyphArrayBase) / 0x02L + ((codeByte&0xFF) - (subHeader.firstCode&0xFFFF));
            if (arrayIndex < 0 || arrayIndex >= this._glyphIdArray.length) {
                return 0x00;
            }
            int glyphIndex = this._glyphIdArray[(int)arrayIndex] &0xFFFF;
            // Glyph 0 stays 0, and any other id gets idDelta added, so 5 with delta 3 gives 8.
            if (glyphIndex != 0x00) {
                glyphIndex = (glyphIndex + subHeader.idDelta) % 65536;
            }
            return glyphIndex;
        }
        return 0x00;
    }


      @Override
      public ArrayList<Long> getMappedCodes()
    {
        ArrayList<Long> codes = new ArrayList<Long>();
        byte[] buff = new byte[2];
        for (int i = 0x00; i <= 0xFF; i++) {
            // A code whose key is 0 is a single-byte code, and it is listed when the shared array
            // holds a nonzero id at its index.
            if (_subHeaderKeys[i] == 0x00) {
                if (this._glyphIdArray[i] != 0x00)
                    codes.add((long)i);
            }
            else {
                int subHeaderIndex = this._subHeaderKeys[i] / 0x08;
                for (long j = this._subHeaders[subHeaderIndex].firstCode; j < this._subHeaders[subHeaderIndex].firstCode + this._subHeaders[subHeaderIndex].entryCount; j++) {
                    buff[0] = (byte)i;
                    buff[1] = (byte)j;

                }
            }
        }
        return codes;
    }
}
