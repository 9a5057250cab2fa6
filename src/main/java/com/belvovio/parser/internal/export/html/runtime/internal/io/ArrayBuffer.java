/*
 * Fixed-capacity buffer over a byte array whose size is the maximum length; the array passed in is
 * stored, not copied, so caller and buffer see each other's writes, and ArrayBuffer(int) starts
 * with length 0 while ArrayBuffer(byte[]) counts the whole array as content.
 */
package com.belvovio.parser.internal.export.html.runtime.internal.io;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.export.html.runtime.internal.streams.LineWriter;

public class ArrayBuffer extends AbstractBuffer {
    private byte[] data;

    public ArrayBuffer(int maxLength) {
        this(new byte[maxLength], 0);
    }

    public ArrayBuffer(byte[] data) {
        this(data, data.length);
    }

    public ArrayBuffer(byte[] data, int length) {
        super(length, data.length);
        this.data = data;
    }

    @Override
    protected void writeByteAt(int pos, byte value) {
        this.data[pos] = value;
    }

    @Override
    protected int writeBytesAt(int pos, byte[] bytes, int offset, int count) {
        Buffers.blockCopy(Buffers.asArray(bytes), offset, Buffers.asArray(this.data), pos, count);
        return count;
    }

    @Override
    protected int readByteAt(int pos) {
        return this.data[pos] & 255;
    }

    @Override
    protected int readBytesAt(int pos, byte[] bytes, int offset, int count) {
        Buffers.blockCopy(Buffers.asArray(this.data), pos, Buffers.asArray(bytes), offset, count);
        return count;
    }

    @Override
    public void dispose() {
        this.data = null;
    }

    @Override
    public int copyTo(LineWriter writer, int pos, int count) {
        // Writes the requested range straight from the array in one call and reports count as
        // given.
        writer.getStream().write(this.data, pos, count);
        return count;
    }
}
