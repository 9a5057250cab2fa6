/*
 * Reads a 5x5 matrix of 32-bit integers row by row, consuming 100 bytes.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.IntMatrix;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;

/// <summary>
/// Matrix5 Reader
/// </summary>
public class Matrix5Reader {

    /// <summary>
    /// Read
    /// </summary>
    /// <param name="reader">Reader</param>
    /// <returns>Integer Matrix</returns>
    public static IntMatrix read(StreamReader2 reader) {
        IntMatrix matrix = new IntMatrix();
        int count = 5;
        int[][] items = new int[count][];
        for (int row = 0; row < count; row++) {
            int[] item = new int[count];
            for (int column = 0; column < count; column++) {
                // Values fill in row-major order, so the eighth value read lands at items[1][2],
                // counting rows and columns from zero.
                item[column] = reader.readInt32();
            }
            items[row] = item;
        }

        matrix.setMatrix(items);
        return matrix;
    }
}
