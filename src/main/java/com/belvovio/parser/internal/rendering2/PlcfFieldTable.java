package com.belvovio.parser.internal.rendering2;

/**
 * Holds the seven field tables, one per document part, each with its entries and a map from record
 * index to load sequence number.
 */
final class PlcfFieldTable implements PlexEntryHandler
{
	private static int tableCount = 7;
	private Object[] tables = new Object[tableCount];
	private com.belvovio.parser.internal.chart.render.internal.IntMap[] indexTables = new com.belvovio.parser.internal.chart.render.internal.IntMap[tableCount];
	private com.belvovio.parser.internal.chart.render.internal.IntMap indexes;
        
	private int count;
	private com.belvovio.parser.internal.chart.render.internal.ImageCache<FieldPlcEntry> entries;
	private com.belvovio.parser.internal.chart.render.internal.DataWriter context;

	PlcfFieldTable(RtfDocumentProperties props, com.belvovio.parser.internal.chart.render.internal.DataWriter context) throws Exception
	{
		this.context = context;
		// Slot numbers come from the first argument, not call order: header is slot 2 and footnote
		// slot 1.
		loadPlcf(0, props.fieldPlcfs.mainDocument, "PlcfFldMom");
		loadPlcf(2, props.fieldPlcfs.header, "PlcfFldHdr");
		loadPlcf(1, props.fieldPlcfs.footnote, "PlcfFldFtn");
		loadPlcf(3, props.fieldPlcfs.annotation, "PlcfFldAtn");
		loadPlcf(4, props.fieldPlcfs.endnote, "PlcfFldEdn");
		loadPlcf(5, props.fieldPlcfs.textbox, "PlcfFldTxbx");
		loadPlcf(6, props.fieldPlcfs.headerTextbox, "PlcfFldHdrTxtbx");
	}

	/// Retrieves a field entry by table and index.
	/// Number of the table.
	/// Element index in the table.
	/// Field information.
	final FieldPlcEntry getEntry(int table, int index)
	{
		return (FieldPlcEntry) ((com.belvovio.parser.internal.chart.render.internal.ImageCache) this.tables[table]).get(index);

	}

	/// Retrieves field position instruction by table and index.
	/// Number of the table.
	/// Element index in the table.
	/// Position of field instruction, or -1 if there is none.
	final int getPosition(int table, int index)
	{
		int value = indexTables[table].get(index);
		// An index with no recorded record gives -1 rather than the map's empty marker.
		if (com.belvovio.parser.internal.chart.render.internal.IntMap.isEmptyValue(value))
		{
			return -1;
		}

		return value;
	}

	/// Add field record to plcf table.
	/// Index of plcf table record.
	public final void addEntry(com.belvovio.parser.internal.chart.render.internal.DataWriter dataStream, int index, int position) throws Exception
	{
		FieldPlcEntry entry = new FieldPlcEntry(dataStream);
		entries.set(index, entry);
		// count is reset to 0 per table, so the value is the record's sequence number within its
		// own table, starting at 0.
		indexes.set(index, count++);
	}

	private void loadPlcf(int index, RtfTableEntry entry, String name) throws Exception
	{
		// These fields must be in place before the read below, because PlexReader calls back into
		// addEntry.
		entries = new com.belvovio.parser.internal.chart.render.internal.ImageCache<FieldPlcEntry>();
		tables[index] = entries;
		indexes = new com.belvovio.parser.internal.chart.render.internal.IntMap();
		indexTables[index] = indexes;

		count = 0;

		// Seek to the table's start before reading entry.length bytes.
		this.context.getBaseStream().seek(entry.offset, 0);
		PlexReader.read(this.context, entry.length, 2, this, name);
	}
}
