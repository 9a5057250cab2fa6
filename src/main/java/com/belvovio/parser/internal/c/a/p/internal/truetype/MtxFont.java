package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.validation.Guard;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArrayCopier;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

//
//	Encapsulates MTX font data.
//
class MtxFont
{

	/**
	 * Bytes from offset 10 up to block2Offset, i.e. what follows the 10-byte compressed header.
	 */
	public byte[] headerBlock;

	/**
	 * Bytes from block2Offset up to block3Offset.
	 */
	public byte[] dataBlock;

	/**
	 * Bytes from block3Offset to the end of the input.
	 */
	public byte[] codeBlock;

	public CompressedHeader header;

	//
	//	Initializes a new instance of the <see cref="MtxFont"/> class.
	//
	public MtxFont(byte[] data)
	{
		// Only format version 3 is accepted; any other version throws before block offsets are
		// examined.
		Guard.require(data != null, "Data can not be null");
		//
		//	Init header.
		this.header = new CompressedHeader(data);
		//
		//	Check version.
		if (this.header.version != 3)
			throw new ArgumentException2(
					"Mtx font version is incorrect. Supported '3' but was " + this.header.version);
		//
		//	Check that font has valid structure.
		if (this.header.block3Offset > this.header.block2Offset)
		{
			// Proceed
		}
		else
			throw new ArgumentException2(
					"Incorrect structure of Mtx font. CodeBlockOffset less or equal to DataBlockOffset.");
		// Together with the check above this guarantees 10 <= block2Offset < block3Offset <=
		// data.length, so all three array sizes below are non-negative and every copy stays in
		// bounds.
		if (this.header.block2Offset < 10 || this.header.block3Offset > data.length)
			throw new ArgumentException2(
					"Incorrect structure of Mtx font. Block offsets lie outside of the font data.");
		//
		//	Create new arrays and copy data; the header occupies the first 10 bytes.
		this.headerBlock = new byte[this.header.block2Offset - 10];
		// E.g. data.length 100, block2Offset 30, block3Offset 70 gives headerBlock 20, dataBlock
		// 40 and codeBlock 30 bytes.
		this.dataBlock = new byte[this.header.block3Offset - this.header.block2Offset];
		// May be zero when block3Offset equals data.length; an empty code block is allowed.
		this.codeBlock = new byte[data.length - this.header.block3Offset];
		//
		//	Copy arrays.
		ArrayCopier.copy(SystemArray.wrap(data), 10, SystemArray.wrap(headerBlock), 0,
				headerBlock.length);
		ArrayCopier.copy(SystemArray.wrap(data), header.block2Offset, SystemArray.wrap(dataBlock), 0, dataBlock.length);
		ArrayCopier.copy(SystemArray.wrap(data), header.block3Offset, SystemArray.wrap(codeBlock), 0, codeBlock.length);
	}

}
