/*
 * Reads a 5 by 5 int matrix row by row. That is 25 reads, and element [i][j] is read i*5+j.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.RowTable;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class MatrixReader
{
	public static RowTable readMatrix(ContextReader reader)
	{
		RowTable transform = new RowTable();

		final int[][] rows = new int[5][];

		for (int i = 0; i < 5; i++)
		{
			final int[] row = new int[5];
			for (int j = 0; j < 5; j++)
			{
				row[j] = reader.readInt();
			}

			rows[i] = row;
		}

		transform.setRows(rows);

		return transform;
	}
}
