/*
 * Builds one PivotTable from a sequence of typed records and attaches it to the current
 * worksheet's pivot table collection. read loops over record types and passes each to a decoder,
 * which fetches the payload with readRecordData and maps fixed offsets and bit masks onto pivot
 * table, field, item, filter and format objects. Several decoders run their own nested loops over
 * the same stream until their closing record, then hand control back. Records that are not decoded
 * are either kept as raw byte arrays on the pivot table or skipped by size. All methods share the
 * current stream, record type, payload and pivot table through instance fields, and format-area
 * filters that point at fields not yet read are flagged and resolved later by refreshBaseFields.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.layout.compat.system.ByteConverter;
import com.belvovio.parser.internal.chart.layout.compat.system.collections.ListHelper;

/**
 * A loader is built per ReadContext and read is called once per pivot table; each call rebinds
 * stream, worksheet and pivotTable, so only what the constructor sets carries over between tables.
 */
class PivotTableLoader
{
	private ReadContext context;
	private Workbook workbook;
	private WorkbookLoadContext cache;
	private WorksheetCollection worksheets;
	private RecordStream stream;
	/**
	 * Type of the record just read; nested readers overwrite it, so a caller's value is stale once
	 * a nested reader returns.
	 */
	private int recordType;
	/**
	 * Payload of the most recent readRecordData call; every decoder replaces it, so offsets into
	 * it are meaningful only inside the method that read it.
	 */
	private byte[] data;
	private Worksheet worksheet;
	/**
	 * Target of every decoder; replaced at the start of each read call.
	 */
	private PivotTable pivotTable;
	private SheetContext sheetContext;
	/**
	 * Size returned by readRecordSize, used only to skip records that are not decoded.
	 */
	private int recordSize;
	private ArrayList items;
	
	/**
	 * Takes the workbook and its load context from the read context once; stream, worksheet and
	 * pivot table are bound later by read.
	 */
	PivotTableLoader(ReadContext context)
	{
		this.context = context;
		this.workbook = context.workbook;
		this.cache = context.loadContext;
		this.items = new ArrayList();
	}

	/**
	 * Consumes records from stream until the pivot table's closing record and returns with the
	 * stream past it. Exceptions from the stream or from decoding reach the caller unchanged,
	 * since nothing here catches them.
	 */
	void read(SheetContext sheetContext, RecordStream stream) throws Exception
	{
		// When workbook.g.b() is true, nothing is read and no pivot table is created, so the
		// stream is left where it was.
		if (workbook.g.b())
			return;
		this.stream = stream;
		this.sheetContext = sheetContext;
		worksheet = sheetContext.worksheet;
		worksheets = worksheet.d;

		// The table is registered before any record is decoded, so if decoding throws, a partly
		// filled table remains in the collection.
		pivotTable = new PivotTable(worksheet.getPivotTables());
		// Cleared here and set to true by readRowItems, so it records whether a row item block was
		// seen for this table.
		pivotTable.t = false;
		worksheet.getPivotTables().a(pivotTable);

		// The only exit is the closing record 0x013B; every other type decodes, stores or skips
		// one record, plus any child records its decoder owns.
		while(true)
		{
			recordType = this.stream.readRecordType();
			switch (recordType)
			{
				// These types are kept undecoded: each payload is wrapped in a RawRecord with its
				// type and appended to pivotTable.aj in stream order. The list is created on first
				// use, so it stays null when no such record occurs; the groups below do the same
				// for ag, ah, ai, am and ak.
				case 0x0025:
				case 0x0026:
				case 0x0C00:
					if (pivotTable.aj == null)
						pivotTable.aj = new ArrayList();
					data = this.stream.readRecordData();
					RawRecord record = new RawRecord(recordType);
					record.data = data;
					ListHelper.add(pivotTable.aj, record);
					break;
				case 0x0118:
					readViewInfo();
					break;
				case 0x011D:
					readPivotField();
					break;
				// Filters flagged by readLegacyFormatArea get another chance to find their field
				// here, once more base fields exist; the record's own payload is then skipped
				// unread.
				case 0x0120:
					refreshBaseFields();
					this.recordSize = this.stream.readRecordSize();
					this.stream.skip(this.recordSize);
					break;
				case 0x0121:
					readPageField();
					break;
				case 0x0125:
					readDataField();
					break;
				case 0x012B:
					readRowItems();
					break;
				case 0x012D:
					readColumnItems();
					break;
				case 0x012F:
					readTableFormat();
					break;
				case 0x0135:
					readRowFields();
					break;
				case 0x0137:
					readColumnFields();
					break;
				case 0x013A:
					readRanges();
					break;
				// Leaves read; the closing record is consumed with skip(1), the same way every
				// nested reader below ends its block.
				case 0x013B:
					//end of the pivot table
					this.stream.skip(1);
					return;
				case 0x013C:
				case 0x013D:
				case 0x013E:
				case 0x013F:
				case 0x0148:
				case 0x0149:
				case 0x014A:
				case 0x014B:
					if (pivotTable.ag == null)
						pivotTable.ag = new ArrayList();
					data = this.stream.readRecordData();
					RawRecord record2 = new RawRecord(recordType);
					record2.data = data;
					ListHelper.add(pivotTable.ag, record2);
					break;
				case 0x0140:
				case 0x0141:
					if (pivotTable.ah == null)
						pivotTable.ah = new ArrayList();
					data = this.stream.readRecordData();
					RawRecord record3 = new RawRecord(recordType);
					record3.data = data;
					ListHelper.add(pivotTable.ah, record3);
					break;
				case 0x0142:
				case 0x0143:
					if (pivotTable.ai == null)
						pivotTable.ai = new ArrayList();
					data = this.stream.readRecordData();
					RawRecord record4 = new RawRecord(recordType);
					record4.data = data;
					ListHelper.add(pivotTable.ai, record4);
					break;
				case 0x0201:
					readPivotStyle();
					break;
				case 0x022E:
					// Legacy conditions carry scope, type and id at offsets 0, 4 and 8 and use the
					// older area records; 0x047B below holds the same three values at offset 20
					// and uses the newer area records.
					readLegacyFormatCondition(pivotTable.getPivotFormatConditions());
					break;
				case 0x0259:
					readPivotFilter();
					break;
				case 0x0426:
					readAltText();
					break;
				case 0x047B:
					readFormatCondition(pivotTable.getPivotFormatConditions());
					break;
				case 0x0818:
				case 0x0819:
				case 0x0856:
					if (pivotTable.am == null)
						pivotTable.am = new ArrayList();
					data = this.stream.readRecordData();
					RawRecord record5 = new RawRecord(recordType);
					record5.data = data;
					ListHelper.add(pivotTable.am, record5);
					break;
				case 0x1388:
				case 0x1389:
					if (pivotTable.ak == null)
						pivotTable.ak = new ArrayList();
					data = this.stream.readRecordData();
					RawRecord record6 = new RawRecord(recordType);
					record6.data = data;
					ListHelper.add(pivotTable.ak, record6);
					break;
				// Unknown records are skipped by their declared size, which keeps the stream
				// aligned for the next readRecordType.
				default:
					this.recordSize = this.stream.readRecordSize();
					this.stream.skip(this.recordSize);
					break;
			}
		}
	}
	
	/**
	 * Decodes the view record: three 32-bit flag words at offsets 0, 4 and 8, a few fixed values,
	 * then a chain of optional strings from offset 32 whose presence is given by flag bits. Always
	 * returns true, and read ignores the result.
	 */
	private boolean readViewInfo() throws Exception
	{
		data = this.stream.readRecordData();
		// Byte 0 is stored as a signed byte, separately from the flag words that also cover it.
		pivotTable.a =  data[0];
		
		int flags1 = ByteConverter.toInt32(data, 0);
		int flags2 = ByteConverter.toInt32(data, 4);
		int flags3 = ByteConverter.toInt32(data, 8);
		
		// Each test picks a nibble with a mask, shifts it down, then tests one bit. For flags1 =
		// 0x00000500 the nibble is 5, so displayImmediateItems is true, P is false, and
		// enableFieldList is false because that flag is stored inverted, with a set bit meaning
		// off.
		pivotTable.setDisplayImmediateItems(((flags1 & 0xF00) >> 8 & 0x1) != 0);
		pivotTable.P = ((flags1 & 0xF00) >> 8 & 0x2) != 0;
		pivotTable.setEnableFieldList(((flags1 & 0xF00) >> 8 & 0x4) == 0);
		pivotTable.setShowDrill(((flags1 & 0xF00000) >> 20 & 0x1) == 0);
		pivotTable.setPrintDrill(((flags1 & 0xF00000) >> 20 & 0x2) != 0);
		pivotTable.I = ((flags1 & 0xF00000) >> 20 & 0x4) != 0;
		pivotTable.setShowDataTips(((flags1 & 0xF00000) >> 20 & 0x8) == 0);
		// Bits 24 to 30 form a 7-bit number: flags1 = 0x12345678 gives 0x12, so D = 18.
		pivotTable.D = (int)((flags1 & 0x7F000000) >> 24);
		// The shift is arithmetic, so a set top bit yields -1 and & 0x1 turns it back into 1; the
		// caption is shown only when the top bit is clear.
		pivotTable.setShowRowHeaderCaption((((flags1 & 0x80000000) >> 31 & 0x1) == 0));
		
		pivotTable.setShowEmptyRow((flags2 & 0xF & 0x4) != 0);
		pivotTable.setShowEmptyCol((flags2 & 0xF & 0x8) != 0);
		pivotTable.setEnableWizard(((flags2 & 0xF0) >> 4 & 0x1) != 0);
		pivotTable.setEnableDrilldown(((flags2 & 0xF0) >> 4 & 0x2) != 0);
		pivotTable.setEnableFieldDialog(((flags2 & 0xF0) >> 4 & 0x4) != 0);
		pivotTable.setPreserveFormatting(((flags2 & 0xF0) >> 4 & 0x8) != 0);
		pivotTable.setAutoFormat(((flags2 & 0xF00) >> 8 & 0x1) != 0);
		pivotTable.setDisplayErrorString(((flags2 & 0xF00) >> 8 & 0x2) != 0);
		pivotTable.setDisplayNullString(((flags2 & 0xF00) >> 8 & 0x4) != 0);
		pivotTable.setPageFieldOrder(((flags2 & 0xF00) >> 8 & 0x8) != 0 ? 1 : 0);
		pivotTable.setSubtotalHiddenPageItems(((flags2 & 0xF000) >> 12 & 0x1) != 0);
		pivotTable.setColumnGrand(((flags2 & 0xF000) >> 12 & 0x2) != 0);
		pivotTable.setRowGrand(((flags2 & 0xF000) >> 12 & 0x4) != 0);
		pivotTable.c(((flags2 & 0xF000) >> 12 & 0x8) != 0);
		pivotTable.setItemPrintTitles(((flags2 & 0xF0000) >> 16 & 0x2) != 0);
		pivotTable.setMergeLabels(((flags2 & 0xF0000) >> 16 & 0x4) != 0);
		
		// These bits say which optional strings follow the fixed part. Strings flagged here as
		// skipped are parsed only to advance the offset.
		boolean hasCacheGroup = ((flags2 & 0xF0000) >> 16 & 0x8) != 0;
		boolean hasSkippedName = ((flags2 & 0xF00000) >> 20 & 0x1) != 0;
		boolean hasSkippedText = ((flags2 & 0xF00000) >> 20 & 0x2) != 0;
		boolean hasStyleName = ((flags2 & 0xF00000) >> 20 & 0x4) != 0;
		pivotTable.aC = hasStyleName;
		boolean hasSkippedFlag = ((flags2 & 0xF00000) >> 20 & 0x8) != 0;
		// Bit 30 of flags2; the arithmetic shift makes the value negative when bit 31 is set, but
		// & 0x4 still isolates bit 30.
		boolean hasTag = ((flags2 & 0xF0000000) >> 28 & 0x4) != 0;
		
		pivotTable.v = (flags3 & 0xF & 0x1) != 0;
		pivotTable.x = (flags3 & 0xF & 0x2) != 0;
		pivotTable.y = (flags3 & 0xF & 0x4) != 0;
		pivotTable.w = (flags3 & 0xF & 0x8) != 0;
		// u, like several setters above, is true when its bit is clear.
		pivotTable.u = ((flags3 & 0xF0) >> 4 & 0x1) == 0;
		
		//the error and null strings are present when their bits are cleared
		boolean hasErrorString = ((flags3 & 0xF0) >> 4 & 0x4) == 0;
		boolean hasNullString = ((flags3 & 0xF0) >> 4 & 0x8) == 0;
		boolean hasRowHeaderCaption = ((flags3 & 0xF00) >> 8 & 0x4) != 0;
		boolean hasColumnHeaderCaption = ((flags3 & 0xF00) >> 8 & 0x8) != 0;
		
		// Bit 9 of flags3 is inverted: clear means multiple field filters are allowed.
		pivotTable.setMultipleFieldFilters(((flags3 & 0xF00) >> 8 & 0x2) == 0);
		pivotTable.setFieldListSortAscending(((flags3 & 0x1000) >> 12 & 0x1) != 0);
		// Masks bit 14 and shifts it to 4, so the comparison with zero is true exactly when bit 14
		// is clear; the bit 12 tested on the previous line does not affect it.
		pivotTable.setCustomListSort((flags3 & 0x4000) >> 12 == 0);
		
		// Byte 13 is passed signed, so values of 128 and above arrive negative.
		pivotTable.setPageFieldWrapCount(data[13]);
		pivotTable.z = true;
		pivotTable.B = true;
		// C and A both get byte 14 read unsigned, 0 to 255.
		pivotTable.C = data[14] & 0xFF;
		pivotTable.A = data[14] & 0xFF;
		
		// 16-bit value at offset 20, translated by ShapeTypes.toAutoFormatType.
		short autoFormat = ByteConverter.toInt16(data, 20);
		pivotTable.setAutoFormatType(ShapeTypes.toAutoFormatType(autoFormat));
		pivotTable.ap = ByteConverter.toInt32(data, 28);
		
		// The string chain starts after the 32-byte fixed part. Each readUnicodeString advances
		// offset[0] past the string it read, and that position is carried into the next read, so
		// the conditional blocks must stay in this order or every later string is read from the
		// wrong place.
		int initialPosition = 32;
		
		int[] offset = new int[]{initialPosition};
		// Read unconditionally, so the chain always begins with pivotTable.c.g.
		pivotTable.c.g = BiffStrings.readUnicodeString(data, offset);
		int positionAfterReadingRowGrandTotal = offset[0];
		
		if (hasCacheGroup)
		{
			offset = new int[]{positionAfterReadingRowGrandTotal};
			pivotTable.c.h = BiffStrings.readUnicodeString(data, offset);
			positionAfterReadingRowGrandTotal = offset[0];
		}
		if (hasSkippedName)
		{
			offset= new int[]{positionAfterReadingRowGrandTotal};
			BiffStrings.readUnicodeString(data, offset);
			positionAfterReadingRowGrandTotal = offset[0];
		}
		
		if (hasErrorString)
		{
			offset = new int[]{positionAfterReadingRowGrandTotal};
			pivotTable.setErrorString(BiffStrings.readUnicodeString(data, offset));
			positionAfterReadingRowGrandTotal = offset[0];
		}
		if (hasNullString)
		{
			offset = new int[]{positionAfterReadingRowGrandTotal};
			pivotTable.setNullString(BiffStrings.readUnicodeString(data, offset));
			positionAfterReadingRowGrandTotal = offset[0];
		}
		if (hasSkippedText)
		{
			offset = new int[]{positionAfterReadingRowGrandTotal};
			BiffStrings.readUnicodeString(data, offset);
			positionAfterReadingRowGrandTotal = offset[0];
		}
		if (hasStyleName)
		{
			offset = new int[]{positionAfterReadingRowGrandTotal};
			pivotTable.setPivotTableStyleName(BiffStrings.readUnicodeString(data, offset));
			positionAfterReadingRowGrandTotal = offset[0];
		}
	
		if (hasSkippedFlag)
		{
			offset = new int[]{positionAfterReadingRowGrandTotal};
			BiffStrings.readUnicodeString(data, offset);
			positionAfterReadingRowGrandTotal = offset[0];
		}
		if (hasTag)
		{
			offset = new int[]{positionAfterReadingRowGrandTotal};
			pivotTable.setTag(BiffStrings.readUnicodeString(data, offset));
			positionAfterReadingRowGrandTotal = offset[0];
		}

		// The column caption precedes the row caption in the chain, the reverse of the order in
		// which their flags were decoded.
		if (hasColumnHeaderCaption)
		{
			offset = new int[]{positionAfterReadingRowGrandTotal};
			pivotTable.setColumnHeaderCaption(BiffStrings.readUnicodeString(data, offset));
			positionAfterReadingRowGrandTotal = offset[0];

		}
		if (hasRowHeaderCaption)
		{
			offset = new int[]{positionAfterReadingRowGrandTotal};
			pivotTable.setRowHeaderCaption(BiffStrings.readUnicodeString(data, offset));
			positionAfterReadingRowGrandTotal = offset[0];

		}
		
		return true;
	}
	
	/**
	 * Nine consecutive 32-bit values at offsets 0 to 32 are copied to j through r in order, so the
	 * payload must hold at least 36 bytes.
	 */
	private void readRanges() throws Exception
	{
		data = this.stream.readRecordData();
		
		pivotTable.j = ByteConverter.toInt32(data, 0);
		pivotTable.k = ByteConverter.toInt32(data, 4);
		pivotTable.l = ByteConverter.toInt32(data, 8);
		pivotTable.m = ByteConverter.toInt32(data, 12);
		pivotTable.n = ByteConverter.toInt32(data, 16);
		pivotTable.o = ByteConverter.toInt32(data, 20);
		pivotTable.p = ByteConverter.toInt32(data, 24);
		pivotTable.q = ByteConverter.toInt32(data, 28);
		pivotTable.r = ByteConverter.toInt32(data, 32);
	}
	
	/**
	 * Resolves filters that readLegacyFormatArea deferred because their field index was beyond the
	 * base fields read at that time. Only that deferral sets ar, so this does nothing unless a
	 * filter is waiting. ar is cleared before the loop, so a later deferral sets it again and the
	 * next call repeats the pass.
	 */
	private void refreshBaseFields()
	{
		if (!pivotTable.ar)
			return;

		pivotTable.ar = false;
		PivotFieldCollection fields = pivotTable.getBaseFields();
		int count = fields.getCount();
		
		for (int i = 0; i < count; i++)
		{
			resolveFieldFilters(fields.get(i));
		}
	}
	
	/**
	 * Only a field with a format area in f can carry deferred filters. Each filter still flagged
	 * is resolved and then unflagged, so a second pass leaves resolved filters untouched.
	 */
	private void resolveFieldFilters(PivotField field)
	{
		if (field.f == null)
			return;

		PivotAreaFilterCollection filters = field.f.f;
		int count = filters.getCount();

		for (int i = 0; i < count; i++)
		{
			PivotAreaFilter filter = filters.get(i);
			if (filter.f)
			{
				resolveFilterField(filter);
				filter.f = false;
			}
		}
	}
	
	/**
	 * Adds a base field, decodes its record, then consumes its child records (items, format area,
	 * repeat-label setting) until the field's closing record 0x011E.
	 */
	private void readPivotField() throws Exception
	{
		PivotField field = new PivotField(pivotTable.getBaseFields());
		field.m = pivotTable;
		// u is the count before the field is added, which is the field's own position in the base
		// field collection.
		field.u = pivotTable.getBaseFields().getCount();
		
		// The field is paired with the cache entry at the same position when pivotTable.e.n has
		// one; getCount() still equals field.u here because the add comes later.
		if (pivotTable.e != null && pivotTable.e.n != null && field.u < pivotTable.e.n.size())
		{
			field.i = (PivotItemCache)pivotTable.e.n.get(pivotTable.getBaseFields().getCount());
		}
		
		// All four of these are later overwritten from the record's flags.
		field.setShowInOutlineForm(true);
		field.setShowCompact(true);
		field.setShowSubtotalAtTop(true);
		field.setShowAllItems(true);
		pivotTable.getBaseFields().a(field);
		
		data = this.stream.readRecordData();
		// The low nibble of byte 0 sets n to its lowest set bit: 0x06 gives n = 2, 0x0C gives 4,
		// and 0 leaves n at its default. resolveFilterField maps n = 1, 2 and 4 to the row, column
		// and page field lists.
		int axisFlags = ((data[0] & 0xFF) & 0xF);
		field.a((data[0] & 0xFF & 0x8 )!= 0);
		
		if ((axisFlags & 0x1) != 0)
		{
			field.n = 1;
		}
		else if ((axisFlags & 0x2) != 0)
		{
			field.n = 2;
		}
		else if ((axisFlags & 0x4) != 0)
		{
			field.n = 4;
		}
		else if ((axisFlags & 0x8) != 0)
		{
			field.n = 8;
		}
		
		// The 32-bit source index at offset 4 is narrowed to short before worksheets.j looks it
		// up.
		int sourceIndex = ByteConverter.toInt32(data, 4);
		field.d.d = (short)sourceIndex;
		field.d.e = worksheets.j(field.d.d);
		
		// When bit 0 of the 16-bit value at offset 1 is clear, subtotal 0 is switched on, except
		// for a field with n = 8 whose g() is true.
		if ((ByteConverter.toInt16(data, 1) & 0x1) == 0x0)
		{
			if (!field.g() || field.n != 0x8)
			{
				field.setSubtotals(0, true);
			}
		}

		// Byte 3 holds compact (0x10), q (0x80) and the presence bits for the optional strings
		// read below (0x20 display name, 0x40 subtitle).
		byte flag = data[3];
		field.setShowCompact(((flag & 0xFF & 0x10) != 0));
		field.q = ((flag & 0xFF & 0x80) != 0);
		
		// itemFlags is a signed short, but each mask promotes it to int, so 0x8000 still tests the
		// top bit.
		short itemFlags = ByteConverter.toInt16(data, 8);
		field.setDragToRow((itemFlags & 0x1) != 0);
		field.setDragToColumn((itemFlags & 0x2) != 0);
		field.setDragToPage((itemFlags & 0x4) != 0);
		field.setDragToHide((itemFlags & 0x8) != 0);
		field.setDragToData((itemFlags & 0x10) != 0);
		field.setShowAllItems((itemFlags & 0x20) != 0);
		field.setShowInOutlineForm((itemFlags & 0x40) != 0);
		field.setInsertBlankRow((itemFlags & 0x80) != 0);
		field.setShowSubtotalAtTop((itemFlags & 0x100) != 0);
		field.setInsertPageBreaksBetweenItems((itemFlags & 0x800) != 0);
		field.setAutoSort((itemFlags & 0x1000) != 0);
		field.setAscendSort((itemFlags & 0x2000) != 0);
		field.setAutoShow((itemFlags & 0x4000) != 0);
		field.setAscendShow((itemFlags & 0x8000) != 0);
		
		short autoSortSet = ByteConverter.toInt16(data, 10);
		// Inverted: a clear 0x4 bit means new items are included in the filter.
		field.setIncludeNewItemsInFilter((autoSortSet & 0x4) == 0);
		field.setMultipleItemSelectionAllowed((autoSortSet & 0x8) != 0);
		field.x = (autoSortSet & 0x10) != 0;
		
		// Optional strings begin at offset 20; when both are present, the subtitle starts after
		// the display name.
		int position = 20;
		boolean hasDisplayName = (flag & 0xFF & 0x20) != 0;
		boolean hasSubtitle = (flag & 0xFF & 0x40) != 0;
		
		if (hasDisplayName)
		{
			int[] offset = new int[]{ 20 };
			field.setDisplayName(BiffStrings.readUnicodeString(data, offset));
			position = offset[0];
		}
		if (hasSubtitle)
		{
			int[] offset = new int[]{ position };
			field.w = BiffStrings.readUnicodeString(data, offset);
			int position2 = offset[0];
		}
		
		 // Child records of this field follow directly; unknown ones are skipped by size until
		 // 0x011E ends the field.
		 while(true)
		{
			this.recordType = this.stream.readRecordType();
			
			switch (this.recordType)
			{
				case 0x011A:
					readItem(field);
					break;
				case 0x011E:
					//end of the pivot field
					this.stream.skip(1);
					return;
				case 0x01CB:
					data = this.stream.readRecordData();
					
					// Each area record replaces field.f. When its first filter's field index has
					// low 16 bits 0xFFFE, the filter's d is set to 8, and its first stored value,
					// an Integer added by readLegacyFormatArea, becomes the auto-sort field.
					field.f = new PivotArea(pivotTable);
					readLegacyFormatArea(field.f);
					if (field.f.f.getCount() > 0)
					{
						PivotAreaFilter filter = field.f.f.get(0);
						if ((filter.e() & 0xFFFF) == 0xFFFE)
						{
							filter.d(8);
							if (filter.c.size() > 0)
							{
								field.setAutoSortField((Integer)filter.c.get(0));
							}
						}
					}
					break;
				case 0x0425:
					readRepeatItemLabels(field);
					break;
				default:
					this.recordSize = this.stream.readRecordSize();
					this.stream.skip(this.recordSize);
					break;
			}
		}
	}
	
	/**
	 * Decodes one item record into a new PivotItem appended to the field: type byte at 0, flags at
	 * 1, index at 3 and name from 7.
	 */
	private void readItem(PivotField field) throws Exception
	{
		data = this.stream.readRecordData();
		
		int position = 0;
		byte flag = data[position];
		// Type bytes 0 and 1 change nothing on the field; any other value switches on the subtotal
		// that PivotEnumConverter maps it to, and an item is still added for it.
		if (!(flag == 0 || flag == 1))
			field.setSubtotals(PivotEnumConverter.toSubtotalType(flag), true);
		
		PivotItem item = new PivotItem(field.getPivotItems());
		field.getPivotItems().a(item);
		
		short itemFlag = ByteConverter.toInt16(data, 1);
		item.setHidden((itemFlag & 0x1) != 0);
		item.setHideDetail((itemFlag & 0x2) != 0);
		
		// A set 0x4 bit also marks the whole field through field.h, which stays true once any item
		// sets it.
		if ((itemFlag & 0x4) != 0)
		{
			item.a(true);
			field.h = true;
		}
		else
		{
			item.a(false);
		}
		
		item.b((itemFlag & 0x8) != 0);
		item.g = (itemFlag & 0x20) != 0;
		item.f = (itemFlag & 0x40) != 0;
		item.j = (itemFlag & 0x100) != 0;
		position = 3;
		item.setIndex(ByteConverter.toInt32(data, position));
		
		position += 4;
		int[] offset = new int[]{ position };
		item.d = BiffStrings.readUnicodeString(data, offset);
		position = offset[0];
	}
	
	/**
	 * Fills the row field list from a count followed by that many 32-bit field indexes. Index -2
	 * replaces pivotTable.g with a new field having u = -2 and n = 1, then adds getDataField();
	 * any other index must name a base field already read. For example, count 2 with indexes 0 and
	 * -2 adds base field 0 and then the data field.
	 */
	private void readRowFields() throws Exception
	{
		data = this.stream.readRecordData();
		
		int position = 0;
		int count = ByteConverter.toInt32(data, position);
		position += 4;
		
		PivotFieldCollection fields = pivotTable.getRowFields();
		
		for (int i = 0; i < count; i++)
		{
			int fieldIndex = ByteConverter.toInt32(data, position);
			if (fieldIndex == -2)
			{
				pivotTable.g = new PivotField(pivotTable, pivotTable.getDataFields());
				pivotTable.g.u = -2;
				pivotTable.g.n = 1;
				fields.a(pivotTable.getDataField());
			}
			else
			{
				PivotField field = pivotTable.getBaseFields().get(fieldIndex);
				field.u = fieldIndex;
				fields.a(field);
			}
			
			position += 4;
		}
	}
	
	/**
	 * Same layout as readRowFields, filling the column field list; the field built for index -2
	 * gets n = 2 here.
	 */
	private void readColumnFields() throws Exception
	{
		data = this.stream.readRecordData();
		
		int position = 0;
		int count = ByteConverter.toInt32(data, position);
		position += 4;
		
		PivotFieldCollection fields = pivotTable.getColumnFields();
		
		for (int i = 0; i < count; i++)
		{
			int fieldIndex = ByteConverter.toInt32(data, position);
			if (fieldIndex == -2)
			{
				pivotTable.g = new PivotField(pivotTable, pivotTable.getDataFields());
				pivotTable.g.u = -2;
				pivotTable.g.n = 2;
				fields.a(pivotTable.getDataField());
			}
			else
			{
				PivotField field = pivotTable.getBaseFields().get(fieldIndex);
				field.u = fieldIndex;
				fields.a(field);
			}
			
			position += 4;
		}
	}

	/**
	 * Adds the base field indexed by bytes 0 to 3 to the page fields and gives it fresh j and k
	 * objects, replacing any from an earlier record. Item index at 4, object id at 8, a flag byte
	 * at 12, and optional name and caption strings from 13.
	 */
	private void readPageField() throws Exception
	{
		data = this.stream.readRecordData();
		int position = 0;
		
		int fieldIndex = ByteConverter.toInt32(data, position);
		
		PivotField field = pivotTable.getBaseFields().get(fieldIndex);
		pivotTable.getPageFields().a(field);
		field.j = new DataLabelInfo();
		field.k = new PageFieldInfo(field);
		DataLabelInfo label = field.j;

		field.u = fieldIndex;
		position += 4;
		
		int itemIndex = ByteConverter.toInt32(data, position);
		// For 0x1000FE both itemIndex and itemCacheIndex keep their defaults. Any other value must
		// be a valid index into field.e, whose item supplies the cache index.
		if (itemIndex != 0x1000FE)
		{
			field.k.itemIndex = (short)itemIndex;
			field.k.itemCacheIndex = field.e.get(itemIndex).getIndex();
		}

		position += 4;
		field.k.objectId = ByteConverter.toInt32(data, position);

		position += 4;
		byte flag =  data[position];
		position++;
		
		// Bit 1 flags a name and bit 2 a caption; the caption follows the name when both are
		// present.
		if ((flag & 0xFF & 1) == 1)
		{
			int[] offset = new int[]{ position };
			field.k.name = BiffStrings.readUnicodeString(data, offset);
			position = offset[0];
		}
		
		if ((flag & 0xFF & 2) != 0)
		{
			int[] offset = new int[]{ position };
			field.k.caption = BiffStrings.readUnicodeString(data, offset);
			position = offset[0];
		}
	}
	
	/**
	 * Appends a new data field whose u is its position in the data fields and whose source l is
	 * the base field indexed by bytes 0 to 3. Each following fixed value takes 4 bytes: function
	 * at 4, display type at 8, base field at 12, base item at 16, number format at 20. A presence
	 * byte at 24 precedes the optional name at 25.
	 */
	private void readDataField() throws Exception
	{
		data = this.stream.readRecordData();
		int position = 0;
		
		PivotFieldCollection fields = pivotTable.getDataFields();
		PivotField field = new PivotField();
        field.b = fields;
        field.u = fields.getCount();
        fields.a(field);
		
        int fieldIndex = ByteConverter.toInt32(data, position);
        position += 4;
        field.l = pivotTable.getBaseFields().get(fieldIndex);
        field.a(true);
        
        DataLabelInfo dataInfo = field.j = new DataLabelInfo();
        dataInfo.field = field;
        
        // Function codes 0 to 10 are copied unchanged; any other byte leaves dataInfo.function at
        // its default.
        switch (data[position])
        {
        	case 0:
        		dataInfo.function = 0;
        		break;
        	case 1:
        		dataInfo.function = 1;
        		break;
        	case 2:
        		dataInfo.function = 2;
        		break;
        	case 3:
        		dataInfo.function = 3;
        		break;
        	case 4:
        		dataInfo.function = 4;
        		break;
        	case 5:
        		dataInfo.function = 5;
        		break;
        	case 6:
        		dataInfo.function = 6;
        		break;
        	case 7:
        		dataInfo.function = 7;
        		break;
        	case 8:
        		dataInfo.function = 8;
        		break;
        	case 9:
        		dataInfo.function = 9;
        		break;
        	case 10:
        		dataInfo.function = 10;
        		break;
        }
        position += 4;
        
        dataInfo.displayType = data[position] & 0xFF;
        position += 4;
        
        dataInfo.baseFieldIndex = ByteConverter.toInt32(data, position);
        position += 4;
        
        long refInfo = ByteConverter.toUInt32(data, position);
        // The unsigned value 0xFFFFFFFD is stored as 0; anything else is cast to int, so values
        // above 0x7FFFFFFF become negative. For example, 3 stays 3 and 0xFFFFFFFD becomes 0.
        dataInfo.baseItemIndex = (int)((refInfo & 0xFFFFFFFFL) == 0xFFFFFFFDL ? 0x0 : refInfo & 0xFFFFFFFFL);
        position += 4;
        
        dataInfo.numberFormatIndex = (short)ByteConverter.toInt32(data, position);
        dataInfo.numberFormat = this.worksheets.j(dataInfo.numberFormatIndex);
        // Advances to 25, past the 4-byte format value and the presence byte tested just below.
        position +=5;
        
        //the byte before the name tells whether a name follows
        if (data[position - 1] == 1)
        {
			int[] offset = new int[]{ position};
			dataInfo.name = BiffStrings.readUnicodeString(data, offset);
			position = offset[0];
        }
        
        // When getDataField() is non-null, an item is appended to pivotTable.g.e whose index
        // equals this data field's position and whose e points back to it.
        if (pivotTable.getDataField() != null)
        {
            PivotItem valuesItem = new PivotItem(pivotTable.g.e);
            pivotTable.g.e.a(valuesItem);
            valuesItem.setIndex((pivotTable.getDataFields().getCount() - 1));
            valuesItem.e = field;
        }
	}
	
	/**
	 * Decodes the row item block into pivotTable.h, a list with one int array per item, each of
	 * length 4 plus the row field count. Slot 0 holds how many leading field slots are copied from
	 * the previous item, slot 1 the item type, slot 2 the value readItemIndexes sets at 0x0185,
	 * slot 3 a bit set, and slots 4 onward one index per row field. The block ends at 0x012C.
	 */
	private void readRowItems() throws Exception
	{
		// Marks that the table has row item data; read resets this to false for each new table.
		pivotTable.t = true;
		data = this.stream.readRecordData();
		int position = 0;
		int itemCount = ByteConverter.toInt32(data, position);
		
		int[] indexesArray = null;
		
		ArrayList list;
        // The count at offset 0 only sizes the list's initial capacity; the number of entries is
        // the number of 0x0129 records.
        pivotTable.h = list = new ArrayList(itemCount);
        // Uses the row field count at this moment, so row fields added later do not widen these
        // arrays.
        int length = 4 + pivotTable.getRowFields().getCount();
        int[] indexes = null;
		int index = 0;
		
		while(true)
		{
			this.recordType = this.stream.readRecordType();
			switch(this.recordType)
			{
				//Start Row item
				case 0x0129:
					// Field slots start at 0x7FFF. The array is added to the list before decoding,
					// so the copy step below sees it as the last entry.
					indexes = new int[length];
            		position = 4;
            		int subtotalCount = length;
            		
            		while (position < subtotalCount)
            		{
            			indexes[position] = 0x7FFF;
            			position++;
            		}
            		
            		ListHelper.add(list, indexes);
            		
            		// 0x1000 is set when the field returned by getDataField() has n = 1.
            		if (pivotTable.getDataField() != null && pivotTable.getDataField().n == 1)
            		{
        				indexes[3] |= 0x1000;
            		}            		
            		
            		data = this.stream.readRecordData();          
            		position = 0;
            		// The repeat count is the 16-bit value at 0 and the type the one at 2. The
            		// 32-bit value at 8 is shifted left one bit and merged into slot 3, so a 5
            		// there turns 0x1000 into 0x100A.
            		int itemNumber = ByteConverter.toInt16(data, position);
            		position += 2;
            		short rowItemType = ByteConverter.toInt16(data, position);
            		position +=2;
            		indexes[3] = (ByteConverter.toInt32(data, position + 4) << 1) | indexes[3];
            		indexes[1] = rowItemType;
            		
            		// Type 13 adds 0xA00, plus bit 0x1 when getBaseFields().b() exceeds 1 and the
            		// data field has n = 1. Type 14 replaces slot 3 with 0x2000, dropping every
            		// bit set above. Type 1 adds 0x200.
            		if (rowItemType == 13)
            		{
            			indexes[3] |= 0xa00;
            			if (pivotTable.getBaseFields().b() > 1 && pivotTable.getDataField() != null && pivotTable.getDataField().n == 1)
            			{
                            indexes[3] |= 1;
            			}
            		}
            		else if (rowItemType == 14)
            		{
            			indexes[3] = 0x2000;
            		}
            		else if (rowItemType == 1)
            		{
            			indexes[3] |= 0x200;
            		}
            		
            		// Every type other than 1 resets the field slots to 0, so only type-1 items
            		// keep 0x7FFF in slots that nothing later fills.
            		if (rowItemType != 1)
            		{
            			position = 4;
                		subtotalCount = length;        		
                		while (position < subtotalCount)
                		{
                			indexes[position] = 0;
                			position++;
                		}
            		}
            		
            		indexes[0] = itemNumber;
            		
            		//repeated leading indexes are copied from the previous item
            		if (indexes[0] > 0)
            		{
            			// When slot 0 is positive, that many leading field slots are copied from
            			// the entry before this one, since the last entry is this array itself;
            			// with a single entry the source is this same array and nothing changes.
            			// For example, slot 0 = 2 and a previous entry holding 3 and 7 in slots 4
            			// and 5 gives this item 3 and 7 there. The loop stops early if either
            			// array is shorter.
            			indexesArray = null;
                		int[] fromIndexes = null;
                		ArrayList fromItems = pivotTable.h;
                		int fromItemsSize = fromItems.size();
                		fromIndexes = fromItemsSize > 1 ? (int[])fromItems.get(fromItemsSize - 2) : (int[])fromItems.get(fromItemsSize - 1);

                		for (int i = 0; i < indexes[0] && 4 + i < indexes.length && 4 + i < fromIndexes.length; i++)
                		{
                			indexes[4 + i] = fromIndexes[4 + i];
                		}
            		}           		
            		// Slots after the copied ones are then filled from the item's child records.
            		readItemIndexes(indexes, itemNumber);
            		break;
            		
				case 0x012C:
						this.stream.skip(1);
						return;
				default:
					this.recordSize = this.stream.readRecordSize();
			        this.stream.skip(this.recordSize);
					break;
			}
		}
	}
	
	/**
	 * Reads the child records of one row or column item. Each 0x0184 payload is split into 32-bit
	 * values written to consecutive slots, starting at 4 plus the repeat count in indexes[0] and
	 * continuing across several such records. 0x0185 ends the item and stores in slot 2 the number
	 * of values read plus the repeat count, while 0x012A ends it and leaves slot 2 as it was.
	 */
	private void readItemIndexes(int[] indexes, int previousItemIndex) throws Exception
	{
		int position = 4;
		int itemIndex = 0;
		int itemNumber = indexes[0];
		
		while(true)
		{
			this.recordType = this.stream.readRecordType();
			switch(this.recordType)
			{
				case 0x012A:
						this.stream.skip(1);
						return;
				case 0x0184:
					
						data = this.stream.readRecordData();
						// Trailing bytes beyond a multiple of 4 are ignored.
						int accuracyOfItems = data.length / 4;
						int pos = 0;
						
						for (int i = 0; i < accuracyOfItems; i++)
						{
							// Values whose slot falls outside the array are dropped but still
							// counted. With 3 fields (length 7), repeat count 1 and one 12-byte
							// payload, the values target slots 5, 6 and 7; the last is dropped,
							// and 0x0185 then sets slot 2 to 4.
							int target = position + itemNumber;
							if (target >= 0 && target < indexes.length)
							{
								indexes[target] = ByteConverter.toInt32(data, pos);
							}
							pos += 4;
							position++;
							itemIndex++;
						}
						break;
				case 0x0185:
					indexes[2] = itemIndex + itemNumber;
					this.stream.skip(1);
					return;
				default:
					this.recordSize = this.stream.readRecordSize();
					this.stream.skip(this.recordSize);
					break;
			}
        }
    }

	/**
	 * Mirror of readRowItems for the column item block: entries go to pivotTable.i with length 4
	 * plus the column field count, flag 0x1000 applies when the data field's n is 2, and the block
	 * ends at 0x012E.
	 */
	private void readColumnItems() throws Exception
	{
		data = this.stream.readRecordData();
		
		int position = 0;
		int itemCount = ByteConverter.toInt32(data, position);
		int[] indexesArray = null;
		
		 ArrayList list;
         pivotTable.i = list = new ArrayList(itemCount);
         int length = 4 + pivotTable.getColumnFields().getCount();
         int[] indexes = null;
		int index = 0;
		
		while(true)
		{
			this.recordType = this.stream.readRecordType();
			switch(this.recordType)
			{
				case 0x0129:
					indexes = new int[length];
            		index = 4;
            		int subtotalCount = length;

            		while (index < subtotalCount)
            		{
            			indexes[index] = 0x7FFF;
            			index++;
            		}

            		ListHelper.add(list, indexes);

            		if (pivotTable.getDataField() != null && pivotTable.getDataField().n == 2)
            		{
        				indexes[3] |= 0x1000;
            		}
            		
            		
            		data = this.stream.readRecordData();

            		position = 0;
            		int itemNumber = ByteConverter.toInt16(data, position);
            		position += 2;
            		short rowItemType = ByteConverter.toInt16(data, position);
            		position +=2;
            		indexes[3] = (ByteConverter.toInt32(data, position + 4) << 1) | indexes[3];
            		indexes[1] = rowItemType;
            		
            		if (rowItemType == 0x0d)
            		{           			
            			indexes[3] |= 0xa00;
            			// Here bit 0x1 for type 13 depends only on getBaseFields().b() being above
            			// 1, with no test on the data field.
            			if (pivotTable.getBaseFields().b() > 1)
            			{
                            indexes[3] |= 1;
            			}
            		}
            		else if (rowItemType == 14)
            		{
            			indexes[3] = 0x2000;
            		}
            		else if (rowItemType == 1)
            		{
            			indexes[3] |= 0x200;
            		}
            		
            		if (rowItemType != 1)
            		{
            			index = 4;
                		subtotalCount = length;

                		while (index < subtotalCount)
                		{
                			indexes[index] = 0;
                			index++;
                		}
            		}
            		
            		indexes[0] = itemNumber;
            		
            		if (indexes[0] > 0)
            		{
            			indexesArray = null;
                		int[] fromIndexes = null;
                		ArrayList fromItems = pivotTable.i;
                		int fromItemsSize = fromItems.size();
                		fromIndexes = fromItemsSize > 1 ? (int[])fromItems.get(fromItemsSize - 2) : (int[])fromItems.get(fromItemsSize- 1);

                		for (int i = 0; i < indexes[0] && 4 + i < indexes.length && 4 + i < fromIndexes.length; i++)
                		{
                			indexes[4 + i] = fromIndexes[4 + i];
                		}
            		}
            		
            		readItemIndexes(indexes, itemNumber);
            		break;

				case 0x012E:
						this.stream.skip(1);
						return;
				default:
					this.recordSize = this.stream.readRecordSize();
					this.stream.skip(this.recordSize);
					break;
			}
		}
	}
	
	/**
	 * Byte 0 gives the style display flags (bits 0x2 to 0x20; bit 0x1 is not read), byte 1 is
	 * passed over, and the style name starts at 2. The name replaces any name set from the view
	 * record.
	 */
	private void readPivotStyle() throws Exception
	{
		data = this.stream.readRecordData();
		
		int position = 0;
			
		byte flag = data[position];
		pivotTable.setShowPivotStyleLastColumn(((flag & 0xFF & 0x2) != 0));
		pivotTable.setShowPivotStyleRowStripes(((flag & 0xFF & 0x4) != 0));
		pivotTable.setShowPivotStyleColumnStripes(((flag & 0xFF & 0x8) != 0));
		pivotTable.setShowPivotStyleRowHeader(((flag & 0xFF & 0x10) != 0));
		pivotTable.setShowPivotStyleColumnHeader(((flag & 0xFF & 0x20) != 0));
		position++;
		position++;
		
		int[] offset = new int[]{ position };
		pivotTable.setPivotTableStyleName(BiffStrings.readUnicodeString(data, offset));
		position = offset[0];
	}
	
	/**
	 * Adds a filter to pivotTable.ay from six 32-bit values at offsets 0 to 20, a flag byte at 28
	 * and optional strings from 30, then reads its auto-filter records until 0x025A.
	 */
	private void readPivotFilter() throws Exception
	{
		data = this.stream.readRecordData();
		int position = 0;
		
		PivotFilter filter = new PivotFilter(worksheet);
        pivotTable.ay.a(filter);

        filter.a = ByteConverter.toInt32(data, position);
        position += 4;		
        filter.j = ByteConverter.toInt32(data, position);
        position += 4;
        filter.b = PivotEnumConverter.toFilterType(ByteConverter.toInt32(data, position));
        position += 4;
        filter.f = (int)ByteConverter.toInt32(data, position);
        position += 4;
        filter.c = (int)ByteConverter.toInt32(data, position);
        position += 4;
        filter.d = ByteConverter.toInt32(data, position);
        // Moves past the value at 20 and four more bytes to reach the flag byte at 28.
        position += 8;
        byte flag = data[position];
        // Two bytes are passed over, so the strings start at 30. Bit 0x1 flags a name, 0x4 a value
        // and 0x8 a comment, read in that order.
        position += 2;
        boolean hasName = (flag & 0xFF & 0x1) != 0;
		boolean hasValue = (flag & 0xFF & 0x4) != 0;
		boolean hasComment = (flag & 0xFF & 0x8) != 0;
		
		if (hasName)
		{
			int[] offset = new int[]{ position };
			filter.k = BiffStrings.readUnicodeString(data, offset);
			position = offset[0];
		}
		if (hasValue)
		{
			int[] offset = new int[]{ position };
			filter.h = BiffStrings.readUnicodeString(data, offset);
			position = offset[0];
		}
		if (hasComment)
		{
			int[] offset = new int[]{ position };
			filter.i = BiffStrings.readUnicodeString(data, offset);
			position = offset[0];
		}
		
		while(true)
		{
			this.recordType = this.stream.readRecordType();
			switch(this.recordType)
			{
				// The auto-filter records are consumed by AutoFilterReader into filter.g.
				case 0x00A1:
					readAutoFilter(filter.g);
					break;
				// At the end record, each column whose filter type is 5 copies its Top10Filter
				// items to the base field numbered filter.a; when several qualify, the last one
				// wins. The cast requires type 5 to carry a Top10Filter.
				case 0x025A:
					for (int i = 0; i < filter.g.c.getCount(); i++)
					{
						FilterColumn refItem = filter.g.c.get(i);
						if (refItem.getFilterType() == 5)
						{
                            pivotTable.getBaseFields().get(filter.a).g = ((Top10Filter)refItem.getFilter()).getItems();
						}
					}
					this.stream.skip(1);
					return;
				default:
					this.recordSize = this.stream.readRecordSize();
					this.stream.skip(this.recordSize);
					break;
			}
		}
	}
	
	/**
	 * Only bit 0 of byte 4 is used; the bytes before it are not read.
	 */
	private void readRepeatItemLabels(PivotField field) throws Exception
	{
		data = this.stream.readRecordData();
		int position = 4;
		field.setRepeatItemLabels((data[position] & 0xFF & 1) != 0);
	}
	
	/**
	 * Byte 4 holds the flags: K is true when 0x10 is clear, and value editing is on when 0x4 is
	 * set. The title and description follow from offset 9.
	 */
	private void readAltText() throws Exception
	{
		data = this.stream.readRecordData();
		int position = 4;
		
		pivotTable.K = (data[position] & 0xFF & 0x10) == 0;
		pivotTable.setEnableDataValueEditing((data[position] & 0xFF & 0x4) != 0);
		position += 5;
		
		int[] offset = new int[]{ position };
        pivotTable.setAltTextTitle(BiffStrings.readUnicodeString(data, offset));
        // Title and description share one offset array, so the description is read from where the
        // title ended.
        pivotTable.setAltTextDescription(BiffStrings.readUnicodeString(data, offset));
        int nextPosition = offset[0];
	}
	
	/**
	 * If the sheet-scoped defined name _FILTERDATABASE exists, its range becomes the filter's
	 * range before AutoFilterReader reads the filter data from the stream.
	 */
	private void readAutoFilter(AutoFilter filter) throws Exception
	{
		Name namedItem = workbook.getWorksheets().getNames().a("_FILTERDATABASE", worksheet.getIndex());
		if (namedItem != null)
			filter.a(namedItem.getRange());
		AutoFilterReader.readAutoFilterData(filter, this.stream);
	}
	
	/**
	 * Appends a format to pivotTable.aw, with a from byte 0 and b from the 32-bit value at 2, then
	 * decodes its condition and area into format.c through readLegacyFormatCondition, which
	 * fetches its own payload with readRecordData.
	 */
	private void readTableFormat() throws Exception
	{
		data = this.stream.readRecordData();
		
		PivotTableFormat format = new PivotTableFormat(pivotTable.aw);
        pivotTable.aw.a(format);

        format.a = data[0];
        format.b = ByteConverter.toInt32(data, 2);
        
        readLegacyFormatCondition(format.c);
	}    
	
	/**
	 * Takes the condition at index collection.a() and fills scope, type and c from the 32-bit
	 * values at 20, 24 and 28. A new area is attached to it, and its records are read by
	 * readFormatArea until 0x48A.
	 */
	private void readFormatCondition(PivotFormatConditionCollection collection) throws Exception
	{
		data = this.stream.readRecordData();
		int position = 20;
		
		PivotFormatCondition condition = collection.get(collection.a());
		condition.d = PivotEnumConverter.toConditionScope(ByteConverter.toInt32(data, position));
        position += 4;
        condition.e = PivotEnumConverter.toConditionType(ByteConverter.toInt32(data, position));
        position += 4;
        condition.c = ByteConverter.toInt32(data, position);
        position += 4;
        
        PivotArea area = new PivotArea(pivotTable);
        ListHelper.add(condition.b, area);
        readFormatArea(area);
	}
	
	/**
	 * Reads the area records that follow a condition until 0x48A. 0x489 sets the area's
	 * properties, each 0x48D starts a new filter, and each 0x48F adds a value to the latest
	 * filter.
	 */
	private void readFormatArea(PivotArea area) throws Exception
	{
		int position = 0;
		PivotAreaFilter filter = null;
		
		while (true)
		{
            this.recordType = this.stream.readRecordType();
            switch (recordType)
            {
            	//Pivot Area  
                case 0x489:
                    data = this.stream.readRecordData();
                    position = 0;
                    // area.c gets byte 4. The flags come from the 32-bit value at 8, whose first
                    // byte is also used as the rule type.
                    area.c = data[position + 4];
                    int areaFlags = ByteConverter.toInt32(data, 8);                    
                    area.setRuleType(data[position + 8] & 0xFF);
                    area.setOnlyData((areaFlags & 0x100) != 0);
                    area.setOnlyLabel((areaFlags & 0x200) != 0);
                    area.setRowGrandIncluded((areaFlags & 0x400) != 0);
                    area.setColumnGrandIncluded((areaFlags & 0x800) != 0);
                    area.a((areaFlags & 0x1000) != 0);
                    area.setOutline((areaFlags & 0x2000) != 0);
                    area.c((areaFlags & 0x4000) != 0);
                    area.b((areaFlags & 0x8000) != 0);
                    area.setAxisType(data[10] & 0xFF & 0xF);
                    // Axis type is the low nibble of byte 10, and area.b joins the high nibble of
                    // byte 10 with the low nibble of byte 11 shifted up. Bytes 0x31 and 0x02 give
                    // axis 1 and b = 0x23.
                    area.b = (byte)(((data[10] & 0xFF & 0xF0) >> 4) + ((data[11] & 0xFF & 0xF) << 4));

                    // Four extra values, each a single signed byte at 12, 16, 20 and 24, are read
                    // only when area.c() is true and the payload is exactly 28 bytes.
                    if (area.c() && data.length == 28)
                    {
                        area.g = data[12];
                        area.h = data[16];
                        area.i = data[20];
                        area.j = data[24];
                    }
                    break;
                    
                    //End pivot area
                case 0x48A:
                    this.stream.skip(1);
                    return;
                    
                 //Pivot area items Pivot Area Item
                case 0x48D:
                    data = this.stream.readRecordData();
                    position = 0;
                    // Field index at 4, a from the 16-bit value at 12, and selected from bit 0 of
                    // byte 14. Unlike the legacy reader, the field is not resolved here.
                    filter = new PivotAreaFilter();
                    area.f.a(filter);
                    filter.c(ByteConverter.toInt32(data, position + 4));
                    filter.a(ByteConverter.toInt16(data, position + 12));
                    filter.setSelected((data[position + 14] & 0xFF & 0x1) != 0 ? true : false);
                    break;
                    
                case 0x48F:
                    // Values attach to the most recent filter of this area; its list is created on
                    // first use.
                    if (filter != null)
                    {
                        data = this.stream.readRecordData();
                        position = 0;                        
                        if (filter.c == null)
                        {
                            filter.c = new ArrayList();
                        }
                        ListHelper.add(filter.c, Integer.valueOf(ByteConverter.toInt32(data, position + 4)));
                    }
                    break;
                    
                default:
                    this.recordSize = this.stream.readRecordSize();
                    this.stream.skip(this.recordSize);
                    break;
            }
        }
	}
	
	/**
	 * Same as readFormatCondition, but scope, type and c sit at offsets 0, 4 and 8, and the area
	 * is read by readLegacyFormatArea until 0xf8.
	 */
	private void readLegacyFormatCondition(PivotFormatConditionCollection collection) throws Exception
	{
		data = this.stream.readRecordData();
		int position = 0;
		
		PivotFormatCondition condition = collection.get(collection.a());
		condition.d = PivotEnumConverter.toConditionScope(ByteConverter.toInt32(data, position));
        position += 4;
        condition.e = PivotEnumConverter.toConditionType(ByteConverter.toInt32(data, position));
        position += 4;
        condition.c = ByteConverter.toInt32(data, position);
        position += 4;
        
        PivotArea area = new PivotArea(pivotTable);
        ListHelper.add(condition.b, area);
        readLegacyFormatArea(area);
	}
	
	/**
	 * Legacy form of readFormatArea: the header record is 0xf7 with every offset 4 lower, items
	 * are 0xfb and values 0x17e, and each item's field is resolved against the base fields as it
	 * is read.
	 */
	private void readLegacyFormatArea(PivotArea area) throws Exception
	{
		int position = 0;
		PivotAreaFilter filter = null;
		
		while (true)
		{
            this.recordType = this.stream.readRecordType();
            switch (recordType)
            {
            	//Pivot Area  
                case 0xf7:
                    data = this.stream.readRecordData();
                    position = 0;
                    area.c = data[position];
                    int areaFlags = ByteConverter.toInt32(data, position + 4);                    
                    area.setRuleType(data[position + 4] & 0xFF);
                    area.setOnlyData((areaFlags & 0x100) != 0);
                    area.setOnlyLabel((areaFlags & 0x200) != 0);
                    area.setRowGrandIncluded((areaFlags & 0x400) != 0);
                    area.setColumnGrandIncluded((areaFlags & 0x800) != 0);
                    area.a((areaFlags & 0x1000) != 0);
                    area.setOutline((areaFlags & 0x2000) != 0);
                    area.c((areaFlags & 0x4000) != 0);
                    area.b((areaFlags & 0x8000) != 0);
                    area.setAxisType(data[6] & 0xFF & 0xF);
                    area.b = (byte)(((data[6] & 0xFF & 0xF0) >> 4) + ((data[7] & 0xFF & 0xF) << 4));

                    // Extra values come from bytes 8, 12, 16 and 20, only when area.c() is true
                    // and the payload is exactly 24 bytes.
                    if (area.c() && data.length == 24)
                    {
                        area.g = data[8];
                        area.h = data[12];
                        area.i = data[16];
                        area.j = data[20];
                    }
                    break;
                    
                    //End pivot area
                case 0xf8:
                    this.stream.skip(1);
                    return;
                    
                 //Pivot area items Pivot Area Item
                case 0xfb:
                    data = this.stream.readRecordData();
                    position = 0;
                    filter = new PivotAreaFilter();
                    area.f.a(filter);
                    filter.c(ByteConverter.toInt32(data, position));
                    // The low 16 bits pick the field. 0xFFFE gets d = 8 without a lookup, an index
                    // not yet among the base fields is deferred, and any other index is resolved
                    // now. For example, with 3 base fields read, index 5 is deferred and index 1
                    // is resolved.
                    if ((filter.e() & 0xFFFF) == 0xFFFE)
                    {
                        filter.d(8);
                    }
                    else if ((filter.e() & 0xFFFF) >= pivotTable.getBaseFields().getCount())
                    {
                        //the field is not loaded yet; resolved later in refreshBaseFields
                        filter.f = true;
                        // ar is what makes refreshBaseFields do any work; that method clears it
                        // after one pass.
                        pivotTable.ar = true;
                    }
                    else
                    {
                        resolveFilterField(filter);
                    }
                    // a comes from the 16-bit value at 8, and selected from bit 0 of byte 10.
                    filter.a(ByteConverter.toInt16(data, position + 8));
                    filter.setSelected((data[position + 10] & 0xFF & 0x1) != 0 ? true : false);
                    break;
                    
                case 0x17e:
                    if (filter != null)
                    {
                        data = this.stream.readRecordData();
                        position = 0;                        
                        if (filter.c == null)
                        {
                            filter.c = new ArrayList();
                        }
                        ListHelper.add(filter.c, Integer.valueOf(ByteConverter.toInt32(data, position)));
                    }
                    break;
                    
                default:
                    this.recordSize = this.stream.readRecordSize();
                    this.stream.skip(this.recordSize);
                    break;
            }
        }
	}
	
	/**
	 * Looks up the base field named by the low 16 bits of filter.e(). For n = 1, 2 or 4, sets
	 * filter.d to that n and filter.a to the field's position, found by d(field) on the row,
	 * column or page field list and narrowed to byte. A field with any other n leaves the filter
	 * unchanged. readLegacyFormatArea checks the index against the base field count before calling
	 * this.
	 */
	private void resolveFilterField(PivotAreaFilter filter)
	{
		PivotField field = pivotTable.getBaseFields().get(filter.e() & 0xFFFF);
		
		if (field.n == 1)
        {
            filter.d(1);
            filter.a((byte)pivotTable.getRowFields().d(field));
        }
        else if (field.n == 2)
        {
            filter.d(2);
            filter.a((byte)pivotTable.getColumnFields().d(field));
        }
        else if (field.n == 4)
        {
            filter.d(4);
            filter.a((byte)pivotTable.getPageFields().d(field));
        }
	}
}
