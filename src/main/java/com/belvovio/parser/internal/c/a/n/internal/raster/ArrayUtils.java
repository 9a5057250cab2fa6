/*
 * Static helpers for Buffers and primitive arrays: element-wise equality of two Buffers, argument
 * checks that throw the ported ArgumentNullException or ArgumentOutOfRangeException,
 * null-preserving copies of primitive arrays, and zeroing of a sub-range. The methods keep no
 * state and can be called in any order. checkArrayRange only supplies default parameter names to
 * checkArrayRangeNamed. That method runs the null, length, offset and end checks in that order, so
 * the first failing rule decides which exception and parameter name the caller sees.
 */
package com.belvovio.parser.internal.c.a.n.internal.raster;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.shared.ported.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shared.ported.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shared.ported.runtime.system.exceptions.IndexOutOfRangeException;

public class ArrayUtils
{
	/**
	 * A null buffer counts as length 0, so null equals an empty buffer and two nulls are equal.
	 * Elements are compared with equals. Two null elements count as equal, one null against a
	 * non-null is a mismatch, and the first mismatch returns false.
	 */
	public static boolean arraysEqual(Buffers bufA, Buffers bufB)
	{
		int aLength = bufA == null ? 0 : bufA.getLength();
		int bLength = bufB == null ? 0 : bufB.getLength();

		if (aLength != bLength)
		{
			return false;
		}

		if (aLength > 0)
		{
			for (int i = 0; i < aLength; i++)
			{
				Object a = bufA.getValue(i);
				Object b = bufB.getValue(i);

				if (a == null && b == null)
				{
					continue;
				}

				if (a == null || b == null)
				{
					return false;
				}

				if (!a.equals(b))
				{
					return false;
				}
			}
		}

		return true;
	}

	public static void checkArrayRange(Buffers array, int offset, int length)
	{
		checkArrayRangeNamed(array, offset, length, "array", "offset", "count");
	}

	public static void checkArrayRangeNamed(Buffers array, int offset, int length, String arrayName, String offsetName, String lengthName)
	{
		checkNotNull(array, arrayName);
		checkNonNegative(length, lengthName);
		checkNonNegative(offset, offsetName);
		// An offset equal to the buffer length is rejected unless it is 0, so an empty range at
		// offset 0 of an empty buffer passes. Example: buffer length 10, offset 10 throws here
		// even with length 0, while offset 0 on a length-0 buffer does not.
		if ((array.getLength() <= offset) && (offset != 0))
		{
			throw new ArgumentOutOfRangeException(offsetName, "The specified starting offset lies outside of the array bounds.");
		}
		// Example: buffer length 10, offset 6 and length 5 give an end of 11, which throws and
		// names the length parameter.
		if (array.getLength() < (offset + length))
		{
			throw new ArgumentOutOfRangeException(lengthName, "The specified ending offset lies outside of the array bounds.");
		}
	}

	public static void checkNonNegative(int value, String name)
	{
		if (value < 0)
		{
			throw new ArgumentOutOfRangeException(name, "Non-negative number required.");
		}
	}

	public static void checkNonNegative(long value, String name)
	{
		if (value < 0L)
		{
			throw new ArgumentOutOfRangeException(name, "Non-negative number required.");
		}
	}

	public static void checkNotNull(Buffers value, String name)
	{
		if (value == null)
		{
			throw new ArgumentNullException(name);
		}
	}

	/**
	 * Each cloneArray and duplicateArray overload returns null for null input. Otherwise it
	 * returns a new array of the same length with every element copied, and for primitive elements
	 * that copy shares nothing with the source.
	 */
	public static byte[] cloneArray(byte[] data)
	{
		byte[] clone = null;

		if (data != null)
		{
			clone = new byte[data.length];
			System.arraycopy(data, 0, clone, 0, data.length);
		}

		return clone;
	}

	public static short[] cloneArray(short[] data)
	{
		short[] clone = null;

		if (data != null)
		{
			clone = new short[data.length];
			System.arraycopy(data, 0, clone, 0, data.length);
		}

		return clone;
	}

	public static int[] cloneArray(int[] data)
	{
		int[] clone = null;

		if (data != null)
		{
			clone = new int[data.length];
			System.arraycopy(data, 0, clone, 0, data.length);
		}

		return clone;
	}

	/**
	 * Same result as cloneArray(int[]).
	 */
	public static int[] duplicateArray(int[] data)
	{
		int[] clone = null;

		if (data != null)
		{
			clone = new int[data.length];
			System.arraycopy(data, 0, clone, 0, data.length);
		}

		return clone;
	}

	public static long[] cloneArray(long[] data)
	{
		long[] clone = null;

		if (data != null)
		{
			clone = new long[data.length];
			System.arraycopy(data, 0, clone, 0, data.length);
		}

		return clone;
	}

	public static byte[] duplicateArray(byte[] data)
	{
		byte[] clone = null;

		if (data != null)
		{
			clone = new byte[data.length];
			System.arraycopy(data, 0, clone, 0, data.length);
		}

		return clone;
	}

	public static float[] cloneArray(float[] data)
	{
		float[] clone = null;

		if (data != null)
		{
			clone = new float[data.length];
			System.arraycopy(data, 0, clone, 0, data.length);
		}

		return clone;
	}

	public static double[] cloneArray(double[] data)
	{
		double[] clone = null;

		if (data != null)
		{
			clone = new double[data.length];
			System.arraycopy(data, 0, clone, 0, data.length);
		}

		return clone;
	}

	public static int[] newIntArray(int size)
	{
		return new int[size];
	}

	/**
	 * Zeros data[start] through data[start + length - 1]. Null data throws ArgumentNullException,
	 * and a negative length throws IndexOutOfRangeException. An end past the array also throws
	 * IndexOutOfRangeException: with an array of 8 elements, start 5 and length 4, 5 > 8 - 4
	 * fails.
	 */
	public static void clearArray(byte[] data, int start, int length)
	{
		if (data == null)
		{
			throw new ArgumentNullException("array");
		}

		if (length < 0)
		{
			throw new IndexOutOfRangeException("Non-negative number required.");
		}

		if (start > (data.length - length))
		{
			throw new IndexOutOfRangeException("index + length > size");
		}

		for (int i = start; i < (start + length); i++)
		{
			data[i] = (byte)0;
		}
	}

	/**
	 * Same checks and zeroing loop as the byte overload, for int arrays.
	 */
	public static void clearArray(int[] data, int start, int length)
	{
		if (data == null)
		{
			throw new ArgumentNullException("array");
		}

		if (length < 0)
		{
			throw new IndexOutOfRangeException("Non-negative number required.");
		}

		if (start > (data.length - length))
		{
			throw new IndexOutOfRangeException("index + length > size");
		}

		for (int i = start; i < (start + length); i++)
		{
			data[i] = 0;
		}
	}

	/**
	 * Same checks and zeroing loop as the byte overload, for long arrays.
	 */
	public static void clearArray(long[] data, int start, int length)
	{
		if (data == null)
		{
			throw new ArgumentNullException("array");
		}

		if (length < 0)
		{
			throw new IndexOutOfRangeException("Non-negative number required.");
		}

		if (start > (data.length - length))
		{
			throw new IndexOutOfRangeException("index + length > size");
		}

		for (int i = start; i < (start + length); i++)
		{
			data[i] = 0L;
		}
	}
}
