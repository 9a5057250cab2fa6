/*
 * Compresses a byte sequence with variable-width LZW and writes the result in length-prefixed
 * sub-blocks. The output starts with a minimum-code-size byte and a clear code. Each new
 * prefix/byte pair is recorded in an open-addressed hash table of 5003 slots. Codes are packed
 * least-significant bit first by writeCode, which also widens the code size as the dictionary
 * grows. encodeBytes resets all the bit, block and code state first, so one instance can encode
 * several streams.
 */
package com.belvovio.parser.internal.c.a.s.internal.gif3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

// GIF LZW image data encoder
public class LzwEncoder
{
	private final int minCodeSize;
	private int codeSize;
	private int codeLimit;
	/**
	 * Each slot stores the packed prefix/byte key of a dictionary entry, and -1 marks an empty
	 * slot.
	 */
	private final int[] hashCodes = new int[5003];
	private int nextCode = 0;
	private boolean needsReset = false;
	private int initialCodeSize;
	private int endCode;
	private int bitBuffer = 0;
	private int bitCount = 0;
	private int blockLength;
	/**
	 * bitMasks[n] keeps the low n bits; writeCode indexes it with bitCount, which is below 8 on
	 * entry.
	 */
	private final int[] bitMasks = new int[] { 0x00, 0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF };

	/**
	 * Only 254 bytes are ever filled before a flush, so each sub-block's length byte stays at most
	 * 254.
	 */
	private final byte[] blockBuffer = new byte[256];

	public LzwEncoder(int initBits)
	{
		// Values below 2 are rejected; the exception names "bitsCount" rather than the parameter.
		if (initBits < 2)
		{
			throw new ArgumentOutOfRangeException("bitsCount");
		}

		this.minCodeSize = initBits;
	}

	public final void encode(SeekableStream stream, IGenericEnumerable<Byte> dataSource)
	{
		IGenericEnumerator<Byte> enumerator = dataSource.iterator();
		try
		{

			// The enumerator is reset before encoding and disposed in finally, even if encoding
			// throws.
			enumerator.reset();
			this.encodeBytes(stream, enumerator);
		}
		finally
		{
			if (enumerator != null)
			{
				enumerator.dispose();
			}
		}

	}

	public final void encodeBytes(SeekableStream stream, IGenericEnumerator<Byte> dataSource)
	{
		stream.writeByte(EnumValueConverter.toByte(Integer.valueOf(minCodeSize)));

		// Codes start one bit wider than the input symbols: with minCodeSize 8 the code size is 9,
		// the clear code 256, the end code 257, the first free code 258 and the limit 511.
		initialCodeSize = minCodeSize + 1;
		needsReset = false;
		codeSize = initialCodeSize;
		codeLimit = maxCodeFor(codeSize);

		int clearCode = (1 << (codeSize - 1));
		endCode = clearCode + 1;
		nextCode = clearCode + 2;

		blockLength = 0;
		bitBuffer = 0;
		bitCount = 0;

		ArrayHelper2.clear(ArrayHelper2.wrap(this.blockBuffer), 0, this.blockBuffer.length);

		int bitsLength = 0;
		int tableSize = 5003;
		// Starting at 5003, the size doubles four times before passing 65536, so bitsLength is 4
		// and lookupShift is 4.
		while (tableSize < 65536)
		{
			tableSize *= 2;
			bitsLength += 1;
		}

		int lookupShift = 8 - bitsLength;
		// The probe and clear operations use the real table length, not the doubled value.
		tableSize = 5003;

		clearTable(tableSize);
		writeCode(clearCode, stream);

		if (!dataSource.hasNext())
		{
			return;
		}

		int currentWord = dataSource.next().byteValue() & 0xFF;

		int[] codeTable = new int[5003];

		while (dataSource.hasNext())
		{
			int firstByte = dataSource.next().byteValue() & 0xFF;

			// The prefix code is below 4096 and so fits in 12 bits, which makes the key unique for
			// each prefix/byte pair.
			int wordKey = currentWord + (firstByte << 12);

			// Hashing
			int hash0 = firstByte << lookupShift ^ currentWord;
			if (hashCodes[hash0] == wordKey)
			{
				currentWord = codeTable[hash0];
			}
			else
			{
				if (hashCodes[hash0] >= 0)
				{
					// Probing steps backward by (tableSize - hash0), or by 1 from slot 0, wrapping
					// around. For example, from slot 3 the probe goes 3 - 5000 + 5003 = 6.
					int num4 = tableSize - hash0;
					if (hash0 == 0)
					{
						num4 = 1;
					}
					boolean flag2 = false;
					do
					{
						if ((hash0 -= num4) < 0)
						{
							hash0 += tableSize;
						}
						if (hashCodes[hash0] == wordKey)
						{
							currentWord = codeTable[hash0];
							flag2 = true;
							break;
						}
					}
					while (hashCodes[hash0] >= 0);

					if (flag2)
					{
						// On a match the prefix has already been extended, so no code is written
						// for this byte.
						continue;
					}
				}

				// Not found
				writeCode(currentWord, stream);
				currentWord = firstByte;

				// The dictionary is capped at 4096 codes. Once full, the table is cleared and a
				// clear code is written at the current width. needsReset then makes writeCode drop
				// back to the initial width.
				if (this.nextCode < 4096)
				{
					// hash0 here is the empty slot where probing stopped.
					codeTable[hash0] = nextCode++;
					hashCodes[hash0] = wordKey;
				}
				else
				{
					clearTable(tableSize);
					nextCode = clearCode + 2;
					this.needsReset = true;
					this.writeCode(clearCode, stream);
				}
			}
		}

		// After the last prefix and the end code, a zero-length sub-block terminates the data.
		writeCode(currentWord, stream);
		writeCode(endCode, stream);
		stream.writeByte((byte)0);
	}

	private void addToBlock(byte value, SeekableStream stream)
	{
		this.blockBuffer[this.blockLength++] = value;

		if (this.blockLength >= 254)
		{
			this.flushBlock(stream);
		}
	}

	private void clearTable(int codeTableSize)
	{
		for (int i = 0; i < codeTableSize; i++)
		{
			this.hashCodes[i] = -1;
		}
	}

	private void flushBlock(SeekableStream stream)
	{
		if (this.blockLength > 0)
		{
			// Each sub-block is preceded by its length byte.
			stream.writeByte(EnumValueConverter.toByte(Integer.valueOf(this.blockLength)));
			stream.write(this.blockBuffer, 0, this.blockLength);
			this.blockLength = 0;
		}
	}

	private static int maxCodeFor(int value)
	{
		return (1 << value) - 1;
	}

	private void writeCode(int code, SeekableStream stream)
	{
		// Bits above bitCount are cleared before the new code is ORed in above the pending bits.
		this.bitBuffer &= this.bitMasks[this.bitCount];
		if (this.bitCount > 0)
		{
			this.bitBuffer |= (code << this.bitCount);
		}
		else
		{
			this.bitBuffer = code;
		}

		this.bitCount += codeSize;

		while (this.bitCount >= 8)
		{
			this.addToBlock((byte)(this.bitBuffer & 0xFF), stream);
			this.bitBuffer >>= 8;
			this.bitCount -= 8;
		}

		// Widening happens after the current code is written. For example, once nextCode reaches
		// 512 at width 9, later codes are 10 bits. At width 12 the limit of 4096 is never
		// exceeded, because nextCode stops at 4096.
		if (this.nextCode > this.codeLimit || this.needsReset)
		{
			if (this.needsReset)
			{
				codeSize = initialCodeSize;
				codeLimit = maxCodeFor(this.codeSize);
				this.needsReset = false;
			}
			else
			{
				this.codeSize++;
				if (this.codeSize == 12)
				{
					this.codeLimit = 4096;
				}
				else
				{
					this.codeLimit = maxCodeFor(this.codeSize);
				}
			}
		}

		// The end code pushes out the remaining bits as a final partial byte and flushes the
		// unfinished sub-block.
		if (code == this.endCode)
		{
			while (this.bitCount > 0)
			{
				this.addToBlock((byte)(this.bitBuffer & 0xFF), stream);
				this.bitBuffer >>= 8;
				this.bitCount -= 8;
			}

			this.flushBlock(stream);
		}
	}
}
