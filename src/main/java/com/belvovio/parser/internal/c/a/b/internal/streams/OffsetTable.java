package com.belvovio.parser.internal.c.a.b.internal.streams;

/**
 * Represents offset statistic.
 */
public class OffsetTable {
    /**
     * Initializes a new instance of the {@link OffsetTable} class.
     *
     * @param imageHeight The image height.
     * @param rowsCount   The history rows count.
     * @param rowOffset   The next row offset.
     */
    public OffsetTable(int imageHeight, int rowsCount, int rowOffset) {
        {
            // The table holds rowsCount + 1 entries: multiples of rowOffset, followed by the image
            // height.
            int[] range = new int[rowsCount + 1];
            for (int i = 0; i < range.length - 1; i++) {
                // For example, height 100, rowsCount 3 and rowOffset 30 give {0, 30, 60, 100}.
                range[i + 1] = range[i] + rowOffset;
            }

            // The last entry is overwritten with imageHeight, so the final step may be longer or
            // shorter than rowOffset.
            range[range.length - 1] = imageHeight;
            offsets = range;
        }
    }

    /**
     * Gets history offsets count.
     */
    public final int getCount() {
        return offsets.length;
    }

    /**
     * Gets offset at the specified index.
     *
     * @param index Index of offset value.
     */
    public final int getOffset(int index) {
        return offsets[index];
    }

    /**
     * Gets the index of offset that represents nearest position to the specified.
     *
     * @param offsetToFound offset that to be found
     *                      returns index of offset that represents nearest position to the specified.
     */
    public final int findIndex(int offsetToFound) {
        // The search needs ascending offsets; a zero or negative rowOffset, or a height below the
        // previous entry, breaks that order.
        int endIndex = offsets.length;
        int startIndex = 0;
        // binary search for the last offset not greater than the specified one
        while (endIndex - startIndex > 1) {
            // On {0, 30, 60, 100}, an input of 45 returns index 1, and any value below 0 returns
            // index 0.
            int midIndex = (endIndex + startIndex) >> 1;
            if (offsetToFound == offsets[midIndex]) {
                startIndex = midIndex;
                break;
            }
            if (offsetToFound < offsets[midIndex]) {
                endIndex = midIndex;
                continue;
            }
            startIndex = midIndex;
        }
        // A value at or beyond the last offset returns the last index, which is imageHeight
        // itself.
        return startIndex;
    }

    private final int[] offsets;
}
