/*
 * Builds two-dimensional arrays: a jagged array of empty block-state slots row by row, and the
 * transpose of a flat square byte matrix.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

public class ArrayFactory {

    public static BlockState[][] createJaggedArray(int length1, int length2) {
        BlockState[][] result = new BlockState[length1][];
        for (int i = 0; i < length1; i++) {
            result[i] = new BlockState[length2];
        }

        return result;
    }

    public static byte[][] transpose(byte[] b)
    {
        // the input is a square matrix stored row by row
        int size = (int)MathHelper.sqrt(b.length);
        byte[][] result = new byte[size][];
        for (int i = 0; i < size; i++)
        {
            result[i] = new byte[size];
            for (int j = 0; j < size; j++)
            {
                // Row i of the result is column i of the input, so with size 3, result[0][1] comes
                // from b[3].
                result[i][j] = b[j * size + i];
            }
        }

        return result;
    }
}
