package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.pixel.ArrayUtils;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.core.common.imaging.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.core.common.imaging.system.collections.generic.List;
import com.belvovio.parser.internal.core.common.imaging.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.common.imaging.system.exceptions.OutOfMemoryException;

/**
 * Memory allocation and pixel transfer helpers.
 */
public class MemoryUtils {

    /**
     * Zero means no artificial cap; any positive value caps the size of allocate requests.
     */
    private static int limit = 0;

    public static int getLimit() {
        return limit;
    }

    /**
     * Allocates array with max possible size in case any method can throw OutOfMemoryException.
     *
     * @param bytesCount Needed size of required array.
     * @return Byte array which size is not larger than requested.
     */
    public static byte[] allocate(long bytesCount) {
        // Zero or negative sizes are rejected before any attempt.
        if (bytesCount <= 0) {
            throw new ArgumentOutOfRangeException(
                "bytesCount",
                "Expected positive number of bytes.");
        }

        long currentCount = bytesCount;
        byte[] result = null;
        int delimiter = 2;
        while (result == null) {
            try {
                // Over the limit is treated like an allocation failure, but OutOfMemoryException
                // is not caught below, so it leaves the method.
                if (getLimit() > 0 && currentCount > getLimit()) {
                    throw new OutOfMemoryException();
                }

                // Sizes above Integer.MAX_VALUE wrap in this cast.
                result = new byte[(int)currentCount];
            } catch (OutOfMemoryError er) {
                // Each retry divides by a growing power of two: from 1000 the attempts are 1000,
                // 500, 125, 15 and 0. The result can be smaller than requested, so callers must
                // check its length.
                long nextCount = currentCount / delimiter;
                // Keeps one last try at a single byte instead of stopping at zero early.
                if (currentCount > 1 && nextCount == 0) {
                    nextCount = 1;
                }
                currentCount = nextCount;
                delimiter *= 2;
                if (currentCount == 0) {
                    throw er;
                }
            }
        }

        return result;
    }

    /**
     * Transfers pixels from source array to the destination array and potentially allocates new destination.
     *
     * @param source Source pixels.
     * @param w      Source width.
     * @param h      Source height.
     * @param target Previous target pixels.
     * @param aoi    Area of interest.
     * @param clone  Indicates if target should be cloned even if not needed.
     * @return Returns the target pixels.
     */
    public static byte[] transferRegion(
        byte[] source,
        int w,
        int h,
        byte[] target,
        Rectangle aoi,
        boolean clone) {
        int maxX = aoi.getRight();
        int minX = aoi.getLeft();
        int minY = aoi.getTop();
        int maxY = aoi.getBottom();
        int aoiWidth = aoi.getWidth();
        int aoiHeight = aoi.getHeight();

        // When the area covers the whole image, the source is either copied in full or returned as
        // is, sharing the array.
        if (minX == 0 && maxX == w && minY == 0 && maxY == h) {
            if (clone) {
                if (target == null || target.length < w * h) {
                    target = new byte[w * h];
                }
                ArrayUtils.copy(source, 0, target, 0, w * h);
            } else {
                target = source;
            }
        } else if (minX == 0 && maxX == w) {
            // Full-width rows are contiguous, so a single block copy starting at row minY is
            // enough.
            if (target == null || target.length < aoiWidth * aoiHeight) {
                target = new byte[aoiWidth * aoiHeight];
            }
            ArrayUtils.copy(source, minY * w, target, 0, aoiWidth * aoiHeight);
        } else {
            int resultStride = aoiWidth;
            if (target == null || target.length < aoiWidth * aoiHeight) {
                target = new byte[aoiWidth * aoiHeight];
            }
            // Otherwise rows are copied one at a time into a tight target with stride aoiWidth,
            // for example area x 2, y 3 in a width of 10 starts at offset 32.
            int offset = minY * w + minX;
            for (int y = 0; y < aoiHeight; y++) {
                ArrayUtils.copy(source, offset + y * w, target, y * resultStride, resultStride);
            }
        }

        return target;
    }

    /**
     * Checks if could allocate the requested number of bytes.
     *
     * @param count Requested number of bytes.
     * @return Indicates if can allocate required memory.
     */
    public static boolean canAllocate(long count) {
        // Probes by actually allocating the memory, in chunks of at most 2147483646 bytes, then
        // drops them; it can cost a full GC and the answer can be stale at once.
        boolean success = false;
        final IGenericList<Object> list = new List<Object>();

        try {
            while (count > 0) {
                long part = count;
                if (part > 2147483646L) {
                    part = 2147483646L;
                }

                count -= part;

                byte[] allocated = new byte[(int)part];
                list.addItem(allocated);
            }

            success = true;
        } catch (OutOfMemoryError ex) {
            success = false;
        } finally {
            if (!ObjectHelper.referenceEquals(list, null)) {
                // Clearing the references lets the probe arrays be collected after the return.
                for (int i = list.size() - 1; i >= 0; i--) {
                    list.set_Item(i, null);
                }
            }
        }
        return success;
    }
}
