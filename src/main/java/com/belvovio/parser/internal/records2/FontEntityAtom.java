/*
 * Reads and writes a fixed 28-byte atom of record type 4081, version 1, describing a font entry as
 * a run of fixed-width fields. readContent and writeContent visit the fields in the same order,
 * which the byte layout depends on. getContentSize reports the constant width rather than
 * measuring. The accessors only store and return the parsed values without checking them.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class FontEntityAtom extends AtomRecord {

    private ColorIndexStruct font;
    private int charsetFlags;
    private long reserved;
    private int panose;
    private short weight;
    private int flags;
    private byte family;
    private byte pitch;
    private byte charQuality;
    private byte clipPrecision;
    private byte italicFlag;
    private byte renderFlags;
    private byte underlineFlag;
    private byte strikeFlag;

    public FontEntityAtom() {
        getHeader().setRecordType(4081);
        getHeader().setVersion((byte) 1);
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        // Layout by read width: four 32-bit values (16 bytes), two 16-bit values (4 bytes) and
        // eight single bytes, for 28 in all.
        font = new ColorIndexStruct(reader.readUInt32());
        // Stored as read and exposed through getCharset and setCharset.
        charsetFlags = reader.readInt32();
        reserved = reader.readUInt32();
        panose = reader.readInt32();
        weight = reader.readInt16();
        // Read as unsigned 16-bit into an int, so values above 0x7FFF stay positive.
        flags = reader.readUInt16();
        family = reader.readByte();
        pitch = reader.readByte();
        charQuality = reader.readByte();
        clipPrecision = reader.readByte();
        italicFlag = reader.readByte();
        renderFlags = reader.readByte();
        underlineFlag = reader.readByte();
        strikeFlag = reader.readByte();
    }

    @Override
    public void writeContent(StreamWriter2 writer) {
        // font must have been read or set before writing; both 32-bit values are masked to their
        // low 32 bits as unsigned longs.
        writer.write(font.getEncodedValue() & 0xFFFFFFFFL);
        writer.writeInt32(charsetFlags);
        writer.write(reserved & 0xFFFFFFFFL);
        writer.writeInt32(panose);
        writer.write(weight);
        writer.write(MiscUtils.toUnsignedInt(flags));
        writer.write(family);
        writer.write(pitch);
        writer.write(charQuality);
        writer.write(clipPrecision);
        writer.write(italicFlag);
        writer.write(renderFlags);
        writer.write(underlineFlag);
        writer.write(strikeFlag);

    }

    @Override
    public int getContentSize() {
        // Must equal the bytes readContent consumes, 4 + 4 + 4 + 4 + 2 + 2 + 8 = 28; adding or
        // resizing a field means changing this.
        return 28;
    }


    final public ColorIndexStruct getFont() {
        return font;
    }

    final public void setFont(ColorIndexStruct value) {
        font = value;
    }

    final public int getCharset() {
        return charsetFlags;
    }

    final public void setCharset(int value) {
        charsetFlags = value;
    }

    final public long getReserved() {
        return reserved;
    }

    final public void setReserved(long value) {
        reserved = value;
    }

    final public int getPanose() {
        return panose;
    }

    final public void setPanose(int value) {
        panose = value;
    }

    final public short getWeight() {
        return weight;
    }

    final public void setWeight(short value) {
        weight = value;
    }

    final public void setFlags(int value) {
        flags = value;
    }

    final public byte getFamily() {
        return family;
    }

    final public void setFamily(byte value) {
        family = value;
    }

    final public byte getPitch() {
        return pitch;
    }

    final public void setPitch(byte value) {
        pitch = value;
    }

    final public byte getCharQuality() {
        return charQuality;
    }

    final public void setCharQuality(byte value) {
        charQuality = value;
    }

    final public byte getClipPrecision() {
        return clipPrecision;
    }

    final public void setClipPrecision(byte value) {
        clipPrecision = value;
    }

    final public void setItalicFlag(byte value) {
        italicFlag = value;
    }

    final public byte getRenderFlags() {
        return renderFlags;
    }

    final public void setRenderFlags(byte value) {
        renderFlags = value;
    }
}
