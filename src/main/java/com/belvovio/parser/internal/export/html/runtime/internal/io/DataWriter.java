/*
 * Writes big-endian integers of 8 to 64 bits to a LineWriter's stream in the same byte layout
 * DataReader reads; each multi-byte writer emits its bytes high first through writeByte(int).
 */
package com.belvovio.parser.internal.export.html.runtime.internal.io;

import com.belvovio.parser.internal.export.html.runtime.internal.streams.LineWriter;
import com.belvovio.parser.internal.export.html.runtime.system.exceptions.IndexOutOfRangeException;

public class DataWriter {
    private LineWriter writer;

    public LineWriter getWriter() {
        return this.writer;
    }

    public DataWriter(LineWriter writer) {
        this.writer = writer;
    }

    public long getPosition() {
        return this.writer.getStream().getPosition();
    }

    public void writeByte(int b) {
        this.writer.getStream().writeByte((byte)b);
    }

    public void write(byte[] bytes) {
        this.write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes, int offset, int count) {
        // The offset + count >= 0 test catches int overflow when both are large.
        if (offset >= 0 && count >= 0 && offset + count >= 0 && offset + count <= bytes.length) {
            this.writer.getStream().write(bytes, offset, count);
        } else {
            throw new IndexOutOfRangeException();
        }
    }

    public void writeByte(byte b) {
        this.writeByte(b & 255);
    }

    public void writeUShort(int s) {
        // High byte first: 0x1234 goes out as 0x12 then 0x34; writeShort sends the same bits,
        // since only the low 16 are written.
        this.writeByte((byte)(s >> 8 & 255) & 255);
        this.writeByte((byte)(s & 255) & 255);
    }

    public void writeShort(int s) {
        this.writeUShort(s);
    }

    public void writeUInt24(int i) {
        this.writeByte((byte)(i >> 16 & 255) & 255);
        this.writeByte((byte)(i >> 8 & 255) & 255);
        this.writeByte((byte)(i & 255) & 255);
    }

    public void writeUInt32(long l) {
        this.writeByte((byte)((int)(l >> 24 & 255L)) & 255);
        this.writeByte((byte)((int)(l >> 16 & 255L)) & 255);
        this.writeByte((byte)((int)(l >> 8 & 255L)) & 255);
        this.writeByte((byte)((int)(l & 255L)) & 255);
    }

    public void writeInt32(long l) {
        this.writeUInt32(l);
    }

    public void writeInt(int l) {
        // Widening sign-extends, but only the low 32 bits are written, so -1 becomes four 0xFF
        // bytes.
        this.writeUInt32((long)l);
    }

    public void writeLong(long l) {
        // High 32 bits first, then low, matching readLong.
        this.writeUInt32(l >> 32 & 4294967295L);
        this.writeUInt32(l & 4294967295L);
    }
}
