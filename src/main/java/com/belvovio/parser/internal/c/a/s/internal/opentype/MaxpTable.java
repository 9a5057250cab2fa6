/*
 * Parses a maxp table from raw bytes in the constructor: a 32-bit version, the glyph count and,
 * for version 1.0 only, thirteen more 16-bit limits. Any other version, or a data length that
 * differs from the bytes read, throws. Two setters also rewrite their value inside the table
 * bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/** 
 A class to describe maxp table.
*/
class MaxpTable extends FontTable2
{
	public int version;
	public int glyphCount;
	public int maxPoints;
	public int maxContours;
	public int maxCompositePoints;
	public int maxCompositeContours;
	public int maxZones;
	public int maxTwilightPoints;
	public int maxStorage;
	public int maxFunctionDefs;
	public int maxInstructionDefs;
	public int maxStackElements;
	/** 
	 0 for v0.5 
	*/
	private int maxSizeOfInstructions;
	/** 
	 0 for v0.5 
	*/
	private int maxComponentElements;
	public int maxComponentDepth;
	public final void setMaxSizeOfInstructions(int value)
	{
		// Offset 26 is the 4-byte version plus the glyph count plus the ten 16-bit fields before
		// this one, in the same order as the reads below.
		writeUInt16(ObjectCasts.toInt32(Integer.valueOf(26), 8), value);
		this.maxSizeOfInstructions = value;
	}


	public final void setMaxComponentElements(int value)
	{
		// Offset 28 is the slot right after maxSizeOfInstructions.
		writeUInt16(ObjectCasts.toInt32(Integer.valueOf(28), 8), value);
		this.maxComponentElements = value;
	}


	/** 
	 Creates instance of table on provided data.
	 
	 @param data
	*/
	public MaxpTable(byte[] data)
	{
		super("maxp", data);
		ByteReader reader = new ByteReader(data);

		this.version = reader.readInt32();
		if (version != 0x00005000 && version != 0x00010000)
		{
			throw new InvalidOperationException(StringHelper.format("Version of 'maxp' table is incorrect: {0}, expected {1} for v0.5 or {2} for v1.0", new Object[] { Integer.valueOf(version), Integer.valueOf(0x00005000), Integer.valueOf(0x00010000) }));
		}
		this.glyphCount = reader.readUInt16();
		// Version 0.5 stops after the glyph count, leaving the other fields at 0.
		if (version == 0x00010000)
		{
			this.maxPoints = reader.readUInt16();
			this.maxContours = reader.readUInt16();
			this.maxCompositePoints = reader.readUInt16();
			this.maxCompositeContours = reader.readUInt16();
			this.maxZones = reader.readUInt16();
			this.maxTwilightPoints = reader.readUInt16();
			this.maxStorage = reader.readUInt16();
			this.maxFunctionDefs = reader.readUInt16();
			this.maxInstructionDefs = reader.readUInt16();
			this.maxStackElements = reader.readUInt16();
			this.maxSizeOfInstructions = reader.readUInt16();
			this.maxComponentElements = reader.readUInt16();
			this.maxComponentDepth = reader.readUInt16();
		}

		// The data must be exactly 6 bytes for v0.5 or 32 bytes for v1.0; trailing bytes throw.
		if (data.length != reader.getPosition())
		{
			throw new InvalidOperationException("Incorrect length of 'maxp' table");
		}
	}
}
