package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp;

import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * BitReader - primitive implementation of binary
 *  stream to get bits, bytes, ushort and uints
 */
public class BitReader
{
	private DataStream stream;
	private com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 bitBuffer;
	private int bitOffset;

	/**
	 * Initializes new instance of <see cref="BitReader"/>
	 * @param stream instance of <see cref="DataStream"/>
	 */
	public BitReader(DataStream stream)
	{
		this.stream = stream;
	}

	/**
	 * Source bytestream
	 * @return DataStream instance
	 */
	public DataStream getStream()
	{
		return this.stream;
	}

	/**
	 * Reads Byte Array from stream
	 * @param count number of bytes to read
	 * @return Byte Array
	 */
	public byte[] readBytes(int count)
	{
		byte[] data = new byte[count];
		this.stream.read(data, 0, count);
		return data;
	}

	/**
	 * Reads a byte from stream
	 * @return Next byte
	 */
	public int readByte()
	{
		return ByteUtils.readUInt8(this.readBytes(1));
	}

	/**
	 * Reads a UInt16 value from stream
	 * @param bigendian boolean value indicates endianness to read
	 * @return UInt16 value
	 */
	public int readUInt16(boolean bigendian)
	{
		byte[] bytes = this.readBytes(2);
		return bigendian ? ByteUtils.readUInt16BE(bytes) : ByteUtils.readUInt16LE(bytes);
	}

	/**
	 * Reads a UInt16 value from stream
	 * @return UInt16 value
	 */
	public int readUInt16()
	{
		return this.readUInt16(false);
	}

	/**
	 * Reads a UInt24 value from stream
	 * @param bigendian boolean value indicates endianness to read
	 * @return UInt24 value
	 */
	public int readUInt24(boolean bigendian)
	{
		byte[] bytes = this.readBytes(3);
		return bigendian ? ByteUtils.readUInt24BE(bytes) : ByteUtils.readUInt24LE(bytes);
	}

	/**
	 * Reads a UInt24 value from stream
	 * @return UInt24 value
	 */
	public int readUInt24()
	{
		return this.readUInt24(false);
	}

	/**
	 * Reads a UInt32 value from stream
	 * @param bigendian boolean value indicates endianness to read
	 * @return UInt32 value
	 */
	public int readUInt32(boolean bigendian)
	{
		byte[] bytes = this.readBytes(4);
		// The result is a Java int, so values above 0x7FFFFFFF come back negative, and callers
		// must mask with 0xFFFFFFFFL for the unsigned value.
		return bigendian ? ByteUtils.readInt32BE(bytes) : ByteUtils.readInt32LE(bytes);
	}

	/**
	 * Reads a UInt32 value from stream
	 * @return UInt32 value
	 */
	public int readUInt32()
	{
		return this.readUInt32(false);
	}

	/**
	 * Reads a UInt64 value from stream
	 * @param bigendian boolean value indicates endianness to read
	 * @return UInt64 value
	 */
	public long readUInt64(boolean bigendian)
	{
		byte[] bytes = this.readBytes(8);
		// Values with the top bit set come back as negative longs.
		return bigendian ? ByteUtils.readInt64BE(bytes) : ByteUtils.readInt64LE(bytes);
	}

	/**
	 * Reads a UInt64 value from stream
	 * @return UInt64 value
	 */
	public long readUInt64()
	{
		return this.readUInt64(false);
	}

	/**
	 * Reads a UInt32 value from stream
	 * @return UInt32 value
	 */
	public int readUInt32Alias()
	{
		return this.readUInt32();
	}

	/**
	 * Reads bits from stream
	 * @param count Number of bits to read
	 * @return bits array indicating by 1 and 0 as true and false
	 */
	public com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 readBits(int count)
	{
		// Bits taken from the partially consumed byte go first, then whole bytes from the stream
		// fill the rest at index shift onward.
		com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 bits = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2(count);
		int shift = 0;
		if (this.bitBuffer != null)
		{
			com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 byteBits = this.readBitsFromByte(count);
			shift = byteBits.size();
			this.copyBits(byteBits, bits, 0, byteBits.size());
		}
		int bitsLeft = count - shift;
		if (bitsLeft > 0)
		{
			int bytesNeeded = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arithmetic.BitMath.ceilDiv(bitsLeft, 8);
			byte[] bytes = this.readBytes(bytesNeeded);
			// Only the last byte read is kept, because it is the only one that can still have
			// unread bits after this call.
			this.bitBuffer = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2(new byte[] { bytes[bytesNeeded - 1] });
			this.bitOffset = 0;
			com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 correctBits = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2(bytes);
			// The bits come in BitArray2 order of the fresh bytes, from bit 0 of the first byte,
			// and only bitsLeft of them are copied.
			this.copyBits(correctBits, bits, 0, bitsLeft, shift);
			int usedBits = bytesNeeded * 8;
			// For example, with bitsLeft 11: bytesNeeded is 2, usedBits is 16, and the offset
			// becomes 8 - 5 = 3, so bits 3..7 of the kept byte stay pending.
			this.bitOffset = 8 - (usedBits - bitsLeft);
		}
		return bits;
	}

	/**
	 * Reads a bit set from stream
	 * @param count Number of bits to read
	 * @param restore Restore internal pointer
	 * @return bit set instance
	 */
	public com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 peekBits(int count, boolean restore)
	{
		com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 bits = null;

		// remember current point
		com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 buffer = this.bitBuffer;
		int off = this.bitOffset;
		// The state saved here is the buffered byte, the offset and the stream position; restoring
		// all three makes the peek invisible to the next read.
		long pos = this.stream.getPosition();

		bits = this.readBits(count);

		// restore position
		if (restore)
		{
			this.bitBuffer = buffer;
			this.bitOffset = off;
			this.stream.setPosition(pos);
		}

		return bits;
	}

	/**
	 * Reads a bit from stream, optionally restoring the internal pointer
	 * @param restore Restore internal pointer
	 * @return true or false
	 */
	public boolean readBitFlag(boolean restore)
	{
		return this.peekBits(1, restore).get(0);
	}

	/**
	 * Reads a bit from stream
	 * @return true or false
	 */
	public boolean readBit()
	{
		return this.readBitFlag(false);
	}

	/**
	 * Peeks the number value from stream.
	 * @param count Number of bits to read
	 * @param restore Restore internal pointer
	 * @return Number with length size
	 */
	public int peekBitValue(int count, boolean restore)
	{
		return ByteUtils.readBitsValue(this.peekBits(count, restore), 0, count);
	}

	/**
	 * Reads bits and converts it from stream.
	 * @param count Number of bits to read
	 * @return Number with length size
	 */
	public int readBitValue(int count)
	{
		// Bits consumed here are not restored, so later reads continue after them.
		return ByteUtils.readBitsValue(this.peekBits(count, false), 0, count);
	}

	/**
	 * Resets internal pointer
	 */
	public void reset()
	{
		// This drops any pending bits of the buffered byte, and the next bit read starts on a
		// fresh byte boundary of the stream.
		this.bitBuffer = null;
		this.bitOffset = 0;
	}

	private com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 readBitsFromByte(int count)
	{
		// The offset ranges from 0 to 8 while a byte is buffered; once it reaches 8 the buffer is
		// cleared below.
		int availBits = 8 - this.bitOffset;
		int bitsToRead = Math.min(count, availBits);
		com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 bits = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2(bitsToRead);
		this.copyBits(this.bitBuffer, bits, this.bitOffset, bitsToRead);
		this.bitOffset += bitsToRead;
		// Clearing the buffer at the byte end lets readBits fetch new bytes instead of reading
		// past the kept byte.
		if (this.bitOffset == 8)
		{
			this.bitBuffer = null;
		}
		return bits;
	}

	private void copyBits(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 src, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 dst, int srcOffset, int count, int dstOffset)
	{
		int iterator = dstOffset;
		for (int i = srcOffset; i < srcOffset + count; i++, iterator++)
		{
			dst.set(iterator, src.get(i));
		}
	}

	private void copyBits(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 src, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2 dst, int srcOffset, int count)
	{
		this.copyBits(src, dst, srcOffset, count, 0);
	}
}
