/*
 * Builds and parses a binary record made of the six high-order bytes of a UTC file time, most
 * significant first, then a 16-byte GUID, then any number of five-byte entries. Each entry packs
 * one flag bit, 31 bits of the tick difference from the base time, and eight random bits. Bits are
 * handled one byte per bit through expandBits and packBits, so entries can cut across byte
 * boundaries.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.io.BinaryReader;
import com.belvovio.parser.internal.mapi.internal.io.BinaryWriter;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.mapi.internal.util.RandomGenerator;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class TimeStampedRecord
{
	private Guid guid = new Guid();
	private DateTime timestamp = new DateTime();
	private int recordCount;
	private byte[] data;
	
	TimeStampedRecord()
	{
		this.serialize();
	}
	
	TimeStampedRecord(DateTime time)
	{
		time.toUniversalTime().CloneTo(this.timestamp);
		this.serialize();
	}
	
	/**
	 * A non-null array is kept as data itself and parsed.
	 */
	TimeStampedRecord(byte[] bytes)
	{
		if (bytes == null)
		{
			// Make a new record.
			this.serialize();
		}
		else
		{
			// Parse an existing record.
			this.data = bytes;
			MemoryStream stream = new MemoryStream(bytes);
			try
			{
				BinaryReader reader = new BinaryReader(stream);
				try
				{
					// The base timestamp is stored in six bytes, most significant byte first.
					byte[] timeBytes = new byte[8];
					ArrayCopier.blockCopy(Array.boxing(reader.readBytes(6)), 0, Array.boxing(timeBytes), 0, 6);
					Array.reverse(Array.boxing(timeBytes));
					DateTime.fromFileTimeUtc(BitConverter.toInt64(timeBytes, 0)).CloneTo(this.timestamp);
					this.guid = new Guid(reader.readBytes(16));
					while (stream.getPosition() != stream.getLength())
					{
						// Each further five bytes form one entry; the flag bit picks where the 31
						// tick bits sit, 15 as appendRecord writes them or otherwise 10.
						byte[] entryBits = expandBits(reader.readBytes(5));
						byte[] tickBits = new byte[64];
						for (int i = 0; i < 31; ++i)
						{
							tickBits[((entryBits[0] & 0xFF) == 0 ? 15 : 10) + i] = entryBits[i + 1];
						}
						++this.recordCount;
						Array.reverse(Array.boxing(packBits(tickBits)));
					}
				}
				finally
				{
					if (reader != null)
					{
						reader.dispose();
					}
				}
			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}
		}
	}
	
	/**
	 * Each call replaces the GUID and rebuilds data from the timestamp and GUID alone, so no
	 * entries remain; a timestamp still equal to DateTime.MinValue first becomes the current UTC
	 * time.
	 */
	private void serialize()
	{
		// Create a GUID for this stream
		Guid.newGuid().copyTo(this.guid);
		if (DateTime.op_Equality(this.timestamp, DateTime.MinValue))
		{
			DateTime.getUtcNow().CloneTo(this.timestamp);
		}
		
		// Write the first six bytes of the timestamp, followed by the GUID.
		MemoryStream stream = new MemoryStream();
		try
		{
			BinaryWriter writer = new BinaryWriter(stream);
			try
			{
				byte[] timeBytes = BitConverter.getBytesInt64(this.timestamp.toFileTimeUtc());
				Array.reverse(Array.boxing(timeBytes));
				writer.write(timeBytes, 0, 6);
				writer.write(this.guid.toByteArray());
				this.data = stream.toArray();
			}
			finally
			{
				if (writer != null)
				{
					writer.dispose();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}
	
	/**
	* Appends the time elapsed since the base timestamp.
	*/
	final void appendRecord(DateTime time)
	{
		// Bits 15..45 of the MSB-first tick bits keep value bits 48 down to 18; a difference of
		// 262144 (2^18) ticks sets only the last of the 31 bits. Entry bits: 1 zero flag + 31 + 8
		// random = 40, packed into 5 bytes.
		byte[] tickBytes = BitConverter.getBytesInt64(time.subtract(this.timestamp.Clone()).getTicks());
		Array.reverse(Array.boxing(tickBytes)); // Most significant byte first.
		byte randomByte = (byte) new RandomGenerator().next(0, 255);
		byte[] tickBits = new byte[31];
		ArrayCopier.blockCopy(Array.boxing(expandBits(tickBytes)), 15, Array.boxing(tickBits), 0, 31);
		byte[] entryBits = ByteArrays.concat(ByteArrays.concat(new byte[1], tickBits), expandBits(new byte[] { randomByte }));
		this.data = ByteArrays.concat(this.data, packBits(entryBits));
		++this.recordCount;
	}
	
	/**
	* Extracts the GUID stored in the property as a string.
	*/
	static String extractGuidString(MapiPropertyCollection collection)
	{
		if (collection == null)
		{
			return null;
		}
		if (collection.containsKey(7405826L))
		{
			byte[] guidBytes = new byte[16];
			// Cut the GUID out of the data.
			byte[] propertyData = collection.get_Item(7405826L).getData();
			if (propertyData != null)
			{
				// Offset 6 skips the timestamp bytes; a null collection, a missing property or
				// null data each give null.
				ArrayCopier.blockCopy(Array.boxing(propertyData), 6, Array.boxing(guidBytes), 0, 16);
				return ValueConverter.bytesToString(guidBytes);
			}
			return null;
		}
		return null;
	}
	
	// Turns every byte into eight bytes holding its bits, most significant bit first.
	private static byte[] expandBits(byte[] bytes)
	{
		// E.g. 0xA0 expands to 1,0,1,0,0,0,0,0.
		byte[] bits = new byte[bytes.length * 8];
		for (int i = 0; i < bytes.length; ++i)
		{
			byte bitIndex = 0;
			int mask = 128;
			while (mask > 0)
			{
				if ((bytes[i] & 0xFF & mask) != 0)
				{
					bits[(i * 8) + (bitIndex & 0xFF)] = 1;
				}
				else
				{
					bits[(i * 8) + (bitIndex & 0xFF)] = 0;
				}
				mask /= 2;
				++bitIndex;
			}
		}
		return bits;
	}
	
	// Packs bytes holding single bits back into bytes, most significant bit first.
	private static byte[] packBits(byte[] bits)
	{
		// The length rounds up, so 40 bits give 5 bytes and a partial last byte is filled from its
		// high bit.
		int length = bits.length / 8;
		if (bits.length % 8 != 0)
		{
			++length;
		}
		byte[] bytes = new byte[length];
		int byteIndex = 0;
		int bitIndex = 0;
		for (int i = 0; i < bits.length; ++i)
		{
			if ((bits[i] & 0xFF) == 1)
			{
				bytes[byteIndex] = (byte) (bytes[byteIndex] & 0xFF | (byte) (1 << 7 - bitIndex) & 0xFF);
			}
			++bitIndex;
			if (bitIndex == 8)
			{
				bitIndex = 0;
				++byteIndex;
			}
		}
		return bytes;
	}
	
	final byte[] getData()
	{
		return this.data;
	}
}
