/*
 * Static helpers that allocate buffers under an optional size cap, probe whether memory is
 * available, and copy a rectangular block out of a row-major byte image. maxBytes is process-wide
 * static state with no synchronization. When positive, allocateBytes, allocateInts and
 * allocateIntsChecked compare it with their requested element count before allocating.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.imaging.core.lib.internal.collections.AreaList;
import com.belvovio.parser.internal.imaging.core.lib.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.core.lib.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.core.lib.internal.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.imaging.core.lib.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.barcode.core.BlockCopy;
import com.belvovio.parser.internal.barcode.core.LongHelper;
import com.belvovio.parser.internal.imaging.core.lib.internal.system.ObjectHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public class MemoryUtil {
    public static final String IDENTIFIER = "fd9cb5ba-5b74-4c6f-93f3-1cce469f26f0";
    /**
     * Zero or negative means no cap.
     */
    private static int maxBytes;
    private static boolean enabled = false;

    public static int getMaxBytes() {
        return maxBytes;
    }

    public static void setMaxBytes(int value) {
        maxBytes = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    // On OutOfMemoryError retries with a smaller size, so the result may be shorter than requested.
    @Deprecated
    public static byte[] allocateBytes(long bytesCount) {
        if (bytesCount <= 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }
        long size = bytesCount;
        byte[] buffer = null;
        int divisor = 2;
        while (buffer == null) {
            try {
                // A request above a positive cap is rejected before any array is created.
                if (getMaxBytes() > 0 && size > getMaxBytes()) {
                    throw new OutOfMemoryException();
                }
                // The cast keeps only the low 32 bits of size, so the request must fit in an int.
                buffer = new byte[(int) size];
            } catch (OutOfMemoryError e) {
                // Each failure divides the current size by a growing power of two. A request of
                // 1000 tries 1000, 500 (/2), 125 (/4), 15 (/8), then 1 (15/16 is 0, raised to 1).
                // If even 1 fails, 1/32 is 0 and the error is rethrown.
                long reduced = size / divisor;
                if (size > 1 && reduced == 0) {
                    reduced = 1;
                }
                size = reduced;
                divisor <<= 1;
                if (size == 0) {
                    throw e;
                }
            }
        }
        return buffer;
    }

    @Deprecated
    public static <T> T[] allocateArray(Class<T> elementType, long count) {
        // Only a negative count is rejected here; zero yields an empty array, whereas
        // allocateBytes rejects zero.
        if (count < 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }
        long size = count;
        T[] array = null;
        try {
            // There is no retry: an OutOfMemoryError becomes an OutOfMemoryException carrying the
            // requested count.
            array = (T[]) TypeUtils.newArray(elementType, (int) size);
        } catch (OutOfMemoryError e) {
            throw new OutOfMemoryException(StringUtils.concat(new String[]{"Can not allocate so much bytes - ", LongHelper.format(count)}));
        }
        return array;
    }

    @Deprecated
    public static int[] allocateInts(long count) {
        // Uses the same shrinking retry as allocateBytes, but the count is not validated, so a
        // negative count fails in the array creation with NegativeArraySizeException. A count of
        // zero returns an empty array.
        long size = count;
        int[] values = null;
        int divisor = 2;
        while (values == null) {
            try {
                if (getMaxBytes() > 0 && size > getMaxBytes()) {
                    throw new OutOfMemoryException();
                }
                values = new int[(int) size];
            } catch (OutOfMemoryError e) {
                long reduced = size / divisor;
                if (size > 1 && reduced == 0) {
                    reduced = 1;
                }
                size = reduced;
                divisor <<= 1;
                if (size == 0) {
                    throw e;
                }
            }
        }
        return values;
    }

    @Deprecated
    public static int[] allocateIntsChecked(long count) {
        // Makes a single attempt. Over a positive cap it throws; otherwise any OutOfMemoryError
        // from the allocation propagates unchanged.
        if (getMaxBytes() > 0 && ((long) getMaxBytes()) < count) {
            throw new OutOfMemoryException();
        }
        return new int[(int) count];
    }

    /**
     * Copies area out of a width-by-height image stored one byte per cell and packs it into
     * destination with the area's width as the row stride. When area covers the whole image,
     * copyWhole chooses between copying into destination and returning source itself, so the
     * result may be the same array as source.
     */
    public static byte[] copyRectangle(byte[] source, int width, int height, byte[] destination, Rectangle2 area, boolean copyWhole) {
        int right = area.getRight();
        int left = area.getLeft();
        int top = area.getTop();
        int bottom = area.getBottom();
        int areaWidth = area.getWidth();
        int areaHeight = area.getHeight();
        if (left != 0 || right != width || top != 0 || bottom != height) {
            // With full-width rows the area is one contiguous run, so one copy suffices. Rows 2 to
            // 4 of a 10-wide image copy 30 bytes from offset 20.
            boolean fullRows = left == 0 && right == width;
            if (fullRows) {
                BlockCopy.copyBlock(source, top * width, destination, 0, areaWidth * areaHeight);
            } else {
                int rowStart = top * width;
                for (int row = 0; row < areaHeight; row++) {
                    // Otherwise each row is copied on its own. With left 3, top 2, image width 10
                    // and area width 4, row 1 reads from 3 + 20 + 10 = 33 and writes at offset 4.
                    BlockCopy.copyBlock(source, left + rowStart + (row * width), destination, row * areaWidth, areaWidth);
                }
            }
        } else if (copyWhole) {
            BlockCopy.copyBlock(source, 0, destination, 0, width * height);
        } else {
            // source is returned as is and destination is left untouched.
            destination = source;
        }
        return destination;
    }

    @Deprecated
    public static boolean canAllocate(long bytesCount) {
        AreaList chunks = null;
        try {
            chunks = new ObjectList();
            // A zero or negative bytesCount skips the loop and returns true.
            long remaining = bytesCount;
            while (remaining > 0) {
                long chunkSize = remaining;
                // One array cannot exceed int range, so larger requests are split into several
                // chunks.
                if (chunkSize > 2147483646) {
                    chunkSize = TypeUtils.toLong(2147483646, 9);
                }
                remaining -= chunkSize;
                chunks.addItem(new byte[(int) chunkSize]);
            }
            return true;
        } catch (OutOfMemoryError e) {
            return false;
        } finally {
            // The chunk slots are cleared whether the probe succeeded or failed, so the method
            // holds no references to the memory it allocated.
            if (!ObjectHelper.referenceEquals(chunks, null)) {
                for (int index = chunks.size() - 1; index >= 0; index--) {
                    chunks.setItem(index, null);
                }
                chunks = null;
            }
        }
    }
}
