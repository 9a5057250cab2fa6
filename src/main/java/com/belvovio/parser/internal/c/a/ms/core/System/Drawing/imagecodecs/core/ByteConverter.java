/*
 * Converts numbers to and from big-endian byte sequences, with the most significant byte first.
 * The get methods return a new array, the write methods fill a caller's array starting at index,
 * and the fromBigEndian methods read back from an array at index after checking it for null and
 * range. Integers are split and joined with shifts and 0xFF masks, while float and double go
 * through BitConverter with their byte order reversed. Unsigned types travel in the next wider
 * Java type, and 64-bit unsigned values travel in a plain long, since Java has no unsigned
 * integers.
 */
package com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.BitConverter;

/**
 * Class for byte arrays manipulation
 */
public class ByteConverter
{
	/**
	 * Reverses the four bytes returned by BitConverter, so the byte it puts last comes first here.
	 */
	public static byte[] getBigEndianBytesSingle(float value)
	{
		byte[] result = BitConverter.getBytesSingle(value);

		return new byte[] { result[3], result[2], result[1], result[0] };
	}

	public static byte[] getBigEndianBytesDouble(double value)
	{
		byte[] result = BitConverter.getBytesDouble(value);

		return new byte[] { result[7], result[6], result[5], result[4], result[3], result[2], result[1],
				result[0] };
	}

	/**
	 * Emits the highest byte first by shifting 56, 48 and so on down to 0 bits. It gives the same
	 * bytes as getBigEndianBytesInt64, so a value above Long.MAX_VALUE is passed as the negative
	 * long with the same bits.
	 */
	public static byte[] getBigEndianBytesUInt64(long value)
	{
		return new byte[] { (byte) ((value >> 56) & 0xFF), (byte) ((value >> 48) & 0xFF),
				(byte) ((value >> 40) & 0xFF), (byte) ((value >> 32) & 0xFF), (byte) ((value >> 24) & 0xFF),
				(byte) ((value >> 16) & 0xFF), (byte) ((value >> 8) & 0xFF), (byte) value };
	}

	public static byte[] getBigEndianBytesInt64(long value)
	{
		return new byte[] { (byte) ((value >> 56) & 0xFF), (byte) ((value >> 48) & 0xFF),
				(byte) ((value >> 40) & 0xFF), (byte) ((value >> 32) & 0xFF), (byte) ((value >> 24) & 0xFF),
				(byte) ((value >> 16) & 0xFF), (byte) ((value >> 8) & 0xFF), (byte) value };
	}

	public static byte[] getBigEndianBytesInt32(int value)
	{
		return new byte[] { (byte) ((value >> 24) & 0xFF), (byte) ((value >> 16) & 0xFF),
				(byte) ((value >> 8) & 0xFF), (byte) value };
	}

	/**
	 * Only the low 32 bits of value are used, because masking with 0xFFFFFFFF before shifting
	 * drops the higher bits. For example, 0x100000001L gives 00 00 00 01, and -1L gives FF FF FF
	 * FF.
	 */
	public static byte[] getBigEndianBytesUInt32(long value)
	{
		return new byte[] { (byte) (((value) & 0xFFFFFFFFl) >> 24 & 0xFF),
				(byte) (((value) & 0xFFFFFFFFl) >> 16 & 0xFF),
				(byte) (((value) & 0xFFFFFFFFl) >> 8 & 0xFF), (byte) ((value) & 0xFFFFFFFFl) };
	}

	public static byte[] getBigEndianBytesInt16(short value)
	{
		// The cast to byte keeps only the low eight bits, so the shift needs no mask; -2 (0xFFFE)
		// gives FF FE.
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	public static byte[] getBigEndianBytesUInt16(int value)
	{
		// Only the low 16 bits are written, so 65535 and -1 both give FF FF.
		return new byte[] { (byte) ((value & 0xFFFF) >> 8), (byte) ((value & 0xFFFF)) };
	}

	/**
	 * Writes bytes[index] through bytes[index + 7] with no explicit range check. If index is too
	 * close to the end, the array access throws after the bytes before it have been written.
	 */
	public static void writeBigEndianBytesUInt64(long value, byte[] bytes, int index)
	{
		bytes[index] = (byte) ((value >> 56) & 0xFF);
		bytes[index + 1] = (byte) ((value >> 48) & 0xFF);
		bytes[index + 2] = (byte) ((value >> 40) & 0xFF);
		bytes[index + 3] = (byte) ((value >> 32) & 0xFF);
		bytes[index + 4] = (byte) ((value >> 24) & 0xFF);
		bytes[index + 5] = (byte) ((value >> 16) & 0xFF);
		bytes[index + 6] = (byte) ((value >> 8) & 0xFF);
		bytes[index + 7] = (byte) value;
	}

	public static void writeBigEndianBytesInt64(long value, byte[] bytes, int index)
	{
		bytes[index] = (byte) ((value >> 56) & 0xFF);
		bytes[index + 1] = (byte) ((value >> 48) & 0xFF);
		bytes[index + 2] = (byte) ((value >> 40) & 0xFF);
		bytes[index + 3] = (byte) ((value >> 32) & 0xFF);
		bytes[index + 4] = (byte) ((value >> 24) & 0xFF);
		bytes[index + 5] = (byte) ((value >> 16) & 0xFF);
		bytes[index + 6] = (byte) ((value >> 8) & 0xFF);
		bytes[index + 7] = (byte) value;
	}

	public static void writeBigEndianBytesInt32(int value, byte[] bytes, int index)
	{
		bytes[index] = (byte) ((value >> 24) & 0XFF);
		bytes[index + 1] = (byte) ((value >> 16) & 0XFF);
		bytes[index + 2] = (byte) ((value >> 8) & 0XFF);
		bytes[index + 3] = (byte) value;
	}

	/**
	 * Masks to the low 32 bits in the same way as getBigEndianBytesUInt32, then writes four bytes
	 * from index.
	 */
	public static void writeBigEndianBytesUInt32(long value, byte[] bytes, int index)
	{
		bytes[index] = (byte) (((value) & 0xFFFFFFFFl) >> 24 & 0XFF);
		bytes[index + 1] = (byte) (((value) & 0xFFFFFFFFl) >> 16 & 0xFF);
		bytes[index + 2] = (byte) (((value) & 0xFFFFFFFFl) >> 8 & 0xFF);
		bytes[index + 3] = (byte) ((value) & 0xFFFFFFFFl);
	}

	/**
	 * Uses the same byte reversal as getBigEndianBytesSingle but writes into bytes at index
	 * instead of a new array.
	 */
	public static void writeBigEndianBytesSingle(float value, byte[] bytes, int index)
	{
		byte[] result = BitConverter.getBytesSingle(value);
		bytes[index] = result[3];
		bytes[index + 1] = result[2];
		bytes[index + 2] = result[1];
		bytes[index + 3] = result[0];
	}

	public static void writeBigEndianBytesDouble(double value, byte[] bytes, int index)
	{
		byte[] result = BitConverter.getBytesDouble(value);
		bytes[index + 0] = result[7];
		bytes[index + 1] = result[6];
		bytes[index + 2] = result[5];
		bytes[index + 3] = result[4];
		bytes[index + 4] = result[3];
		bytes[index + 5] = result[2];
		bytes[index + 6] = result[1];
		bytes[index + 7] = result[0];
	}

	public static void writeBigEndianBytesInt16(short value, byte[] bytes, int index)
	{
		bytes[index] = (byte) (value >> 0x8);
		bytes[index + 1] = (byte) (value);
	}

	public static void writeBigEndianBytesUInt16(int value, byte[] bytes, int index)
	{
		bytes[index] = (byte) ((value & 0xFFFF) >> 0x8);
		bytes[index + 1] = (byte) ((value & 0xFFFF));
	}

	/**
	 * Joins eight bytes with the first one highest. Each byte is masked with 0xFF before widening,
	 * so a negative byte cannot sign-extend into the upper bits; 80 00 00 00 00 00 00 01 gives
	 * Long.MIN_VALUE + 1.
	 */
	public static long fromBigEndianToInt64(byte[] bytes, int index)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		// Index must be non-negative and the eight bytes from index must fit in the array; a
		// nine-byte array accepts index 0 or 1.
		if (index < 0 || index + 8 > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		// In the last term the cast binds before the mask, so the sign-extended long is cut back
		// to 0..255 as the other terms are.
		return (long) (bytes[index + 0] & 0xFF) << 56 | (long) (bytes[index + 1] & 0xFF) << 48
				| (long) (bytes[index + 2] & 0xFF) << 40 | (long) (bytes[index + 3] & 0xFF) << 32
				| (long) (bytes[index + 4] & 0xFF) << 24 | (long) (bytes[index + 5] & 0xFF) << 16
				| (long) (bytes[index + 6] & 0xFF) << 8 | (long) bytes[index + 7] & 0xFF;
	}

	/**
	 * Gives the same result as fromBigEndianToInt64, so an unsigned value above Long.MAX_VALUE
	 * comes back as a negative long with the same bits.
	 */
	public static long fromBigEndianToUInt64(byte[] bytes, int index)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (index < 0 || index + 8 > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		return (long) (bytes[index + 0] & 0xFF) << 56 | (long) (bytes[index + 1] & 0xFF) << 48
				| (long) (bytes[index + 2] & 0xFF) << 40 | (long) (bytes[index + 3] & 0xFF) << 32
				| (long) (bytes[index + 4] & 0xFF) << 24 | (long) (bytes[index + 5] & 0xFF) << 16
				| (long) (bytes[index + 6] & 0xFF) << 8 | (long) bytes[index + 7] & 0xFF;
	}

	public static int fromBigEndianToInt32(byte[] bytes, int index)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (index < 0 || index + 4 > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		return (bytes[index + 0] & 0xFF) << 24 | (bytes[index + 1] & 0xFF) << 16 | (bytes[index + 2] & 0xFF) << 8
				| (bytes[index + 3] & 0xFF);
	}

	public static float fromBigEndianToSingle(byte[] bytes, int index)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (index < 0 || index + 4 > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		// Copies the four big-endian bytes in reverse into a temporary array for
		// BitConverter.toSingle, which mirrors writeBigEndianBytesSingle.
		return BitConverter.toSingle(new byte[] { bytes[index + 3], bytes[index + 2], bytes[index + 1],
				bytes[index + 0] }, 0);
	}

	public static double fromBigEndianToDouble(byte[] bytes, int index)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (index < 0 || index + 8 > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		return BitConverter.toDouble(new byte[] { bytes[index + 7], bytes[index + 6], bytes[index + 5],
				bytes[index + 4], bytes[index + 3], bytes[index + 2], bytes[index + 1], bytes[index + 0] }, 0);
	}

	public static long fromBigEndianToUInt32(byte[] bytes, int index)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (index < 0 || index + 4 > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		// The int built from the bytes is negative when the first byte is 0x80 or more. Masking
		// the widened value with 0xFFFFFFFFL brings it back into 0..4294967295, so FF FF FF FF
		// gives 4294967295 rather than -1.
		return ((bytes[index + 0] & 0xFF) << 24 | (bytes[index + 1] & 0xFF) << 16 | (bytes[index + 2] & 0xFF) << 8
				| (bytes[index + 3] & 0xFF))
				& 0xFFFFFFFFL;
	}

	public static short fromBigEndianToInt16(byte[] bytes, int index)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (index < 0 || index + 2 > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		// The cast to short restores the sign: FF FE gives -2, while fromBigEndianToUInt16 returns
		// 65534 for the same bytes.
		return (short) ((bytes[index + 0] & 0xFF) << 8 | (bytes[index + 1] & 0xFF));
	}

	public static int fromBigEndianToUInt16(byte[] bytes, int index)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (index < 0 || index + 2 > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		return (bytes[index + 0] & 0xFF) << 8 | (bytes[index + 1] & 0xFF);
	}
}
