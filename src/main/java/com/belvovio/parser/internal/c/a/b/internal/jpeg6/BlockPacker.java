/*
 * Converts between two forms of an 8x8 block. The full form has 64 entries whose only nonzero ones
 * lie in the first column; the packed form holds just those eight values. It also trims or
 * zero-pads short arrays. The unpack methods return their result in slot 0 of a one-element array
 * and report success by their boolean.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.engine.api.base.internal.errors.CodecException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

public class BlockPacker
{
	/**
	 * Succeeds only for a 64-entry block where every entry outside indexes 0, 8, ..., 56 is zero,
	 * collecting those eight into the out slot. Check the return value before using the slot.
	 */
	public static boolean unpackFullBlock(short[] data, short[][] refUnpackedArray)
	{
		int width = 8;
		int size = width * width;
		int halfLength = width;
		refUnpackedArray[0] = null;

		if (data == null)
		{
			throw new ArgumentNullException2("data");
		}

		if (data.length != size)
		{
			return false;
		}

		refUnpackedArray[0] = new short[halfLength];
		for (int i = 0; i < size; i++)
		{
			if (i % width == 0)
			{
				refUnpackedArray[0][i / width] = data[i];
			}
			else if (data[i] != 0)
			{
				return false;
			}
		}

		return true;
	}


	/**
	 * Places the eight packed values at indexes 0, 8, ..., 56 of a new zeroed 64-entry block.
	 */
	public static boolean unpackPackedBlock(short[] packedData, short[][] refUnpackedArray)
{
	int width = 8;
	int size = width * width;
	refUnpackedArray[0] = null;

	if (packedData == null)
	{
		throw new ArgumentNullException2("packedData");
	}

	if (packedData.length != width)
	{
		return false;
	}

	refUnpackedArray[0] = new short[size];

	for (int j = 0; j < width; j++)
	{
		refUnpackedArray[0][j * width] = packedData[j];
	}

	return true;
}


	/**
	 * Drops trailing zeros but never index 0, so {5, 0, 0} gives {5} and {0, 0} gives {0}. The
	 * result is always a new array.
	 */
	public static short[] trimTrailingZeros(short[] data)
	{
		short[] res = null;

		if (data == null)
		{
			throw new ArgumentNullException2("data");
		}

		short[] temp = new short[0];
		if (data.length < 2)
		{
			if (data.length == 1)
			{
				temp = new short[1];
				temp[0] = data[0];
			}
			res = temp;
			return res;
		}

		int count = 0;

		for (int i = data.length - 1; i != 0; i--)
		{
			if (data[i] == 0)
			{
				count++;
			}
			else
			{
				break;
			}
		}

		int newLen = data.length - count;
		short[] trunc = new short[newLen];
		System.arraycopy(data, 0, trunc, 0, newLen);
		res = trunc;
		return res;
	}


	public static short[] padToLength(short[] data, int unpackedLen)
	{
		short[] res = null;

		if (data == null)
		{
			throw new ArgumentNullException2("data");
		}

		if (data.length > unpackedLen)
		{
			throw new CodecException("Data length is greater than unpacked length");
		}

		short[] temp = new short[unpackedLen];
		System.arraycopy(data, 0, temp, 0, data.length);
		res = temp;
		return res;
	}
}
