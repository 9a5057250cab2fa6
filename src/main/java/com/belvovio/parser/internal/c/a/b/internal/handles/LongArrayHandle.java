/*
 * Handles a long array; size is in bytes at eight per element, so ten longs give 80.
 */
package com.belvovio.parser.internal.c.a.b.internal.handles;

class LongArrayHandle extends ArrayHandle {

    public LongArrayHandle(long[] data, int key, int offset) {
        super(data, key, offset);
    }

    public long[] getLongArray() {
        return (long[]) getTarget();
    }

    @Override
    public long size() {
        return getLongArray().length * getElementSize();
    }

    @Override
    public int getElementSize() {
        return 8;
    }
}
