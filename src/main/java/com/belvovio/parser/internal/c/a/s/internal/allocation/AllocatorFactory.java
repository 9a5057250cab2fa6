/*
 * Hands out allocators by integer type code: 0 heap, 1 pooled, 2 shared, 3 mapped. Each allocator
 * is created once when the class loads and kept in a private static field, so every call with the
 * same code returns the same instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.allocation;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class AllocatorFactory {
    private static HeapAllocator heapAllocator = new HeapAllocator();
    private static PooledAllocator pooledAllocator = new PooledAllocator();
    private static SharedAllocator sharedAllocator = new SharedAllocator();
    private static MappedAllocator mappedAllocator = new MappedAllocator();

    public static Allocator getAllocator(int i) {
        switch (i) {
            case 0:
                return heapAllocator;
            case 1:
                return pooledAllocator;
            case 2:
                return sharedAllocator;
            case 3:
                return mappedAllocator;

            // Any other code, negatives included, throws NotSupportedException whose message shows
            // the code formatted through AllocationType.
            default:
                throw new NotSupportedException(StringHelper.concat(new String[]{"Allocation type ", EnumHelper.format(AllocationType.class, i),
                        " is not supported."}));
        }
    }
}
