/*
 * Handles a byte array; size equals the array length because each element counts one byte, and the
 * long cast comes before the multiply.
 */
package com.belvovio.parser.internal.c.a.b.internal.handles;

class ByteArrayHandle extends ArrayHandle {

    public ByteArrayHandle(byte[] data, int key, int offset) {
        super(data, key, offset);
    }

    public byte[] getByteArray() {
        return (byte[]) getTarget();
    }

    @Override
    public long size() {
        return (long) getByteArray().length * getElementSize();
    }

    @Override
    public int getElementSize() {
        return 1;
    }
}
