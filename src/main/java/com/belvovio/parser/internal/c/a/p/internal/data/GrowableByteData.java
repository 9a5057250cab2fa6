/*
 * Backs the byte data with an array that grows on demand, so capacity is reported as
 * Integer.MAX_VALUE and the instance is marked expandable. Each raw write first calls
 * ensureCapacity for its end offset and then copies. Reads index the array directly and rely on
 * the base class to keep offsets below the logical length, which only writes raise.
 */
package com.belvovio.parser.internal.c.a.p.internal.data;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.OutputStreamTarget;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

public class GrowableByteData extends AbstractByteData {
    /**
     * Starting array size of 256 bytes, allocated up front even for an empty instance.
     */
    private static int INITIAL_SIZE = 0x100;
    private byte[] buffer;

    public GrowableByteData() {
        super(0, Integer.MAX_VALUE, true);
        this.buffer = new byte[INITIAL_SIZE];
    }

    @Override
    protected void writeRawByte(int offset, byte b) {
        this.ensureCapacity(offset + 1);
        this.buffer[offset] = b;
    }

    @Override
    protected int writeRaw(int offset, byte[] buffer, int start, int length) {
        // The end offset must fit before copying, or the copy would run past the array.
        this.ensureCapacity(offset + length);
        SystemArray.copyRange(SystemArray.wrap(buffer), start, SystemArray.wrap(this.buffer), offset, length);
        return length;
    }

    @Override
    protected int readRawByte(int offset) {
        return this.buffer[offset] & 0xff;
    }

    @Override
    protected int readRaw(int offset, byte[] buffer, int start, int length) {
        SystemArray.copyRange(SystemArray.wrap(this.buffer), offset, SystemArray.wrap(buffer), start, length);
        return length;
    }

    @Override
    public void dispose() {
        this.buffer = null;
    }

    @Override
    public int writeRangeTo(OutputStreamTarget stream, int start, int maxLength) {
        // Writes the backing array directly in one call, without checking against the logical
        // length.
        stream.getStream().write(buffer, start, maxLength);
        return maxLength;
    }

    /**
     * Grows to the larger of the request and twice the current size, then copies the old contents
     * over. With 256 bytes, a need of 300 gives 512 and a need of 1200 gives 1200. Doubling keeps
     * a run of small writes from reallocating each time.
     */
    private void ensureCapacity(int requiredCapacity) {
        if (requiredCapacity <= SystemArray.wrap(buffer).getLength())
            return;

        byte[] newBuffer = new byte[MathHelper.max(requiredCapacity, SystemArray.wrap(buffer).getLength() * 2)];
        SystemArray.copyRange(SystemArray.wrap(buffer), 0, SystemArray.wrap(newBuffer), 0, SystemArray.wrap(buffer).getLength());
        this.buffer = newBuffer;
    }
}
