/*
 * Serializes the TrueType font held in componentPixels into byteWriter as a complete sfnt file.
 * writeFont collects table records and writes into memory a 12-byte header, a tag-sorted directory
 * and the table bytes. It then patches the head checksum adjustment and copies the result to the
 * output. markStart and markEnd bracket this so that length ends up as the number of bytes
 * written. runPass and runDeferred instead hand the font, stream, format and this tracker to
 * subset writers.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncResultBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IAsyncResult2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.threading.AsyncInvoker;
import com.belvovio.parser.internal.c.a.p.internal.threading.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class FontTableWriter extends TableWriterBase implements PositionTracker {
	int format;
	/**
	 * Stream position saved by markStart; markEnd subtracts it to get length.
	 */
	private long startPosition = 0;
	@Override
	public void write()
	{
		writeFont(byteWriter);
	}

	private void writeFont(Stream output)
	{
		// The callback below reports the head table's own offset field, which writeTables adds to
		// head's start position to find the checksum adjustment bytes.
		final TrueTypeFont font = (TrueTypeFont)componentPixels;
		this.markStart(null);
		// format is passed as deferredWriteMask, so a value of 0 also brings in GDEF, GSUB, GPOS
		// and the context's extra tables; 0x10000 is the version written to the header.
		this.writeTables(this.collectTables(font, format), new TableCallback() {
			@Override
			public long getTableOffset(TableRecord tableRecord)
			{
				return font.getContext().getHeadTable().offset;
			}
		}, 0x10000L, output);
		this.markEnd(null);
	}

	public void setFormat(int value)
	{
		format = value;
	}

	// Writes the font header, the table directory and the table data, then patches the head check sum
	protected void writeTables(GenericDictionary<String, TableRecord> tables, TableCallback callback, long scalerVersion, Stream output)
	{
		MemoryStream2 dataStream = new MemoryStream2();
		GlyphWriter writer = new GlyphWriter(dataStream, false);
		
		try
		{
			// Data begins after the 12-byte header and 16 bytes per directory entry; with 3 tables
			// the first table starts at 12 + 48 = 60.
			long offset = 12 + 16 * tables.size();
			TableHeader header = FontUtils.createLookupEntry(tables.size(), scalerVersion);
			writer.writeUInt32(header.getVersion());
			writer.writeUInt16(tables.size());
			writer.writeUInt16(header.getSearchRange());
			writer.writeUInt16(header.getEntrySelector());
			writer.writeUInt16(header.getRangeShift());

			List<String> sortedKeys = new ArrayList<String>();
			for (String key : tables.getKeys())
				sortedKeys.add(key);
			// Sorting by directoryTag rather than by key keeps the directory and the data section
			// in the same order, which the running offsets rely on.
			Collections.sort(sortedKeys, new Comparator<String>() {
				@Override
				public int compare(String a, String b)
				{
					return StringHelper.compareOrdinal(directoryTag(a), directoryTag(b));
				}
			});
			for (String key : sortedKeys)
			{
				TableRecord table = tables.get_Item(key);
				writer.writeTag(directoryTag(table.tag));
				// Each entry writes the record's offset field, then the running data offset, then
				// the record's checksum.
				writer.writeUInt32(table.offset);
				writer.writeUInt32(offset);
				writer.writeUInt32(table.checksum);
				// Tables are placed back to back with no padding, so a 100-byte table at 60 moves
				// the next one to 160; the mask keeps the sum within unsigned 32 bits.
				offset = (offset & 0xFFFFFFFFL) + table.data.length;
			}
			long checkSumOffset = 0;
			for (String key : sortedKeys)
			{
				TableRecord table = tables.get_Item(key);
				// locate check sum offset in head to calculate border check sum
				if ("head".equals(table.tag))
					checkSumOffset = writer.getPosition() + callback.getTableOffset(table);
				writer.writeBytes(table.data);
			}
			dataStream.close();
			byte[] data = dataStream.toArray();

			// Stays 0 when there is no head table, and then no adjustment is written.
			if (checkSumOffset != 0)
			{
				// null check sum for head table to correctly calculate check sum
				for (int i = 0; i < 4; ++i)
				{
					data[(int)(checkSumOffset + i)] = 0;
				}
				// The adjustment field is zeroed first so it does not feed into the sum over the
				// whole file; 0xB1B0AFBA minus that sum is then stored, as the OpenType
				// checkSumAdjustment scheme requires.
				long checkSum = 0xB1B0AFBAL - (FontTable.calculateChecksum(data) & 0xFFFFFFFFL);
				MemoryStream2 memoryStream = new MemoryStream2(data);
				try
				{
					memoryStream.setPosition(checkSumOffset);
					GlyphWriter dataWriter = new GlyphWriter(memoryStream, false);
					try
					{
						dataWriter.writeChecksumAdjustment(checkSum);
					}
					finally
					{
                        if (dataWriter != null) dataWriter.dispose();
					}
					memoryStream.close();
				}
				finally
				{
                    if (memoryStream != null) memoryStream.dispose();
				}
			}
			// The whole file goes out in one write, after the patch step.
			output.write(data, 0, data.length);
		}
		finally
		{
            if (writer != null) writer.dispose();
		}
	}

	/**
	 * Lets a caller run getTableOffset on the AsyncInvoker and collect the value later;
	 * awaitResult blocks until the task has pushed its result and casts it back to long.
	 */
	abstract static class TableCallback extends AsyncResultBase
	{
		public abstract long getTableOffset(TableRecord tableRecord);

		public final IAsyncResult2 startTask(final TableRecord tableRecord, AsyncCallback2 callback, Object state)
		{
			return AsyncInvoker.run(new Task(this, callback, state) {
				@Override
				public void execute()
				{
					TableCallback.this.pushResult(TableCallback.this.getTableOffset(tableRecord));
				}
			});
		}

		public final long awaitResult(IAsyncResult2 aResult)
		{
			AsyncInvoker.waitFor(this, aResult);
			return TypeHelper.cast(this.peekResult(), long.class);
		}
	}

	protected GenericDictionary<String, TableRecord> collectTables(TrueTypeFont font, int deferredWriteMask)
	{
		GenericDictionary<String, TableRecord> tables = new GenericDictionary<String, TableRecord>();
		// Optional cvt, fpgm and prep tables are loaded first when bitAndLong of their offset with
		// 0xA is non-zero, and are kept only when they then hold non-empty data.
		if (font.getContext().getCvtTable() != null)
		{
			if (TypeHelper.bitAndLong(Long.valueOf(font.getContext().getCvtTable().getOffset()), 0xA) != 0)
				font.getContext().getCvtTable().load();
			if (font.getContext().getCvtTable().data != null && font.getContext().getCvtTable().data.length > 0)
				addTable(tables, CvtTable.tableTag(), font.getContext().getCvtTable());
		}
		if (font.getContext().getFpgmTable() != null)
		{
			if (TypeHelper.bitAndLong(Long.valueOf(font.getContext().getFpgmTable().getOffset()), 0xA) != 0)
				font.getContext().getFpgmTable().load();
			if (font.getContext().getFpgmTable().data != null && font.getContext().getFpgmTable().data.length > 0)
				addTable(tables, FpgmTable.tableTag(), font.getContext().getFpgmTable());
		}
		// The remaining tables go through addTable, which skips any that the context returns as
		// null.
		addTable(tables, GlyfTable.tableTag(), font.getContext().getGlyfTable());
		addTable(tables, HeadTable.tableTag(), font.getContext().getHeadTable());
		addTable(tables, HheaTable.tableTag(), font.getContext().getHheaTable());
		addTable(tables, MetricRecord.tableTag(), font.getContext().getHmtxTable());
		addTable(tables, LocaTable.tableTag(), font.getContext().getLocaTable());
		addTable(tables, PdfLineStyle.tableTag(), font.getContext().getMaxpTable());
		if (font.getContext().getPrepTable() != null)
		{
			if (TypeHelper.bitAndLong(Long.valueOf(font.getContext().getPrepTable().getOffset()), 0xA) != 0)
				font.getContext().getPrepTable().load();
			if (font.getContext().getPrepTable().data != null && font.getContext().getPrepTable().data.length > 0)
				addTable(tables, PreparationTable.tableTag(), font.getContext().getPrepTable());
		}
		addTable(tables, PdfAnnotation.tableTag(), font.getContext().getNameTable());
		addTable(tables, CmapTable2.tableTag(), font.getContext().getCmapTable());
		addTable(tables, PostTable.tableTag(), font.getContext().getPostTable());
		addTable(tables, PdfTextStyle.tableTag(), font.getContext().getOs2Table());
		addTable(tables, VheaTable.tableTag(), font.getContext().getVheaTable());
		addTable(tables, VerticalMetricsTable.tableTag(), font.getContext().getVmtxTable());
		if (deferredWriteMask == 0)
		{
			addTable(tables, GdefTable.getTableTag(), font.getContext().getGdefTable());
			addTable(tables, PdfPageBox.tableTag(), font.getContext().getGsubTable());
			addTable(tables, PdfPageMargins.tableTag(), font.getContext().getGposTable());
		}
		addTable(tables, CffTable.tableTag(), font.getContext().getCffTable());
		addTable(tables, KernTable.tableTag(), font.getContext().getKernTable());
		if (deferredWriteMask == 0)
		{
			// Extra tables from the context are keyed by their own tag, unlike the fixed tables
			// above, which use each class's tableTag.
			for (TableEntry table : font.getContext().getTables())
			{
				TableRecord record = new TableRecord();
				record.tag = table.getTag();
				// Single-element arrays act as out parameters so that writeTo can return data,
				// checksum and offset.
				byte data[][] = { record.data };
				long checkSum[] =  { record.checksum };
				long offset[] = { record.offset };
				table.writeTo(data, checkSum, offset);
				record.data = data[0];
				record.checksum = checkSum[0];
				record.offset = offset[0];
				tables.addItem(record.tag, record);
			}
		}
		return tables;
	}

	void runPass()
	{
		// Passes this writer as the position tracker, together with the output stream and format.
		FontUtils.writeSubset(TypeHelper.<TrueTypeFont>asType(componentPixels, TrueTypeFont.class),
			byteWriter, format, this);
	}

	void runDeferred()
	{
		new DeferredSubsetWriter(TypeHelper.<TrueTypeFont>asType(componentPixels, TrueTypeFont.class),
			byteWriter, format, this).run();
	}

	private void addTable(GenericDictionary<String, TableRecord> tables, String tableTag, FontTable fontTable)
	{
		if (fontTable != null)
		{
			TableRecord newRecord = new TableRecord();
			newRecord.tag = tableTag;
			byte data[][] = { newRecord.data };
			long checkSum[] = { newRecord.checksum };
			long offset[] = { newRecord.offset };
			fontTable.writeTo(data, checkSum, offset);
			newRecord.data = data[0];
			newRecord.checksum = checkSum[0];
			newRecord.offset = offset[0];
			tables.addItem(tableTag, newRecord);
		}
	}

	// The lowercase "os/2" tag is rewritten to "OS/2"; other tags shorter than four characters get
	// a single space appended.
	private static String directoryTag(String tag)
	{
		// For example "cvt" becomes "cvt " while "glyf" stays as it is.
		String t = "os/2".equals(tag) ? "OS/2" : tag;
		return t.length() == 4 ? t : StringHelper.concat(new String[] { t, " " });
	}

	static class TableRecord
	{
		public String tag;
		public byte[] data;
		public long offset = 0;
		public long checksum = 0;

		public TableRecord() {
			this.data = null;
			this.tag = null;
		}
	}

	@Override
	public void markStart(PositionMark positionMark)
	{
		startPosition = byteWriter.getPosition();
	}

	@Override
	public void markEnd(PositionMark positionMark)
	{
		// Needs markStart to have run first on the same stream; otherwise startPosition is 0 and
		// length is the absolute position.
		length = byteWriter.getPosition() - startPosition;
	}

    private static class OrdinalStringComparer implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            // Casts both arguments to String, so a non-string element throws ClassCastException.
            return compareOrdinal((String)o1, (String)o2);
        }
        public int compareOrdinal(String strA, String strB)
        {
            return StringHelper.compareOrdinal(strA, strB);
        }
    }
}
