/*
 * Allocates and copies byte buffers under memory pressure. allocateBytes shrinks a request until
 * the JVM can satisfy it, canAllocate checks whether a total size could be held at once, and
 * copyRegion extracts a rectangle from a row-major buffer holding one byte per cell.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class ByteAllocator {
    private static int limit = 0;

    public static int getLimit() {
        return limit;
    }

    public static byte[] allocateBytes(long bytesCount) {
        if (bytesCount <= 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }
        byte[] result = null;
        long byteCountToAllocate = bytesCount;
        int i = 2;
        // Retries with ever smaller sizes until an allocation succeeds
        while (result == null) {
            try {
                if (getLimit() > 0 && byteCountToAllocate > getLimit()) {
                    throw new OutOfMemoryException();
                }
                result = new byte[(int) byteCountToAllocate];
            } catch (OutOfMemoryError err) {
                // Each retry divides by a doubling divisor, so 1000 bytes becomes 500, then 125,
                // then 15, then 0, which is raised to 1; if a 1-byte request fails, the error is
                // rethrown. The returned array can be shorter than requested, so callers must read
                // its length.
                long reducedCount = byteCountToAllocate / i;
                if (byteCountToAllocate > 1 && reducedCount == 0) {
                    reducedCount = 1;
                }
                byteCountToAllocate = reducedCount;
                i <<= 1;
                if (byteCountToAllocate == 0) {
                    throw err;
                }
            }
        }
        return result;
    }

    public static byte[] copyRegion(byte[] source, int width, int height, byte[] buffer, DrawContext region, boolean alwaysPreferCopy) {
        byte[] result = buffer;
        int right = region.getRight();
        int left = region.getLeft();
        int top = region.getTop();
        int bottom = region.getBottom();
        int regWidth = region.getWidth();
        int regHeight = region.getHeight();
        // The whole buffer is either copied or, without alwaysPreferCopy, returned as the source
        // itself, so caller and source then share storage. Full-width rows are contiguous and move
        // in one block. Any other rectangle is copied row by row: with width 10, a 4x2 region at
        // left 2, top 3 copies source[32..35] and source[42..45] to result[0..7].
        if (left == 0 && right == width && top == 0 && bottom == height) {
            if (alwaysPreferCopy) {
                BlockCopy.blockCopy(source, 0, result, 0, width * height);
            } else {
                result = source;
            }
        } else if (left == 0 && right == width) {
            BlockCopy.blockCopy(source, top * width, result, 0, regWidth * regHeight);
        } else {
            int offset = top * width + left;
            int dstOffset = regWidth;
            for (int line = 0; line < regHeight; line++) {
                BlockCopy.blockCopy(source, offset + line * width, result, line * dstOffset, dstOffset);
            }
        }
        return result;
    }

    public static boolean canAllocate(long bytesCount) {
        boolean res = false;
        IGenericList<byte[]> list = new List<byte[]>();
        try {
            long bytesLeft = bytesCount;
            // Chunks stay referenced in the list until all are allocated, so the whole total must
            // fit at once: 5,000,000,000 bytes takes chunks of 2147483646, 2147483646 and
            // 705032708. A zero or negative count allocates nothing and returns true.
            while (bytesLeft > 0) {
                long smallCount = bytesLeft;
                if (smallCount > Integer.MAX_VALUE - 1) {
                    smallCount = Integer.MAX_VALUE - 1;
                }
                bytesLeft -= smallCount;
                list.addItem(new byte[(int) smallCount]);
            }
            res = true;
        } catch (OutOfMemoryError err) {
            return false;
        } finally {
            // Clears every chunk reference so the memory can be reclaimed once the method returns.
            if (!ObjectUtils.isSameReference(list, null)) {
                for (int i = (int) (list.size() - 1); i >= 0; i--) {
                    list.set_Item(i, null);
                }
                list = null;
            }
        }
        return res;
    }
}
