/*
 * Decodes a bitmap coded with two-dimensional CCITT Group 4 style run coding, one row at a time,
 * each row described against the one before it. Bits come from the shared stream through a 32-bit
 * buffer, and mode and run codes are matched against the CcittFaxEncoder tables by lookupCode.
 * decodeRows keeps two arrays of colour change positions, one for the reference row and one for
 * the row being built. It moves a0 along the row as modes arrive and turns each finished row into
 * black pixels with fillRow. Bit state and the byte count are cleared at the start of each
 * decodeRows call.
 */
package com.belvovio.parser.internal.c.a.p.internal.jbig2;

import com.belvovio.parser.internal.c.a.p.internal.ccitt.CcittFaxEncoder;
import com.belvovio.parser.internal.c.a.p.internal.ccitt.CodeWord;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;

class MmrDecoder
{
	private Stream stream = null;
	/**
	 * Holds up to 32 bits; the low bitCount bits are the unread ones.
	 */
	private long bitBuffer;
	private int bitCount;
	/**
	 * Bytes taken from the stream since the last reset, checked against dataLength.
	 */
	private int bytesRead = 0;
	// number of encoded bytes available, -1 when unknown
	int dataLength = -1;
	/**
	 * Change positions of the row being decoded: even indexes start a black run and odd ones end
	 * it. referenceElements holds the same for the previous row.
	 */
	private int[] changingElements;
	private int[] referenceElements;
	private int changeCount;
	private int refIndex;
	private int width;
	private int row;
	private PixelBitmap bitmap;
	/**
	 * Current position along the row; a row ends once it reaches width.
	 */
	private int a0;

	public MmrDecoder(Stream stream)
	{
		this.stream = stream;
	}

	/**
	 * Fills the buffer a byte at a time until n bits are available and returns the oldest n unread
	 * bits without consuming them. With 3 bits buffered and n 9, one byte is read and (buffer >>
	 * 2) & 0x1FF is returned. Once the known data length is used up it returns 0xFFFFFFFF, which
	 * lookupCode treats as no code.
	 */
	long peekBits(int n)
	{
		while (this.bitCount < n)
		{
			if (bitCount + 8 > 32) throw new PdfEncryptionException("Buffer overflow");
			if (this.dataLength != -1 && this.dataLength <= this.bytesRead) return 0xFFFFFFFFl;
			long ub = this.readByte();
			this.bitBuffer = ((this.bitBuffer << 8) & 0xFFFFFFFFl) | (ub & 0xFFFFFFFFl);
			this.bitCount += 8;
		}
		return ((((this.bitBuffer & 0xFFFFFFFFl) >> (this.bitCount - n)) & 0xFFFFFFFFl) & ((((1 << n) & 0xFFFFFFFFl) - 1) & 0xFFFFFFFFl)) & 0xFFFFFFFFl;
	}

	/**
	 * Consumes bits only by lowering bitCount; the stale high bits are masked off by peekBits.
	 */
	void skipBits(int n)
	{
		if (this.bitCount < n) throw new PdfEncryptionException("Buffer underflow");
		this.bitCount -= n;
	}

	/**
	 * Throws at end of stream and also once dataLength bytes have been read, since no read is
	 * attempted then.
	 */
	private long readByte()
	{
		int data = -1;
		if (this.dataLength == -1 || this.dataLength > this.bytesRead)
			data = this.stream.readByte();
		if (data == -1) throw new PdfEncryptionException("End of stream");
		this.bytesRead++;
		return data & 0xFF;
	}

	public void reset()
	{
		this.bitBuffer = 0;
		this.bitCount = 0;
		this.bytesRead = 0;
	}

	public int readMode()
	{
		return lookupCode(CcittFaxEncoder.getModeCodes(), 7, 1, 7, 0);
	}

	private CodeWord buildCode(short[][] codes, long idx)
	{
		CodeWord ret = new CodeWord();
		ret.setBitLength(codes[(int) idx][0]);
		ret.setCode(codes[(int) idx][1]);
		return ret;
	}

	/**
	 * Tries code lengths from minBits to maxBits, left-aligning the peeked bits to maxBits so they
	 * index the table directly once startIndex is subtracted. A match needs the stored length to
	 * equal the bits tried, and only then are they consumed; for readMode one peeked bit of 1
	 * gives index 1 << 6 = 64, matching if codes[64][0] is 1. Returns -1 on no match, an index
	 * beyond lookupBits, or exhausted data.
	 */
	private int lookupCode(short[][] codes, int maxBits, int minBits, int lookupBits, long startIndex)
	{
		int retCode = -1;
		int mask = ((1 << lookupBits) - 1);
		for (int bits = minBits; bits <= maxBits; bits++)
		{
			long chkBits = peekBits(bits);
			if ((chkBits & 0xFFFFFFFFl) == 0xFFFFFFFFl) return -1;
			long codeValue = ((chkBits << ((maxBits - bits) & 0x1F)) & 0xFFFFFFFFl);

			if ((codeValue & 0xFFFFFFFFl) >= (startIndex & 0xFFFFFFFFl))
			{
				long codeIndex = (codeValue & 0xFFFFFFFFl) - (startIndex & 0xFFFFFFFFl);
				// An index wider than lookupBits bits lies outside the table, so longer lengths
				// are not tried.
				if ((codeIndex & 0xFFFFFFFFl & (~(mask & 0xFFFFFFFFl)) & 0xFFFFFFFFl) != 0) break;
				int codeLen = codes[(int) codeIndex][0];
				if (codeLen == bits)
				{
					this.skipBits(codeLen);
					retCode = codes[(int) codeIndex][1];
					break;
				}
			}
			else
				break;
		}
		return retCode;
	}

	public int readBlackRun()
	{
		// Falls through the terminating, makeup (indexed from 64) and extended makeup tables in
		// turn until one matches.
		int ret = lookupCode(CcittFaxEncoder.getBlackTerminatingCodes(), 6, 2, 6, 0);
		if (ret == -1)
			ret = lookupCode(CcittFaxEncoder.getBlackMakeupCodes(), 12, 7, 8, 64);
		if (ret == -1)
			ret = lookupCode(CcittFaxEncoder.getBlackExtendedMakeupCodes(), 13, 10, 7, 0);
		return ret;
	}

	public int readWhiteRun()
	{
		int ret = lookupCode(CcittFaxEncoder.getWhiteTerminatingCodes(), 9, 1, 9, 0);
		if (ret == -1)
			ret = lookupCode(CcittFaxEncoder.getWhiteMakeupCodes(), 12, 11, 5, 0);
		return ret;
	}

	public void alignToByte(int bytesReaded)
	{
		while (this.bytesRead < bytesReaded)
			readByte();
	}

	/**
	 * Codes of 64 or more are followed by another code, so lengths are summed until one is below
	 * 64, e.g. 128 then 5 gives 133.
	 */
	private int readRunLength(boolean white)
	{
		int retLength = 0;
		int curRunLength;
		do
		{
			if (white)
				curRunLength = readWhiteRun();
			else
				curRunLength = readBlackRun();
			retLength += curRunLength;
		}
		while (curRunLength >= 64);
		return retLength;
	}

	/**
	 * Steps by 2 so refIndex keeps the colour parity of the current position; it stops at the
	 * first reference change past a0 or at width, and the width entries closing the reference row
	 * end the loop.
	 */
	private void findNextChange()
	{
		while (this.referenceElements[this.refIndex] <= this.a0 && this.referenceElements[this.refIndex] < this.width)
			this.refIndex += 2;
	}

	/**
	 * Keeps one slot free for the width terminator that fillRow writes.
	 */
	private void addChange(int value)
	{
		if (this.changeCount >= this.changingElements.length - 1)
			throw new PdfEncryptionException("Too many changing elements");
		this.changingElements[this.changeCount++] = value;
	}

	/**
	 * Places the change val pixels left of the reference change, then steps refIndex back one
	 * (forward when it is 0) and searches forward again past a0.
	 */
	private void setVerticalLeft(int val)
	{
		this.a0 = this.referenceElements[this.refIndex] - val;
		this.addChange(this.a0);
		if (this.refIndex > 0) this.refIndex--;
		else this.refIndex++;
		this.findNextChange();
	}

	/**
	 * Places the change val pixels right of the reference change; refIndex advances only while
	 * that change is inside the row.
	 */
	private void setVerticalRight(int val)
	{
		this.a0 = this.referenceElements[this.refIndex] + val;
		this.addChange(this.a0);
		if (this.referenceElements[this.refIndex] < this.width)
		{
			this.refIndex++;
			this.findNextChange();
		}
	}

	private void decodeHorizontal()
	{
		// An odd change count means the current colour is black, so the black run is read first;
		// two zero runs add no changes.
		if ((this.changeCount & 1) != 0)
		{
			int run1 = readRunLength(false);
			int run2 = readRunLength(true);
			if (run1 > 0 || run2 > 0)
			{
				this.a0 += run1;
				this.addChange(this.a0);
				this.a0 += run2;
				this.addChange(this.a0);
				findNextChange();
			}
		}
		else
		{
			int run1 = readRunLength(true);
			int run2 = readRunLength(false);
			if (run1 > 0 || run2 > 0)
			{
				this.a0 += run1;
				this.addChange(this.a0);
				this.a0 += run2;
				this.addChange(this.a0);
				findNextChange();
			}
		}
	}

	/**
	 * Writes width after the last change, then sets pixels for each pair [start, end) clamped to
	 * the row, e.g. changes 3 and 7 on a width 10 row set pixels 3 to 6. changeCount serves as the
	 * loop index, so afterwards it no longer counts changes.
	 */
	private void fillRow()
	{
		this.changingElements[this.changeCount] = this.width;
		this.changeCount = 0;
		while (this.changeCount + 1 < this.changingElements.length && this.changingElements[this.changeCount] < this.width)
		{
			int from = Math.max(this.changingElements[this.changeCount], 0);
			int to = Math.min(this.changingElements[this.changeCount + 1], this.width);
			for (int i = from; i < to; i++)
			{
				this.bitmap.setPixel(i, this.row, true);
			}
			this.changeCount += 2;
		}
	}

	PixelBitmap decodeRows(int width, int height, int dataLength)
	{
		this.width = width;
		this.bitmap = new PixelBitmap(width, height);
		this.bitmap.fill((byte) 0);
		this.reset();
		// Set after reset so the byte limit applies to this call.
		this.dataLength = dataLength;

		this.referenceElements = new int[width + 3];
		this.changingElements = new int[width + 2];
		// Filling the first change entries with width makes the first row's reference an all-white
		// row.
		this.changingElements[0] = width;
		this.changingElements[1] = width;
		this.changingElements[width] = width;
		this.changingElements[width + 1] = width;
		this.a0 = 0;
		this.row = 0;

		while (this.row < height)
		{
			int i = 0;

			// Copies the previous row's changes up to the first value at or past width, then
			// closes the reference row with two width entries.
			do
			{
				this.referenceElements[i] = this.changingElements[i];
				i++;
			}
			while (this.changingElements[i] < this.width);

			this.referenceElements[i] = width;
			this.referenceElements[i + 1] = width;
			this.a0 = 0;
			this.refIndex = 0;
			this.changeCount = 0;
			int rlResult;

			while (true)
			{
				rlResult = this.readMode();
				switch (rlResult)
				{
					case Mode.HORIZONTAL:
						decodeHorizontal();
						break;
					case Mode.PASS:
						if (this.referenceElements[this.refIndex] < this.width)
						{
							this.a0 = this.referenceElements[this.refIndex + 1];
							this.refIndex += 2;
						}
						break;
					case Mode.VERTICAL_0:
						this.a0 = this.referenceElements[this.refIndex];
						this.addChange(this.a0);
						if (this.referenceElements[this.refIndex] < this.width) this.refIndex++;
						break;
					case Mode.VERTICAL_R1:
						setVerticalRight(1);
						break;
					case Mode.VERTICAL_L1:
						setVerticalLeft(1);
						break;
					case Mode.VERTICAL_R2:
						setVerticalRight(2);
						break;
					case Mode.VERTICAL_L2:
						setVerticalLeft(2);
						break;
					case Mode.VERTICAL_R3:
						setVerticalRight(3);
						break;
					case Mode.VERTICAL_L3:
						setVerticalLeft(3);
						break;
				}

				// A -1 mode, from no match or exhausted data, ends the row with the changes
				// gathered so far.
				if ((this.a0 >= width) || (rlResult == -1))
				{
					break;
				}
			}
			this.fillRow();
			this.row++;
		}
		if (dataLength > 0)
		{
			// With a known length, the remaining coded bytes are read so the stream stands just
			// past them.
			this.alignToByte(dataLength);
		}
		else
		{
			if ((peekBits(24) & 0xFFFFFFFFl) != 0x1001L)
			{
				// a missing end-of-block marker is tolerated
			}
		}
		return this.bitmap;
	}

	/**
	 * Goes through the root reader's single decoder, so every caller shares its bit state.
	 */
	static PixelBitmap getTable(Jbig2Reader root, int width, int height, int Length)
	{
		return root.getMmrDecoder().decodeRows(width, height, Length);
	}

	/**
	 * Mode values as returned by readMode from the table; UNKNOWN matches the -1 lookupCode gives
	 * for no match.
	 */
	static final class Mode extends EnumBase {
		public static final int PASS = 0;
		public static final int HORIZONTAL = 1;
		public static final int VERTICAL_0 = 2;
		public static final int VERTICAL_R1 = 3;
		public static final int VERTICAL_L1 = 4;
		public static final int VERTICAL_R2 = 5;
		public static final int VERTICAL_L2 = 6;
		public static final int VERTICAL_R3 = 7;
		public static final int VERTICAL_L3 = 8;
		public static final int UNKNOWN = -1;

		static {
			EnumBase.register(new EnumBase.EnumRegistration(Mode.class, Integer.class)
			{{
				this.addConstant("Pass", 0L);
				this.addConstant("Horizontal", 1L);
				this.addConstant("Vertical_0", 2L);
				this.addConstant("Vertical_R1", 3L);
				this.addConstant("Vertical_L1", 4L);
				this.addConstant("Vertical_R2", 5L);
				this.addConstant("Vertical_L2", 6L);
				this.addConstant("Vertical_R3", 7L);
				this.addConstant("Vertical_L3", 8L);
				this.addConstant("Unkonwn", -1L);
			}});
		}

        private Mode() {

        }
	}
}
