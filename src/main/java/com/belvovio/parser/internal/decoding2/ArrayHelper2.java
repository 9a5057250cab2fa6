/*
 * Allocates and reshapes arrays for the block decoding code: it builds fresh short, int and
 * BlockCoefficients grids, reads a square byte array column by column, takes a slice of rows that
 * shares the source rows, and copies or writes rectangular blocks in multi-plane short and int
 * arrays. All methods are static and keep no state.
 */
package com.belvovio.parser.internal.decoding2;

import com.belvovio.parser.internal.export.html.internal.constants.JpegConstants2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

public class ArrayHelper2
{
    /**
     * Each row gets its own zero-filled array of cols elements, and a negative rows or cols throws
     * NegativeArraySizeException.
     */
    public static short[][] allocateShortGrid ( int rows, int cols)
    {
        short[][] grid;
        grid = new short[rows][];
        for (int row = 0; row < rows; row++)
        {
            grid[row] = new short[cols];
        }

        return grid;
    }

    public static int[][] allocateIntGrid ( int rows, int cols)
    {
        int[][] grid;
        grid = new int[rows][];
        for (int row = 0; row < rows; row++)
        {
            grid[row] = new int[cols];
        }

        return grid;
    }

    /**
     * Rows are allocated but every cell starts null, so callers must fill in the BlockCoefficients
     * objects themselves.
     */
    public static BlockCoefficients[][] allocateEntryGrid ( int rows, int cols)
    {
        BlockCoefficients[][] grid = new BlockCoefficients[rows][];
        for (int row = 0; row < rows; row++)
        {
            grid[row] = new BlockCoefficients[cols];
        }
        return grid;
    }

    public static byte[][] transposeSquare(byte[] data)
    {
        // The side length is the square root of the array length, cast to int. With length 9 the
        // side is 3 and result[0] holds data[0], data[3] and data[6], so each output row is one
        // column of the row-major input.
        int size = (int)FloatMath.sqrt(data.length);
        byte[][] result = new byte[size][];
        for (int row = 0; row < size; row++)
        {
            result[row] = new byte[size];
            for (int col = 0; col < size; col++)
            {
                result[row][col] = data[col * size + row];
            }
        }
        return result;
    }

    public static BlockCoefficients[][] sliceRows(BlockCoefficients[][] source, int start, byte count)
    {
        // The count is masked with 255 so it reads as 0 to 255, and (byte)-56 gives 200 rows. The
        // rows are the same array objects as in source, and start + count must not pass
        // source.length.
        BlockCoefficients[][] result = new BlockCoefficients[count & 255][];
        for (int row = 0; row < (count & 255); row++)
        {
            result[row] = source[start + row];
        }
        return result;
    }

    public static short[][][] copyShortBlock(short[][][] source, int index, int width, int height)
    {
        short[][][] result = new short[source.length][][];
        for (int comp = 0; comp < source.length; comp++)
        {
            // Null planes stay null in the result. Every other plane gets height rows of width
            // values, taken from offset index * BLOCK_SIZE of each source row.
            if (source[comp] == null) continue;
            result[comp] = new short[height][];
            for (int row = 0; row < height; row++)
            {
                result[comp][row] = new short[width];
                System.arraycopy(source[comp][row], index * JpegConstants2.BLOCK_SIZE, result[comp][row], 0, width);
            }
        }
        return result;
    }

    public static void writeShortBlock(short[][][] target, short[][] block, int rowOffset, int colOffset)
    {
        // Only plane 0 of target is written, and each block row's own length bounds the inner
        // loop, so ragged blocks work as long as they fit inside target.
        for (int r = 0; r < block.length; r++)
        {
            for (int c = 0; c < block[r].length; c++)
            {
                target[0][rowOffset + r][colOffset + c] = block[r][c];
            }
        }
    }

    public static void writeIntBlock(int[][][] target, int[][] block, int rowOffset, int colOffset)
    {
        for (int r = 0; r < block.length; r++)
        {
            for (int c = 0; c < block[r].length; c++)
            {
                target[0][rowOffset + r][colOffset + c] = block[r][c];
            }
        }
    }
}
