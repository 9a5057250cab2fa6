/*
 * Handles a short array; size is in bytes at two per element, so ten shorts give 20.
 */
package com.belvovio.parser.internal.c.a.b.internal.handles;

class ShortArrayHandle extends ArrayHandle {

    public ShortArrayHandle(short[] data, int key, int offset) {
        super(data, key, offset);
    }

    public short[] getShortArray() {
        return (short[]) getTarget();
    }

    @Override
    public long size() {
        return getShortArray().length * getElementSize();
    }

    @Override
    public int getElementSize() {
        return 2;
    }
}
