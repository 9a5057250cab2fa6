/*
 * Writes a table's value count as a big-endian 16-bit number, then each value as its difference
 * from the previous one, in a variable-length byte code. Call writeDeltas once, then toBytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression2;

import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.OutputStreamHolder;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class DeltaEncoder
{
	private final OutputStreamHolder writer;

	public DeltaEncoder()
	{
		this.writer = new OutputStreamHolder(new MemoryStream2());
		this.writer.setBigEndian(true);
	}

	public final void writeDeltas(com.belvovio.parser.internal.core.rendering.shared.internal.glyphs.HmtxTable table)
	{
		int count = table.getCount();

		this.writer.getStream().writeByte((byte)(count >> 8));
		this.writer.getStream().writeByte((byte)(count & 0xFF));

		int previous = 0;

		for (int idx = 0; idx < count; idx++)
		{
			// Reads every other index (0, 2, 4, …), so the table must hold positions up to
			// 2*count-2.
			int value = table.getValue(idx * 2);
			// The short cast keeps only the low 16 bits of the difference.
			short delta = (short)(value - previous);
			int absValue = MathHelper.abs(delta);
			// Magnitudes are split into groups of 238, and groups 0 to 8 cover 0 to 2141. Example:
			// +500 is group 2 with remainder 24, written as 249 then 24. -500 is written as 241
			// then 24. A positive value below 238 takes one byte.
			int groupIndex = absValue / 238;

			if (groupIndex <= 8)
			{
				if (delta < 0)
				{
					this.writer.getStream().writeByte((byte)(239 + groupIndex));
					this.writer.getStream().writeByte((byte)(absValue - (groupIndex * 238)));
				}
				else
				{
					if (groupIndex > 0)
					{
						this.writer.getStream().writeByte((byte)(248 + groupIndex - 1));
					}
					this.writer.getStream().writeByte((byte)(absValue - (groupIndex * 238)));
				}
			}
			else
			{
				// Larger differences use the marker byte 0xEE followed by the 16-bit difference,
				// high byte first.
				this.writer.getStream().writeByte((byte)0xEE);
				this.writer.getStream().writeByte((byte)(delta >> 8));
				this.writer.getStream().writeByte((byte)(delta & 0xFF));
			}
			// The raw value is kept, not the truncated difference, so each step is measured from
			// the true previous value.
			previous = value;
		}
	}

	public final byte[] toBytes()
	{
		return ((MemoryStream2)this.writer.getStream()).toArray();
	}
}
