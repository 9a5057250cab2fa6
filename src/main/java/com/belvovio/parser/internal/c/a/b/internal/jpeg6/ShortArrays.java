/*
 * Compares short arrays element by element and hashes them with Arrays.hashCode, so arrays equal
 * under areEqual get equal hashes.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

import java.util.Arrays;

public class ShortArrays
{
	/**
	 * A null argument throws. Different lengths return false before any element is compared.
	 */
	public static boolean areEqual(short[] buffer1, short[] buffer2)
	{
		if (buffer1 == null)
		{
			throw new ArgumentNullException2("buffer1");
		}

		if (buffer2 == null)
		{
			throw new ArgumentNullException2("buffer2");
		}

		int length = buffer1.length;
		if (length != buffer2.length)
		{
			return false;
		}

		for (int i = 0; i < length; i++)
		{
			if (buffer1[i] != buffer2[i])
			{
				return false;
			}
		}

		return true;
	}


	public static long computeHash(short[] data)
	{
		return Arrays.hashCode(data);
	}

}
