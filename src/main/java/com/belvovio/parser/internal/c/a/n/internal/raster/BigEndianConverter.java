package com.belvovio.parser.internal.c.a.n.internal.raster;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.shared.ported.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shared.ported.runtime.system.exceptions.ArgumentOutOfRangeException;

public class BigEndianConverter
{
	/**
	 * The four bytes from BitConverter2.getBytes are placed in reverse order; readFloat undoes the
	 * same reversal.
	 */
	public static byte[] floatToBytes(float value)
	{
		byte[] bytes = BitConverter2.getBytes(value);
		byte[] result = new byte[4];
		result[0] = bytes[3];
		result[1] = bytes[2];
		result[2] = bytes[1];
		result[3] = bytes[0];
		return result;
	}

	/**
	 * The eight bytes from BitConverter2.getBytes are reversed, matching what readDouble expects.
	 */
	public static byte[] doubleToBytes(double value)
	{
		byte[] bytes = BitConverter2.getBytes(value);
		byte[] result = new byte[8];
		result[0] = bytes[7];
		result[1] = bytes[6];
		result[2] = bytes[5];
		result[3] = bytes[4];
		result[4] = bytes[3];
		result[5] = bytes[2];
		result[6] = bytes[1];
		result[7] = bytes[0];
		return result;
	}
	
	/**
	 * Byte 0 holds bits 63..56 and byte 7 holds bits 7..0. For example, 0x0102030405060708L yields
	 * 01 02 03 04 05 06 07 08.
	 */
	public static byte[] longToBytes(long value)
	{
		byte[] result = new byte[8];
		result[0] = (byte)((value >> 56) & 0xFF);
		result[1] = (byte)((value >> 48) & 0xFF);
		result[2] = (byte)((value >> 40) & 0xFF);
		result[3] = (byte)((value >> 32) & 0xFF);
		result[4] = (byte)((value >> 24 ) & 0xFF);
		result[5] = (byte)((value >> 16) & 0xFF);
		result[6] = (byte)((value >> 8) & 0xFF);
		result[7] = (byte)((value >> 0) & 0xFF);
		return result;
	}

	/**
	 * Produces the same bytes as longToBytes.
	 */
	public static byte[] longToBytesAlt(long value)
	{
		byte[] result = new byte[8];
		result[0] = (byte)((value >> 56) & 0xFF);
		result[1] = (byte)((value >> 48) & 0xFF);
		result[2] = (byte)((value >> 40) & 0xFF);
		result[3] = (byte)((value >> 32) & 0xFF);
		result[4] = (byte)((value >> 24) & 0xFF);
		result[5] = (byte)((value >> 16) & 0xFF);
		result[6] = (byte)((value >> 8) & 0xFF);
		result[7] = (byte)((value >> 0) & 0xFF);
		return result;
	}

	/**
	 * Example: 0x01020304 gives 01 02 03 04, and -2 gives FF FF FF FE.
	 */
	public static byte[] intToBytes(int value)
	{
		byte[] result = new byte[4];
		result[0] = (byte)((value >> 24) & 0xFF);
		result[1] = (byte)((value >> 16) & 0xFF);
		result[2] = (byte)((value >> 8) & 0xFF);
		result[3] = (byte)((value >> 0) & 0xFF);
		return result;
	}

	public static byte[] uintToBytes(long value)
	{
		// Only the low 32 bits are kept, so -1L gives FF FF FF FF and 0x100000001L gives 00 00 00
		// 01.
		value = value & 0xFFFFFFFFL;
		byte[] result = new byte[4];
		result[0] = (byte)((value >> 24) & 0xFF);
		result[1] = (byte)((value >> 16) & 0xFF);
		result[2] = (byte)((value >> 8) & 0xFF);
		result[3] = (byte)((value >> 0) & 0xFF);
		return result;
	}

	public static byte[] shortToBytes(short value)
	{
		byte[] result = new byte[2];
		// Shifting a short promotes it to int with sign extension, and the 0xFF mask keeps just
		// the wanted byte, so (short)-2 gives FF FE.
		result[0] = (byte)((value >> 8) & 0xFF);
		result[1] = (byte)((value >> 0) & 0xFF);
		return result;
	}

	public static byte[] ushortToBytes(int value)
	{
		// Only the low 16 bits are kept, so 65534 and -2 both give FF FE.
		value = value & 0xFFFF;
		byte[] result = new byte[2];
		result[0] = (byte)((value >> 8) & 0xFF);
		result[1] = (byte)((value >> 0) & 0xFF);
		return result;
	}

	/**
	 * Writes dst[offset] through dst[offset + 3]. dst needs at least offset + 4 elements;
	 * otherwise the array access throws ArrayIndexOutOfBoundsException, and the bytes before the
	 * failing index have already been written.
	 */
	public static void writeFloat(float value, byte[] dst, int offset)
	{
		byte[] bytes = BitConverter2.getBytes(value);
		dst[offset + 0] = bytes[3];
		dst[offset + 1] = bytes[2];
		dst[offset + 2] = bytes[1];
		dst[offset + 3] = bytes[0];
	}

	/**
	 * Needs offset + 8 elements in dst and writes the same byte order as doubleToBytes.
	 */
	public static void writeDouble(double value, byte[] dst, int offset)
	{
		byte[] bytes = BitConverter2.getBytes(value);
		dst[offset + 0] = bytes[7];
		dst[offset + 1] = bytes[6];
		dst[offset + 2] = bytes[5];
		dst[offset + 3] = bytes[4];
		dst[offset + 4] = bytes[3];
		dst[offset + 5] = bytes[2];
		dst[offset + 6] = bytes[1];
		dst[offset + 7] = bytes[0];
	}

	/**
	 * Same layout as longToBytes, written to dst[offset] through dst[offset + 7].
	 */
	public static void writeLong(long value, byte[] dst, int offset)
	{
		dst[offset + 0] = (byte)((value >> 56) & 0xFF);
		dst[offset + 1] = (byte)((value >> 48) & 0xFF);
		dst[offset + 2] = (byte)((value >> 40) & 0xFF);
		dst[offset + 3] = (byte)((value >> 32) & 0xFF);
		dst[offset + 4] = (byte)((value >> 24) & 0xFF);
		dst[offset + 5] = (byte)((value >> 16) & 0xFF);
		dst[offset + 6] = (byte)((value >> 8) & 0xFF);
		dst[offset + 7] = (byte)((value >> 0) & 0xFF);
	}

	/**
	 * Writes the same bytes as writeLong.
	 */
	public static void writeLongAlt(long value, byte[] dst, int offset)
	{
		dst[offset + 0] = (byte)((value >> 56) & 0xFF);
		dst[offset + 1] = (byte)((value >> 48) & 0xFF);
		dst[offset + 2] = (byte)((value >> 40) & 0xFF);
		dst[offset + 3] = (byte)((value >> 32) & 0xFF);
		dst[offset + 4] = (byte)((value >> 24) & 0xFF);
		dst[offset + 5] = (byte)((value >> 16) & 0xFF);
		dst[offset + 6] = (byte)((value >> 8) & 0xFF);
		dst[offset + 7] = (byte)((value >> 0) & 0xFF);
	}

	/**
	 * Four bytes, most significant first, starting at dst[offset]; dst needs offset + 4 elements.
	 */
	public static void writeInt(int value, byte[] dst, int offset)
	{
		dst[offset + 0] = (byte)((value >> 24) & 0xFF);
		dst[offset + 1] = (byte)((value >> 16) & 0xFF);
		dst[offset + 2] = (byte)((value >> 8) & 0xFF);
		dst[offset + 3] = (byte)((value >> 0) & 0xFF);
	}

	/**
	 * Masks to the low 32 bits first, as uintToBytes does.
	 */
	public static void writeUInt(long value, byte[] dst, int offset)
	{
		value = value & 0xFFFFFFFFL;
		dst[offset + 0] = (byte)((value >> 24) & 0xFF);
		dst[offset + 1] = (byte)((value >> 16) & 0xFF);
		dst[offset + 2] = (byte)((value >> 8) & 0xFF);
		dst[offset + 3] = (byte)((value >> 0) & 0xFF);
	}

	public static void writeShort(short value, byte[] dst, int offset)
	{
		dst[offset + 0] = (byte)((value >> 8) & 0xFF);
		dst[offset + 1] = (byte)((value >> 0) & 0xFF);
	}

	/**
	 * Masks to the low 16 bits first, as ushortToBytes does.
	 */
	public static void writeUShort(int value, byte[] dst, int offset)
	{
		value = value & 0xFFFF;
		dst[offset + 0] = (byte)((value >> 8) & 0xFF);
		dst[offset + 1] = (byte)((value >> 0) & 0xFF);
	}

	/**
	 * Throws ArgumentNullException for null data. Throws ArgumentOutOfRangeException unless index
	 * through index + 7 all lie inside the array.
	 */
	public static long readLong(byte[] data, int index)
	{
		if (data == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || ((index + 8) > data.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		// Each byte is masked with 0xFF to remove Java's sign extension and is widened to long
		// before shifting, because an int shift by 56 would use only the low five bits of the
		// count. Example: 80 00 00 00 00 00 00 00 gives Long.MIN_VALUE.
		return (long)(data[index + 0] & 0xFF) << 56 |
			(long)(data[index + 1] & 0xFF) << 48 |
			(long)(data[index + 2] & 0xFF) << 40 |
			(long)(data[index + 3] & 0xFF) << 32 |
			(long)(data[index + 4] & 0xFF) << 24 |
			(long)(data[index + 5] & 0xFF) << 16 |
			(long)(data[index + 6] & 0xFF) << 8 |
			(long)(data[index + 7] & 0xFF);
	}

	/**
	 * Same checks and result as readLong.
	 */
	public static long readLongAlt(byte[] data, int index)
	{
		if (data == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || ((index + 8) > data.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		return (long)(data[index + 0] & 0xFF) << 56 |
			(long)(data[index + 1] & 0xFF) << 48 |
			(long)(data[index + 2] & 0xFF) << 40 |
			(long)(data[index + 3] & 0xFF) << 32 |
			(long)(data[index + 4] & 0xFF) << 24 |
			(long)(data[index + 5] & 0xFF) << 16 |
			(long)(data[index + 6] & 0xFF) << 8 |
			(long)(data[index + 7] & 0xFF);
	}

	public static int readInt(byte[] data, int index)
	{
		if (data == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || ((index + 4) > data.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		// Bit 31 comes from the first byte, so FF FF FF FE reads as -2.
		return (int)(data[index + 0] & 0xFF) << 24 |
			(int)(data[index + 1] & 0xFF) << 16 |
			(int)(data[index + 2] & 0xFF) << 8 |
			(int)(data[index + 3] & 0xFF);
	}

	public static float readFloat(byte[] data, int index)
	{
		if (data == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || ((index + 4) > data.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}
		// The four bytes are copied in reverse into a scratch buffer before BitConverter2.toSingle
		// decodes them. This undoes the reversal made by floatToBytes and writeFloat.
		byte[] buffer = new byte[4];
		buffer[0] = data[index + 3];
		buffer[1] = data[index + 2];
		buffer[2] = data[index + 1];
		buffer[3] = data[index + 0];
		return BitConverter2.toSingle(buffer, 0);
	}

	public static double readDouble(byte[] data, int index)
	{
		if (data == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || ((index + 8) > data.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}
		byte[] buffer = new byte[8];
		buffer[0] = data[index + 7];
		buffer[1] = data[index + 6];
		buffer[2] = data[index + 5];
		buffer[3] = data[index + 4];
		buffer[4] = data[index + 3];
		buffer[5] = data[index + 2];
		buffer[6] = data[index + 1];
		buffer[7] = data[index + 0];
		return BitConverter2.toDouble(buffer, 0);
	}

	public static long readUInt(byte[] data, int index)
	{
		if (data == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || ((index + 4) > data.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		// The result is built in a long and masked to 32 bits, so it always lies in 0..4294967295.
		// For example, FF FF FF FE reads as 4294967294 rather than -2.
		return 0x00000000FFFFFFFFL &
			((long)(data[index + 0] & 0xFF) << 24 |
			(long)(data[index + 1] & 0xFF) << 16 |
			(long)(data[index + 2] & 0xFF) << 8 |
			(long)(data[index + 3] & 0xFF));
	}

	public static short readShort(byte[] data, int index)
	{
		if (data == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || ((index + 2) > data.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		// The final cast to short turns the top byte into the sign, so FF FE reads as -2.
		return 
			(short)((
			(short)(data[index + 0] & 0xFF) << 8) |
			(short)(data[index + 1] & 0xFF));
	}

	public static int readUShort(byte[] data, int index)
	{
		if (data == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((index < 0) || ((index + 2) > data.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		// With no cast to short, the value stays in 0..65535, so FF FE reads as 65534.
		return 
			((int)(data[index + 0] & 0xFF) << 8) |
			(int)(data[index + 1] & 0xFF);
	}
}
