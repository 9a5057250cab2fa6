package com.belvovio.parser.internal.allocation;

import com.belvovio.parser.internal.text.sst.Rectangle2;

/**
 * Defines an allocator of memory.
 */
public interface Allocator {

    /**
     * Returns how many items of {@code type} can be allocated, at most {@code length}.
     *
     * @param length Amount of items requested.
     * @param type   Type of items.
     * @return Maximum amount of items that can be allocated.
     */
    <T> long reserve(Class<T> type, long length);

    /**
     * Allocates a memory for an array of bytes.
     *
     * @param length Length of array.
     * @return Array.
     */
    byte[] newBuffer(int length);

    /**
     * Allocates memory for an array.
     * The length of array may be less than the actual length attempted to be allocated.
     *
     * @param width  Width of array.
     * @param height Height of array.
     * @param type   Type of array.
     * @return Result.
     */
    <T> ArrayChunk<T> allocateArray(Class<T> type, int width, int height);

    /**
     * Returns a value indicating whether a block of memory of specified length can be allocated.
     *
     * @param length Length of memory block.
     * @return Result.
     */
    boolean fitsInLimit(long length);

    <T> RegionIterator allocateRegion(Class<T> dataType, Rectangle2 region);
}
