/*
 * Holds one fixed 16-byte directory entry: the stream constructor reads it and write emits it in
 * the same order, four single bytes, two shorts, then two ints. The no-argument constructor gives
 * an empty entry with planes set to 1.
 */
package com.belvovio.parser.internal.imaging.formats.common.internal.icon;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class IconDirectoryEntry {
    public int width;
    public int height;
    public int colorCount;
    public byte reserved;
    public short planes;
    public short bitCount;
    public int dataSize;
    public int dataOffset;

    public IconDirectoryEntry(ImageInputStream in) throws IOException {
        // readUnsignedByte keeps these three values in 0 to 255 instead of sign-extending them.
        width = in.readUnsignedByte();
        height = in.readUnsignedByte();
        colorCount = in.readUnsignedByte();
        reserved = in.readByte();
        planes = in.readShort();
        bitCount = in.readShort();
        dataSize = in.readInt();
        dataOffset = in.readInt();
    }

    public IconDirectoryEntry() {
        width = 0;
        height = 0;
        colorCount = 0;
        planes = 1;
        reserved = 0;
        bitCount = 0;
        dataSize = 0;
        dataOffset = 0;
    }

    public void write(ImageOutputStream out) throws IOException {
        // writeByte keeps only the low eight bits, so a width of 256 is written as 0.
        out.writeByte(this.width);
        out.writeByte(this.height);
        out.writeByte(this.colorCount);
        out.writeByte(this.reserved);
        out.writeShort(this.planes);
        out.writeShort(this.bitCount);
        out.writeInt(this.dataSize);
        out.writeInt(this.dataOffset);
    }
}
