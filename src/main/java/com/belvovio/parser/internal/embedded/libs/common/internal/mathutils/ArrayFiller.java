/*
 * Sets every element of a double array, a double matrix or an int matrix to one given value.
 */
package com.belvovio.parser.internal.embedded.libs.common.internal.mathutils;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public class ArrayFiller
{
	public static void fillMatrix(double[][] array, double defaultValue)
	{
		// Row count comes from the wrapper's first dimension while the column count is taken from
		// row 0, so each row must be at least as long as the first.
		for (int i = 0; i < ArrayUtils.wrap(array, 1, true).getLength(0); i++)
		{
			for (int j = 0; j < array[0].length; j++)
			{
				array[i][j] = defaultValue;
			}
		}
	}

	public static void fillArray(double[] array, double defaultValue)
	{
		for (int i = 0; i < array.length; i++)
		{
			array[i] = defaultValue;
		}
	}

	public static void fillIntMatrix(int[][] array, int defaultValue)
	{
		for (int i = 0; i < ArrayUtils.wrap(array, 1, true).getLength(0); i++)
		{
			for (int j = 0; j < array[0].length; j++)
			{
				array[i][j] = defaultValue;
			}
		}
	}
}
