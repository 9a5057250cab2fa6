/*
 * Static helpers that compare primitive arrays element by element, binary-search an ascending
 * range of an int array, and find a byte pattern inside a bounded slice of a byte array. The
 * methods share no state; EMPTY_BYTES is one shared zero-length array.
 */
package com.belvovio.parser.internal.c.a.s.internal.comparison;

public class ArrayUtil
{
	static final public byte[] EMPTY_BYTES = new byte[0];

	public static boolean equalsBytes(byte[] a, byte[] b)
	{
		if (a.length != b.length)
			return false;

		for (int i = 0; i < a.length; i++)
		{
			if ((a[i] & 0xFF) != (b[i] & 0xFF))
				return false;
		}
		return true;
	}

	public static boolean equalsInts(int[] a, int[] b)
	{
		if (a.length != b.length)
			return false;

		for (int i = 0; i < a.length; i++)
		{
			if (a[i] != b[i])
				return false;
		}
		return true;
	}

	// Returns the index of key, or the bitwise complement of its insertion point when absent.
	public static int binarySearch(int[] a, int fromIndex, int length, int key)
	{
		int low = fromIndex;
		int high = fromIndex + length - 1;

		while (low <= high)
		{
			int mid = (low + high) >> 1;
			int midVal = a[mid];

			if (midVal == key)
				return mid;
			if (midVal < key)
				low = mid + 1;
			else
				high = mid - 1;
		}
		// The searched range must be in ascending order. Example: searching 7 in {2, 5, 9} moves
		// low to 2, so the result is ~2 = -3, and ~result gives back the insertion point 2.
		return ~low;
	}

	public static boolean prefixEquals(byte[] a, byte[] b, int length)
	{
		// The caller must keep length within both arrays, since only the first length bytes are
		// read.
		for (int i = 0; i < length; i++)
			if ((a[i] & 0xFF) != (b[i] & 0xFF))
				return false;
		return true;
	}

	public static int indexOfBytes(byte[] array, int offset, int count, byte[] pattern)
	{
		int searchUntil = offset + count;
		if (array.length < searchUntil)
			searchUntil = array.length;
		// The last start index is trimmed so that i + j stays inside the array: with length 10,
		// offset 2, count 20 and a pattern of 3, searchUntil is 10 - 3 = 7.
		searchUntil -= pattern.length;

		for (int i = offset; i <= searchUntil; i++)
		{
			int j;
			for (j = 0; j < pattern.length; j++)
				if (array[i + j] != pattern[j])
					break;
			if (j == pattern.length)
				return i;
		}
		return -1;
	}
}
