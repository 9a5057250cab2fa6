/*
 * Rounds a row size up to a multiple of four bytes. rem is 4 minus the size mod 4 and is added
 * unless it equals 4, so 13 gets 3 added and becomes 16, while 12 stays 12.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

public class RowPadding {

    /**
     * Pads the row size up to the next multiple of four.
     */
    public static long alignToFourBytes(long rowSize) {
        long result = rowSize;
        long rem = 4L - TypeHelper.convertLong(TypeHelper.convertLong(rowSize, 10) % 4L, 10);
        if (TypeHelper.convertBoxedLong(Long.valueOf(rem), 10) != 4L) {
            result = TypeHelper.convertLong(TypeHelper.convertLong(result, 10) + TypeHelper.convertLong(rem, 10), 10);
        }
        return result;
    }
}
