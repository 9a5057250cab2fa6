/*
 * Atom record of type 11017 holding two unsigned 32-bit values, four single bytes and a trailing
 * unsigned 32-bit value. read and write handle them in that fixed order, for a 16-byte body.
 * Unsigned values are kept in longs so the full 0 to 4294967295 range fits.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class DocumentEditState extends AtomRecord
{
	public DocumentEditState()
	{
		this.getHeader().setRecordType(11017);
	}

	@Override
	protected void read(StreamReader2 reader)
	{
		// The field order here must match write exactly; the four bytes sit between the second and
		// the last 32-bit values.
		this.firstValue = reader.readUInt32();
		this.secondValue = reader.readUInt32();
		this.typeCode = reader.readByte();
		this.subType = reader.readByte();
		this.thirdFlag = reader.readByte();
		this.fourthFlag = reader.readByte();
		this.lastValue = reader.readUInt32();
	}

	@Override
	public void write(StreamWriter2 streamWriter)
	{
		// The mask keeps only the low 32 bits, so a value set to 4294967296 goes out as 0.
		streamWriter.writeUInt32(this.firstValue & 4294967295L);
		streamWriter.writeUInt32(this.secondValue & 4294967295L);
		streamWriter.writeByte(this.typeCode);
		streamWriter.writeByte(this.subType);
		streamWriter.writeByte(this.thirdFlag);
		streamWriter.writeByte(this.fourthFlag);
		streamWriter.writeUInt32(this.lastValue & 4294967295L);
	}

	@Override
	public int getSize()
	{
		// 4 + 4 + four single bytes + 4 = 16 bytes, matching what read consumes and write emits.
		return 4 + 4 + 1 + 1 + 1 + 1 + 4;
	}

	private long firstValue;

	public final long getFirstValue()
	{
		return this.firstValue;
	}

	public final void setFirstValue(long value)
	{
		this.firstValue = value;
		
	}

	private long secondValue;

	public final long getSecondValue()
	{
		return this.secondValue;
	}

	public final void setSecondValue(long value)
	{
		this.secondValue = value;
		
	}

	private byte typeCode;

	public final byte getTypeCode()
	{
		return this.typeCode;
	}

	public final void setTypeCode(byte value)
	{
		this.typeCode = value;
		
	}

	private byte subType;

	public final byte getSubType()
	{
		return this.subType;
	}

	public final void setSubType(byte value)
	{
		this.subType = value;
		
	}

	private byte thirdFlag;

	private byte fourthFlag;

	private long lastValue;

	/**
	 * The two flag bytes have setters only, yet they still round-trip through read and write.
	 */
	public final void setThirdFlag(byte value)
	{
		thirdFlag = value;
		
	}

	public final void setFourthFlag(byte value)
	{
		fourthFlag = value;
		
	}
}
