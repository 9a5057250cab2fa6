/*
 * Builds the ArraySegment2 subclass that matches the runtime type of the backing data, keeping the
 * offset and length as given.
 */
package com.belvovio.parser.internal.imaging.memory;

class ArraySegmentFactory {

    public static ArraySegment2 create(Object data, int offset, int length) {

        // Null data, or a negative offset or length, yields a NullArraySegment whatever the data
        // is, so a typed segment always has non-null data and non-negative bounds.
        if (data == null || offset < 0
                || length < 0) {
            return new NullArraySegment(offset, length);
        }
        if (data instanceof byte[])
        {
            return new ByteArraySegment((byte[])data, offset, length);
        }
        else if (data instanceof short[])
        {
            return new ShortArraySegment((short[])data, offset, length);
        }
        else if (data instanceof int[])
        {
            return new IntArraySegment((int[])data, offset, length);
        }
        else if (data instanceof long[])
        {
            return new LongArraySegment((long[])data, offset, length);
        }
        else
        {
            return new ObjectArraySegment<>(data, offset, length);
        }
    }

}
