/*
 * Array-backed buffer with maximum length Integer.MAX_VALUE that starts at 256 bytes and enlarges
 * its array whenever a write reaches beyond it. Each write hook calls ensureCapacity before
 * storing, so the length the base class then records stays within the array.
 */
package com.belvovio.parser.internal.export.html.runtime.internal.io;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.export.html.runtime.internal.streams.LineWriter;

public class GrowableBuffer extends AbstractBuffer {
    private static int initialSize = 256;
    private byte[] data;

    public GrowableBuffer() {
        super(0, 2147483647, true);
        this.data = new byte[initialSize];
    }

    @Override
    protected void writeByteAt(int pos, byte value) {
        this.ensureCapacity(pos + 1);
        this.data[pos] = value;
    }

    @Override
    protected int writeBytesAt(int pos, byte[] bytes, int offset, int count) {
        this.ensureCapacity(pos + count);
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
        // Writes straight from the array in one call and reports count as given.
        writer.getStream().write(this.data, pos, count);
        return count;
    }

    private void ensureCapacity(int requiredSize) {
        if (requiredSize > Buffers.asArray(this.data).getLength()) {
            // Grows to at least double: with 256 bytes, a write needing 310 gives 512, while one
            // needing 1001 gives 1001; old contents are copied over and new bytes are zero.
            byte[] newData = new byte[FloatMath.max(requiredSize, Buffers.asArray(this.data).getLength() * 2)];
            Buffers.blockCopy(Buffers.asArray(this.data), 0, Buffers.asArray(newData), 0, Buffers.asArray(this.data).getLength());
            this.data = newData;
        }
    }
}
