/*
 * Maps an AllocationMode code to an Allocator implementation in two ways. create builds a new
 * instance on each call, while getShared returns one of four instances built once when the class
 * is initialised. Both methods switch on the same codes 0 to 3, which match STANDARD, EXACT,
 * EXACT_MAX_ALLOWED and SMALL_OBJECT. Any other value fails with NotSupportedException2.
 */
package com.belvovio.parser.internal.allocation;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public class AllocatorFactory {
    /**
     * These instances live for the whole run, so every getShared caller asking for the same mode
     * receives the same object.
     */
    private static RetryingAllocator standardAllocator = new RetryingAllocator();
    private static UnlimitedAllocator exactAllocator = new UnlimitedAllocator();
    private static UnmanagedAllocator exactMaxAllocator = new UnmanagedAllocator();
    private static CappedAllocator smallObjectAllocator = new CappedAllocator();

    /**
     * Creates allocator of the specified type.
     *
     * @param allocationMode Type of the allocator.
     * @return Allocator.
     */
    public static Allocator create(int allocationMode) {
        // Each call yields a separate allocator; use getShared when one instance per mode is
        // enough.
        switch (allocationMode) {
            case 0:
                return new RetryingAllocator();
            case 1:
                return new UnlimitedAllocator();
            case 2:
                return new UnmanagedAllocator();
            case 3:
                return new CappedAllocator();
            default:
                // For an unknown mode such as 4 or -1, the message is built from
                // EnumHelper.getName for the rejected value.
                throw new NotSupportedException2(StringUtils.concat(new String[]{
                        "Allocation type ", EnumHelper.getName(AllocationMode.class, allocationMode), " is not supported."}));
        }
    }

    /**
     * Returns shared allocator instance.
     *
     * @param allocationMode Type of the allocator.
     * @return Allocator instance.
     */
    public static Allocator getShared(int allocationMode) {
        switch (allocationMode) {
            case 0:
                return standardAllocator;
            case 1:
                return exactAllocator;
            case 2:
                return exactMaxAllocator;
            case 3:
                return smallObjectAllocator;
            default:
                throw new NotSupportedException2(StringUtils.concat(new String[]{
                        "Allocation type ", EnumHelper.getName(AllocationMode.class, allocationMode), " is not supported."}));
        }
    }
}
