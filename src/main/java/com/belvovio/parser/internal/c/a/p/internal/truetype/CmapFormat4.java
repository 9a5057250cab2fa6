/*
 * Reads a cmap format 4 subtable, where segments of consecutive codes map to glyphs by a delta or
 * through a glyph id array. Until buildMap runs, lookups walk the segments. buildMap fills a
 * sorted code-to-glyph map and sets the owner's format-ready flag, after which lookups and code
 * lists use that map, which addMapping and removeMapping edit. loadChunk writes the map back as
 * bytes, either itself or through CmapFormat4Writer and the callback.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.SortedMap2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import java.util.ArrayList;

public class CmapFormat4 extends CmapTable {

    private int _segmentCount;
    private int[] _endCodes;
    private int[] _startCodes;
    private int[] _idDeltas;
    private int[] _glyphIdArray;
    private int[] _idRangeOffsets;
    private SortedMap2<Long, Long> _codeToGlyph = new SortedMap2<Long, Long>();
    private CmapTable2.CmapEntry _callback;


    CmapFormat4(CmapTable2 owner){
        super(0x03,0x01, owner);

    }

    CmapFormat4(int platformId, int encodingId,CmapTable2 owner)
    {
        super(platformId, encodingId, owner);
    }


    @Override
    void read(GlyphReader reader)
    {
        // the table length is kept, the language field is skipped
        int tableLengthBytes = (int)(reader.readUInt16()&0xFFFF);
        reader.readUInt16();
        // The field holds twice the segment count, so it is halved; the three fields after it are
        // skipped.
        this._segmentCount = (int)(reader.readUInt16()&0xFFFF)>> 0x01;
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        this._endCodes = new int[_segmentCount&0xFFFF];
        for (int i = 0; i < this._endCodes.length; i++) {
            this._endCodes[i] = (int)reader.readUInt16();
        }
        reader.readUInt16();
        this._startCodes = new int[this._segmentCount&0xFFFF];
        this._idDeltas = new int[this._segmentCount&0xFFFF];
        this._idRangeOffsets = new int[this._segmentCount&0xFFFF];
        for (int j = 0; j < this._startCodes.length; j++) {
            this._startCodes[j] = (int)reader.readUInt16();
        }
        for (int k = 0; k < this._idDeltas.length; k++) {
            this._idDeltas[k] = (int)reader.readUInt16();
        }
        for (int k = 0; k < this._idRangeOffsets.length; k++) {
            this._idRangeOffsets[k] = (int)reader.readUInt16();
        }
        // Whatever the 16-byte header and the four per-segment arrays (8 bytes per segment) leave
        // of the table is the glyph id array. A length of 100 with 5 segments leaves 22 entries,
        // and a shorter table gives none.
        int l = ((int)(tableLengthBytes&0xFFFF) - ((8*(this._segmentCount&0xFFFF)) + 16)) / 2;
        if (l < 0) {
            l = 0;
        }
        this._glyphIdArray = new int[l];
        for (int m = 0; m < l; m++) {
            this._glyphIdArray[m] = (int)reader.readUInt16();
        }
        super.read(reader);
    }


    @Override
    void addMapping(long key, long value)
    {

        // The first value for a key is kept, so replacing one needs removeMapping first.
        if(!_codeToGlyph.containsKey(key))
            _codeToGlyph.addItem(key,value);

    }

    @Override
    void removeMapping(long key) {
        _codeToGlyph.removeItemByKey(key);
    }


    @Override
    void loadChunk(byte[][] chunk, long[] offset)
    {
        boolean flag = false;
        if (this._codeToGlyph.size() > 0x00) {
            // Keys are sorted, so the last is the largest, and one above 0xFFFF sets the flag.
            long key = this._codeToGlyph.keys().get_Item(this._codeToGlyph.size() - 0x01);
            if (key > 0x00FFFF) {
                flag = true;
            }
        }
        // The writer path is used only when a callback is set and the map is large or holds a code
        // above 0xFFFF; otherwise the table is written here.
        if ((this._codeToGlyph.size() <= 6551 && !flag) || this._callback == null) {
           MemoryStream2 stream=new MemoryStream2();
            try
            {
                GlyphWriter writer=new GlyphWriter(stream,true);
                try
                {
                    writer.writeUInt16((int)0x04);
                    writer.writeUInt16((int)0x00);
                    writer.writeUInt16((int)0x00);
                    // Adds the 0xFFFF terminator to the map itself, unless that code is already
                    // mapped; getMappedCodes drops it again.
                    this.addMapping(0x00FFFF, 0x00);
                    int count = this._codeToGlyph.size();
                    writer.writeUInt16((int)(count*0x02));
                    // Each code becomes its own segment, so count is the segment count. For count
                    // 5, searchRange is 2 times 4 = 8, entrySelector is log2 of 4 = 2, and
                    // rangeShift is 10 - 8 = 2.
                    int ValueToWrite = (int)(0x02*  MathHelper.power(0x02,  MathHelper.floor( MathHelper.logarithm(count,0x02))));
                    writer.writeUInt16((int)ValueToWrite);
                    writer.writeUInt16((int) MathHelper.logarithm((ValueToWrite &0xFFFF)/((float)0x02),0x02));
                    writer.writeUInt16((int)((0x02*count) - (ValueToWrite&0xFFFF)));
                    // End codes come first with the reserved zero after them, then start codes
                    // equal to the end codes, so every segment holds one code, with idDelta 0.
                    for(Long i : this._codeToGlyph.keys())
                        writer.writeUInt16((int)(i&0xFFFFFFFFL));
                    writer.writeUInt16((int)0x00);
                    for(Long i : this._codeToGlyph.keys())
                        writer.writeUInt16((int)(i&0xFFFFFFFFL));
                    for(Long i : this._codeToGlyph.keys())
                        writer.writeUInt16(0x00);
                    // count - start + start is just count, so every offset is 2 * count. From
                    // segment i's offset field, that skips the count - i remaining offsets and i
                    // array entries, landing on glyph entry i.
                    int start=0;
                    for(Long i : this._codeToGlyph.keys())
                    {
                        writer.writeUInt16((int)((count-start+start)*0x02));
                        start++;
                    }

                    for(Long i : this._codeToGlyph.keys())
                        writer.writeUInt16(
                                (int)(this._codeToGlyph.get_Item(i)&0xFFFFFFFFL));

                    // The chunk offset is the stream position right after the glyph array, before
                    // the two trailing values are written.
                    offset[0] = (int)(stream.getPosition()&0xFFFFFFFFL);
                    writer.writeUInt16((long)0x02);
                    writer.writeUInt16((int)(offset[0]&0xFFFFFFFFL));


                }
                finally
                {
                    if (writer != null) writer.dispose();
                }
                stream.close();
                chunk[0]=stream.toArray();
                return;
            }
            finally
            {
                if (stream != null) stream.dispose();
            }
        }


       CmapFormat4Writer writer2 = new CmapFormat4Writer(this);
       writer2.loadChunk(chunk, offset);
       this._callback.write(writer2);

    }


    @Override
    public long getGlyphId(long key)
    {
        // Once the owner is format-ready, the map is the only source, and an unmapped code gives
        // 0.
        if (this.getOwner().isFormatReady()) {
            return this._codeToGlyph.containsKey(key&0xFFFFFFFFL)?(int)(_codeToGlyph.get_Item(key&0xFFFFFFFFL)&0xFFFFFFFFL):0x00;
        }
        for (int index = 0x00; index < (this._segmentCount&0xFFFF); index++) {
            if (key <= ((this._endCodes[index]&0xFFFF)&0xFFFF) && (this._startCodes[index]&0xFFFF) <= key) {
                // With no range offset, the glyph is the code plus idDelta modulo 65536, so delta
                // 65533 and code 65 give 62.
                if ((this._idRangeOffsets[index]&0xFFFF) <= 0x00) {
                    return ((this._idDeltas[index]&0xFFFF) + key) % 65536L;
                }
                // Turns the range offset, measured from this segment's offset field, into an array
                // index. It adds the code's distance from the start and subtracts the segments
                // from here to the end. Offset 8, distance 2, 4 segments and segment 1 give 4 + 2
                // - 3 = 3.
                int i = (int)(((this._idRangeOffsets[index]&0xFFFF) / 0x02) + (key - (this._startCodes[index]&0xFFFF)) - ((this._segmentCount&0xFFFF) - index));
                if (i >= 0 && i < this._glyphIdArray.length) {
                    return (this._glyphIdArray[i]&0xFFFF) == 0x00 ? 0x00 : ((this._glyphIdArray[i]&0xFFFF) + (this._idDeltas[index]&0xFFFF)) % 65536L;
                }
            }
            else if (key <= ((this._endCodes[index])&0xFFFF)) {
                return 0x00;
            }
        }
        return 0x00;
    }


    @Override
    public  ArrayList<Long> getMappedCodes()
    {
        ArrayList<Long> codes = new ArrayList<Long>();
        if (this.getOwner().isFormatReady()) {
            for(Long code : this._codeToGlyph.keys()) codes.add(code);
            if ((codes.size() != 0x00) && (codes.get(codes.size() - 0x01) == 0x00FFFF)) {
                codes.remove(codes.size() - 0x01);
            }
            return codes;
        }
        else {
            // The last segment is left out, as in buildMap, and codes whose glyph is 0 are still
            // listed.
            for (int index = 0x00; index < _segmentCount - 0x01; index++) {
                for (int key = _startCodes[index]; key <= _endCodes[index]; key++) {
                    codes.add((long)key);
                }
            }
            return codes;
        }
    }


    @Override
    void buildMap()
    {
        // Applies the same delta and range-offset rules as getGlyphId, but skips the last segment
        // and, through addMapping, keeps any mapping already present.
        for (int index = 0x00; index < _segmentCount - 0x01; index++) {
            for (int key = _startCodes[index]; key <= _endCodes[index]; key++) {
                char charKey = (char)key;
                int offset = 0x00;
                if (_idRangeOffsets[index] > 0x00) {
                    offset = (_idRangeOffsets[index] / 0x02) + (charKey - _startCodes[index]) - (_segmentCount - index);
                    if (offset >= 0 && offset < _glyphIdArray.length) {
                        offset = _glyphIdArray[offset] == 0 ? 0 : (_glyphIdArray[offset] + _idDeltas[index]) % 65536;
                    }
                    else {
                        offset = 0x00;
                    }
                }
                else {
                    offset = (_idDeltas[index] + charKey) % 65536;
                }
                this.addMapping((long)charKey, (long)offset);
            }
        }
        // From here on, getGlyphId and getMappedCodes read the map instead of the segments.
        this.getOwner().setFormatReady(true);
    }


   SortedMap2<Long, Long> getCodeMap()
    {
        return this._codeToGlyph;
    }


    @Override
    void setCallback(CmapTable2.CmapEntry callback)
    {
        this._callback = callback;
    }


}
