/*
 * Allocates by trial. allocateArray tries the full width by height array and, on OutOfMemoryError,
 * shrinks the request and retries. fitsInLimit tests a byte count by really allocating it in
 * chunks and then dropping them. reserve and allocateRegion throw NotImplementedException2.
 */
package com.belvovio.parser.internal.allocation;

import com.belvovio.parser.internal.core.platform.system.internal.collections.GenericArrayList;
import com.belvovio.parser.internal.core.platform.system.internal.collections.GenericList;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.imaging.ImageAllocator;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class RetryingAllocator implements Allocator {

    public final <T> long reserve(Class<T> type, long length) {
        throw new NotImplementedException2();
    }

    public byte[] newBuffer(int length) {
        return new byte[length];
    }

    public final <T> ArrayChunk<T> allocateArray(Class<T> type, int width, int height) {
        T[] items = null;
        int w = width;
        int h = height;
        int multiplier = 2;
        do {
            try {
                int size = w * h;
                // When ImageAllocator reports a positive limit, an element count above it is
                // rejected with OutOfMemoryException2 before any array is created.
                if (ImageAllocator.getAllocationLimit() > 0 && size > ImageAllocator.getAllocationLimit()) {
                    throw new OutOfMemoryException2();
                }

                items = TypeUtils.newArray(type, size);
            } catch (OutOfMemoryError error) {
                // Height shrinks first by dividing by 2, 4, 8 and so on, so 100 becomes 50, then
                // 12, then 1. At height 1 the multiplier restarts, width shrinks the same way, and
                // a failing 1 by 1 rethrows.
                if (h > 1) {
                    h /= multiplier;
                    if (h <= 1) {
                        h = 1;
                        multiplier = 1;
                    }
                } else if (w > 1) {
                    w /= multiplier;
                    if (w < 1)
                        w = 1;
                } else
                    throw error;
                multiplier <<= 1;
            }
        } while (items == null);

        return new ArrayChunk<T>(w, h, items);
    }

    public final boolean fitsInLimit(long length) {
        boolean result = false;
        GenericList chunks = new GenericArrayList<>();
        try {
            long effectiveLength = length;
            while (effectiveLength > 0) {
                long chunkSize = effectiveLength;
                // Chunks stay just below Integer.MAX_VALUE so each fits in one byte array; for
                // example, a length of 5,000,000,000 takes three chunks.
                if (chunkSize > Integer.MAX_VALUE - 1) {
                    chunkSize = TypeUtils.convert(Integer.MAX_VALUE - 1, 9);
                }
                effectiveLength -= chunkSize;
                chunks.addItem(new byte[(int) chunkSize]);
            }

            result = true;
        } catch (OutOfMemoryError e) {
        } finally {
            // Clearing each slot drops the probe arrays so their memory can be reclaimed; the
            // result is true only if every chunk was allocated.
            for (int index = chunks.size() - 1; index >= 0; index--) {
                chunks.setItem(index, null);
            }
        }

        return result;
    }

    public final <T> RegionIterator allocateRegion(Class<T> type, Rectangle2 region) {
        throw new NotImplementedException2();
    }
}
