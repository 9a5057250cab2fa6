/*
 * Parses and edits a 54-byte 'head' table. The constructor reads the fields in table order,
 * rejects a wrong version, a wrong magic number or extra bytes, and resets the checksum adjustment
 * to 0. Each setter first passes the new value to writeField at that field's byte offset
 * (unitsPerEm at 16, xMin at 36, yMin at 38, xMax at 40, yMax at 42, indexToLocFormat at 50) and
 * then updates the cached field, so the raw table and the fields change together.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

public class HeadTable extends FontTable2
{

	public int version;
	public int fontRevision;
	private long checksumAdjustment;
	public long magicNumber;
	private int unitsPerEm;
	public int flags;
	public long created;
	public long modified;
	private short xMin;
	private short yMin;
	private short xMax;
	private short yMax;
	public int macStyle;
	public int lowestRecPPEM;
	public short fontDirectionHint;
	private short indexToLocFormat;
	public short glyphDataFormat;

	public final void setChecksumAdjustment(long value)
	{
		writeField(8, value);
		checksumAdjustment = value;
	}

	public final int getUnitsPerEm()
	{
		return unitsPerEm;
	}

	public final void setUnitsPerEm(int value)
	{
		writeField(16, value);
		unitsPerEm = value;
	}

	public final void setXMin(short value)
	{
		writeField(36, value);
		xMin = value;
	}

	public final short getYMin()
	{
		return yMin;
	}

	public final void setYMin(short value)
	{
		writeField(38, value);
		yMin = value;
	}

	public final void setXMax(short value)
	{
		writeField(40, value);
		xMax = value;
	}

	public final void setYMax(short value)
	{
		writeField(42, value);
		yMax = value;
	}

	public final void setIndexToLocFormat(short value)
	{
		writeField(50, value);
		indexToLocFormat = value;
	}

	/**
	 * Sets or clears the 16 bit of unitsPerEm through setUnitsPerEm, so the table bytes follow the
	 * change; with 1000, true gives 1016 and false leaves 1000.
	 */
	public final void setIntegerScaling(boolean value)
	{
		if (value)
		{
			setUnitsPerEm(((int) getUnitsPerEm() & 0xFFFF) | 16);
		}
		else
		{
			setUnitsPerEm(((int) getUnitsPerEm() & 0xFFFF) & (~16) & 0xFFFF);
		}
	}

	public HeadTable(byte[] data)
	{
		super("head", data);

		ByteReader reader = new ByteReader(data);

		version = reader.readInt32();
		if (version != 0x00010000)
		{
			throw new InvalidOperationException(StringHelper.format("Version of 'head' table is incorrect: {0}, expected {1} for v1.0", version, 0x00010000));
		}

		fontRevision = reader.readInt32();
		// The adjustment is written as 0 at offset 8 before reading continues, then the reader
		// skips those four bytes, so the loaded value is never kept.
		setChecksumAdjustment(0);
		reader.setPosition(reader.getPosition() + 4);
		magicNumber = reader.readUInt32();
		// The magic number is compared as an unsigned 32-bit value.
		if ((magicNumber & 0xFFFFFFFFL) != 0x5F0F3CF5L)
		{
			throw new InvalidOperationException(StringHelper.format("Magic number of 'head' table is incorrect: {0}, expected {1}", magicNumber, 0x5F0F3CF5));
		}

		unitsPerEm = reader.readUInt16();
		flags = reader.readUInt16();
		created = reader.readInt64();
		modified = reader.readInt64();
		xMin = reader.readInt16();
		yMin = reader.readInt16();
		xMax = reader.readInt16();
		yMax = reader.readInt16();
		macStyle = reader.readUInt16();
		lowestRecPPEM = reader.readUInt16();
		fontDirectionHint = reader.readInt16();
		indexToLocFormat = reader.readInt16();
		glyphDataFormat = reader.readInt16();

		// The fields end at byte 54, so data of any other length is rejected if reading gets this
		// far.
		if (data.length != reader.getPosition())
		{
			throw new InvalidOperationException("Incorrect length of 'head' table");
		}
	}
}
