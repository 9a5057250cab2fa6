/*
 * Reads a table definition and its nested records from a record stream into a ListObject added to
 * the worksheet's table collection. read dispatches on record type codes until the end-of-table
 * code, and the table definition has to come first because the alternative-text, style, column and
 * extension handlers all write to the ListObject it creates. Column records are consumed by nested
 * loops of their own, each ending at its own closing code, and every handler overwrites the shared
 * recordData buffer. Unrecognised records are skipped by their length so the stream stays on the
 * next type code.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.lang.ByteConverter2;
import com.belvovio.parser.internal.chart.layout.runtime.lang.StringHelper;

// Excel data table processor
class ListObjectReader {
	private int recordType;
	private byte[] recordData;
	private int skipSize;
	private Worksheet worksheet;
	private SheetContext sheetContext;
	private RecordStream recordStream;
	private Cells cells;
	private ListObject listObject = null;
	private Workbook workbook;
	private WorkbookLoadContext styleSheet;
	private ReadContext readContext;

	/**
	 * Null until a table definition record has been read.
	 */
	public ListObject getListObject() {
		return this.listObject;
	}

	ListObjectReader(ReadContext context) {
		this.readContext = context;
		this.workbook = context.workbook;
		this.styleSheet = context.loadContext;
	}

	// Here several Excel records are read and interpreted
	void read(SheetContext sheetContext, RecordStream recordStream) throws Exception {
		this.sheetContext = sheetContext;
		this.worksheet = sheetContext.worksheet;
		this.cells = this.worksheet.getCells();
		this.recordStream = recordStream;

		while (true) {
			this.recordType = this.recordStream.readRecordType();
			switch (this.recordType) {
			case 161: // 0xA1
				readExtensionRecord();
				break;
			case 343: // table definition (0x157)
				readTable();
				break;
			case 344: // end of table (0x158)
				// Skips one further byte after the end code, then stops reading this table.
				this.recordStream.skip(1);
				return;
			case 345: // table columns (0x159)
				readColumns();
				break;
			case 513: // table style (0x201)
				readTableStyle();
				break;
			case 1111: // alternative text (0x457)
				readAlternativeText();
				break;
			default:
				this.skipSize = this.recordStream.readRecordLength();
				this.recordStream.skip(this.skipSize);
				break;
			}
		}
	}

	/**
	 * The description follows the title, taken as a 4-byte prefix plus two bytes per character: a
	 * title of 5 characters puts it at 4 + 4 + 10 = 18, a null title at 8.
	 */
	private void readAlternativeText() throws Exception {
		this.recordData = this.recordStream.readRecordData();
		int index = 4;

		String alternateText = BiffStrings.readString(this.recordData, index);
		this.listObject.setAlternativeText(alternateText);

		int skip = alternateText == null ? 4 : 4 + alternateText.length() * 2;
		this.listObject.setAlternativeDescription(BiffStrings.readString(this.recordData, index + skip));
	}

	/**
	 * Layout: cell area at 0, flags at 16, header row count at 20, totals row count at 24, option
	 * bits at 32, header row format at 28, seven 4-byte format and style values from 36 to 63,
	 * then three strings.
	 */
	private void readTable() throws Exception {
		this.recordData = this.recordStream.readRecordData();
		int index = 0;
		CellArea cellArea = BiffStrings.readCellArea(this.recordData, index);

		// Table range
		this.listObject = new ListObject(this.worksheet.getListObjects());
		this.listObject.setStartRowIndex(cellArea.StartRow);
		this.listObject.setStartColumnIndex(cellArea.StartColumn);
		this.listObject.setEndRowIndex(cellArea.EndRow);
		this.listObject.setEndColumnIndex(cellArea.EndColumn);
		this.worksheet.getListObjects().addListObject(this.listObject);

		index += 16;
		int flags = ByteConverter2.toInt32(this.recordData, index);
		this.listObject.tableType = IntConverter.toTableType(flags);
		this.listObject.setHeaderRowCount(ByteConverter2.toInt32(this.recordData, index + 4));
		index += 4;
		this.listObject.setTotalsRowCount(ByteConverter2.toInt32(this.recordData, index + 4));

		index += 12;
		byte options = this.recordData[index];
		// Bits 0x1 single cell, 0x2 published, 0x8 insert-row shift, 0x10 totals row shown.
		this.listObject.setSingleCell((options & 0xFF & 0x1) != 0);
		this.listObject.setPublished((options & 0xFF & 0x2) != 0);
		this.listObject.setInsertRowShift((options & 0xFF & 0x8) != 0);
		this.listObject.setShowTotalsRow((options & 0xFF & 0x10) != 0);
		index += 4;

		// this value sits just before the options block
		this.listObject.headerRowFormat = ByteConverter2.toInt32(this.recordData, index - 8);
		this.listObject.dataFormat = ByteConverter2.toInt32(this.recordData, index);
		index += 4;
		this.listObject.totalsRowFormat = ByteConverter2.toInt32(this.recordData, index);
		index += 4;
		this.listObject.headerRowBorderFormat = ByteConverter2.toInt32(this.recordData, index);
		index += 4;
		this.listObject.tableBorderFormat = ByteConverter2.toInt32(this.recordData, index);
		index += 4;
		this.listObject.totalsRowBorderFormat = ByteConverter2.toInt32(this.recordData, index);
		index += 4;
		this.listObject.headerRowStyle = ByteConverter2.toInt32(this.recordData, index);
		index += 4;
		this.listObject.setDataStyle(ByteConverter2.toInt32(this.recordData, index));
		// The data style occupies 60 to 63, so the strings begin at 64.
		index = 64;

		// Table name
		int[] pIndex = new int[] { index };
		String tableName = BiffStrings.readStringAt(recordData, pIndex);
		index = pIndex[0];
		// An empty or null table name falls back to the display name, so a record carrying only a
		// display name still names the table.
		boolean isUseDisplayName = true;
		if (!StringHelper.isNullOrEmpty(tableName)) {
			this.listObject.setTableName(tableName);
			isUseDisplayName = false;
		}

		// Table display name
		pIndex[0] = index;
		String displayName = BiffStrings.readStringAt(recordData, pIndex);
		index = pIndex[0];
		if (!StringHelper.isNullOrEmpty(displayName)) {
			this.listObject.setTableDisplayName(displayName);
			if (isUseDisplayName)
				this.listObject.setTableName(displayName);
		}

		// Table comment
		pIndex[0] = index;
		this.listObject.setComment(BiffStrings.readStringAt(recordData, pIndex));
		index = pIndex[0];
	}

	/**
	 * Columns are numbered from 0 in the order their 347 records arrive, and the loop runs until
	 * code 346 whatever the leading count says.
	 */
	private void readColumns() throws Exception {
		this.recordData = this.recordStream.readRecordData();
		int index = 0;
		int columnCount = ByteConverter2.toInt32(this.recordData, index);
		int i = 0;
		while (true) {
			this.recordType = this.recordStream.readRecordType();
			switch (this.recordType) {
			case 346:
				this.recordStream.skip(1);
				return;
			case 347:
				this.readColumn(i++);
				break;
			default:
				this.skipSize = this.recordStream.readRecordLength();
				this.recordStream.skip(this.skipSize);
				break;
			}
		}
	}

	/**
	 * Attaches the property to the most recently added column, which is the one whose record
	 * opened the nested loop in readColumn.
	 */
	private void readXmlColumn() throws Exception {
		this.recordData = this.recordStream.readRecordData();
		this.listObject.getListColumns().get(this.listObject.getListColumns().getCount() - 1)
				.setXmlColumnProperty(parseXmlColumnProperty(this.recordData));
	}

	/**
	 * Map id at 0, denormalized flag as bit 0x2 of byte 4, data type code in byte 8, XPath string
	 * at 12.
	 */
	static XmlColumnProperty parseXmlColumnProperty(byte[] data) throws Exception {
		int index = 0;
		XmlColumnProperty property = new XmlColumnProperty();
		property.setMapId(ByteConverter2.toInt32(data, index));
		index += 4;
		property.denormalized = ((data[index] & 0xFF) & 2) != 0;
		index += 4;
		property.setDataType(XmlDataTypeConverter.toDataType(data[index] & 0xFF));
		index += 4;
		property.setXPath(BiffStrings.readString(data, index));
		return property;
	}

	/**
	 * The name at 24 is read first because the column constructor needs it; the integers at 0 to
	 * 20 come next, and the header and style strings follow the name.
	 */
	private void readColumn(int columnIndex) throws Exception {
		this.recordData = this.recordStream.readRecordData();
		int index = 24;
		int[] pIndex = new int[] { index };
		String columnName = BiffStrings.readStringAt(this.recordData, pIndex);
		int nameEnd = pIndex[0];
		ListColumn column = new ListColumn(this.listObject.getListColumns(), columnName, columnIndex);
		column.setUniqueName(columnName);
		this.listObject.getListColumns().addColumn(column);
		index = 0;
		column.id = ByteConverter2.toInt32(this.recordData, index);
		index += 4;
		column.setTotalsFunction(IntConverter.toTotalsCalculation(ByteConverter2.toInt32(this.recordData, index)));
		index += 4;
		column.dataFormat = ByteConverter2.toInt32(this.recordData, index);
		index += 4;
		column.headerFormat = ByteConverter2.toInt32(this.recordData, index);
		index += 4;
		column.totalsFormat = ByteConverter2.toInt32(this.recordData, index);
		index += 4;
		column.setFieldId(ByteConverter2.toInt32(this.recordData, index));
		// the remaining strings follow the column name
		pIndex[0] = nameEnd;
		String headerName = BiffStrings.readStringAt(this.recordData, pIndex);
		index = pIndex[0];
		column.setCaption(headerName);
		column.setHeaderText(headerName);
		pIndex[0] = index;
		column.styleName = BiffStrings.readStringAt(this.recordData, pIndex);
		index = pIndex[0];
		// Nested records run until code 348; 349 adds XML mapping data, 351 and 352 carry the
		// calculated and totals formulas, others are skipped.
		while (true) {
			this.recordType = this.recordStream.readRecordType();
			switch (this.recordType) {
			case 348:
				this.recordStream.skip(1);
				return;
			case 349:
				this.readXmlColumn();
				break;
			case 351:
				this.recordData = this.recordStream.readRecordData();
				// Byte 0 holds flags, 0x2 marking an array formula; the rest is kept as the
				// formula, so a 10-byte record yields 9 formula bytes.
				column.calculatedFormulaIsArray = ((this.recordData[0] & 0xFF) & 2) != 0;
				column.calculatedFormula = new byte[this.recordData.length - 1];
				System.arraycopy(this.recordData, 1, column.calculatedFormula, 0, this.recordData.length - 1);
				break;
			case 352:
				this.recordData = this.recordStream.readRecordData();
				column.totalsFormulaIsArray = ((this.recordData[0] & 0xFF) & 2) != 0;
				column.totalsFormula = new byte[this.recordData.length - 1];
				System.arraycopy(this.recordData, 1, column.totalsFormula, 0, this.recordData.length - 1);
				break;
			default:
				this.skipSize = this.recordStream.readRecordLength();
				this.recordStream.skip(this.skipSize);
				break;
			}
		}
	}

	/**
	 * Byte 0 bits 0x1 to 0x8 switch first column, last column, row stripes and column stripes; the
	 * style name starts at 2.
	 */
	private void readTableStyle() throws Exception {
		this.recordData = this.recordStream.readRecordData();
		int index = 0;
		int tmp = (this.recordData[index] & 0xFF);
		this.listObject.setShowTableStyleFirstColumn((tmp & 0x1) != 0);
		this.listObject.setShowTableStyleLastColumn((tmp & 0x2) != 0);
		this.listObject.setShowTableStyleRowStripes((tmp & 0x4) != 0);
		this.listObject.setShowTableStyleColumnStripes((tmp & 0x8) != 0);
		index = 2;
		this.listObject.setTableStyleName(BiffStrings.readString(this.recordData, index));
	}

	/**
	 * Writes into the ListObject's extension lists, so a table definition must precede this
	 * record.
	 */
	private void readExtensionRecord() throws Exception {
		ExtensionListReader.read(this.listObject.getExtensionLists(), this.recordStream);
	}
}
