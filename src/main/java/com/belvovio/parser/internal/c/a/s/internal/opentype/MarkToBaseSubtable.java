/*
 * Reads a mark-to-base subtable. After the header it loads the mark and base coverage, the mark
 * array and the base array, each located by an offset from the subtable start. The order matters,
 * because the base array's size comes from the base coverage count and the class count read in the
 * header.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class MarkToBaseSubtable extends IndexedTable
{
	private CoverageTable markCoverage;
	private CoverageTable baseCoverage;
	private SubtableDirectory markArray;
	private BaseArrayTable baseArray;
	private int classCount;

    public MarkToBaseSubtable(long offset, int format)
	{
	   super(offset, format);
	}

	public final CoverageTable getMarkCoverage()
	{
		return this.markCoverage;
	}

	public final CoverageTable getBaseCoverage()
	{
		return this.baseCoverage;
	}

	public final SubtableDirectory getMarkArray()
	{
		return this.markArray;
	}

	public final BaseArrayTable getBaseArray()
	{
		return this.baseArray;
	}

	public String getTypeName()
	{
		return "Lookup mark to base";
	}

	@Override
	public void read(BigEndianReader reader)
	{
		// Header fields start 2 bytes past the subtable offset, after the format word; for offset
		// 100, reading begins at 102. The 32-bit mask keeps the offset unsigned.
		if (reader.getPosition() != ((this.offset & 4294967295L) + 2L & 4294967295L))
		{
			reader.seek((this.offset & 4294967295L) + 2L & 4294967295L);
		}

		int markCoverageOffset = reader.readUnsignedShort();
		int baseCoverageOffset = reader.readUnsignedShort();
		this.classCount = reader.readUnsignedShort() & 65535;
		int markArrayOffset = reader.readUnsignedShort() & 65535;
		int baseArrayOffset = reader.readUnsignedShort() & 65535;

		this.markCoverage = FontTable.readTable(new CoverageTable(this.offset & 4294967295L, markCoverageOffset & 65535), reader);
		this.baseCoverage = FontTable.readTable(new CoverageTable(this.offset & 4294967295L, baseCoverageOffset & 65535), reader);
		this.markArray = FontTable.readTable(new SubtableDirectory((this.offset & 4294967295L) + markArrayOffset & 4294967295L), reader);

		// Every mark glyph needs exactly one mark record, so differing counts stop loading with
		// FontLoadException.
		if (this.markArray.getRecordCount() != this.markCoverage.getCount())
		{
			throw new FontLoadException(StringHelper.format("Length in glyphs for MarkCoverage={0}" + "and MarkArray={1} differs but must be the same for {2}", new Object[]{this.markCoverage.getCount(), this.markArray.getRecordCount(), this.getTypeName()}));
		}

		this.baseArray = FontTable.readTable(new BaseArrayTable((this.offset & 4294967295L) + baseArrayOffset & 4294967295L, this.baseCoverage.getCount(), this.classCount), reader);
	}
}
