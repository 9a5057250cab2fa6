/*
 * Allocates plain Java byte arrays. allocate returns a new array of the given size, and
 * tryAllocate checks whether a total size can be obtained right now by allocating it in chunks and
 * then dropping them.
 */
package com.belvovio.parser.internal.c.a.s.internal.allocation;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class HeapAllocator implements Allocator {
    @Override
    public byte[] allocate(int size) {
        return new byte[size];
    }

    @Override
    public final boolean tryAllocate(long size) {
        // Stays false unless the loop finishes; a size of zero or less skips the loop and returns
        // true.
        boolean result = false;
        IGenericList<byte[]> chunks = new List<byte[]>();
        try {
            // allocate in chunks no larger than the maximum array length
            while (size > 0) {
                long available = size;
                if (available > 2147483646L) {
                    available = ObjectCasts.toInt64Clamped(2147483646, 9);
                }

                size -= available;
                chunks.addItem(new byte[(int) available]);
            }
            result = true;
        } catch (OutOfMemoryError ex) {
            // ignore
        } finally {
            // Runs after success and after OutOfMemoryError alike, nulling each slot so the chunks
            // can be reclaimed.
            for (int i = chunks.size() - 1; i >= 0; --i) {
                chunks.set_Item(i, null);
            }
        }

        return result;
    }
}
