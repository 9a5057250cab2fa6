/*
 * Handles an int array; size is in bytes at four per element, so ten ints give 40.
 */
package com.belvovio.parser.internal.c.a.b.internal.handles;

class IntArrayHandle extends ArrayHandle {

    public IntArrayHandle(int[] data, int key, int offset) {
        super(data, key, offset);
    }

    public int[] getIntArray() {
        return (int[]) getTarget();
    }

    @Override
    public long size() {
        return getIntArray().length * getElementSize();
    }

    @Override
    public int getElementSize() {
        return 4;
    }
}
