package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Parses the 'maxp' table; only versions 0.5 and 1.0 are accepted, and the data length must match
 * the version exactly.
 */
class MaxpTable extends FontTable
{
	//
	// Version of the table. 1.0 is 0x10000, 0.5 is 0x5000.
	//
	public int version;

	//
	// The number of glyphs in the font.
	//
	public int numGlyphs;

	//
	// Maximum points in a non-composite glyph.
	//
	public int maxPoints;

	//
	// Maximum contours in a non-composite glyph.
	//
	public int maxContours;

	//
	// Maximum points in a composite glyph.
	//
	public int maxCompositePoints;

	//
	// Maximum contours in a composite glyph.
	//
	public int maxCompositeContours;

	//
	// Maximum zones.
	//
	public int maxZones;

	//
	// Maximum points used in Z0.
	//
	public int maxTwilightPoints;

	//
	// Number of Storage Area locations.
	//
	public int maxStorage;

	//
	// Number of FDEFs.
	//
	public int maxFunctionDefs;

	//
	// Number of IDEFs.
	//
	public int maxInstructionDefs;

	//
	// Maximum stack depth.
	//
	public int maxStackElements;

	//
	// Maximum byte count for glyph instructions.
	//
	public int maxSizeOfInstructions;

	/**
	 * Byte offsets of maxComponentElements and maxComponentDepth in a version 1.0 table: 4-byte
	 * version plus twelve 2-byte fields before them gives 4 + 12 * 2 = 28, then 30.
	 */
	private static final int MAX_COMPONENT_ELEMENTS_OFFSET = 28;
	private static final int MAX_COMPONENT_DEPTH_OFFSET = 30;

	private int maxComponentElements;

	public int getMaxComponentElements()
	{
		return maxComponentElements;
	}

	public void setMaxComponentElements(int value)
	{
		// The setters write the table bytes first and then the field, keeping the cached value and
		// the serialized data in sync.
		this.writeUInt16(MAX_COMPONENT_ELEMENTS_OFFSET, value);
		this.maxComponentElements = value;
	}

	private int maxComponentDepth;

	public int getMaxComponentDepth()
	{
		return maxComponentDepth;
	}

	public void setMaxComponentDepth(int value)
	{
		this.writeUInt16(MAX_COMPONENT_DEPTH_OFFSET, value);
		this.maxComponentDepth = value;
	}

	public MaxpTable(byte[] data)
	{
		super("maxp", data);
		//
		//	Create reader.
		ByteReader reader = new ByteReader(data);
		//
		//	Read the version.
		this.version = reader.readInt32();
		// 20480 is 0x5000 (v0.5) and 65536 is 0x10000 (v1.0); any other value throws.
		if (this.version == 20480 || this.version == 65536)
		{
			// Proceed
		}
		else
			throw new ArgumentException2(StringHelper.format(
					"Version of 'maxp' table is incorrect: {0}, expected {1} for v0.5 or {2} for v1.0",
					new Object[] { this.version, 20480, 65536 }));
		this.numGlyphs = reader.readUInt16();
		// Only version 1.0 carries the extended limits; for version 0.5 they stay 0.
		if (this.version == 65536)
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
			// Read order follows the table layout, so maxSizeOfInstructions comes before
			// maxComponentElements and maxComponentDepth here.
			this.maxSizeOfInstructions = reader.readUInt16();
			this.maxComponentElements = reader.readUInt16();
			this.maxComponentDepth = reader.readUInt16();
		}
		// Version 0.5 must be exactly 6 bytes and version 1.0 exactly 32; trailing or missing
		// bytes throw.
		if (data.length == reader.position())
		{
			// Proceed
		}
		else
			throw new ArgumentException2("Incorrect length of 'maxp' table");
	}
}
