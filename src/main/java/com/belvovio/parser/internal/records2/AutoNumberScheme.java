/*
 * Holds a numbering scheme code and a start number, replacing out-of-range constructor inputs with
 * defaults. It reads and writes both as two consecutive 16-bit values, 4 bytes in all.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class AutoNumberScheme
{
	public AutoNumberScheme()
	{
		this.scheme = 0;
		this.startNumber = 1;
	}

	public AutoNumberScheme(int scheme, short startNumber)
	{
		this.scheme = scheme;
		// A start number of zero or below becomes 1, so (5, -3) stores scheme 5 with start 1.
		this.startNumber = startNumber > 0 ? startNumber : 1;
	}

	public AutoNumberScheme(byte scheme, short startNumber)
	{
		// A byte scheme of -1 is stored as 0, the same value the no-argument constructor uses;
		// other byte values widen unchanged.
		this.scheme = scheme != -1 ? scheme : 0;
		this.startNumber = startNumber > 0 ? startNumber : 1;
	}

	private int scheme;

	public final int getScheme()
	{
		return this.scheme;
	}

	private short startNumber;

	public final short getStartNumber()
	{
		return this.startNumber;
	}

	final void readFrom(StreamReader2 reader)
	{
		// The order must match writeTo: scheme first, then start number. The scheme is read as a
		// signed 16-bit value and widened to int.
		this.scheme = reader.readInt16();
		this.startNumber = reader.readInt16();
	}

	final void writeTo(StreamWriter2 writer)
	{
		// Only the low 16 bits of the int scheme are written.
		writer.writeInt16((short)this.scheme);
		writer.writeInt16(this.startNumber);
	}

	final int getSize()
	{
		// Two 16-bit values, matching what readFrom consumes and writeTo emits.
		return 4;
	}

	final boolean isSameAs(AutoNumberScheme scheme)
	{
		if (this.scheme != scheme.scheme)
		{
			return false;
		}
		if (this.startNumber != scheme.startNumber)
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		// The scheme is shown by its AutoNumberSchemeType name rather than its number.
		return StringHelper.format("[ Scheme: {0} / StartNum: {1} ]", new Object[] { EnumBase.getName(ObjectCasts.typeOf(AutoNumberSchemeType.class), Integer.valueOf(this.scheme)), Short.valueOf(this.startNumber) });
	}
}
