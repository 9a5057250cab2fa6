/*
 * Allocates byte and int buffers that shrink after an OutOfMemoryError instead of failing
 * outright. It also copies a rectangular region out of a row-major byte buffer and tests whether a
 * given amount of memory can be obtained. The static memoryLimit is shared by every call: when
 * positive it caps the requested element count, and zero turns the cap off. Callers of the
 * allocators must read the length of the returned array, because it may be smaller than what they
 * asked for.
 */
package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.shaded.core.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.core.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.shaded.core.imaging.internal.memory.BufferUtils;
import com.belvovio.parser.internal.shaded.core.imaging.internal.runtime.ObjectsHelper;
import com.belvovio.parser.internal.shaded.core.imaging.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.shaded.core.imaging.system.collections.Generic.List;

public class MemoryAllocator {
    public static final String GUID_STRING = "fd9cb5ba-5b74-4c6f-93f3-1cce469f26f0";

    /**
     * Zero by default, meaning no limit is applied.
     */
    private static int memoryLimit = 0;

    public static int getMemoryLimit() {
        return memoryLimit;
    }

    public static void setMemoryLimit(int value) {
        memoryLimit = value;
    }

    public static byte[] allocateBytes(long bytesCount) {
        if (bytesCount <= 0)
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");

        byte[] returnValue = null;

        long currentCount = bytesCount;
        int divisor = 2;
        // Each failure divides the current size by a divisor that doubles every time. Starting at
        // 1000, the attempts are 1000, 500, 125, 15 and then 1, and a failure at 1 rethrows the
        // original error.
        while (returnValue == null) {
            try {
                // throw a OutOfMemoryException if trying to allocate a buffer
                // larger than memoryLimit bytes
                if (getMemoryLimit() > 0 && currentCount > getMemoryLimit()) {
                    throw new OutOfMemoryException();
                }

                returnValue = new byte[(int) currentCount];

            }
            catch (java.lang.OutOfMemoryError exc) {
                long newCount = (currentCount / divisor);
                // A result that rounds down to zero is raised to one, so a single-element attempt
                // is made before giving up.
                if (currentCount > 1 && newCount == 0)
                    newCount = 1;

                currentCount = newCount;
                divisor = divisor << 1;

                // Unable to allocate the array.
                if (currentCount == 0) {
                    throw exc;
                }
            }
        }

        return returnValue;
    }

    public static int[] allocateInts(long intCount) {

        // Unlike allocateBytes, zero is not rejected here; it produces an empty array.
        int[] returnValue = null;

        long currentCount = intCount;
        int divisor = 2;
        while (returnValue == null) {
            try {
                // throw a OutOfMemoryException if trying to allocate a buffer
                // larger than memoryLimit elements
                if (getMemoryLimit() > 0 && currentCount > getMemoryLimit()) {
                    throw new OutOfMemoryException();
                }

                returnValue = new int[(int) currentCount];

            }
            catch (java.lang.OutOfMemoryError exc) {
                long newCount = (currentCount / divisor);
                if (currentCount > 1 && newCount == 0)
                    newCount = 1;

                currentCount = newCount;
                divisor = divisor << 1;

                // Unable to allocate the array.
                if (currentCount == 0) {
                    throw exc;
                }
            }
        }

        return returnValue;
    }

    public static byte[] copyRegion(byte[] data, int width, int height, byte[] imageData, CameraData frontCamera,
                                    boolean copyData) {
        // The frame's right and bottom edges are compared with the full source width and height.
        // That decides between one whole copy, one contiguous block, or one copy per row.
        int imageWidth = frontCamera.getRight();
        int leftEdge = frontCamera.getLeft();
        int srcOffset = frontCamera.getTop();
        int srcHeight = frontCamera.getBottom();
        int destWidth = frontCamera.getWidth();
        int destHeight = frontCamera.getHeight();

        // Copy the pixels.
        if (leftEdge == 0 && imageWidth == width &&
            srcOffset == 0 && srcHeight == height) {
            // With copyData false, the source array itself is returned and imageData is ignored,
            // so callers must use the return value.
            if (copyData) {
                BufferUtils.blockCopy(data, 0, imageData, 0, width * height);
            }
            else {
                // Assign the same array.
                imageData = data;
            }
        }
        // If the region is the full input width,
        // we can do a single array-copy opeation.
        else if (leftEdge == 0 && imageWidth == width) {
            // Full-width rows are contiguous, so one block starting at row top is enough: with
            // width 100 and top 5, it starts at 500 and spans destWidth*destHeight bytes.
            BufferUtils.blockCopy(data, width * srcOffset, imageData, 0, destWidth * destHeight);
        }
        // Need to do an array-copy operation for each line.
        else {
            int copyWidth = destWidth;
            // Example: width 100, left 10, top 5, destWidth 20 and destHeight 3 read 20 bytes each
            // from 510, 610 and 710 into 0, 20 and 40.
            srcOffset = width * srcOffset + leftEdge;
            for (int i = 0; i < destHeight; i++) {
                BufferUtils.blockCopy(data, srcOffset + (width * i), imageData, copyWidth * i, copyWidth);
            }
        }

        return imageData;
    }

    // checks to see if we can allocate an amount of memory
    // without blowing it
    public static boolean canAllocate(final long byteCount) {
        long bytesVar = byteCount;
        boolean returnValue = false;
        // Every chunk stays referenced in this list until the loop ends, so all of them must exist
        // at the same time for the test to succeed.
        IGenericList<byte[]> buffers = new List<byte[]>();

        try {
            while (bytesVar > 0) {
                long thisAllocCount = bytesVar;
                // Single arrays are capped just below Integer.MAX_VALUE, so 3,000,000,000 bytes
                // becomes chunks of 2,147,483,646 and 852,516,354. A zero or negative request
                // skips the loop and returns true.
                if (thisAllocCount > Integer.MAX_VALUE - 1) {
                    thisAllocCount = Integer.MAX_VALUE - 1;
                }

                bytesVar -= thisAllocCount;
                buffers.addItem(new byte[(int) thisAllocCount]);
            }

            // If we can at least get this much memory,
            // we should be good to go
            returnValue = true;
        }

        catch (java.lang.OutOfMemoryError e) {
            returnValue = false;
        }
        finally {
            //Free the memory.
            if (!ObjectsHelper.referenceEquals(buffers, null)) {
                // Clearing the entries drops their references so the test memory can be reclaimed.
                for (int i = buffers.size() - 1; i >= 0; i--) {
                    buffers.set_Item(i, null);
                }

                buffers = null;
            }
        }
        // Return the value.
        return returnValue;
    }

}
