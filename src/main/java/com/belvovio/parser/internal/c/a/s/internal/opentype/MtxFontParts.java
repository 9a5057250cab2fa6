/*
 * Splits raw Mtx font bytes into three blocks that follow the first 10 bytes. The data is rejected
 * unless the header's version is 3 and the two block offsets are in order and inside the array.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopier;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;

/**
 * Parts of overall Mtx font data
 */
class MtxFontParts
{
	public byte[] codeBlock;
	public byte[] dataBlock;
	public byte[] remainder;
	/**
	 * Parsed from the start of the data, it supplies the version and the two block offsets used
	 * below.
	 */
	public BlockHeader header;
	
	public MtxFontParts(byte[] data)
	{
		// read mtx header
		this.header = new BlockHeader(data);
		
		// check version
		if (ObjectCasts.castToInt(header.version, 6) != 3)
		{
			throw new InvalidOperationException(
					StringHelper
							.concat(new String[] { "Mtx font version is incorrect. Supported '3' but was ",
									UByteHexFormatter.format(header.version) }));
		}
		
		// check that second block exists
		if (header.thirdBlockOffset <= header.secondBlockOffset)
		{
			throw new InvalidOperationException(
					"Incorrect structure of Mtx font. CodeBlockOffset less or equal to DataBlockOffset.");
		}
		
		// check that blocks lie within the data
		if (header.secondBlockOffset < ObjectCasts.castToInt((byte) 10, 6) || header.thirdBlockOffset > data.length)
		{
			throw new InvalidOperationException(
					"Incorrect structure of Mtx font. Block offsets are outside of the font data.");
		}
		
		// copy blocks
		codeBlock = new byte[header.secondBlockOffset - ObjectCasts.castToInt((byte) 10, 6)];
		dataBlock = new byte[header.thirdBlockOffset - header.secondBlockOffset];
		remainder = new byte[data.length - header.thirdBlockOffset];
		
		BlockCopier.copy(ArrayHelper2.wrap(data), ObjectCasts.castToInt((byte) 10, 6),
				ArrayHelper2.wrap(codeBlock), 0, codeBlock.length);
		BlockCopier.copy(ArrayHelper2.wrap(data), header.secondBlockOffset,
				ArrayHelper2.wrap(dataBlock), 0, dataBlock.length);
		BlockCopier.copy(ArrayHelper2.wrap(data), header.thirdBlockOffset,
				ArrayHelper2.wrap(remainder), 0, remainder.length);
	}
}
