/*
 * Allocates and slices the nested short arrays that hold blocks of values. It builds grids of
 * empty rows, fills a one-slot tile layer paired with BlockRow references, crops columns from each
 * component, and copies a 2D block by reference into slot 0 of a 3D array.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.imaging.engine.base.internal.blocks.BlockRow;

/**
 * Utility class.
 */
public class ArrayUtils {

    /**
     * Returns n components of m rows each, and every row stays null until a caller fills it.
     */
    public static short[][][] createShortGrid(int n, int m) {

        short[][][] r = new short[n][][];

        for (int i = 0; i < n; i++) {
            r[i] = new short[m][];
        }

        return r;
    }

    public static void allocateTiles(int h, int w, short[][][][] tiles, BlockRow[][] refs) {

        // Only slot 0 of tiles and refs is written, so both arrays need a length of at least 1.
        tiles[0] = new short[h][][];
        refs[0] = new BlockRow[h];

        for (int i = 0; i < h; i++) {

            tiles[0][i] = new short[w][];
            refs[0][i] = new BlockRow(w);
        }
    }

    public static short[][][] cropBlocks(short[][][] src, int s, int cols, int rows) {

        short[][][] dst = new short[src.length][][];

        for (int i = 0; i < src.length; i++) {

            final short[][] c = src[i];
            if (c == null) {
                continue;
            }

            dst[i] = new short[rows][];

            for (int j = 0; j < rows; j++) {
                dst[i][j] = new short[cols];
                // Copies cols values starting at column s * 8, so s = 2 and cols = 16 take
                // elements 16 to 31. Null components stay null in dst.
                System.arraycopy(src[i][j], s * 8, dst[i][j], 0, cols);
            }
        }

        return dst;
    }

    public static <T> void copyBlock(T[][][] dst, T[][] src, int x, int y) {
        for (int i = 0; i < src.length; i++) {
            
			final T[] r = src[i];
            
			for (int j = 0; j < r.length; j++) {
                // Stores element references, so dst shares the src elements. Here x offsets rows
                // and y offsets columns within dst[0].
                dst[0][x + i][y + j] = r[j];
            }
        }
    }
}
