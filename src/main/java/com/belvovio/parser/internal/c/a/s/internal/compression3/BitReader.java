/*
 * Reads values of 1 to 8 or more bits from a byte stream, least significant bit first, keeping one
 * partly used byte between calls. A bitsUsed of -1 or 8 means no byte is buffered, so the next
 * readBits pulls a fresh byte. Calling read or reset drops any leftover bits, so bulk reads always
 * start on a byte boundary.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression3;

import com.belvovio.parser.internal.c.a.s.exceptions.EndOfStreamException;
import com.belvovio.parser.internal.streams2.StreamContainer2;

public class BitReader {

	// masks for the lowest 1..8 bits
	private static final byte[] bitMasks = new byte[]
	{
		0x1, 0x3, 0x7, 0xF, 0x1F, 0x3F, 0x7F, (byte) 0xFF
	};

	private final StreamContainer2 stream;
	private int currentByte;
	private int bitsUsed;

	public BitReader(StreamContainer2 stream)
	{
		this.stream = stream;
		bitsUsed = -1;
	}

	public final int read(byte[] buffer, int offset, int count)
	{
		reset();
		return stream.readInto(buffer, offset, count);
	}

	public final int readBits(int count)
	{
		int result = 0;
		int offset = 0;
		while (count > 0)
		{
			if (bitsUsed < 0 || 8 <= bitsUsed)
			{
				currentByte = stream.readByte();
				bitsUsed = 0;

				if (currentByte == -1)
				{
					throw new EndOfStreamException();
				}
			}

			// Takes only the bits left in the current byte when the request spans bytes: with
			// bitsUsed 5 and count 6, it takes 3 bits now and 3 from the next byte.
			int bits = (bitsUsed + count - 8 > 0) ? 8 - bitsUsed : count;
			result |= (currentByte & (bitMasks[bits - 1] & 0xFF)) << (offset);

			offset += bits;
			count -= bits;
			bitsUsed += bits;

			if (bitsUsed < 8)
			{
				// Shifts consumed bits out so the next unread bit sits at bit 0 for the mask
				// above.
				currentByte >>= bits;
			}
		}

		return result;
	}

	public final void reset()
	{
		bitsUsed = -1;
	}
}
