/*
 * Static helpers for primitive arrays: element-wise equality checks, assertions that throw
 * InvalidOperationException naming the first differing position, hex and bracketed text rendering,
 * binary search, filling, copying and list conversion. The methods keep no state, and toHexString
 * alone turns a null array into the text Null.
 */
package com.belvovio.parser.internal.binary.io;

import com.belvovio.parser.internal.core.shared.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.shared.runtime.internal.util.StringUtils;
import com.belvovio.parser.internal.core.shared.runtime.internal.util.MathHelper;
import com.belvovio.parser.internal.core.shared.runtime.internal.text.TextBuilder2;
import com.belvovio.parser.internal.core.shared.runtime.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.core.shared.runtime.internal.collections.ObjectList;
import com.belvovio.parser.internal.core.shared.runtime.internal.types.TypeUtils;

public final class ArrayHelper2
{
	public static boolean areCharsEqual(char[] a, char[] b)
	{
		if (a.length != b.length) return false;
		
		for (int i = 0; i < a.length; i++)
		{
			if (a[i] != b[i]) return false;
		}
		
		return true;
	}
	
	public static boolean areBytesEqual(byte[] a, byte[] b)
	{
		if (a.length != b.length) return false;
		
		for (int i = 0; i < a.length; i++)
		{
			if ((a[i] & 0xff) != (b[i] & 0xff)) return false;
		}
		
		return true;
	}

	public static boolean areIntsEqual(int[] a, int[] b)
	{
		if (a.length != b.length) return false;
		
		for (int i = 0; i < a.length; i++)
		{
			if (a[i] != b[i]) return false;
		}
		
		return true;
	}

	public static boolean areFloatsEqual(float[] a, float[] b)
	{
		if (a.length != b.length) return false;
		
		for (int i = 0; i < a.length; i++)
		{
			// Uses primitive !=, so a NaN element never equals anything and 0.0f equals -0.0f.
			if (a[i] != b[i]) return false;
		}
		
		return true;
	}
	
	public static String toHexString(byte[] a)
	{
		return a == null ? "Null" : toHexString(a, 0, a.length);
	}
	
	/**
	 * Appends one "{0:X2} " item per byte starting at offset, so the text ends with a space and a
	 * count of 0 gives an empty string; offset plus count must stay within the array.
	 */
	public static String toHexString(byte[] a, int offset, int count)
	{
		if (a == null) return "Null";
		
		TextBuilder2 sb = new TextBuilder2();
		
		for (; count > 0; count--, offset++)
		{
			sb.append("{0:X2} ", a[offset]);
		}
			
		return sb.toString();
	}
	
	/**
	 * The firstValue flag suppresses the separator before the first element, giving [a, b, c]; an
	 * empty array gives [].
	 */
	public static String floatsToString(float[] values)
	{
		TextBuilder2 t = new TextBuilder2(values.length * 10);
		t.append("[");
		boolean firstValue = true;

		for (float value : values)
		{
			if (!firstValue)
			{	
				t.append(", ");
			}
			else
			{
				firstValue = false;
			}
			
			t.append(value);
		}
		
		t.append("]");

		return t.toString();
	}
	
	/**
	 * The range a[index .. index+length-1] must be sorted ascending; returns the matching index,
	 * or the bitwise complement of the insertion point. Example: {1,3,5} and value 4: mid 1 holds
	 * 3 so min becomes 2, mid 2 holds 5 so max becomes 1, the loop ends and ~2 = -3 is returned;
	 * ~(-3) gives back 2.
	 */
	public static int binarySearch(int[] a, int index, int length, int value)
	{
		int min = index;
		int max = index + length - 1;
		
		while (min <= max)
		{
			int mid = (min + max) >> 1;
			int midVal = a[mid];
			
			if (midVal == value)
			{
				return mid;
			}
			
			if (midVal < value)
			{
				min = mid + 1;
			}
			else
			{
				max = mid - 1;
			}
		}

		return ~min;
	}

	/**
	 * Sets a[offset] through a[offset+length-1]; a length of zero or less writes nothing.
	 */
	public static void fill(byte[] a, byte value, int offset, int length)
	{
		for (int i = 0; i < length; i++)
		{
			a[i + offset] = value;
		}
	}
	
	/**
	 * Compares only the first length bytes, so both arrays need at least length elements; a length
	 * of 0 yields true.
	 */
	public static boolean arePrefixEqual(byte[] a, byte[] b, int length)
	{
		for (int i = 0; i < length; i++)
		{
			if ((a[i] & 0xff) != (b[i] & 0xff)) return false;
		}
		
		return true;
	}
	
	/**
	 * The shared prefix is checked before the lengths, so a value mismatch is reported ahead of a
	 * length mismatch: for {1,2} and {1,3,4} the message names position 1.
	 */
	public static void assertCharsEqual(char[] a, char[] b)
	{
		int len = MathHelper.min(a.length, b.length);

		for (int i = 0; i < len; i++)
		{
			if (a[i] != b[i])
			{
				throw new InvalidOperationException(StringUtils.format("Array values are different at position {0}, 0x{1:X2}, 0x{2:X2}.", i, (int)a[i], (int)b[i]));
			}
		}
	
		if (a.length != b.length)
		{
			throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.", a.length, b.length));
		}
	}
	
	public static void assertBytesEqual(byte[] a, byte[] b)
	{
		int len = MathHelper.min(a.length, b.length);
		
		for (int i = 0; i < len; i++)
		{
			if ((a[i] & 0xff) != (b[i] & 0xff))
			{
				throw new InvalidOperationException(StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", i, a[i], b[i]));
			}
		}
	
		if (a.length != b.length)
		{
			throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.", a.length, b.length));
		}
	}

	public static void assertShortsEqual(short[] a, short[] b)
	{
		int len = MathHelper.min(a.length, b.length);
		
		for (int i = 0; i < len; i++)
		{
			if (a[i] != b[i])
			{
				throw new InvalidOperationException(StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", i, a[i], b[i]));
			}
		}
	
		if (a.length != b.length)
		{
			throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.", a.length, b.length));
		}
	}

	/**
	 * Elements pass when their absolute difference is at most delta, e.g. 1.0 and 1.05 pass with
	 * delta 0.1.
	 */
	public static void assertFloatsEqual(float[] a, float[] b, float delta)
	{
		int len = MathHelper.min(a.length, b.length);
		
		for (int i = 0; i < len; i++)
		{
			if (Math.abs(a[i] - b[i]) > delta)
			{
				throw new InvalidOperationException(StringUtils.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", i, a[i], b[i], delta));
			}
		}
	
		if (a.length != b.length)
		{
			throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.", a.length, b.length));
		}
	}
	
	/**
	 * Unlike the assert methods, lengths are checked first, and every differing position is logged
	 * instead of throwing at the first.
	 */
	public static void reportBytesDifference(byte[] a, byte[] b)
	{
		if (a.length != b.length)
			throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.", a.length, b.length));
		
		for (int i = 0; i < a.length; i++)
		{
			if ((a[i] & 0xff) != (b[i] & 0xff))
			{
				DiagnosticLog.log(StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.", i, a[i], b[i]));
			}
		}
	}
	
	/**
	 * The result always has the requested length: a larger length leaves zero bytes after the
	 * copied source, and a smaller one truncates it. Example: a 3-byte source with length 5 copies
	 * 3 bytes and leaves 2 zeros.
	 */
	public static byte[] copyOf(byte[] source, int length)
	{
		byte[] result = new byte[length];
		
		if (length > source.length)
		{
			length = source.length;
		}
		
		System.arraycopy(source, 0, result, 0, length);
		
		return result;
	}
	
	/**
	 * Each list element goes through TypeUtils.convert, keeping the list's size and order.
	 */
	public static int[] toIntArray(ObjectList objs)
	{
		int[] ints = new int[objs.size()];
		
		for (int i = 0; i < ints.length; i++)
		{
			ints[i] = TypeUtils.convert(objs.get(i), int.class);
		}
		
		return ints;
	}

    private ArrayHelper2()
	{
	}
}
