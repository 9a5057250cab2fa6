package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.EndOfStreamException2;
import com.belvovio.parser.internal.imaging.codecs.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;

/**
 * Reads values of arbitrary bit length from a stream, least significant bits first.
 */
public class BitReader
{
	/** Masks for 1 to 8 bits. */
	private static final byte[] BIT_MASKS = { 
		(byte)0x01, (byte)0x03, (byte)0x07, (byte)0x0F,
		(byte)0x1F, (byte)0x3F, (byte)0x7F, (byte)0xFF
	};

	/** The source. */
	private final OffsetStream source;
	
    /** Current byte in the source stream. */
    private int currentByte;
    
    /** Bits in current byte that should be copied. Used during decoding. */
    private int bitPos;

	/**
	 * Initializes a new instance of the {@link BitReader} class.
	 * @param source The source stream.
	 */
	public BitReader(OffsetStream source)
	{
		this.source = source;
		this.bitPos = -1;
	}

	/**
	 * Reads the bytes.
	 * @param buffer The buffer.
	 * @param offset The offset.
	 * @param count The count.
	 * @return The number of bytes read.
	 */
	public int read(byte[] buffer, int offset, int count)
	{
		// Discard the rest of a partially read byte.
		this.alignToByte();
		return this.source.read(buffer, offset, count);
	}

	/**
	 * Reads the given number of bits.
	 * @param bitCount The number of bits to read.
	 * @return The value made of the read bits.
	 */
	public int readBits(int bitCount)
	{
    	int result = 0;

    	int shift = 0;

    	while (bitCount > 0)
        {
      		// A new byte is fetched once the current one is used up, or before the first read.
      		if (this.bitPos < 0 || 8 <= this.bitPos)
            {
          		this.currentByte = this.source.readByte();
          		// Reset position
          		this.bitPos = 0;
          		if (this.currentByte == -1)
                {
          			// readByte returns -1 at end of stream.
          			throw new EndOfStreamException2();
          		}
      		}

            int howManyBits;

      		// A read spanning a byte boundary takes the rest of this byte and continues in the
      		// next.
      		if (this.bitPos + bitCount - 8 > 0)
            {
                howManyBits = 8 - this.bitPos;
      		}
            else
            {
                howManyBits = bitCount;
      		}

      		result |= (this.currentByte & (BIT_MASKS[howManyBits - 1] & 0xFF)) << shift;
      		shift += howManyBits;
      		this.bitPos += howManyBits;
      		// At bitPos 8 the byte is used up and is replaced on the next pass.
      		if (this.bitPos < 8) {
      			this.currentByte >>= howManyBits;
      		}

      		bitCount -= howManyBits;
		}

		return result;
	}

	/**
	 * Moves to the next byte.
	 */
	public void alignToByte()
	{
		this.bitPos = -1;
	}
}
