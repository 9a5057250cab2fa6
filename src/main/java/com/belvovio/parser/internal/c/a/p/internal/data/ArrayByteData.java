/*
 * Backs the byte data with a fixed array, so capacity is the array length and never changes. The
 * array is kept by reference, so writes appear in the caller's array directly.
 */
package com.belvovio.parser.internal.c.a.p.internal.data;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.OutputStreamTarget;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

public class ArrayByteData extends AbstractByteData {
    private byte[] buffer;

    public ArrayByteData(int length) {
        // Creates a new zero-filled array: capacity equals the given length, and the logical
        // length starts at 0.
        this(new byte[length], 0);
    }

    public ArrayByteData(byte[] buffer) {
        this(buffer, buffer.length);
    }

    public ArrayByteData(byte[] buffer, int maxLength) {
        super(maxLength, buffer.length);
        this.buffer = buffer;
    }

    @Override
    protected void writeRawByte(int offset, byte b) {
        this.buffer[offset] = b;
    }

    @Override
    protected int writeRaw(int offset, byte[] buffer, int start, int length) {
        SystemArray.copyRange(SystemArray.wrap(buffer), start, SystemArray.wrap(this.buffer), offset, length);
        // The base class has already clamped the count to capacity, so the full request is
        // reported as written.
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
        // After this, any read or write throws NullPointerException.
        this.buffer = null;
    }

    @Override
    public int writeRangeTo(OutputStreamTarget stream, int start, int maxLength) {
        // Writes straight from the array in one call, skipping the chunked loop and the base class
        // clamp to the valid length.
        stream.getStream().write(buffer, start, maxLength);
        return maxLength;
    }
}
