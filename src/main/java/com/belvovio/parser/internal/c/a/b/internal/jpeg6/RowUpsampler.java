/*
 * Static helpers for the JPEG code's arrays. They allocate jagged grids, transpose a flat byte
 * array into a square grid, take row slices, crop component planes by 8-column blocks and copy a
 * block into the first plane. None of them keeps state.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.barcode.core.MathUtil;

public class RowUpsampler {


    public static short[][] newShortMatrix(int row, int columns) {
        short[][] grid = new short[row][];

        for (int i = 0; i < row; i++) {
            grid[i] = new short[columns];
        }
        return grid;
    }


    public static int[][] newIntMatrix(int row, int columns) {
        int[][] grid = new int[row][];

        for (int i = 0; i < row; i++) {
            grid[i] = new int[columns];
        }
        return grid;
    }


    /**
     * Only the row arrays are created here, so every cell starts as null.
     */
    public static ShortTable[][] newStreamMatrix(int row, int columns) {
        ShortTable[][] grid = new ShortTable[row][];
        for (int i = 0; i < row; i++) {
            grid[i] = new ShortTable[columns];

        }
        return grid;
    }


    /**
     * As with the table grid, the rows exist but every filter cell is null until set.
     */
    public static ResultFilterBase[][] newResultFilterMatrix(int row, int columns) {
        ResultFilterBase[][] grid = new ResultFilterBase[row][];
        for (int i = 0; i < row; i++) {
            grid[i] = new ResultFilterBase[columns];

        }
        return grid;
    }


    /**
     * The side is the truncated square root, and bytes are read column by column, so [a, b, c, d]
     * gives rows [a, c] and [b, d]. With 10 bytes the grid is 3x3 and the last byte is ignored.
     */
    public static byte[][] toSquareMatrix(byte[] input) {
        int len = (int) MathUtil.sqrt(input.length);
        byte[][] grid = new byte[len][];
        for (int i = 0; i < len; i++) {
            grid[i] = new byte[len];
            for (int j = 0; j < len; j++) {
                grid[i][j] = input[j * len + i];
            }
        }
        return grid;
    }

    /**
     * count is read as unsigned, so (byte) 200 gives 200 rows; the row arrays are shared with arr,
     * not copied.
     */
    public static ShortTable[][] sliceRows(ShortTable[][] arr, int offset, byte count) {
        ShortTable[][] res = new ShortTable[count & 0xFF][];
        for (int i = 0; i < (count & 0xFF); i++) {
            res[i] = arr[offset + i];
        }
        return res;
    }

    /**
     * offset counts 8-column blocks, so offset 2 with width 16 copies columns 16..31 of each of
     * the first height rows into new arrays. Null components stay null.
     */
    public static short[][][] cropComponents(short[][][] data, int offset, int width, int height) {
        short[][][] ret = new short[data.length][][];
        for (int i = 0; i < data.length; i++) {
            if (data[i] == null) {
                continue;
            }
            ret[i] = new short[height][];
            for (int j = 0; j < height; j++) {
                ret[i][j] = new short[width];
                System.arraycopy(data[i][j], offset * 8, ret[i][j], 0, width);
            }
        }
        return ret;
    }

    /**
     * Writes into plane 0 only, placing the block's top-left corner at row offset1 and column
     * offset2.
     */
    public static void copyBlock(short[][][] dest, short[][] block, int offset1, int offset2) {
        for (int i = 0; i < block.length; i++) {
            for (int j = 0; j < block[i].length; j++) {
                dest[0][offset1 + i][offset2 + j] = block[i][j];
            }
        }
    }

    public static void copyBlock(int[][][] dest, int[][] block, int offset1, int offset2) {
        for (int i = 0; i < block.length; i++) {
            for (int j = 0; j < block[i].length; j++) {
                dest[0][offset1 + i][offset2 + j] = block[i][j];
            }
        }
    }
}
