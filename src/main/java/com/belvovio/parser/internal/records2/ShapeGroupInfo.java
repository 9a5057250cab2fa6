/*
 * Decodes an 8-byte little-endian structure into a type code, three boolean flags and three 16-bit
 * context values. The constructor passes one-element arrays to parseFields as out-parameters, then
 * copies their contents back into the fields. A null array, any length other than 8, or a type
 * code not defined in SgfType makes construction throw.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.PptReadException;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;

public class ShapeGroupInfo
{
	private int sgfType;

	public ShapeGroupInfo(byte[] data)
	{
		{
			// The arrays are seeded with the fields' default values; parseFields fills every slot
			// unless it throws.
			int[] sgfTypeOut = { this.sgfType };
			boolean[] groupFlagOut = { this.groupFlag };
			boolean[] childFlagOut = { this.childFlag };
			boolean[] sgFlagOut = { this.sgFlag };
			int[] contextAOut = { this.contextA };
			int[] contextBOut = { this.contextB };
			int[] contextCOut = { this.contextC };
			parseFields(data, sgfTypeOut, groupFlagOut, childFlagOut, sgFlagOut, contextAOut, contextBOut, contextCOut);
			this.sgfType = sgfTypeOut[0];
			this.groupFlag = groupFlagOut[0];
			this.childFlag = childFlagOut[0];
			this.sgFlag = sgFlagOut[0];
			this.contextA = contextAOut[0];
			this.contextB = contextBOut[0];
			this.contextC = contextCOut[0];
		}
	}

	public int getSgfType()
	{
		return this.sgfType;
	}

	public boolean isGroupFlag()
	{
		return this.groupFlag;
	}

	public boolean isChildFlag()
	{
		return this.childFlag;
	}

	public boolean isSgFlag()
	{
		return this.sgFlag;
	}

	public int getContextA()
	{
		return this.contextA;
	}

	public int getContextB()
	{
		return this.contextB;
	}

	public int getContextC()
	{
		return this.contextC;
	}

	private boolean groupFlag;

	private boolean childFlag;

	private boolean sgFlag;

	private int contextA;

	private int contextB;

	private int contextC;

	// Layout: a flags word (high bits are flags, low byte is the type) followed by three 16-bit values.
	private void parseFields(byte[] data, int[] sgfType, boolean[] groupFlag, boolean[] childFlag, boolean[] sgFlag, int[] contextA, int[] contextB, int[] contextC)
	{
		// Null or any length other than 8 is rejected before any byte is read.
		if (data == null || data.length != 8)
		{
			throw new ArgumentException("The 'data' parameter should be byte[8] array.", "data");
		}
		int index = 0;
		int sgf = LittleEndianConverter.readUInt16LE(data, index);
		index += 2;
		// Bits 13, 14 and 15 of the first word give the three flags, so 0xE005 sets all three with
		// type 5.
		groupFlag[0] = (((sgf & 65535) & 8192)) != 0;
		childFlag[0] = (((sgf & 65535) & 16384)) != 0;
		sgFlag[0] = (((sgf & 65535) & 32768)) != 0;
		// Only the low byte forms the type; bits 8 to 12 are ignored.
		sgfType[0] = (sgf & 65535) & 255;
		// The type is checked before the context values are read, so an undefined type throws
		// PptReadException and leaves them unset.
		if (!EnumBase.isDefined(ObjectCasts.typeOf(SgfType.class), sgfType[0]))
		{
			throw new PptReadException("Wrong sgf value in [ms-odraw] 2.2.58 SG structure.");
		}

		// Bytes 2-3, 4-5 and 6-7 hold the three context values, each read unsigned in the range 0
		// to 65535.
		contextA[0] = LittleEndianConverter.readUInt16LE(data, index);
		index += 2;
		contextB[0] = LittleEndianConverter.readUInt16LE(data, index);
		index += 2;
		contextC[0] = LittleEndianConverter.readUInt16LE(data, index);
	}
}
