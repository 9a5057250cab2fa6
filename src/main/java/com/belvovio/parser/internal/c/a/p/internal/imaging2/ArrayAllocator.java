package com.belvovio.parser.internal.c.a.p.internal.imaging2;

import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.ArrayCopier;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.InsufficientMemoryException;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.SystemArray;

/**
 * Allocates arrays with fallback to smaller sizes and copies rectangular regions between byte arrays.
 */
public class ArrayAllocator {
    /**
     * Limit in bytes for memory blocks allocation.
     * 0 means that limit is not set.
     * <p>
     * Controls only single byte array allocations. Does not controls whole available memory.
     *
     */
    private static int bufferLimit;

    /**
     * Limit in bytes for memory blocks allocation.
     * 0 means that limit is not set.
     * <p>
     * Controls only single byte array allocations. Does not controls whole available memory.
     *
     * @return the bufferLimit
     */
    public static int getBufferLimit() {
        return bufferLimit;
    }

    /**
     * Limit in bytes for memory blocks allocation.
     * 0 means that limit is not set.
     * <p>
     * Controls only single byte array allocations. Does not controls whole available memory.
     *
     * @param value the bufferLimit to set
     */
    public static void setBufferLimit(int value) {
        bufferLimit = value;
    }

    /**
     * Allocates byte array. Catches out of memory exceptions and tries to allocate memory with less size.
     *
     * @param bytesCount Number of bytes to allocate.
     * @return Allocated byte array.
     */
    public static byte[] allocateBytes(long bytesCount) {
        // Zero and negative counts are rejected before any allocation is tried.
        if (bytesCount <= 0)
            throw new ArgumentException4("bytesCount", "Expected positive number of bytes.");
        long memSizeToAlloc = bytesCount;
        byte[] buffer = null;
        int divisor = 2;
        while (buffer == null) {
            try {
                // When a limit is set, a request above it is refused before any memory is touched.
                if (bufferLimit > 0 && memSizeToAlloc > bufferLimit)
                    throw new InsufficientMemoryException();
                buffer = new byte[(int) memSizeToAlloc];
            } catch (OutOfMemoryError e) {
                // On each failure the size shrinks by a growing divisor, so the request goes 1/2,
                // then 1/8, then 1/64 of the original size; the caller may therefore get a shorter
                // array than requested.
                long suggestedSize = memSizeToAlloc / divisor;

                //Still out of memory, but can't decrease memory requirement anymore.
                if (memSizeToAlloc > 1 && suggestedSize == 0)
                    suggestedSize = 1;
                memSizeToAlloc = suggestedSize;
                divisor *= 2;
                // The loop ends with the error once the size cannot shrink below one byte.
                if (memSizeToAlloc == 0)
                    throw e;
            }
        }
        return buffer;
    }

    /**
     * Allocates integer array. Catches out of memory exceptions and tries to allocate memory with less size.
     *
     * @param intsCount Number of integers to allocate.
     * @return Allocated integer array.
     */
    public static int[] allocateInts(long intsCount) {
        // Unlike the byte version, there is no check for a positive count, and the retry responds
        // to the limit exception rather than to running out of memory.
        long memSizeToAlloc = intsCount;
        int[] buffer = null;
        int divisor = 2;
        while (buffer == null) {
            try {
                if (bufferLimit > 0 && memSizeToAlloc > bufferLimit)
                    throw new InsufficientMemoryException();
                // The cast truncates counts above the int range.
                buffer = new int[(int) memSizeToAlloc];
            } catch (InsufficientMemoryException e) {
                long suggestedSize = memSizeToAlloc / divisor;

                //Still out of memory, but can't decrease memory requirement anymore.
                if (memSizeToAlloc > 1 && suggestedSize == 0)
                    suggestedSize = 1;
                memSizeToAlloc = suggestedSize;
                divisor *= 2;
                if (memSizeToAlloc == 0)
                    throw e;
            }
        }
        return buffer;
    }

    /**
     * Copies memory with specified rectangle from source to destination.
     *
     * @param source            Source byte array.
     * @param sourceWidthStride the width of line of bytes to be copied.
     * @param scanLinesCount    Number of scan lines to copy.
     * @param destinationBuffer Destination byte array.
     * @param rect              Selected rectangle containing coordinates and dimensions.
     * @param allocateMemory    True to allocate memory for second buffer even if the data can be reused from first buffer.
     * @return Buffer containing data from <paramref name="source"/> for <paramref name="rect"/>.
     */
    public static byte[] copyRectangle(byte[] source, int sourceWidthStride, int scanLinesCount,
                                       byte[] destinationBuffer, ByteWriter rect, boolean allocateMemory) {
        int rectWidth = rect.getFullWidth();
        int x = rect.getOffsetX();
        int y = rect.getOffsetY();
        int rectHeight = rect.getFullHeight();
        int width = rect.getRowLength();
        int height = rect.getRowCount();

        //Assumed WidthStride == Width == Stride.
        //Left side and width of the rect should be within source array.
        if (x == 0 && rectWidth == sourceWidthStride && y == 0 && rectHeight == scanLinesCount) {
            if (!allocateMemory) {
                // The source is returned without copying; the caller then shares the source array.
                destinationBuffer = source;
            } else {
                ArrayCopier.copy(SystemArray.boxing(source), 0, SystemArray.boxing(destinationBuffer), 0, sourceWidthStride * scanLinesCount);
            }
        } else if (x == 0 && rectWidth == sourceWidthStride) {
            int startOffset = y * sourceWidthStride;
            ArrayCopier.copy(SystemArray.boxing(source), startOffset, SystemArray.boxing(destinationBuffer), 0, width * height);
        } else {
            int offset = y * sourceWidthStride + x;
            // The destination is packed with no padding, so each destination row starts at i times
            // the rectangle row length.
            int destOffset = width;
            for (int i = 0; i < height; i++) {
                ArrayCopier.copy(SystemArray.boxing(source), offset + sourceWidthStride * i, SystemArray.boxing(destinationBuffer), destOffset * i, width);
            }
        }
        return destinationBuffer;
    }
}
