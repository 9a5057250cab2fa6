/*
 * Rejects a requested allocation size by throwing OutOfMemoryException2 when it exceeds either
 * limit that is set; a limit of zero or below counts as unset, so with both unset every size
 * passes.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;

class AllocationGuard {
    static void checkAllocation(long size) {
        if ((ImageAllocator.getAllocationLimit() > 0 && size > ImageAllocator.getAllocationLimit())
                || (MemoryUtil.getMaxBytes() > 0 && size > MemoryUtil.getMaxBytes())) {
            throw new OutOfMemoryException2();
        }
    }
}
