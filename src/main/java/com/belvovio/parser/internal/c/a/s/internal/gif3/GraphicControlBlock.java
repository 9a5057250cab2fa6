/*
 * Holds frame timing, transparency and disposal settings and writes them as a six-byte block: size
 * byte 4, packed flags, a 16-bit delay in centiseconds, the transparent index and a zero
 * terminator. Static helpers convert the delay between milliseconds and centiseconds.
 */
package com.belvovio.parser.internal.c.a.s.internal.gif3;

import com.belvovio.parser.internal.c.a.s.internal.binary.UInt16Writer;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class GraphicControlBlock extends ObservableBase
{
	/// <summary>
	/// Duration in milliseconds.
	/// </summary>
	public int delay;

	/**
	 * A negative value means no transparent color, so the transparency bit stays clear and index
	 * byte 0 is written.
	 */
	public int transparentIndex;

	public int disposal;

	public final void write(SeekableStream stream)
	{
		// Size in bytes
		stream.writeByte((byte)4);

		// Flags
		byte transparent = 0;
		int flagsByte = 0;
		if (this.transparentIndex >= 0)
		{
			flagsByte |= 1;
			// The cast keeps the low 8 bits, so index 255 is written as byte 0xFF.
			transparent = (byte)this.transparentIndex;
		}
		// Disposal is shifted into the bits from bit 2 upward, e.g. disposal 2 with transparency
		// gives 0x09.
		flagsByte |= (this.disposal << 2);
		stream.writeByte((byte)flagsByte);

		// Delay
		UInt16Writer.writeUInt16(stream, toCentiseconds(delay));

		// Transparent index
		stream.writeByte(transparent);

		// Block terminator
		stream.writeByte((byte)0);
	}

	public static int toCentiseconds(int millis)
	{
		// Integer division truncates and the result is masked to 16 bits, e.g. 1234 ms gives 123,
		// and 700000 ms gives 70000 & 0xFFFF = 4464.
		return (millis / 10) & 0xFFFF;
	}

	public static int fromCentiseconds(int centis)
	{
		// A round trip loses sub-10 ms precision: 1234 ms becomes 123 and comes back as 1230.
		return (centis & 0xFFFF) * 10;
	}

	public void copyTo(GraphicControlBlock target)
	{
		target.delay = this.delay;
		target.transparentIndex = this.transparentIndex;
		target.disposal = this.disposal;
	}

	public GraphicControlBlock copy()
	{
		GraphicControlBlock target = new GraphicControlBlock();
		copyTo(target);
		return target;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsFields(GraphicControlBlock otherValue)
	{
		return (otherValue.delay == this.delay)
			&& (otherValue.transparentIndex == this.transparentIndex)
			&& (otherValue.disposal == this.disposal);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		if (!(obj instanceof GraphicControlBlock))
		{
			return false;
		}

		return equalsFields((GraphicControlBlock)obj);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		copyTo((GraphicControlBlock)target);
	}
}
