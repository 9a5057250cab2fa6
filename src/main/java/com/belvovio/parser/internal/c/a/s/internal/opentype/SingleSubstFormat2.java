/*
 * Loads a format 2 single substitution table. It reads a 16-bit value two bytes past its offset,
 * then a glyph id list through readGlyphIds. Last, it loads a CoverageTable at its own offset,
 * using that value as the coverage format.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class SingleSubstFormat2 extends IndexedTable
{
	private CoverageTable coverage;
	private List<Integer> glyphIds;
		
	public final CoverageTable getCoverage()
	{
		return coverage;
	}

	public final int getGlyphCount()
	{
		return glyphIds.size();
	}

	public final Integer[] getGlyphIds()
	{
		return glyphIds.toArray(new Integer[0]);
	}
		
	public String getFormatName()
	{
		return "Single substitution Format2";
	}
		
	public SingleSubstFormat2(long offset, int format)
	{
		super(offset, format);
		this.glyphIds = new List<Integer>();
	}
		
	@Override
	public void load(BigEndianGlyphReader reader)
	{
		long coverageOffset = (offset + 2) & 0xFFFFFFFFL;

		// Seeks only when the reader is not already there: with offset 0x40, reading starts at
		// 0x42.
		if (reader.getPosition() != coverageOffset)
		{
			reader.seek(coverageOffset);
		}

		int coverageFormat = reader.readUnsignedShort() & 0xFFFF;
		// Replaces the list created in the constructor.
		this.glyphIds = readGlyphIds(reader);

		this.coverage = loadTable(new CoverageTable(offset & 0xFFFFFFFFL, coverageFormat), reader);
	}
}
