/*
 * Holds the 14 bytes of a BMP file header and serializes them in one fixed order: a 16-bit
 * signature, a 32-bit file size, two 16-bit reserved values and a 32-bit data offset. writeTo
 * sends the fields through a BinaryWriter. writeToBytes writes the same sequence into a byte array
 * through BmpEncoder's helpers, which put the low byte first and advance a shared cursor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p73;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;

public class BitmapFileHeader {
    /**
     * Matches what both write methods emit: 2 + 4 + 2 + 2 + 4 = 14 bytes.
     */
    public static final int SIZE = 14;
    private short signature = 19778;
    private int fileSize;
    private short reserved1;
    private short reserved2;
    private int dataOffset;

    public final short getSignature() {
        return this.signature;
    }

    public final void setSignature(short value) {
        this.signature = value;
    }

    public final int getFileSize() {
        return this.fileSize;
    }

    public final void setFileSize(int value) {
        this.fileSize = value;
    }

    public final short getReserved1() {
        return this.reserved1;
    }

    public final void setReserved1(short value) {
        this.reserved1 = value;
    }

    public final short getReserved2() {
        return this.reserved2;
    }

    public final void setReserved2(short value) {
        this.reserved2 = value;
    }

    public final int getDataOffset() {
        return this.dataOffset;
    }

    public final void setDataOffset(int value) {
        this.dataOffset = value;
    }

    public final void writeTo(BinaryWriter stream) {
        stream.writeInt16(this.signature);
        stream.writeInt32(this.fileSize);
        stream.writeInt16(this.reserved1);
        stream.writeInt16(this.reserved2);
        stream.writeInt32(this.dataOffset);
    }

    /**
     * position is a one-element array that serves as a mutable cursor, so it ends 14 past where it
     * started and the caller can keep writing after the header. The buffer must hold 14 bytes from
     * position[0], or the write fails partway with an index exception.
     */
    public final void writeToBytes(byte[] buffer, int[] position) {
        BmpEncoder.writeShort(buffer, position, this.signature);
        BmpEncoder.writeInt(buffer, position, this.fileSize);
        BmpEncoder.writeShort(buffer, position, this.reserved1);
        BmpEncoder.writeShort(buffer, position, this.reserved2);
        BmpEncoder.writeInt(buffer, position, this.dataOffset);
    }
}
