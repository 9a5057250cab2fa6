/*
 * A negative key or offset, or a null target, gives an EmptyHandle, which also keeps
 * ObjectHandle's constructor checks from throwing. Byte, short, int and long arrays get their own
 * array handles. Anything else, including other array types, becomes an ObjectHandle of size 0.
 */
package com.belvovio.parser.internal.c.a.b.internal.handles;

class HandleFactory {

    public static DataHandle create(Object target, int key, int offset) {
        if (key < 0 || offset < 0 || target == null)
            return new EmptyHandle(key, offset);

        if (target instanceof byte[])
            return new ByteArrayHandle((byte[]) target, key, offset);
        if (target instanceof short[])
            return new ShortArrayHandle((short[]) target, key, offset);
        if (target instanceof int[])
            return new IntArrayHandle((int[]) target, key, offset);
        if (target instanceof long[])
            return new LongArrayHandle((long[]) target, key, offset);

        return new ObjectHandle<Object>(target, key, offset);
    }

}
