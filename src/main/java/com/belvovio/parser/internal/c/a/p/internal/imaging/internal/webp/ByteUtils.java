package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;

/**
 * Bunch of Utils for BitConverter and others for bytes operations
 */
public final class ByteUtils
{
	/**
	 * Gets the bit value in the integer at the given index.
	 *
	 * @param value The integer.
	 * @param index The index.
	 *
	 * @return The value of the bit at the specified position.
	 */
	public static byte getBit(int value, int index)
	{
		// Index 0 is the least significant bit; the result is always 0 or 1.
		return (byte)(((value & (1 << (index))) != 0) ? 1 : 0);
	}

	static byte[] packBits(boolean[] bits)
	{
		com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 arr = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2(bits);
		// Only one byte is allocated, so at most 8 bits are packed.
		byte[] bytes = new byte[1];
		arr.copyTo(bytes, 0);
		return bytes;
	}

	/**
	 * Packs 32 bit values into an int.
	 *
	 * @param bits The 32 bit values to pack.
	 *
	 * @return The bit values packed into an int.
	 */
	public static int packBitsToInt(boolean[] bits)
	{
		com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 arr = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2(bits);
		int[] ints = new int[1];
		arr.copyTo(ints, 0);
		return ints[0];
	}

	/**
	 * Reads bits value from bitset and converts it to an integer
	 * @param set input bitset
	 * @param startBit start index
	 * @param countBits length
	 * @param flag not used
	 * @return number
	 */
	public static int readBitsValue(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 set, int startBit, int countBits, boolean flag)
	{
		// A range running past the end of the set gives 0 and no exception, so the caller cannot
		// tell it apart from real zero bits.
		if (startBit + countBits > set.size())
		{
			return 0;
		}
		boolean[] arr = new boolean[countBits];
		for (int i = startBit; i < startBit + countBits; i++)
		{
			arr[i - startBit] = set.get(i);
		}
		// The first bit read becomes the least significant bit of the result, as packBitsToInt
		// fills bit 0 from arr[0].
		return packBitsToInt(arr);
	}

	/**
	 * Reads bits value from bitset and converts it to an integer
	 * @param set input bitset
	 * @param startBit start index
	 * @param countBits length
	 * @return number
	 */
	public static int readBitsValue(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 set, int startBit, int countBits)
	{
		return readBitsValue(set, startBit, countBits, false);
	}

	/**
	 * Clamps int to the unsigned byte range 0..255
	 * @param value input integer
	 * @return clamped byte
	 */
	public static byte clampToByte(int value)
	{
		// Any bit outside the low 8 means the value is out of range: negatives map to 0 and values
		// above 255 to 0xFF. For example, 300 gives -300 >> 31 = -1, stored as 0xFF.
		if ((value & 0xFFFFFF00) != 0)
		{
			return (byte) ((-value) >> 31);
		}
		else
		{
			return (byte) value;
		}
	}

	/**
	 * reduce input value up to specific bits fit
	 * @param value input value
	 * @param bitsPerChannel bits to fit
	 * @return resized value
	 */
	public static long clampToBits(int value, int bitsPerChannel)
	{
		// bitsPerChannel must stay below 32 for this mask to be right; 31 bits or more shift into
		// the sign bit.
		int maxVal = (1 << bitsPerChannel) - 1;
		int v;

		if ((value & ~maxVal) != 0)
		{
			// Out of range values saturate: negatives become 0 and too large values become maxVal.
			// For example, with 5 bits, 40 gives 31.
			v = ((-value) >> 31) & maxVal;
		}
		else
		{
			v = value;
		}

		// Masking with 0xffffffffL keeps the result non-negative as a long.
		return v & 0xffffffffL;
	}

	/**
	 * Writes int to byte array for Big Endian stream
	 * @param bytes byte array to write
	 * @param value input value
	 * @param index start bytes index
	 */
	public static void writeInt32BE(byte[] bytes, int value, int index)
	{
		bytes[index] = (byte)((value >>> 24)  & 0xff);
		// The lower bytes need no mask, because the cast to byte keeps only the low 8 bits.
		bytes[index + 1] = (byte)(value >> 16);
		bytes[index + 2] = (byte)(value >> 8);
		bytes[index + 3] = (byte)value;
	}

	/**
	 * Writes int to byte array for Big Endian stream
	 * @param bytes byte array to write
	 * @param value input value
	 */
	public static void writeInt32BE(byte[] bytes, int value)
	{
		writeInt32BE(bytes, value, 0);
	}

	/**
	 * Copies one buffer block (4 bytes) to another
	 * @param dst destination bytes reference
	 * @param src source bytes reference
	 * @param dstIndex start dest index
	 * @param srcIndex start source index
	 */
	public static void copyInt32(byte[] dst, byte[] src, int dstIndex, int srcIndex)
	{
		System.arraycopy(src, srcIndex, dst, dstIndex, 4);
	}

	/**
	 * Copies 1 argb pixel
	 * @param dst destination bytes reference
	 * @param src source bytes reference
	 * @param argbDstIndex start dest index
	 * @param argbSrcIndex start source index
	 */
	public static void copyArgbPixel(ByteAccessor dst, ByteAccessor src, int argbDstIndex, int argbSrcIndex)
	{
		dst.set(argbDstIndex, src.get(argbSrcIndex));
		dst.set(argbDstIndex + 1, src.get(argbSrcIndex + 1));
		dst.set(argbDstIndex + 2, src.get(argbSrcIndex + 2));
		dst.set(argbDstIndex + 3, src.get(argbSrcIndex + 3));
	}

	/**
	 * Copies one buffer block (4 bytes) to another
	 * @param dst destination bytes reference
	 * @param src source bytes reference
	 * @param dstIndex start dest index
	 */
	public static void copyInt32(byte[] dst, byte[] src, int dstIndex)
	{
		System.arraycopy(src, 0, dst, dstIndex, 4);
	}

	/**
	 * Writes 4 bytes to buffer
	 * @param bytes array to write
	 * @param value integer number to write
	 * @param index start index
	 */
	public static void writeInt32LE(ByteAccessor bytes, int value, int index)
	{
		bytes.set(index + 3, (byte)(value >> 24));
		bytes.set(index + 2, (byte)(value >> 16));
		bytes.set(index + 1, (byte)(value >> 8));
		bytes.set(index, (byte)value);
	}

	/**
	 * Writes 4 bytes to buffer
	 * @param bytes array to write
	 * @param value integer number to write
	 * @param index start index
	 */
	public static void writeInt32BE(ByteAccessor bytes, int value, int index)
	{
		bytes.set(index, (byte)(value >> 24));
		bytes.set(index + 1, (byte)(value >> 16));
		bytes.set(index + 2, (byte)(value >> 8));
		bytes.set(index + 3, (byte)value);
	}

	/**
	 * Copies the first 4 bytes of one buffer to the start of another
	 * @param dst destination bytes reference
	 * @param src source bytes reference
	 */
	public static void copyInt32(byte[] dst, byte[] src)
	{
		copyInt32(dst, src, 0, 0);
	}

	/**
	 * Writes 4 bytes to buffer as little-endian bytes
	 * @param bytes array to write
	 * @param value integer number to write
	 * @param index start index
	 */
	public static void writeInt32BE2(byte[] bytes, int value, int index)
	{
		bytes[index + 3] = (byte)(value >> 24);
		bytes[index + 2] = (byte)(value >> 16);
		bytes[index + 1] = (byte)(value >> 8);
		bytes[index] = (byte)value;
	}

	/**
	 * Writes 4 bytes to buffer as little-endian bytes
	 * @param bytes array to write
	 * @param value integer number to write
	 */
	public static void writeInt32BE2(byte[] bytes, int value)
	{
		bytes[3] = (byte)(value >> 24);
		bytes[2] = (byte)(value >> 16);
		bytes[1] = (byte)(value >> 8);
		bytes[0] = (byte)value;
	}

	/**
	 * Writes 8 bytes to buffer as Big-Endian bytes
	 * @param bytes array to write
	 * @param value integer number to write
	 * @param index start index
	 */
	public static void writeInt64BE(byte[] bytes, long value, int index)
	{
		bytes[index] = (byte)(value >> 56);
		bytes[index + 1] = (byte)(value >> 48);
		bytes[index + 2] = (byte)(value >> 40);
		bytes[index + 3] = (byte)(value >> 32);
		bytes[index + 4] = (byte)(value >> 24);
		bytes[index + 5] = (byte)(value >> 16);
		bytes[index + 6] = (byte)(value >> 8);
		bytes[index + 7] = (byte)value;
	}

	/**
	 * Writes 8 bytes to the start of buffer as Big-Endian bytes
	 * @param bytes array to write
	 * @param value integer number to write
	 */
	public static void writeInt64BE(byte[] bytes, long value)
	{
		writeInt64BE(bytes, value, 0);
	}

	/**
	 * Converts integer to byte array
	 * @param value input integer value
	 * @return output bytes array
	 */
	public static byte[] toBytesBE(int value)
	{
		byte[] bytes = new byte[4];
		writeInt32BE(bytes, value);
		return bytes;
	}

	/**
	 * Converts integer to byte array (little-endian)
	 * @param value input integer value
	 * @return output bytes array
	 */
	public static byte[] toBytesLE(int value)
	{
		byte[] bytes = new byte[4];
		writeInt32BE2(bytes, value);
		return bytes;
	}

	/**
	 * Packs 4 byte values into an integer, most significant first
	 */
	public static int packBytesBE(int arg0, int arg1, int arg2, int arg3)
	{
		// Each argument must fit in 8 bits; higher bits would overlap the neighbouring byte.
		return (arg0 << 24) | (arg1 << 16) | (arg2 << 8) | arg3;
	}

	/**
	 * Reads ushort value from buffer
	 * @param bytes source bytes
	 * @param index start read index
	 * @return ushort value
	 */
	public static int readUInt16BE(byte[] bytes, int index)
	{
		return ((bytes[index] & 0xFF) << 8) | (bytes[index + 1] & 0xFF);
	}

	/**
	 * Reads ushort value from buffer
	 * @param bytes source bytes
	 * @return ushort value
	 */
	public static int readUInt16BE(byte[] bytes)
	{
		return readUInt16BE(bytes, 0);
	}

	/**
	 * Reads uint24 value from buffer
	 * @param bytes source bytes
	 * @param index start read index
	 * @return uint24 value
	 */
	public static int readUInt24BE(byte[] bytes, int index)
	{
		return ((bytes[index] & 0xFF) << 16) | ((bytes[index + 1] & 0xFF) << 8) | (bytes[index + 2] & 0xFF);
	}

	public static int readUInt24BE(byte[] bytes)
	{
		return readUInt24BE(bytes, 0);
	}

	/**
	 * Reads signed int32 value from buffer
	 * @param bytes source bytes
	 * @param index start read index
	 * @return int32 value
	 */
	public static int readInt32BE(byte[] bytes, int index)
	{
		return ((bytes[index] & 0xFF) << 24) | ((bytes[index + 1] & 0xFF) << 16) | ((bytes[index + 2] & 0xFF) << 8) | (bytes[index + 3] & 0xFF);
	}

	/**
	 * Reads signed int32 value from buffer
	 * @param bytes source bytes
	 * @return int32 value
	 */
	public static int readInt32BE(byte[] bytes)
	{
		return readInt32BE(bytes, 0);
	}

	/**
	 * Reads signed int64 value from buffer
	 * @param bytes source bytes
	 * @param index start index
	 * @return int64 value
	 */
	public static long readInt64BE(byte[] bytes, int index)
	{
		return ((((long)bytes[index]) & 0xFF) << 56) | ((((long)bytes[index + 1]) & 0xFF) << 48) | ((((long)bytes[index + 2]) & 0xFF) << 40) | ((((long)bytes[index + 3]) & 0xFF) << 32)
			| ((((long)bytes[index + 4]) & 0xFF) << 24) | ((((long)bytes[index + 5]) & 0xFF) << 16) | ((((long)bytes[index + 6]) & 0xFF) << 8) | (((long)bytes[index + 7]) & 0xFF);
	}

	/**
	 * Reads signed int64 value from buffer
	 * @param bytes source bytes
	 * @return int64 value
	 */
	public static long readInt64BE(byte[] bytes)
	{
		return ((((long)bytes[0]) & 0xFF) << 56) | ((((long)bytes[1]) & 0xFF) << 48) | ((((long)bytes[2]) & 0xFF) << 40) | ((((long)bytes[3]) & 0xFF) << 32)
			| ((((long)bytes[4]) & 0xFF) << 24) | ((((long)bytes[5]) & 0xFF) << 16) | ((((long)bytes[6]) & 0xFF) << 8) | (((long)bytes[7]) & 0xFF);
	}

	/**
	 * Reverses the byte order of an int32 value
	 *
	 * @param value input number
	 * @return number with reversed byte order
	 */
	public static int reverseInt32(int value)
	{
		// The top byte is masked as a long so the right shift does not carry in sign bits. For
		// example, 0x11223344 becomes 0x44332211.
		return (int)(((value & 0xFF) << 24) | (value & 0xFF00) << 8 | (value & 0xFF0000) >> 8 | (value & 0xFF000000L) >> 24);
	}

	/**
	 * Reads ushort value from buffer in little endian format
	 * @param bytes source bytes
	 * @param index start read index
	 * @return ushort value
	 */
	public static int readUInt16LE(byte[] bytes, int index)
	{
		return ((bytes[index + 1] & 0xFF) << 8) | (bytes[index] & 0xFF);
	}

	/**
	 * Reads ushort value from buffer in little endian format
	 * @param bytes source bytes
	 * @return ushort value
	 */
	public static int readUInt16LE(byte[] bytes)
	{
		return readUInt16LE(bytes, 0);
	}

	/**
	 * Read uint24 value from buffer in little endian format
	 * @param bytes source bytes
	 * @param index start read index
	 * @return uint24 value
	 */
	public static int readUInt24LE(byte[] bytes, int index)
	{
		return ((bytes[index + 2] & 0xFF) << 16) | ((bytes[index + 1] & 0xFF) << 8) | (bytes[index] & 0xFF);
	}

	/**
	* Read uint24 value from buffer in little endian format
	* @param bytes source bytes
	* @return uint24 value
	*/
	public static int readUInt24LE(byte[] bytes)
	{
		return readUInt24LE(bytes, 0);
	}

	/**
	 * Read int32 value from buffer in little endian format
	 * @param bytes source bytes
	 * @param index start read index
	 * @return int32 value
	 */
	public static int readInt32LE(ByteAccessor bytes, int index)
	{
		return ((bytes.get(index + 3) & 0xFF) << 24) | ((bytes.get(index + 2) & 0xFF) << 16) | ((bytes.get(index + 1) & 0xFF) << 8) | (bytes.get(index) & 0xFF);
	}

	/**
	 * Read int32 value from buffer in little endian format
	 * @param bytes source bytes
	 * @param index start read index
	 * @return int value
	 */
	public static int readInt32LE(byte[] bytes, int index)
	{
		return ((bytes[index + 3] & 0xFF) << 24) | ((bytes[index + 2] & 0xFF) << 16) | ((bytes[index + 1] & 0xFF) << 8) | (bytes[index] & 0xFF);
	}

	/**
	 * Read int32 value from buffer in little endian format
	 * @param bytes source bytes
	 * @return int32 value
	 */
	public static int readInt32LE(byte[] bytes)
	{
		return readInt32LE(bytes, 0);
	}

	/**
	 * Read int64 value from buffer in little endian format
	 * @param bytes source bytes
	 * @param index start read index
	 * @return int64 value
	 */
	public static long readInt64LE(byte[] bytes, int index)
	{
		return ((((long)bytes[index + 7]) & 0xFF) << 56) | ((((long)bytes[index + 6]) & 0xFF) << 48) | ((((long)bytes[index + 5]) & 0xFF) << 40) | ((((long)bytes[index + 4]) & 0xFF) << 32)
			| ((((long)bytes[index + 3]) & 0xFF) << 24) | ((((long)bytes[index + 2]) & 0xFF) << 16) | ((((long)bytes[index + 1]) & 0xFF) << 8) | (((long)bytes[index]) & 0xFF);
	}

	/**
	 * Read int64 value from buffer in little endian format
	 * @param bytes source bytes
	 * @return int64 value
	 */
	public static long readInt64LE(byte[] bytes)
	{
		return readInt64LE(bytes, 0);
	}

	/**
	 * Reads ubyte value from buffer
	 * @param bytes source bytes
	 * @param index start read index
	 * @return ubyte value
	 */
	public static int readUInt8(byte[] bytes, int index)
	{
		return bytes[index] & 0xFF;
	}

	/**
	 * Read ubyte value from buffer
	 * @param bytes source bytes
	 * @return ubyte value
	 */
	public static int readUInt8(byte[] bytes)
	{
		return readUInt8(bytes, 0);
	}

	/**
	 * replicate byte value into int32 value
	 * @param value input byte
	 * @return int32 value
	 */
	public static int replicateByte(int value)
	{
		// Copies the low byte into all four bytes. For example, 0xAB gives 0xABABABAB; value must
		// fit in 0..255.
		return value * 0x01010101;
	}

	/**
	 * Looks up the table value for a byte, mirroring the index when high is set
	 */
	public static int selectTableValue(boolean high, byte value)
	{
		if (!high)
		{
			// value & 0xff turns the signed byte into an index from 0 to 255, so negative bytes do
			// not cause an out-of-bounds index.
			return (int) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.LookupTables.table[value & 0xff];
		}
		else
		{
			// Inverts index value
			return (int) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.LookupTables.table[255 - (value & 0xff)];
		}
	}

	/**
	 * Left shift to 9 steps
	 * @param value input value
	 * @return shifted result
	 */
	public static int shiftLeft9(int value)
	{
		return value << 9;
	}

	/**
	 * Private Ctor to disable its creation
	 */
	private ByteUtils()
	{
	}
}
