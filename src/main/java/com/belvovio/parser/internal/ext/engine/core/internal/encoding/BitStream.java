/*
 * Stores a bit sequence as a list holding one 0/1 value per element, with a cursor that reads and
 * writes advance. The constructors append either a ready bit array or packed bytes, which
 * toBitArray expands to eight entries each through BitConversion. Writes overwrite at the cursor
 * and grow the list with zeros when they run past the end. Reads copy out at most the remaining
 * bits and turn them into numbers with BitConversion.readIntOrDefault, and peekBytes and the
 * methods built on it go through readBitsInternal with peek set so the cursor stays put. seek
 * clamps the cursor to 0..size, and alignedLength rounds the last 1 bit up to a whole byte for
 * trimTrailing and remainingWithPadding.
 */
package com.belvovio.parser.internal.ext.engine.core.internal.encoding;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BitConversion;
import com.belvovio.parser.internal.ext.engine.core.internal.collections.ObjectList;

public class BitStream
{
    /**
     * Index of the next bit to read or overwrite; setPosition keeps it within 0..bits.size().
     */
    protected int bitPosition = 0;
    /**
     * One element per bit, each holding only 0 or 1, since every write masks with 1.
     */
    protected ObjectList<Byte> bits = new ObjectList<Byte>();

    /// <param name="bitsOrBytes">Pass <c>true</c> if <paramref name="buffer" /> specifies bits, not bytes.</param>
    public BitStream(byte[] buffer, boolean bitsOrBytes)
    {
        if (bitsOrBytes)
        {
            writeBitsFrom(buffer, buffer.length);
        }
        else
        {
            // Each byte expands to eight entries, so three bytes give a 24-bit stream.
            writeBitsFrom(toBitArray(buffer), buffer.length * 8);
        }
    }

    /// <param name="bitsOrBytes">Pass <c>true</c> if <paramref name="buffer" /> specifies bits, not bytes.</param>
    public BitStream(byte[] buffer, int bitCount, boolean bitsOrBytes)
    {
        if (bitsOrBytes)
        {
            writeBitsFrom(buffer, bitCount);
        }
        else
        {
            // bitCount counts bits of the expanded array, so a value above buffer.length * 8 is
            // cut back by writeBitsFrom.
            writeBitsFrom(toBitArray(buffer), bitCount);
        }
    }

    /**
     * The list first grows with zeros to fit the write, then the bits overwrite from the cursor;
     * e.g. size 10, position 8, four bits grow the list to 12 and leave the cursor at 12. Only the
     * low bit of each buffer element is stored.
     */
    public void writeBytes(byte[] buffer)
    {
        int newSize = buffer.length + bitPosition;
        if (bits.size() < newSize)
        {
            int expand = newSize - bits.size();

            for (int a = 0; a < expand; a++)
                bits.addItem((byte)0);
        }
        for (int a = 0; a < buffer.length; a++)
            bits.setItem(bitPosition + a, (byte)((buffer[a] & 0xFF) & 1));
        bitPosition += buffer.length;
    }

    /**
     * Counts above 32 are capped because an int holds no more; the bit order is whatever
     * BitConversion.toBitArray yields.
     */
    public void writeBits(int value, int bitCount)
    {
		if (32 < bitCount)
        {
            bitCount = 32;
        }

		byte[] bytes = BitConversion.toBitArray(value, bitCount);
		writeBytes(bytes);
	}

    public void writeByte(byte value)
    {
		// Masking with 0xFF keeps a negative byte from sign-extending into the converted value.
		byte[] bytes = BitConversion.toBitArray(value & 0xFF, 8);
		writeBytes(bytes);
	}

    public void writeByteBits(byte value, int bitCount)
    {
        if (8 < bitCount)
        {
            bitCount = 8;
        }
        byte[] bytes = BitConversion.toBitArray(value & 0xFF, bitCount);
        writeBytes(bytes);
    }

    /**
     * Returns fewer than bitCount entries, possibly none, when the stream runs short, and moves
     * the cursor by the number actually returned.
     */
    public byte[] readBytes(int bitCount)
    {
        return readBitsInternal(bitCount, false);
    }

    public int readBits(int bitCount)
    {
		if (32 < bitCount)
        {
            bitCount = 32;
        }
		return BitConversion.readIntOrDefault(readBytes(bitCount), bitCount, 0);
	}

    public int peekBits(int bitCount)
    {
		return readBits(bitCount);
	}

    public byte readByteBits(int bitCount)
    {
		if (8 < bitCount)
        {
            bitCount = 8;
        }
		return (byte)BitConversion.readIntOrDefault(readBytes(bitCount), bitCount, 0);
	}

    public byte readByte()
    {
		return (byte)BitConversion.readIntOrDefault(readBytes(8), 8, 0);
	}

    public byte[] peekBytes(int bitCount)
    {
        return readBitsInternal(bitCount, true);
    }

    public int peekBitsAsInt(int bitCount)
    {
		if (32 < bitCount)
        {
            bitCount = 32;
        }
		return BitConversion.readIntOrDefault(peekBytes(bitCount), bitCount, 0);
	}

    public byte peekByteBits(int bitCount)
    {
		if (8 < bitCount)
        {
            bitCount = 8;
        }
		return (byte)BitConversion.readIntOrDefault(peekBytes(bitCount), bitCount, 0);
	}

    public byte peekByte()
    {
		return (byte)BitConversion.readIntOrDefault(peekBytes(8), 8, 0);
	}

    /**
     * The target is computed from the origin and then clamped: on 20 bits, seek(-3, END) gives 17,
     * while seek(5, CURRENT) at 18 gives 23, clamped to 20. An origin outside the three constants
     * leaves pos at 0, so the cursor goes to the start.
     */
    public int seek(int offset, int origin)
    {
		int pos = 0;
        switch (origin)
        {
            case SeekOrigin.BEGIN:
                pos = offset;
                break;
			case SeekOrigin.CURRENT:
                pos = bitPosition + offset;
                break;
			case SeekOrigin.END:
                pos = bits.size() + offset;
                break;
		}

		setPosition(pos);

		return bitPosition;
	}

	/**
	 * Drops entries past the byte boundary after the last 1 bit; e.g. 24 bits whose last 1 sits at
	 * index 9 shrink to 16. bitPosition is left as it was.
	 */
	public void trimTrailing()
	{
		int trimNewSize = alignedLength();
		if (bits.size() == trimNewSize)
			return;
		if (0 == bits.size())
		{
			return;
        }

        ObjectList<Byte> nb = new ObjectList<Byte>(trimNewSize);
        for (int a = 0; a < trimNewSize; a++)
            nb.addItem(bits.getItem(a));
        bits = nb;
	}

    public int size() { return bits.size(); }
    public int position() { return bitPosition; }
    public int remaining() { return bits.size() - bitPosition; }
    public int remainingWithPadding() { return alignedLength() - bitPosition; }


    /**
     * A last 1 at index 9 gives 10 bits, rounded up to 2 bytes = 16; the min keeps the result
     * within the list, and a list with no 1 bits gives 0.
     */
    protected int alignedLength()
    {
        int trimLastIndex = lastSetBit() + 1;
        int trimByteSize = trimLastIndex / 8;
        if (0 != trimLastIndex % 8)
        {
            trimByteSize++;
        }
        return MathUtil.min(bits.size(), trimByteSize * 8);
    }

    /**
     * Scans from the end so the first nonzero entry is the highest index; -1 means no bit is set.
     */
    protected int lastSetBit()
    {
        for (int a = bits.size() - 1; a >= 0; a--)
            if (0 != (bits.getItem(a) & 0xFF))
            {
                return a;
            }
        return -1;
	}

    /**
     * bitCount is clamped to what remains, so a read at the end returns an empty array instead of
     * indexing past the list.
     */
    protected byte[] readBitsInternal(int bitCount, boolean peek)
    {
		int maxRead = bits.size() - bitPosition;

		if (maxRead < bitCount)
			bitCount = maxRead;

		if (bitCount == 0)
			return new byte[0];

		byte[] result = new byte[bitCount];
		for (int a = 0; a < bitCount; a++)
			result[a] = (byte)((bits.getItem(bitPosition + a) & 0xFF) & 1);

		if (!peek)
			bitPosition += bitCount;

		return result;
	}

    /**
     * Expands each byte into the eight entries BitConversion.toBitArray returns, in that order,
     * gathering them in a list before copying to an array.
     */
    protected byte[] toBitArray(byte[] value)
    {
        ObjectList<Byte> outArray = new ObjectList<Byte>();
        for (int a = 0; a < value.length; a++)
		{
            byte[] bitsOfByte = BitConversion.toBitArray(value[a] & 0xFF, 8);
            for (int b = 0; b < bitsOfByte.length; b++)
				outArray.addItem(bitsOfByte[b]);
		}
        byte[] resultArray = new byte[outArray.size()];
        for (int a = 0; a < resultArray.length; a++)
			resultArray[a] = (byte)outArray.get(a);

        return resultArray;
    }

    /**
     * Appends at the end of the list whatever bitPosition is, taking at most buffer.length entries
     * and only the low bit of each.
     */
    protected void writeBitsFrom(byte[] buffer, int bitCount)
    {
        if (buffer.length < bitCount)
        {
            bitCount = buffer.length;
        }
        for (int a = 0; a < bitCount; a++)
            bits.addItem((byte)((buffer[a] & 0xFF) & 1));
    }

    /**
     * The cursor may rest one past the last bit, where remaining() is 0 and reads return empty
     * arrays.
     */
    protected void setPosition(int newPosition)
    {
        bitPosition = newPosition;

        if (bitPosition < 0)
        {
            bitPosition = 0;
        }
        if (bits.size() < bitPosition)
        {
            bitPosition = bits.size();
        }
    }

    /**
     * Integer constants for seek's origin argument, also registered with EnumBase under display
     * names.
     */
    final static class SeekOrigin extends EnumBase
    {
        public final static int BEGIN   = 0;
        public final static int CURRENT = 1;
        public final static int END     = 2;

        static
        {
            EnumBase.register(new EnumBase.EnumEntry(SeekOrigin.class, Integer.class)
            {{
                addValue("Begin",   0L);
                addValue("Current", 1L);
                addValue("End"    , 2L);
            }});
        }

        private SeekOrigin() {}
    }
}
