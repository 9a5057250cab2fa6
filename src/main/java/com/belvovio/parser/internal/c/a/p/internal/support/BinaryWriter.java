/*
 * Wraps the System.IO BinaryWriter of the same simple name on a stream and reverses the byte order
 * of each multi-byte integer through BitUtils before passing it on; single bytes and byte ranges
 * go through untouched, and getStream and flush reach the wrapped writer.
 */
package com.belvovio.parser.internal.c.a.p.internal.support;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.CLSCompliant;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

/**
 * Writes multi-byte values with their byte order reversed.
 */
public class BinaryWriter {
    /**
     * Fully qualified because it shares this class's simple name.
     */
    private final com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter writer;

    public BinaryWriter(Stream stream) {
        this.writer = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter(stream);
    }

    public Stream getStream() {
        return writer.getBaseStream();
    }

    public void writeInt32(int value) {
        writer.writeInt32(BitUtils.reverseBytes32(value));
    }

    @CLSCompliant(false)
    public void writeUInt32(long value) {
        writer.writeInt32((int) (BitUtils.reverseBytes64(value) & 0xFFFFFFFFL));
    }

    @CLSCompliant(false)
    public void writeUInt16(int value) {
        writer.writeInt16((short) (BitUtils.reverseUInt16(value) & 0xFFFF));
    }

    public void writeInt16(int value) {
        // The cast keeps only the low 16 bits of value before the swap.
        writer.writeInt16(BitUtils.reverseBytes16((short) value));
    }

    public void writeByte(byte value) {
        writer.writeByte(value);
    }

    public void writeBytes(byte[] buffer, int offset, int count) {
        writer.writeBytes(buffer, offset, count);
    }

    public void flush() {
        writer.flush();
    }
}
