package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

class BitfieldRecord extends BaseRecord
{
	private byte flag;
	private byte type;
	private long value; // uint (low 12 bits)

	@Override
	void read(StreamReader2 reader)
	{
		int value = reader.readUInt16();
		// The word is split into a 12-bit value, a 3-bit type and a top flag bit; for example
		// 0x9ABC gives value 0xABC, type 1 and flag 1.
		this.value = (value & 0xFFFF) & 0xFFF & 0xffffffffL;
		this.type = (byte) (((value & 0xFFFF) >> 12) & 7);
		this.flag = (byte) (((value & 0xFFFF) >> 15) & 1);
	}

	@Override
	void write(StreamWriter2 writer)
	{
		// Write rebuilds the word as value + type<<12 + flag<<15 and masks it to 16 bits, so
		// values set above 0xFFF can spill into the type and flag bits.
		writer.writeUInt16((((((int) (value & 0xffffL) & 0xFFFF)) + ((type & 0xff) << 12 & 0xFFFF)) & 0xFFFF & 0xFFFF) + ((flag &
			0xff) << 15 & 0xFFFF) & 0xFFFF & 0xFFFF);
	}

	/** Gets the value.
	  * @return*/
	public final long getValue()
	{
		return this.value;
	}

	/** Sets the value.
	  * @param value*/
	public final void setValue(long value)
	{
		this.value = value;
	}

	/** Sets the type.
	  * @param value*/
	public final void setType(byte value)
	{
		this.type = value;
	}

	/** Gets the flag.
	  * @return*/
	public final byte getFlag()
	{
		return this.flag;
	}

	/** Sets the flag.
	  * @param value*/
	public final void setFlag(byte value)
	{
		this.flag = value;
	}
}
