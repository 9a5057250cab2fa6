/*
 * Packs bit fields of varying width, most significant bit first, into bytes on a JpegOutputStream.
 * Fewer than eight pending bits are held between calls, and a zero byte is written after every
 * 0xFF it emits.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class BitWriter
{
	private final JpegOutputStream output;
	private int bitCount;
	private int bitBuffer;

	public BitWriter(JpegOutputStream output)
	{
		this.output = output;
		this.bitCount = 0;
		this.bitBuffer = 0;
	}

	public JpegOutputStream getOutput()
	{
		return this.output;
	}

	public void writeBits(int data, int bits)
	{
		if (bits == 0)
		{
			throw new SystemException3("Attempt to write 0 bits");
		}

		int srcdata = data;
		int srcbits = bits + this.bitCount;
		srcdata = srcdata & ((1 << bits) - 1);
		byte blocks;
		// Pending bits sit left-aligned under bit 24. With 3 bits pending, writing 4 bits shifts
		// the data left by 24 - 7 = 17.
		int bufdata = this.bitBuffer | (srcdata << (24 - srcbits));

		while (srcbits >= 8)
		{
			blocks = (byte) ((bufdata >> 16) & 0xFF);
			this.writeByte(blocks);

			// 0xFF is followed by a stuffed zero byte
			if (blocks == (byte) 0xFF)
			{
				this.writeByte((byte) 0);
			}

			bufdata = bufdata << 8;
			srcbits -= 8;
		}

		this.bitBuffer = bufdata;
		this.bitCount = srcbits;
	}

	public void writeByte(byte value)
	{
		this.output.writeByte(value);
	}

	public void flushBits()
	{
		// Fills a partial byte with one-bits. With 3 bits pending, seven ones complete the byte
		// and the reset discards the extra 2. With none pending, nothing is written.
		this.writeBits(0x7F, 7);
		this.bitBuffer = 0;
		this.bitCount = 0;
	}
}
