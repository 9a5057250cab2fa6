/*
 * Serializes one worksheet's cells into binary records grouped in blocks of 32 rows. Rows come
 * from a CellSource: when the write context supplies one for the worksheet, the constructor
 * serializes it at once into a temp file or a memory buffer, and writeCells later copies those
 * bytes out; otherwise writeCells streams the worksheet directly. writeCellRows emits, for each
 * block, the row records, then the buffered cell records, then a RowBlockRecord of offsets via
 * flushRowBlock. Runs of integer-valued or blank cells are batched and written by writeRkCells and
 * writeBlankCells, and the bound fields and gaps are filled as a side effect.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.lang.ByteConverter2;
import com.belvovio.parser.internal.chart.layout.runtime.lang.collections.ListHelper;
import com.belvovio.parser.internal.chart.layout.runtime.lang.io.BiffStream;
import com.belvovio.parser.internal.chart.layout.runtime.lang.io.RecordStream;
import com.belvovio.parser.internal.chart.layout.runtime.lang.io.RecordStreamFactory;

import java.util.ArrayList;

class CellStreamWriter
{
	private Worksheet worksheet;
	private Cells cells;
	private CellWriteContext context;
	private final boolean usesExternalCache;
	private CacheEntry cacheEntry;
	private BiffStream memoryStream;
	private String cacheFilePath;
	/**
	 * Set by writeCellRows: the first and last rows with cells (lastRowIndex ends exclusive), the
	 * leftmost first column, and one past the highest column written; all are 0 when no row has
	 * cells.
	 */
	int firstRowIndex = 0;
	int lastRowIndex = 0;
	int firstColumnIndex = 0;
	int maxColumnCount = 0;
	/**
	 * Offsets of each RowBlockRecord from where cell data began in the output; the constructor
	 * seeds placeholders that writeCellRows clears and refills.
	 */
	PointIndexList gaps;
	/**
	 * Collects one-cell areas of modified rich-text string cells, with the runs and fonts taken
	 * from the first such cell.
	 */
	SharedFormulaSet sharedFormula;
	/**
	 * Byte length of the pre-serialized cell data, or -1 when the context gave no CellSource for
	 * this worksheet.
	 */
	final int cacheLength;

	CellStreamWriter(CellWriteContext context, int worksheetPosition) throws Exception
	{
		gaps = new PointIndexList();

		this.context = context;
		worksheet = this.context.owner.workbook.getWorksheets().get(worksheetPosition);
		cells = worksheet.getCells();
		int length = -1;
		if (this.context.cellSources != null)
		{
			CellSource cacheEntry = this.context.cellSources.get(worksheet);
			if (cacheEntry != null)
			{
				usesExternalCache = true;
				this.cacheEntry = (CacheEntry) cacheEntry;
				if (this.context.tempFilePrefix != null)
				{
					// The worksheet position in the name keeps the files of several sheets apart
					// under one prefix.
					cacheFilePath = this.context.tempFilePrefix + "_Cells" + worksheetPosition + ".dat";
					RecordStream fileStream = RecordStreamFactory.create(cacheFilePath);
					writeCellRows(new OutputStream2(fileStream), cacheEntry);
					length = (int) fileStream.getLength();
					fileStream.close();
				}
				else
				{
					memoryStream = new BiffStream(1024000);
					writeCellRows(new OutputStream2(memoryStream), cacheEntry);
					length = (int) memoryStream.getLength();
					// Shrink the buffer when much of its capacity is unused
					if ((memoryStream.getCapacity() - length) * 10 > length)
					{
						// Example: 100000 bytes written into a 1024000-byte buffer leave 924000
						// unused, and 9240000 > 100000, so the data is copied to an exact
						// 100000-byte array.
						byte[] buff = new byte[length];
						System.arraycopy(this.memoryStream.getBuffer(), 0, buff, 0, (int)this.memoryStream.getLength());
						memoryStream = new BiffStream(buff, 0, buff.length,false, true);
					}
				}
			}
			else
				usesExternalCache = false;
		}
		else
			usesExternalCache = false;
		cacheLength = length;

		if (!usesExternalCache)
		{
			CellIndex index = this.cells.getRowIndex();
			if (index.size() > 0)
			{
				// search returns a negative insertion point when row 65535 is absent; resolveIndex
				// turns that point into an entry position, and -1 means no row was found.
				int lastRowPos = index.search(65535);
				if (lastRowPos < 0)
					lastRowPos = index.resolveIndex(-lastRowPos - 1, true);
				if (lastRowPos > -1)
				{
					int pos = index.getRowAt(lastRowPos);
					int firstRowPos = index.ceilingIndex(0);
					if (firstRowPos < lastRowPos)
					{
						int firstRow = index.getRowAt(firstRowPos);
						// one entry per 32-row block between the first and last row
						pos = pos / 32 - firstRow / 32;
						// Example: first row 5 and last row 100 give 100/32 - 5/32 = 3, so the
						// loop adds four zeros, for blocks 0 to 3.
						for (; pos > -1; --pos)
							this.gaps.add(0);
					}
					else
						this.gaps.add(0);
				}
			}
		}
	}

	/**
	 * Cached file data is copied once and the file is then deleted; the memory buffer is rewound
	 * first so it is written from its start.
	 */
	void writeCells(OutputStream2 output) throws Exception
	{
		if (usesExternalCache)
		{
			if (cacheFilePath != null)
			{
				RecordStream stream = RecordStreamFactory.openRead(cacheFilePath);
				StreamCopier.copy(stream, output.getStream());
				stream.close();
				RecordStreamFactory.delete(cacheFilePath);
			}
			else if (memoryStream!= null)
			{
				memoryStream.seek(0L, 0);
				memoryStream.writeTo(output.getStream());
			}

		}
		else
		{
			WorksheetSource Source = new WorksheetSource(worksheet);
			writeCellRows(output, Source);
		}
	}

	/**
	 * Pulls rows and cells from cellSource in order and writes them to output. Cell records go to
	 * targetStream and row records to a separate buffer until a row passes into a later 32-row
	 * block, when flushRowBlock writes both together with the block's offsets. An interrupt ends
	 * the method early and leaves the output partly written.
	 */
	private void writeCellRows(OutputStream2 output, CellSource cellSource) throws Exception
	{
		gaps.clear();
		lastRowIndex = 0;
		maxColumnCount = 0;
		RowList rowList = cellSource.nextRow();
		if (rowList == null)
			firstRowIndex = firstColumnIndex = 0;
		else
		{
			BiffStream targetStream = new BiffStream(128000);
			OutputStream2 writer = new OutputStream2(targetStream);
			BiffStream memoryStream = new BiffStream(640);
			OutputStream2 memoryWriter = new OutputStream2(memoryStream);
			// Block offsets added to gaps are measured from this starting position.
			int sizeIndex = (int) output.getPosition();
			firstRowIndex = firstColumnIndex = -1;
			int nextBlockRowIndex = rowList.getFirstRow();
			// Last row of the block holding the first row: first row 70 gives 70 - 6 + 31 = 95.
			nextBlockRowIndex = nextBlockRowIndex - nextBlockRowIndex % 32 + 31;
			int defaultStyleIndex = 0;
			RowSpan span = new RowSpan();
			PointIndexList rkValues = new PointIndexList();
			PointIndexList rkStyles = new PointIndexList();
			ArrayList pointIndexList = new ArrayList();
			AbstractInterruptMonitor intMon = worksheet.getParent().interruptMonitor;
			if (intMon.isInterrupted())
				return;
			CellValue cellValue = null;

			do
			{
				//cell loop & writting them
				if (intMon.checkInterrupt(200))
					return;
				RowSpan rowSpan = rowList.getSpan(span, 15);
				int pos;
				boolean rowStyle;
				if (rowSpan.hasStyle())
				{
					rowStyle = true;
					pos = rowList.getStyleIndex();
				}
				else
				{
					rowStyle = false;
					pos = 15;
				}
				// Style indexes of 4095 and above fall back to the default 15; cell styles below
				// get the same cap.
				if (pos >= 4095)
					pos = 15;

				int rowIndex = rowSpan.row;
				// flush a block each time the row passes a 32-row boundary
				while (rowIndex > nextBlockRowIndex)
				{
					flushRowBlock(pointIndexList, targetStream, memoryStream, output, sizeIndex);
					nextBlockRowIndex += 32;
				}
				// Rows past 65535 end the sheet, after the pending blocks have been flushed above.
				if (rowIndex > 65535)
					break;

				short firstColumn = 0;
				int nextColumnIndex = 0;
				cellValue = cellSource.nextCell();
				if (cellValue != null)
				{
					firstColumn = cellValue.column;
					if (firstColumn < firstColumnIndex || firstColumnIndex < 0)
						firstColumnIndex = firstColumn;
					do
					{
						if (intMon.checkInterrupt(200))
							return;
						int columnIndex = cellValue.column;
						// A cell past column 255 stops reading this row's cells; pending runs are
						// still written after the loop.
						if (columnIndex > 255)
							break ;
						// A column gap ends a pending integer run, since its record covers
						// consecutive columns only.
						if (columnIndex > nextColumnIndex && rkValues.size() > 0)
							writeRkCells(writer, rkValues, rkStyles, rowIndex, nextColumnIndex);
						if (rkValues.size() > 0)
						{
							if (cellValue.valueType != 6)
								writeRkCells(writer, rkValues, rkStyles, rowIndex, nextColumnIndex);
						}
						else if (rkStyles.size() > 0)
						{
							// Pending blank styles are written when a non-blank cell arrives or
							// the gap exceeds 3 columns; smaller gaps are filled with row or
							// column styles so the blank run stays contiguous. Example: blanks at
							// columns 2 and 4 make column 3 a filled blank, giving one run over
							// columns 2 to 4.
							if (cellValue.valueType != 0)
								writeBlankCells(writer, rkStyles, rowIndex, nextColumnIndex);
							else if (columnIndex - nextColumnIndex > 3)
								writeBlankCells(writer, rkStyles, rowIndex, nextColumnIndex);
							else if (nextColumnIndex < columnIndex)
							{
								for (int temp = nextColumnIndex; temp < columnIndex; ++temp)
								{
									if (rowStyle)
										rkStyles.add(pos);
									else
									{
										defaultStyleIndex = cells.columnStyles.getStyleIndex(temp);
										if (defaultStyleIndex < 0)
											defaultStyleIndex = 15;
										rkStyles.add(defaultStyleIndex);
									}
								}
							}
						}
						int styleIndex = cellValue.styleIndex;
						// A cell without its own style takes the row style when the row has one,
						// else its column's style, else 15.
						if (styleIndex == -1)
						{
							if (rowStyle)
								styleIndex = pos;
							else
							{
								styleIndex = cells.columnStyles.getStyleIndex(columnIndex);
								if (styleIndex < 0)
									styleIndex = 15;
							}
						}
						if (styleIndex >= 4095)
							styleIndex = 15;
						switch (cellValue.valueType)
						{
							case 0:
								rkStyles.add(styleIndex);
								break;
							// Record 515 holds row, column, style and the 8-byte double: 2 + 2 + 2
							// + 8 = 14 bytes.
							case 1:
								writer.writeShort((short)515);
								writer.writeShort((short)14);
								writer.writeUInt16(rowIndex);
								writer.writeShort((short)columnIndex);
								writer.writeShort((short)styleIndex);
								writer.writeBytes(ByteConverter2.doubleToBytes(((Double)cellValue.value).doubleValue()));
								break;
							// Types 2 and 3 share record 517: the value byte, then a flag byte
							// that is 0 for a Boolean and 1 for the byte value of type 3.
							case 2:
								writer.writeShort((short)517);
								writer.writeShort((short)8);
								writer.writeUInt16(rowIndex);
								writer.writeShort((short)columnIndex);
								writer.writeShort((short)styleIndex);
								writer.writeByte((byte)(((Boolean)cellValue.value).booleanValue() ? 1 : 0));
								writer.writeByte((byte) 0);
								break;
							case 3:
								writer.writeShort((short)517);
								writer.writeShort((short)8);
								writer.writeUInt16(rowIndex);
								writer.writeShort((short)columnIndex);
								writer.writeShort((short)styleIndex);
								writer.writeByte(((Byte)cellValue.value).byteValue());
								writer.writeByte((byte)1);
								break;
							case 4:
								SharedString sharedString = (SharedString)cellValue.value;
								int stringIndex = sharedString.sstIndex;
								// A string without a shared-table index is written inline in
								// record 516; the 9 counts the row, column, style, character-count
								// and flag bytes before the text.
								if (stringIndex < 0)
								{
									byte[] stringBytes = StringCodec.encode(sharedString.text);
									writer.writeShort((short)516);
									writer.writeShort((short)(9 + stringBytes.length));
									writer.writeUInt16(rowIndex);
									writer.writeShort((short)columnIndex);
									writer.writeShort((short)styleIndex);
									writer.writeShort((short)(sharedString.text.length()));
									// Flag 0 when the encoding took one byte per character, else
									// 1.
									writer.writeByte((byte)(sharedString.text.length() == stringBytes.length ? 0 : 1));
									writer.write(stringBytes, stringBytes.length);
								}
								else
								{
									writer.writeShort((short)253);
									writer.writeShort((short)10);
									writer.writeUInt16(rowIndex);
									writer.writeShort((short)columnIndex);
									writer.writeShort((short)styleIndex);
									// Modified rich-text cells are also recorded as one-cell
									// areas, up to 8192 of them.
									if (cellValue.modified && sharedString.isRichText())
									{
										RichTextValue richTextValue = (RichTextValue)cellValue.value;
										if (sharedFormula == null)
										{
											sharedFormula = new SharedFormulaSet();
											sharedFormula.runs = richTextValue.getRuns();
											sharedFormula.fonts = richTextValue.getFonts();
										}
										if (sharedFormula.areas.size() < 8192)
										{
											CellArea area = new CellArea();
											area.EndRow = rowIndex;
											area.StartRow = rowIndex;
											area.EndColumn = area.StartColumn = cellValue.column;
											ListHelper.add(sharedFormula.areas, area);
										}
									}
									writer.writeInt(stringIndex);
								}
								break;
								
							case 5:
								TypedValue typedValue = (TypedValue)cellValue.value;
								// A typed value without tokens writes no record at all.
								if (typedValue.tokens == null)
									break;
								CellRecord cell = new CellRecord(typedValue.tokens);
								byte attributes = worksheet.getParent().settings.formulaSettings.getRecordFlags();
								// Bit 1 marks a volatile value and bit 8 a shared one, on top of
								// the workbook's default flags.
								if (typedValue.isVolatile())
									attributes = (byte)(attributes | 1);
								if (typedValue.hasSharedFlag(true))
									attributes = (byte)(attributes | 8);
								cell.fillRecord(rowIndex, (byte)columnIndex, styleIndex, typedValue.resultType, typedValue.result, attributes);
								cell.write(writer);
								
								// The cell record is followed by its formula or array record and,
								// for result type 4, by a string record holding the String result.
								if (typedValue.isFormula())
								{
									// write formula
									if (typedValue.usesSharedFormula())
									{
										SharedFormulaRecord sharedFormulaRec = new SharedFormulaRecord();
										sharedFormulaRec.setFormula( (FormulaCell) typedValue);
										sharedFormulaRec.write(writer);
									}
									else
									{
										FormulaRecord formulaRec = new FormulaRecord();
										formulaRec.setFormula((FormulaCell)typedValue);
										formulaRec.write(writer);
									}
								}
								else if (typedValue.isArray())
								{
									// write array
									TableFormulaRecord TableFormulaRec = new TableFormulaRecord((ArrayFormulaSource)typedValue);

									TableFormulaRec.write(writer);
								}
								
								if (typedValue.resultType == 4 )
								{
									// write string value
									StringRecord stringRec = new StringRecord((String)typedValue.result);
									stringRec.write(writer);
								}
								
								break;
							// Integer values are queued with their styles and written later as one
							// run by writeRkCells.
							case 6:
								rkValues.add(((Integer)cellValue.value).intValue());
								rkStyles.add(styleIndex);
								break;
						}
						nextColumnIndex = columnIndex + 1;
						cellValue = cellSource.nextCell();
					}
					while (cellValue != null);
					// Runs still pending at the end of the row are written here.
					if (rkValues.size() > 0)
						writeRkCells(writer, rkValues, rkStyles, rowIndex, nextColumnIndex);
					else if (rkStyles.size() > 0)
						writeBlankCells(writer, rkStyles, rowIndex, nextColumnIndex);
				}
				RowInfoRecord rowInfo = new RowInfoRecord();
				rowInfo.set(rowSpan, firstColumn, nextColumnIndex);
				// The first row record of a block adds three entries: the output position, that
				// record's length and a 0; later rows only append their record.
				if (pointIndexList.size() < 1)
				{
					ListHelper.add(pointIndexList, Long.valueOf(output.getPosition()));
					long position = memoryStream.getPosition();
					rowInfo.write(memoryWriter);
					long length = memoryStream.getPosition() - position;
					ListHelper.add(pointIndexList, Long.valueOf(length));
					ListHelper.add(pointIndexList, Long.valueOf(0L));
				}
				else
					rowInfo.write(memoryWriter);
				// Only rows that produced cells move the bounds and add their offset into the cell
				// data.
				if (nextColumnIndex > 0)
				{
					if (nextColumnIndex > maxColumnCount)
						maxColumnCount = nextColumnIndex;
					if (firstRowIndex < 0)
						firstRowIndex = rowIndex;
					lastRowIndex = rowIndex;
					long position = targetStream.getPosition();
					ListHelper.add(pointIndexList, Long.valueOf(position));
				}
				rowList = cellSource.nextRow();
			}
			while (rowList != null);

			if (intMon.isInterrupted())
				return;
			flushRowBlock(pointIndexList, targetStream, memoryStream, output, sizeIndex);
			// With no cells written the bounds reset to 0; otherwise lastRowIndex becomes one past
			// the last row.
			if (firstRowIndex < 0)
				firstRowIndex = firstColumnIndex = 0;
			else
				++lastRowIndex;
		}
	}

	/**
	 * Writes the block's row records, then its cell records, then a RowBlockRecord built from
	 * pointIndexList, and empties both buffers. It also runs for an empty list, so each 32-row
	 * boundary crossed yields a block record.
	 */
	private void flushRowBlock(ArrayList pointIndexList, BiffStream targetStream, BiffStream rowStream, OutputStream2 writer, int sizeIndex) throws Exception
	{
		if (pointIndexList.size() > 0)
		{
			// Entry 1 becomes the first row record's length minus all row bytes buffered for the
			// block.
			pointIndexList.set(1, ((Long) pointIndexList.get(1) & 0xffffffffL) - rowStream.getPosition());
			// With no cell bytes buffered the list is cut back to its leading entries; otherwise
			// only the final offset is dropped.
			if (targetStream.getLength() < 1L)
				ListHelper.removeRange(pointIndexList, 2, pointIndexList.size() - 2 );
			else
				pointIndexList.remove( pointIndexList.size() - 1 );
			RecordStream receiver = writer.getStream();
			rowStream.writeTo(receiver);
			rowStream.setLength(0L);
			targetStream.writeTo(receiver);
			targetStream.setLength(0L);
		}
		// Records this block record's offset from the start of the cell data.
		gaps.add((int)writer.getPosition() - sizeIndex);
		RowBlockRecord RowBlockRecord = new RowBlockRecord();
		RowBlockRecord.setOffsets(pointIndexList);
		RowBlockRecord.write(writer);
		pointIndexList.clear();
	}

	/**
	 * Writes the queued integer values as one record ending at endColumnIndex. Example: three
	 * values with endColumnIndex 6 start at column 3, and the payload is 6 + 6*3 = 24 bytes: row,
	 * first column, three style/value pairs, then last column 5. A single value uses the 10-byte
	 * record 638, and both lists are cleared afterwards.
	 */
	private void writeRkCells(OutputStream2 writer, PointIndexList rkValues, PointIndexList styleIndexes, int rowIndex, int endColumnIndex) throws Exception
	{
		int valueCount = rkValues.size();
		int firstColumn = endColumnIndex - valueCount;
		if (valueCount == 1)
		{
			writer.writeShort((short)638);
			writer.writeShort((short)10);
			writer.writeUInt16(rowIndex);
			writer.writeShort( (short) firstColumn);
			writer.writeShort( (short) styleIndexes.get(0));
			writer.writeInt(rkValues.get(0));
		}
		else
		{
			writer.writeShort((short)189);
			writer.writeShort( (short) (6 + 6 * valueCount));
			writer.writeUInt16(rowIndex);
			writer.writeShort( (short) firstColumn);
			for (int index = 0; index < valueCount; ++index)
			{
				writer.writeShort( (short) styleIndexes.get(index));
				writer.writeInt(rkValues.get(index));
				++firstColumn;
			}
			writer.writeShort( (short) (firstColumn - 1));
		}
		rkValues.clear();
		styleIndexes.clear();
	}

	/**
	 * Same layout as writeRkCells for styled blanks: one style uses the 6-byte record 513, more
	 * use record 190 of 6 plus 2 bytes per style. Example: two styles ending before column 5 cover
	 * columns 3 and 4.
	 */
	private void writeBlankCells(OutputStream2 writer, PointIndexList styleIndexes, int rowIndex, int endColumnIndex) throws Exception
	{
		int styleCount = styleIndexes.size();
		int firstColumn = endColumnIndex - styleCount;

		if (styleCount == 1)
		{
			writer.writeShort((short)513);
			writer.writeShort((short)6);
			writer.writeUInt16(rowIndex);
			writer.writeShort( (short) firstColumn);
			writer.writeShort( (short) styleIndexes.get(0));
		}
		else
		{
			writer.writeShort((short)190);
			writer.writeShort( (short) (6 + 2 * styleCount));
			writer.writeUInt16(rowIndex);
			writer.writeShort( (short) firstColumn);
			for (int index = 0; index < styleCount; ++index)
			{
				writer.writeShort( (short) styleIndexes.get(index));
				++firstColumn;
			}
			writer.writeShort( (short) (firstColumn - 1));
		}
		styleIndexes.clear();
	}

}
