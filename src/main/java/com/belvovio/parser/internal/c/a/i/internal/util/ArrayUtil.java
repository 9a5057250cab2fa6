/*
 * Static helpers for primitive arrays: element-wise equality checks, hex and bracketed text
 * rendering, a range binary search, filling, resizing and list-to-int conversion. The assert
 * methods compare the shared prefix before the lengths and signal the first mismatch with
 * InvalidOperationException. assertBytesEqualStrict differs: it checks the length first and only
 * logs value differences. No method keeps state, and the two hex methods return "Null" for a null
 * array instead of failing.
 */
package com.belvovio.parser.internal.c.a.i.internal.util;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.i.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.i.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.c.a.i.internal.lang.MathHelper;
import com.belvovio.parser.internal.c.a.i.internal.lang.StringUtils;
import com.belvovio.parser.internal.c.a.i.internal.text.TextBuilder2;

public class ArrayUtil
{
	/**
	 * Lengths are checked first, so the loop never indexes past the shorter array, and two empty
	 * arrays are equal.
	 */
	public static boolean equalChars(char[] chars1, char[] chars2)
	{
		if (chars1.length != chars2.length)
		{
			return false;
		}
		for (int i = 0; i < chars1.length; i++)
		{
			if (chars1[i] != chars2[i])
			{
				return false;
			}
		}
		return true;
	}

	public static boolean equalBytes(byte[] bytes1, byte[] bytes2)
	{
		if (bytes1.length != bytes2.length)
		{
			return false;
		}
		for (int i = 0; i < bytes1.length; ++i)
		{
			if ((bytes1[i] & 255) != (bytes2[i] & 255))
			{
				return false;
			}
		}
		return true;
	}

	public static boolean equalInts(int[] ints1, int[] ints2)
	{
		if (ints1.length != ints2.length)
		{
			return false;
		}
		for (int i = 0; i < ints1.length; ++i)
		{
			if (ints1[i] != ints2[i])
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses primitive !=, so a NaN element never matches, even against NaN, while 0.0f and -0.0f do
	 * match.
	 */
	public static boolean equalFloats(float[] floats1, float[] floats2)
	{
		if (floats1.length != floats2.length)
		{
			return false;
		}
		for (int i = 0; i < floats1.length; ++i)
		{
			if (floats1[i] != floats2[i])
			{
				return false;
			}
		}
		return true;
	}


	public static String toHexString(byte[] data)
	{
		return data == null ? "Null" : toHexRange(data, 0, data.length);
	}

	/**
	 * Walks length bytes from offset and appends each through the "{0:X2} " format, so every byte
	 * is followed by a space. A length of zero or less appends nothing, and a range past the array
	 * end throws ArrayIndexOutOfBoundsException.
	 */
	public static String toHexRange(byte[] data, int offset, int length)
	{
		if (data == null)
		{
			return "Null";
		}
		TextBuilder2 xB = new TextBuilder2();
		int i = offset;
		while (length > 0)
		{
			xB.appendFormat("{0:X2} ", new Object[]{data[i]});
			i++;
			length--;
		}
		return xB.toString();
	}

	public static String floatArrayToString(float[] values)
	{
		// Ten characters per value is only a starting capacity estimate for the builder.
		TextBuilder2 xB = new TextBuilder2(values.length * 10);
		xB.append("[");
		boolean first = true;
		for (float val : values)
		{
			// The separator goes before every value but the first, so an empty array gives "[]"
			// and two values give "[a, b]".
			if (!first)
			{
				xB.append(", ");
			}
			else
			{
				first = false;
			}
			xB.append(val);
		}
		xB.append("]");
		return xB.toString();
	}

	// Returns the index of the key, or the bitwise complement of the insertion point if not found.
	public static int binarySearch(int[] values, int startIndex, int length, int keyToSearchFor)
	{
		// The values in [startIndex, startIndex + length) must be ascending. Example: values {1,
		// 3, 5} with key 4: mid 1 holds 3, so startIdx becomes 2; mid 2 holds 5, so endIdx becomes
		// 1 and the loop ends, returning ~2 = -3, from which a caller recovers insertion point 2
		// with ~. A length of zero returns ~startIndex without reading the array, and with
		// duplicate keys any matching index may come back.
		int startIdx = startIndex;
		int endIdx = startIndex + length - 1;
		while (startIdx <= endIdx)
		{
			int mIdx = (startIdx + endIdx) >> 1;
			int middleValue = values[mIdx];
			if (middleValue == keyToSearchFor)
			{
				return mIdx;
			}
			if (middleValue < keyToSearchFor)
			{
				startIdx = mIdx + 1;
			}
			else
			{
				endIdx = mIdx - 1;
			}
		}
		return ~startIdx;
	}

	public static void fillBytes(byte[] data, byte value, int dataOffset, int length)
	{
		// Writes value into data[dataOffset] through data[dataOffset + length - 1]; a length of
		// zero or less changes nothing.
		for (int i = 0; i < length; ++i)
		{
			data[i + dataOffset] = value;
		}
	}

	public static boolean equalBytePrefix(byte[] bytes1, byte[] bytes2, int length)
	{
		// Only the first length elements are compared, so both arrays need at least that many; a
		// length of zero returns true.
		for (int i = 0; i < length; ++i)
		{
			if ((bytes1[i] & 255) != (bytes2[i] & 255))
			{
				return false;
			}
		}
		return true;
	}

	public static void assertCharsEqual(char[] expected, char[] actual)
	{
		// Comparing the shared prefix before the lengths means a value difference wins over a
		// length difference: expected {1, 2} against actual {1, 3, 4} reports position 1, not the
		// lengths. The byte, short and float variants below keep the same order.
		int min = MathHelper.min(expected.length, actual.length);
		for (int i = 0; i < min; ++i)
		{
			if (expected[i] != actual[i])
			{
				throw new InvalidOperationException(StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.",
																	   new Object[]{i, expected[i], actual[i]}));
			}
		}
		if (expected.length != actual.length)
		{
			throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.",
																   new Object[]{expected.length, actual.length}));
		}
	}

	public static void assertBytesEqual(byte[] expected, byte[] actual)
	{
		int min = MathHelper.min(expected.length, actual.length);
		for (int i = 0; i < min; ++i)
		{
			if ((expected[i] & 255) != (actual[i] & 255))
			{
				throw new InvalidOperationException(StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.",
																	   new Object[]{i, expected[i], actual[i]}));
			}
		}
		if (expected.length != actual.length)
		{
			throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.",
																   new Object[]{expected.length, actual.length}));
		}
	}

	public static void assertShortsEqual(short[] expected, short[] actual)
	{
		int min = MathHelper.min(expected.length, actual.length);
		for (int i = 0; i < min; ++i)
		{
			if (expected[i] != actual[i])
			{
				throw new InvalidOperationException(StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.",
																	   new Object[]{i, expected[i], actual[i]}));
			}
		}
		if (expected.length != actual.length)
		{
			throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.",
																   new Object[]{expected.length, actual.length}));
		}
	}

	public static void assertFloatsWithinDelta(float[] expected, float[] actual, float delta)
	{
		int min = MathHelper.min(expected.length, actual.length);
		for (int i = 0; i < min; ++i)
		{
			// Only a difference strictly greater than delta fails, so a delta of 0 still accepts
			// equal values; a NaN difference compares false and passes.
			if (Math.abs(expected[i] - actual[i]) > delta)
			{
				throw new InvalidOperationException(
						StringUtils.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.",
										   new Object[]{i, expected[i], actual[i], delta}));
			}
		}
		if (expected.length != actual.length)
		{
			throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.",
																   new Object[]{expected.length, actual.length}));
		}
	}

	// Throws on a length mismatch; differing values are only logged.
	public static void assertBytesEqualStrict(byte[] expected, byte[] actual)
	{
		if (expected.length != actual.length)
		{
			throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.",
																   new Object[]{expected.length, actual.length}));
		}
		// The loop goes on after a mismatch, so every differing position is logged and the method
		// returns normally.
		for (int i = 0; i < expected.length; ++i)
		{
			if ((expected[i] & 255) != (actual[i] & 255))
			{
				String str = StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.",
												new Object[]{i, expected[i], actual[i]});
				DiagnosticLog.writeLine(str);
			}
		}
	}

	public static byte[] copyOfLength(byte[] data, int newLength)
	{
		// The new array is allocated at the requested size before the copy count is clamped. Data
		// of length 3 with newLength 5 copies 3 bytes and leaves two zeros, while newLength 2
		// keeps the first 2 bytes. A negative newLength throws NegativeArraySizeException.
		byte[] newData = new byte[newLength];
		if (newLength > data.length)
		{
			newLength = data.length;
		}
		System.arraycopy(data, 0, newData, 0, newLength);
		return newData;
	}

	public static int[] toIntArray(ObjectList values)
	{
		int[] data = new int[values.size()];
		for (int i = 0; i < data.length; ++i)
		{
			// Each element goes through TypeUtils.cast to Integer and is unboxed, keeping the list
			// order.
			data[i] = TypeUtils.cast(values.get(i), Integer.TYPE).intValue();
		}
		return data;
	}
}
