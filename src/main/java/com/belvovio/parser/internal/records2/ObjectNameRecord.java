/*
 * Reads and writes a little-endian entry made of a 16-byte header and a name. The header holds
 * data offset, data length, a 16-bit kind, a level byte, a flags byte and a source id. The name
 * follows at two bytes per character and ends with a two-byte zero.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.encoding.UnicodeEncoding;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

class ObjectNameRecord {

    public long dataOffset;
    public long dataLength;
    public int kind;
    public byte level;
    public byte flags;
    public long sourceId;
    public String name;

    int getSize() { 
        // Example: a 5-character name gives 16 + 10 + 2 = 28 bytes.
        return 16 + (name.length() * 2 + 2); 
    } 

    /**
     * The target array must hold getSize() bytes from offset; bytes 12..15 hold the source id.
     */
    void writeTo(int offset, byte[] array) {
        LittleEndianConverter.writeInt32LE(array, offset + 0, (int) (this.dataOffset & 0xffffffffL));
        LittleEndianConverter.writeInt32LE(array, offset + 4, (int) (this.dataLength & 0xffffffffL));
        LittleEndianConverter.writeInt16LE(array, offset + 8, (short) (this.kind & 0xffff));
        array[offset + 10] = this.level;
        array[offset + 11] = this.flags;
        LittleEndianConverter.writeInt32LE(array, offset + 12, (int) (this.sourceId & 0xffffffffL));
        byte[] nameBytes = new UnicodeEncoding().getBytes(StringHelper.toCharArray(this.name));

        // The encoded name starts right after the 16-byte header, and its byte count decides where
        // the terminator goes.
        System.arraycopy(nameBytes, 0, array, offset + 16, nameBytes.length);

        LittleEndianConverter.writeInt16LE(array, offset + 16 + nameBytes.length, (short) 0);
    }

    public static ObjectNameRecord readFrom(SeekableStream br) {
        ObjectNameRecord res = new ObjectNameRecord();
        res.dataOffset = LittleEndianConverter.readInt32LE(br);
        res.dataLength = LittleEndianConverter.readInt32LE(br);
        res.kind = LittleEndianConverter.readInt16LE(br);
        res.level = (byte) br.readByte();
        res.flags = (byte) br.readByte();
        res.sourceId = LittleEndianConverter.readInt32LE(br);
        // The name length comes from the level byte. It reads level*2+2 bytes and keeps the first
        // level characters, which drops the terminator; for example, level 3 reads 8 bytes and
        // gives a 3-character name. A written record therefore reads back its whole name only when
        // level equals the name's length.
        res.name = StringHelper.fromChars(new UnicodeEncoding().getChars(LittleEndianConverter.readBytes(br, (res.level & 0xff) * 2 + 2), 0, (res.level & 0xff) * 2 + 2), 0, res.level & 0xff);
        return res;
    }

}
