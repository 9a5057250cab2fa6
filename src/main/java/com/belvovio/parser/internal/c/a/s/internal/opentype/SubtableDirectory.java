/*
 * Reads a directory of subtables at a given offset: a 16-bit count, then that many 16-bit tag and
 * offset pairs. Each pair becomes a TaggedTable whose table is an AnchorTable loaded at the
 * directory offset plus the pair's relative offset. Records are kept in file order and reached
 * through getRecord and getRecordCount; load must run before they exist.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class SubtableDirectory extends FontTable
{
	private List<TaggedTable> records;

	public final TaggedTable getRecord(int index)
	{
		return records.get_Item(index);
	}

	public final int getRecordCount()
	{
		return records.size();
	}

	public SubtableDirectory(long offset)
	{
		super(offset);
		records = new List<TaggedTable>();
	}

	@Override
	public void load(BigEndianGlyphReader reader)
	{
		// offset is used as an unsigned 32-bit value for the seek.
		reader.seek(offset & 0xFFFFFFFFL);

		int subtableCount = reader.readUnsignedShort();
		List<OffsetRecord> tableRecords = new List<OffsetRecord>();
		for (int n = 0; n < (subtableCount & 0xFFFF); n++)
		{
			int tag = reader.readUnsignedShort();
			int tableOffset = reader.readUnsignedShort();
			tableRecords.addItem(new OffsetRecord(tag, tableOffset));
		}

		// Loading a table repositions the shared reader, as this class's own load does by seeking
		// first, so all records are read before any table is loaded.
		for (int n = 0; n < tableRecords.size(); n++)
		{
			// Child offsets are relative to the directory: a directory at 100 with a record offset
			// of 0x20 loads its table at 132, and the sum is kept within 32 bits.
			records.addItem(new TaggedTable(tableRecords
					.get_Item(n).tag & 0xFFFF, 
					FontTable.load(new AnchorTable((offset & 0xFFFFFFFFL) + (tableRecords.get_Item(n).offset & 0xFFFF) & 0xFFFFFFFFL), reader)));
		}
	}

	private static class OffsetRecord
	{
		public int tag = 0;
		public int offset = 0;

		public OffsetRecord(int tag, int offset)
		{
			this.tag = tag;
			this.offset = offset;
		}
	}
}
