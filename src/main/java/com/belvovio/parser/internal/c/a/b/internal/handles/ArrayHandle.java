/*
 * Base for handles over primitive arrays, whose size is the array length times getElementSize
 * bytes.
 */
package com.belvovio.parser.internal.c.a.b.internal.handles;

public abstract class ArrayHandle extends ObjectHandle<Object> {

    protected ArrayHandle(Object data, int key, int offset) {
        super(data, key, offset);
    }

    @Override
    public abstract long size();

    public abstract int getElementSize();
}
