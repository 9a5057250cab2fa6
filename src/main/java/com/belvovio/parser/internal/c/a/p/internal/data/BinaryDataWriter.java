package com.belvovio.parser.internal.c.a.p.internal.data;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamReader2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

/**
 * Offsets passed in are relative to this writer's root. Multi-byte values are written big-endian
 * unless the name says LE.
 */
public class BinaryDataWriter extends BinaryDataWriterBase {

    /**
     * A positive size gives a fixed array whose full size is readable at once. Zero or a negative
     * size gives a growable store that starts empty.
     */
    public static BinaryDataWriter create(int size) {
        AbstractByteData b = null;
        if (size > 0) {
            b = new ArrayByteData(size);
            b.setLength(size);
        } else {
            b = new GrowableByteData();
        }

        return new BinaryDataWriter(b);
    }

    public static BinaryDataWriter wrap(byte[] bytes) {
        ArrayByteData b = new ArrayByteData(bytes);
        return new BinaryDataWriter(b);
    }

    /**
     * Keeps the source's growability. A fixed copy is sized to the source's current length.
     */
    public static BinaryDataWriter fromBinary(BinaryDataWriterBase other) {
        AbstractByteData b = null;
        if (other.byteWriter.isExpandable()) {
            b = new GrowableByteData();
        } else {
            b = new ArrayByteData(other.byteWriter.getLength());
        }

        other.byteWriter.copyTo(b);
        BinaryDataWriter result = new BinaryDataWriter(b);
        result.setOptions(other.getOptions());
        return result;
    }

    private BinaryDataWriter(AbstractByteData data) {
        super(data);
    }

    private BinaryDataWriter(BinaryDataWriter other, int rootOffset) {
        super(other, rootOffset);
    }

    private BinaryDataWriter(BinaryDataWriter other, int rootOffset, int lengthValue) {
        super(other, rootOffset, lengthValue);
    }

    @Override
    public BinaryData slice(int offset, int lengthValue) {
        // The slice must lie within the current length. Only sliceFrom accepts an offset equal to
        // the length, which yields an empty view.
        if (offset < 0 || offset + lengthValue > this.getLength())
            throw new ArgumentOutOfRangeException2("Attempt to bind data outside of its limits.");

        return new BinaryDataWriter(this, offset, lengthValue);
    }

    @Override
    public BinaryData sliceFrom(int offset) {
        if (offset < 0 || offset > this.getLength())
            throw new ArgumentOutOfRangeException2("Attempt to bind data outside of its limits.");

        return new BinaryDataWriter(this, offset);
    }

    public int writeByte(int offset, byte value) {
        this.byteWriter.writeByte(this.toAbsoluteOffset(offset), value);
        return 1;
    }

    public int writeBytesRange(int offset, byte[] buffer, int start, int lengthValue) {
        return this.byteWriter.writeBytesRange(this.toAbsoluteOffset(offset), buffer, start, this.clampLength(offset, lengthValue));
    }

    public int writeBytesFill(int offset, byte[] buffer, int start, int lengthValue, byte fillByte) {
        // Copies what the buffer holds, then pads with fillByte up to lengthValue. Asking for 8
        // with 5 available writes 5 bytes and 3 fill bytes.
        int result = this.byteWriter.writeBytesRange(this.toAbsoluteOffset(offset), buffer, start, this.clampLength(offset, MathHelper.min(lengthValue, buffer.length - start)));
        result += this.fill(offset + result, lengthValue - result, fillByte);
        return result;
    }

    public int fillZero(int offset, int lengthValue) {
        return this.fill(offset, lengthValue, (byte)0);
    }

    public int fill(int offset, int lengthValue, byte fillByte) {
        for (int i = 0; i < lengthValue; i++)
            this.byteWriter.writeByte(offset + i, fillByte);
        return lengthValue;
    }

    public int writeBytes(int offset, byte[] value) {
        return writeBytesRange(offset, value, 0, value.length);
    }

    public int putByte(int offset, byte value) {
        return writeByte(offset, value);
    }

    /**
     * High byte first: 0x1234 becomes 12 34.
     */
    public int writeUInt16BE(int offset, int value) {
        writeByte(offset, (byte)((value >> 8) & 0xff));
        writeByte(offset + 1, (byte)(value & 0xff));
        return 2;
    }

    public int writeUInt16LE(int offset, int value) {
        this.byteWriter.writeByte(offset, (byte)(value & 0xff));
        this.byteWriter.writeByte(offset + 1, (byte)((value >> 8) & 0xff));
        return 2;
    }

    public int writeUInt16(int offset, int value) {
        return writeUInt16BE(offset, value);
    }

    public int writeUInt24(int offset, int value) {
        writeByte(offset, (byte)((value >> 16) & 0xff));
        writeByte(offset + 1, (byte)((value >> 8) & 0xff));
        writeByte(offset + 2, (byte)(value & 0xff));
        return 3;
    }

    /**
     * Only the low 32 bits of value are written, so values up to 0xFFFFFFFF fit.
     */
    public int writeUInt32BE(int offset, long value) {
        writeByte(offset, (byte)((value >> 24) & 0xff));
        writeByte(offset + 1, (byte)((value >> 16) & 0xff));
        writeByte(offset + 2, (byte)((value >> 8) & 0xff));
        writeByte(offset + 3, (byte)(value & 0xff));
        return 4;
    }

    public int writeUInt32LE(int offset, long value) {
        this.byteWriter.writeByte(offset, (byte)(value & 0xff));
        this.byteWriter.writeByte(offset + 1, (byte)((value >> 8) & 0xff));
        this.byteWriter.writeByte(offset + 2, (byte)((value >> 16) & 0xff));
        this.byteWriter.writeByte(offset + 3, (byte)((value >> 24) & 0xff));
        return 4;
    }

    public int writeUInt32(int offset, long value) {
        return this.writeUInt32BE(offset, value);
    }

    /**
     * The int is sign-extended to long, and its low 32 bits keep the two's-complement form: -1
     * writes FF FF FF FF.
     */
    public int writeInt32(int offset, int value) {
        return this.writeUInt32(offset, value);
    }

    /**
     * Upper 32 bits first.
     */
    public int writeUInt64(int offset, long value) {
        writeUInt32BE(offset, (value >> 32) & 0xffffffffL);
        writeUInt32BE(offset + 4, (value) & 0xffffffffL);
        return 8;
    }

    public void readFrom(StreamReader2 reader, int length) {
        this.byteWriter.readFrom(reader, length);
    }

    public void readAllFrom(StreamReader2 reader) {
        this.byteWriter.readAllFrom(reader);
    }
}
