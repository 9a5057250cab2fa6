/*
 * Behaves just like UnlimitedAllocator: reserve returns the requested length unchanged, and
 * newBuffer allocates an ordinary byte array of that length. allocateArray, fitsInLimit and
 * allocateRegion throw NotImplementedException2.
 */
package com.belvovio.parser.internal.allocation;

import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;

class UnmanagedAllocator implements Allocator {
    public final <T> long reserve(Class<T> type, long length) {
        return length;
    }

    public byte[] newBuffer(int length) {
        return new byte[length];
    }

    public final <T> ArrayChunk<T> allocateArray(Class<T> type, int width, int height) {
        throw new NotImplementedException2();
    }

    public final boolean fitsInLimit(long length) {
        throw new NotImplementedException2();
    }

    public final <T> RegionIterator allocateRegion(Class<T> type, Rectangle2 region) {
        throw new NotImplementedException2();
    }
}
