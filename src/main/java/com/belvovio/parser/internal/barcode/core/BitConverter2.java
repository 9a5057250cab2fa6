package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.common.lib.runtime.internal.binary.BinaryConverter;

public class BitConverter2 {

	public static final boolean littleEndian = true;

	public static int toUInt16(byte[] data, int x) {
		// The 0xFFFF mask drops sign extension, so a stored -1 comes back as 65535.
		return BinaryConverter.readInt16(data, x << 3, BitConverter2.littleEndian) & 0xFFFF;
	}

	public static long toUInt32(byte[] data, int x) {
		// The long mask keeps all 32 bits unsigned; -1 becomes 4294967295.
		return BinaryConverter.readInt32(data, x << 3, BitConverter2.littleEndian) & 0xFFFFFFFFL;
	}

	public static long toInt64(byte[] data, int x) {
		return BinaryConverter.readInt64(data, x << 3, BitConverter2.littleEndian);
	}

	public static int toInt32(byte[] data, int x) {
		// Reads all 32 bits as a signed int.
		return BinaryConverter.readInt32(data, x << 3, BitConverter2.littleEndian);
	}
	public static int toInt32Unsigned(byte[] data, int x) {
		return BinaryConverter.readInt32(data, x << 3, BitConverter2.littleEndian);
	}

	public static long toInt64Bits(byte[] data, int x) {
		return BinaryConverter.readInt64(data, x << 3, BitConverter2.littleEndian);
	}

	public static boolean toBoolean(byte[] data, int x) {
		// Here x is a plain array index, and any nonzero byte reads as true.
		return data[x] != 0;
	}

	public static char toChar(byte[] data, int x) {
		return (char) BinaryConverter.readInt16(data, x << 3, BitConverter2.littleEndian);
	}

	public static float toSingle(byte[] data, int x) {
		return BinaryConverter.readFloat(data, x << 3, BitConverter2.littleEndian);
	}

	public static double toDouble(byte[] data, int x) {
		return BinaryConverter.readDouble(data, x << 3, BitConverter2.littleEndian);
	}

	public static byte[] getBytes(byte value) {
		return new byte[]{value};
	}

	public static byte[] getBytes(Boolean value) {
		// Unboxing a null Boolean throws NullPointerException; true is stored as 1, false as 0.
		return new byte[]{(byte) (value ? 1 : 0)};
	}

	public static byte[] getBytes(char value) {
		return getBytes((short) value);
	}

	public static byte[] getBytes(double value) {
		return BinaryConverter.getBytes(value, BitConverter2.littleEndian);
	}

	public static byte[] getBytes(float value) {
		return BinaryConverter.getBytes(value, BitConverter2.littleEndian);
	}

	public static byte[] getBytes(short value) {
		return BinaryConverter.getBytes(value, BitConverter2.littleEndian);
	}

	public static byte[] getBytes(int value) {
		// Writes all 32 bits, so 0x12345678 yields the four bytes 78 56 34 12.
		return BinaryConverter.getBytes(value, BitConverter2.littleEndian);
	}

	public static byte[] getBytesUInt32(int value) {
		return BinaryConverter.getBytes(value, BitConverter2.littleEndian);
	}

	public static byte[] getBytesUInt32Long(long value) {
		// Only the low 32 bits survive, so 0x100000002L is written as the bytes of 2.
		return getBytesUInt32((int) (value & 0xFFFFFFFFL));
	}

	public static byte[] getBytesInt64(long value) {
		return BinaryConverter.getBytes(value, BitConverter2.littleEndian);
	}

	public static byte[] getBytesInt64Alt(long value) {
		return BinaryConverter.getBytes(value, BitConverter2.littleEndian);
	}

	public static String toHexString(byte[] data) {
		return toHexStringAt(data, 0);
	}

	public static String toHexStringAt(byte[] data, int x) {
		// The length runs to the end of data, so an x beyond data.length gives a negative length
		// and the allocation below throws NegativeArraySizeException.
		return toHexString(data, x, data.length - x);
	}

	public static String toHexString(byte[] data, int x, int l) {
		byte[] bytes = new byte[l];
		// Copying the slice first hands the formatter exactly l bytes; arraycopy throws
		// IndexOutOfBoundsException if x + l passes the end.
		System.arraycopy(data, x, bytes, 0, l);
		return BinaryConverter.toHexString(bytes, BinaryConverter.Style.DEFAULT, BinaryConverter.Separator.HYPHEN, false, BinaryConverter.Layout.DEFAULT);
	}

	public static double toDouble(long bytes) {
		// Reinterprets bits instead of converting the number, since the long is written as eight
		// bytes and read back at index 0.
		return toDouble(getBytesInt64(bytes), 0);
	}

	public static long toInt64(double value) {
		return toInt64Bits(getBytes(value), 0);
	}
}
