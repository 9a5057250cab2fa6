/*
 * Caps each array and region request at a byte limit: the smaller of 84000 and
 * MemoryUtil.getMaxBytes, when the latter is positive. allocateArray and allocateRegion follow one
 * plan. If the whole request fits, grant it; otherwise grant as many full rows of the requested
 * width as fit; if not even one row fits, grant a single partial row. Element sizes come from
 * SizeCalculator.
 */
package com.belvovio.parser.internal.allocation;

import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.imaging.MemoryUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class CappedAllocator implements Allocator {
    private static final int DEFAULT_LIMIT = 84000;

    public final <T> long reserve(Class<T> type, long length) {
        // Example: with the 84000 limit and an element size of 4 bytes, at most 21000 items are
        // granted, or fewer if length is smaller.
        return MathUtil.min(getLimit() / SizeCalculator.sizeOf(TypeUtils.getType(type)), length);
    }

    public byte[] newBuffer(int length) {
        return new byte[length];
    }

    public final <T> ArrayChunk<T> allocateArray(Class<T> type, int width, int height) {
        long totalLength = width * height;
        long size = totalLength * SizeCalculator.sizeOf(TypeUtils.getType(type));
        int limit = getLimit();
        if (size <= limit) {
            T[] items = TypeUtils.newArray(type, (int) totalLength);
            return new ArrayChunk<T>(width, height, items);
        }

        int maxLength = limit / SizeCalculator.sizeOf(TypeUtils.getType(type));
        // Example: limit 84000, 4-byte items and width 1000 give maxLength 21000, so 21 full rows
        // are granted.
        int maxHeight = maxLength / width;
        if (maxHeight > 0) {
            T[] items = TypeUtils.newArray(type, maxLength);
            return new ArrayChunk<T>(width, maxHeight, items);
        } else {
            T[] items = TypeUtils.newArray(type, maxLength);
            int maxWidth = maxLength % width;
            return new ArrayChunk<T>(maxWidth, 1, items);
        }
    }

    public final boolean fitsInLimit(long length) {
        return length <= TypeUtils.convert(getLimit(), 9);
    }

    public final <T> RegionIterator allocateRegion(Class<T> type, Rectangle2 region) {
        long size = (long) (region.getWidth() * region.getHeight());
        long actualSize = size * SizeCalculator.sizeOf(TypeUtils.getType(type));
        int limit = getLimit();
        if (actualSize <= limit) {
            return new RegionIterator(region.copy(), region.getWidth(), region.getHeight());
        }

        int maxLength = limit / SizeCalculator.sizeOf(TypeUtils.getType(type));
        int maxHeight = maxLength / region.getWidth();
        if (maxHeight > 0) {
            return new RegionIterator(region.copy(), region.getWidth(), maxHeight);
        }

        int maxWidth = maxLength % region.getWidth();
        return new RegionIterator(region.copy(), maxWidth, 1);
    }

    private int getLimit() {
        // A non-positive MemoryUtil value, or one at or above 84000, falls back to the default, so
        // the cap never exceeds 84000 bytes.
        return (MemoryUtil.getMaxBytes() > 0) && (MemoryUtil.getMaxBytes() < DEFAULT_LIMIT)
                ? MemoryUtil.getMaxBytes()
                : DEFAULT_LIMIT;
    }
}
