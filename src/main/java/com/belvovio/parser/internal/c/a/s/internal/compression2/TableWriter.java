/*
 * Collects tagged data blocks and serializes them as a directory table. The output is a 12-byte
 * header, one 16-byte record per tag in ascending tag order, then each block's bytes padded to a
 * 4-byte boundary. toBytes first registers the holder's table under typeCode03, so the holder must
 * be loaded before that call. Null blocks get a record with zero offset and length and take no
 * data space.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class TableWriter
{
	private final Dictionary<Integer, com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2> entries = new Dictionary<Integer, com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2>();
	private final TableHolder holder = new TableHolder();

	public final TableHolder getHolder()
	{
		return this.holder;
	}

	public final void addEntry(final int tag, final com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2 block)
	{
		this.entries.addItem(tag, block);
	}

	public final void addBytes(final int tag, final byte[] data)
	{
		addEntry(tag, com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2.wrap(data));
	}

	private static void writeShort(byte[] buffer, int offset, int value)
	{
		buffer[offset] = (byte)(value >> 8);
		buffer[offset + 1] = (byte)value;
	}

	private static void writeInt(byte[] buffer, int offset, int value)
	{
		buffer[offset] = (byte)(value >> 24);
		buffer[offset + 1] = (byte)(value >> 16);
		buffer[offset + 2] = (byte)(value >> 8);
		buffer[offset + 3] = (byte)value;
	}

	public final byte[] toBytes()
	{
		// Registered here so the holder's table is included in the tag list and the size total.
		// This also means count is at least 1 below.
		addEntry(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode03, this.holder.getTable());
		List<Integer> tags = new List<Integer>();
		Iterator keyIterator = this.entries.getKeys().iterator();
		try
		{
			while (keyIterator.hasNext())
			{
				tags.addItem(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.<java.lang.Integer>requireNonNull(keyIterator.next(), Integer.TYPE).intValue());
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(keyIterator, IDisposable.class))
			{
				((IDisposable)keyIterator).dispose();
			}
		}

		// Records and data both follow ascending tag order, while the size total below can use any
		// order because addition does not depend on it.
		tags.sort();
		int count = this.entries.size();
		// Each non-null block is rounded up to a multiple of 4. Example: two blocks of 5 and 8
		// bytes give 12 + 32 + 8 + 8 = 60.
		int total = 12 + 16 * count;

		Iterator entryIterator = this.entries.iterator();
		try
		{
			while (entryIterator.hasNext())
			{
				KeyValuePair<Integer, com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2> entry = (KeyValuePair<Integer, com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2>)entryIterator.next();
				if (entry.getValue() != null)
				{
					total += (entry.getValue().getLength() + 3) & ~3;
				}
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(entryIterator, IDisposable.class))
			{
				((IDisposable)entryIterator).dispose();
			}
		}

		byte[] buffer = new byte[total];

		// Header: the constant 0x00010000, then the entry count as a short.
		writeInt(buffer, 0, 0x00010000);
		writeShort(buffer, 4, count);

		// maxPower is the largest power of two not above count. Example: count 5 gives maxPower 4,
		// then 64 at offset 6, log2 = 2 at offset 8 and (5−4)*16 = 16 at offset 10.
		int maxPower = floorPowerOfTwoSize(count);
		int e = maxPower * 16;
		writeShort(buffer, 6, e);

		int loop = log2(maxPower);
		writeShort(buffer, 8, loop);

		int range = (count - maxPower) * 16;
		writeShort(buffer, 10, range);

		int offset = 12;
		int dataOffset = 12 + 16 * count;

		Iterator tagIterator = tags.iterator();
		try
		{
			while (tagIterator.hasNext())
			{
				int tag = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.<java.lang.Integer>requireNonNull(tagIterator.next(), Integer.TYPE).intValue();
				com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2[] found = { null };

				this.entries.tryGetValue(tag, found);
				com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2 blob = found[0];

				writeInt(buffer, offset, tag);
				// The second field of every record is always 0.
				writeInt(buffer, offset + 4, 0);

				if (blob == null)
				{
					writeInt(buffer, offset + 8, 0);
					writeInt(buffer, offset + 12, 0);
				}
				else
				{
					// Offset is measured from the start of the whole buffer.
					writeInt(buffer, offset + 8, dataOffset);
					int len = blob.getLength();
					writeInt(buffer, offset + 12, len);

					// Padding bytes stay zero because the array is newly allocated.
					blob.copyTo(0, buffer, dataOffset, len);
					dataOffset += (len + 3) & ~3;
				}
				offset += 16;
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(tagIterator, IDisposable.class))
			{
				((IDisposable)tagIterator).dispose();
			}
		}

		return buffer;
	}

	/**
	 * Copies the highest set bit into every lower bit, then subtracts the value shifted right by
	 * one to keep only the top bit. Example: 13 becomes 15, then 8. 0 returns 0, and negative
	 * input returns Integer.MIN_VALUE.
	 */
	public static int floorPowerOfTwo(int i)
	{
		i |= (i >> 1);
		i |= (i >> 2);
		i |= (i >> 4);
		i |= (i >> 8);
		i |= (i >> 16);
		return i - (i >>> 1);
	}

	/**
	 * Binary search by halves: shifts left past empty upper parts while adding to the count, then
	 * subtracts the final top bit. Example: 1 returns 31, and negative values return 0. Gives the
	 * same results as Integer.numberOfLeadingZeros.
	 */
	public static int leadingZeros(int value)
	{
		if (value == 0)
		{
			return 32;
		}

		int zeros = 1;

		if ((value >>> 16) == 0)
		{
			zeros += 16;
			value <<= 16;
		}
		if ((value >>> 24) == 0)
		{
			zeros += 8;
			value <<= 8;
		}
		if ((value >>> 28) == 0)
		{
			zeros += 4;
			value <<= 4;
		}
		if ((value >>> 30) == 0)
		{
			zeros += 2;
			value <<= 2;
		}
		zeros -= value >>> 31;

		return zeros;
	}

	private static int floorPowerOfTwoSize(int count)
	{
		return floorPowerOfTwo(count);
	}

	/**
	 * Exact only for powers of two. Example: 4 gives 31 − 29 = 2.
	 */
	private static int log2(int maxPower)
	{
		return 31 - leadingZeros(maxPower);
	}
}
