/*
 * Reads a change-tracking record stream into revision objects. readRecords loops over two-byte
 * record types and hands each known type to a reader. That reader pulls the record's
 * length-prefixed payload into the shared payload buffer and decodes fields at fixed offsets;
 * unknown types are skipped by their length. A 312 record starts a new RevisionLog, and later
 * revision records are appended to it, while log-wide records fill the RevisionLogCollection taken
 * from the worksheets. Cell changes consume their following 60 and font records inline, and a 334
 * or 336 record makes the next insert/delete or move swallow 315 and 330 records up to its end
 * marker.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

import com.belvovio.parser.internal.chart.layout.common.binary.ValueConverter;
import com.belvovio.parser.internal.chart.layout.system.runtime.ByteConverter2;
import com.belvovio.parser.internal.chart.layout.system.runtime.collections.ListHelper;

/**
 * Holds one cursor into a BiffStream plus per-record scratch state, so its methods must run one
 * record at a time in stream order.
 */
class RevisionReader {
	/**
	 * Source of record types, lengths and payload bytes; every read advances it, and the
	 * look-ahead readers step it back with skip(-2) when they read a type that is not theirs.
	 */
	private BiffStream stream;
	/**
	 * Two-byte scratch buffer passed to every readUInt16 call, for record types and lengths alike.
	 */
	private byte[] typeBuffer;
	/**
	 * Type of the record most recently read; each dispatch loop and look-ahead overwrites it.
	 */
	private int recordType;
	/**
	 * Payload of the most recent record read by readPayload, shared by all decoders. It is null
	 * after a zero-length record, and readCellChange may swap in a later continuation chunk while
	 * reading strings.
	 */
	private byte[] payload;
	/**
	 * Length of the most recent record read or skipped; readStyle and readHeaderArray use it as
	 * their byte bound. It is masked with 0xFFFF wherever it is used as a count.
	 */
	private int payloadSize;

	/**
	 * Workbook context passed to Style, Font and ValueReader; it stays null when the scan-only
	 * constructor is used.
	 */
	private WorksheetCollection worksheets;
	/**
	 * Collection that receives every log started by a 312 record and the log-wide fields from the
	 * 404, 405 and 406 records.
	 */
	private RevisionLogCollection revisionLogs;
	/**
	 * Reader used by decompressBytes to find where a formula block ends; only the full constructor
	 * creates it.
	 */
	private ByteReader decompressor;

	// Set while nested format records follow an insert/delete or move record.
	private boolean hasPendingFormats = false;
	/**
	 * Log that revision records are appended to. A 312 record must come before any revision or 317
	 * record, because until then this field is null.
	 */
	private RevisionLog currentLog;

	/**
	 * Full reader used for parsing; it enables the decompressor up front so decompressBytes can
	 * use it without further setup.
	 */
	RevisionReader(BiffStream stream, WorksheetCollection worksheets) {
		this.stream = stream;
		this.typeBuffer = new byte[2];
		this.worksheets = worksheets;
		this.revisionLogs = worksheets.getRevisionLogs();
		this.decompressor = new InflatingReader();
		this.decompressor.setEnabled(true);
	}

	/**
	 * Scan-only reader: worksheets, revisionLogs and decompressor stay null, so only
	 * isRevisionRecordAhead may be called on it.
	 */
	RevisionReader(BiffStream stream) {
		this.stream = stream;
		this.typeBuffer = new byte[2];
	}

	/**
	 * Reports whether a revision record type appears before the stream ends. A null stream yields
	 * false.
	 */
	static boolean hasRevisions(com.belvovio.parser.internal.chart.layout.system.runtime.io.RecordStream recordStream)
			throws Exception {
		if (recordStream == null)
			return false;

		RevisionReader reader = new RevisionReader(new BiffStream(recordStream));
		boolean result = reader.isRevisionRecordAhead();
		// The scan has moved the stream's position, so the stream is seeked with offset 0 only
		// after the result is taken.
		recordStream.seek(0L, 0);
		return result;
	}

	/**
	 * Walks records, skipping each payload by its length, until it meets a revision type (true) or
	 * type 0 or 10 (false). Any exception, such as running out of data, also ends the scan with
	 * false rather than propagating.
	 */
	private boolean isRevisionRecordAhead() throws Exception {
		while (true) {
			try {
				this.recordType = this.stream.readUInt16(this.typeBuffer);

				// The true cases are exactly the types that readRecords turns into Revision
				// objects, so the scan predicts whether parsing will produce any.
				switch (this.recordType) {
				case 0:
				case 10:
					return false;

				case 28:
				case 311:
				case 315:
				case 318:
				case 320:
				case 330:
				case 331:
				case 333:
				case 338:
				case 339:
				case 428:
				case 2056:
					return true;

				default:
					this.payloadSize = this.stream.readUInt16(this.typeBuffer);
					this.stream.skip(this.payloadSize & 0xFFFF);
					break;
				}
			} catch (Exception ex) {
				return false;
			}
		}
	}

	/**
	 * Main loop. Each case reads its own length and payload, so after each case the stream sits at
	 * the next record's type. It ends only on a type 10 record; an exception from the stream
	 * propagates to the caller, unlike in the scan.
	 */
	void readRecords() throws Exception {
		while (true) {
			this.recordType = this.stream.readUInt16(this.typeBuffer);

			switch (this.recordType) {
			case 10:
				return;

			case 28:
				currentLog.revisions.add(this.readCellComment());
				break;
			case 311:
				currentLog.revisions.add(this.readInsertDelete());
				break;
			case 312: {
				this.readHeader();
				break;
			}
			case 315:
				currentLog.revisions.add(this.readCellChange());
				break;
			case 317: {
				this.readHeaderArray();
				break;
			}
			case 318:
				currentLog.revisions.add(this.readRenameSheet());
				break;
			case 320:
				currentLog.revisions.add(this.readCellMove());
				break;
			case 330:
				currentLog.revisions.add(this.readFormat());
				break;
			case 331:
				currentLog.revisions.add(this.readAutoFormat());
				break;
			case 333:
				currentLog.revisions.add(this.readInsertSheet());
				break;
			// These records are skipped, but they arm hasPendingFormats so the next insert/delete
			// or move reads the nested records that follow it.
			case 334:
			case 336: {
				this.payloadSize = this.stream.readUInt16(this.typeBuffer);
				this.stream.skip(this.payloadSize & 0xFFFF);

				this.hasPendingFormats = true;
				break;
			}
			case 338:
				currentLog.revisions.add(this.readMergeConflict());
				break;
			case 339:
				currentLog.revisions.add(this.readDefinedName());
				break;
			case 404: {
				this.readDocumentState();
				break;
			}
			case 405: {
				this.readSheetInfo();
				break;
			}
			case 406: {
				this.readLogInfo();
				break;
			}
			case 428:
				currentLog.revisions.add(this.readCustomView());
				break;
			case 2056:
				currentLog.revisions.add(this.readQueryTable());
				break;
			// Unknown type: reads the two-byte length and skips that many bytes, keeping the
			// stream aligned on record boundaries.
			default:
				this.payloadSize = this.stream.readUInt16(this.typeBuffer);
				this.stream.skip(this.payloadSize & 0xFFFF);
				break;
			}
		}
	}

	/**
	 * Common fields come from the parser at offset 0; move-specific data starts at 14. The source
	 * area is at 14, the destination area at 22, the destination sheet at 30, the cell count at
	 * 32, and the first cell entry at 36.
	 */
	private Revision readCellMove() throws Exception {
		RevisionCellMove revision = new RevisionCellMove(currentLog.revisions);
		this.readPayload();
		RevisionRecordParser.parse(payload, 0).applyToCellMove(revision);

		int cursor = 14;
		revision.source = readCellArea(payload, cursor);
		cursor += 8;
		revision.destination = readCellArea(payload, cursor);
		cursor += 8;
		revision.destinationSheet = ByteConverter2.toInt16(payload, cursor);
		cursor += 2;

		int affectedCells = ByteConverter2.toInt32(payload, cursor);
		cursor += 4;

		// readRangeRevision advances the cursor through the one-element array, so each entry
		// begins where the previous one ended.
		for (int i = 0; i < affectedCells; i++) {
			int[] offsets = new int[] { cursor };
			Revision cellRevision = this.readRangeRevision(offsets);
			revision.getRevisionList().add(cellRevision);
			cursor = offsets[0];
		}

		// When armed by a 334 or 336 record, 315 and 330 records are read into this move's own
		// list and other types are skipped. A 335 record is consumed and clears the flag before
		// returning; if none arrives, the loop runs until the stream throws.
		if (hasPendingFormats) {
			while (true) {
				this.recordType = this.stream.readUInt16(this.typeBuffer);

				switch (this.recordType) {
				case 315:
					revision.getRevisionList().add(this.readCellChange());
					break;
				case 330:
					revision.getRevisionList().add(this.readFormat());
					break;
				case 335:
					hasPendingFormats = false;

					this.payloadSize = this.stream.readUInt16(this.typeBuffer);
					this.stream.skip(this.payloadSize & 0xFFFF);
					return revision;
				default:
					this.payloadSize = this.stream.readUInt16(this.typeBuffer);
					this.stream.skip(this.payloadSize & 0xFFFF);
					break;
				}
			}
		}

		return revision;
	}

	/**
	 * Same layout as a move from offset 14 on. A flag word is at 14 (bit 0 sets isEntireLine), the
	 * area at 16, the cell count at 24 and cell entries from 28.
	 */
	private Revision readInsertDelete() throws Exception {
		RevisionInsertDelete revision = new RevisionInsertDelete(currentLog.revisions);
		this.readPayload();

		RevisionRecord record = RevisionRecordParser.parse(payload, 0);
		revision.revisionId = record.revisionId;
		revision.isAccepted = record.isAccepted;
		revision.isUndoAction = record.isUndoAction;
		revision.sheetIndex = record.sheetIndex;

		// Maps the record's action codes 0 through 3 onto 5 through 2 in reverse order; any other
		// code leaves actionType at its default.
		switch (record.actionType) {
		case 0:
			revision.actionType = 5;
			break;
		case 1:
			revision.actionType = 4;
			break;
		case 2:
			revision.actionType = 3;
			break;
		case 3:
			revision.actionType = 2;
			break;
		}

		int cursor = 14;
		revision.isEntireLine = (payload[cursor] & 0xFF & 1) != 0;
		cursor += 2;
		revision.area = readCellArea(payload, cursor);
		cursor += 8;

		int affectedCells = ByteConverter2.toInt32(payload, cursor);
		cursor += 4;

		for (int i = 0; i < affectedCells; i++) {
			int[] offsets = new int[] { cursor };
			Revision cellRevision = this.readRangeRevision(offsets);
			revision.getRevisions().add(cellRevision);
			cursor = offsets[0];
		}

		// Mirrors the nested read in readCellMove, except that a 337 record ends the group here
		// instead of 335.
		if (hasPendingFormats) {
			while (true) {
				this.recordType = this.stream.readUInt16(this.typeBuffer);

				switch (this.recordType) {
				case 315:
					revision.getRevisions().add(this.readCellChange());
					break;
				case 330:
					revision.getRevisions().add(this.readFormat());
					break;
				case 337:
					hasPendingFormats = false;

					this.payloadSize = this.stream.readUInt16(this.typeBuffer);
					this.stream.skip(this.payloadSize & 0xFFFF);
					return revision;
				default:
					this.payloadSize = this.stream.readUInt16(this.typeBuffer);
					this.stream.skip(this.payloadSize & 0xFFFF);
					break;
				}
			}
		}

		return revision;
	}

	/**
	 * Decodes one cell entry at offsets[0] and writes the position after it back into offsets[0].
	 * Without a 0x18 flag byte and with isHidden clear, an entry spans 4+2+1+1+8+6 = 22 bytes.
	 */
	private Revision readRangeRevision(int[] offsets) {
		CellRevision cellRevision = new CellRevision(this.currentLog.revisions);
		int cursor = offsets[0];
		cursor += 4;

		cellRevision.spanCount = (int) (ByteConverter2.toUInt16(payload, cursor) & 0xFFFF);
		cursor += 2;

		cellRevision.flags = (byte) payload[cursor++];
		cellRevision.isHidden = (payload[cursor] & 0xFF & 0x1) != 0;
		cellRevision.isMerged = (payload[cursor] & 0xFF & 0x2) != 0;
		cursor++;

		// A flag byte of exactly 0x18 has 5 extra bytes before the location field.
		if (cellRevision.flags == 0x18)
			cursor += 5;

		// The low five flag bits pick the location form. 0x04 and 0x1A give a single cell (a
		// 16-bit row and one column byte, expanded to a one-cell area); 0x05 and 0x1B give a full
		// 8-byte area. Other values leave area unset, but the 8 bytes are still skipped below.
		switch (cellRevision.flags & 0xFF & 0x1F) {
		case 0x04:
		case 0x1A:
			cellRevision.row = (int) ByteConverter2.toInt16(payload, cursor);
			cellRevision.column = (int) payload[cursor + 2] & 0xFF;
			cellRevision.area = CellArea.createCellArea(cellRevision.row, cellRevision.column, cellRevision.row,
					cellRevision.column);
			break;
		case 0x05:
		case 0x1B:
			cellRevision.area = readCellArea(payload, cursor);
			break;
		}

		cursor += 8;

		// With bit 0 set, the tail is an index, a style byte followed by 0 or 3 more bytes, and a
		// length-prefixed string. Otherwise the tail is three 16-bit values, and row and column
		// here replace any values read above.
		if (cellRevision.isHidden) {
			cellRevision.lastIndex = ByteConverter2.toInt16(payload, cursor);
			cursor += 2;

			cellRevision.lineStyle = payload[cursor];
			cursor += cellRevision.lineStyle == 0 ? 1 : 4;

			int[] regionOffsets = { cursor };
			cellRevision.text = StringCodec.readPrefixedString(payload, regionOffsets);
			cursor = regionOffsets[0];
		} else {
			cellRevision.lastIndex = ByteConverter2.toInt16(payload, cursor);
			cursor += 2;

			cellRevision.row = ByteConverter2.toInt16(payload, cursor);
			cursor += 2;

			cellRevision.column = ByteConverter2.toInt16(payload, cursor);
			cursor += 2;
		}

		offsets[0] = cursor;
		return cellRevision;
	}

	/**
	 * Builds one cell change. Its first payload is joined by every 60 record that follows, so a
	 * string value can run across chunks.
	 */
	private Revision readCellChange() throws Exception {
		RevisionCellChange cellChange = new RevisionCellChange(currentLog.revisions);
		this.readPayload();

		ArrayList<byte[]> payloads = new ArrayList<byte[]>();
		ListHelper.add(payloads, payload);

		// Collect the payloads of the following CONTINUE records.
		while (true) {
			this.recordType = this.stream.readUInt16(this.typeBuffer);

			if ((this.recordType & 0xFFFF) == 60) {
				this.readPayload();
				ListHelper.add(payloads, payload);
				continue;
			} else {
				// A type that is not 60 belongs to the next record; stepping back two bytes lets
				// the caller read that type again.
				this.stream.skip(-2);
				break;
			}
		}

		payload = payloads.get(0);
		RevisionRecord record = RevisionRecordParser.parse(payload, 0);
		record.applyToCellChange(cellChange);

		int cursor = 14;
		int index = 0;
		// The 16-bit flags at 14 hold the new value's kind in bits 0 to 2 and the old value's kind
		// in bits 3 to 5, with the boolean options above them. For example, flags 0x0012 give
		// (0x12 >> 3) & 7 = 2 and 0x12 & 7 = 2, so both old and new values are read as 8-byte
		// doubles.
		short flags = ByteConverter2.toInt16(payload, cursor);

		cellChange.isValueChanged = (flags & 0x40) != 0;
		cellChange.isFormatChanged = (flags & 0x80) != 0;
		cellChange.hasStyle = (flags & 0x100) != 0;
		boolean includeStyle = (flags & 0x200) != 0;
		cellChange.isFontChanged = (flags & 0x400) != 0;
		cellChange.isBorderChanged = (flags & 0x800) != 0;
		cellChange.hasOldStyle = (flags & 0x1000) != 0;
		boolean includeExtendedText = (flags & 0x2000) != 0;

		cursor += 2;
		// Fixed fields follow: a change type byte at 16, an option byte at 17, row at 18, column
		// at 20, a 32-bit length at 22 and a font count at 26, so variable data starts at 28.
		cellChange.changeType = ((int) payload[cursor]) & 0xFF;

		cursor++;
		cellChange.isAccepted = (payload[cursor] & 0xFF & 0x1) != 0;
		cellChange.isUndoAction = (payload[cursor] & 0xFF & 0x2) != 0;
		cellChange.isEdgeOfSort = (payload[cursor] & 0xFF & 0x4) != 0;
		boolean isScriptContent = (payload[cursor] & 0xFF & 0x8) != 0;

		cursor++;
		cellChange.row = ByteConverter2.toInt16(payload, cursor);
		cursor += 2;

		cellChange.column = ByteConverter2.toInt16(payload, cursor);
		cursor += 2;

		int formulaLength = ByteConverter2.toInt32(payload, cursor);
		cursor += 4;

		short fontCount = ByteConverter2.toInt16(payload, cursor);
		cursor += 2;

		// A style block is read only when its has-flag is set and the paired bit (0x200 for the
		// new style, 0x2000 for the old) is clear. readStyle returns the cursor after the block.
		if (cellChange.hasStyle && !includeStyle) {
			cellChange.style = new StyleInfo();
			cursor = readStyle(cursor, cellChange.style);
		}

		if (cellChange.hasOldStyle && !includeExtendedText) {
			cellChange.oldStyle = new StyleInfo();
			cursor = readStyle(cursor, cellChange.oldStyle);
		}

		// Old-value data is present only when the 32-bit field at 22 is positive; when it is zero,
		// the new value starts directly after the style data.
		if (formulaLength > 0) {
			switch ((flags >> 3) & 0x07) {
			case 0x01:
				cellChange.oldValue = new CellValue(cellChange.column);
				cellChange.oldValue.valueType = 6;
				cellChange.oldValue.value = ByteConverter2.toInt32(payload, cursor);
				cursor += 4;
				break;

			case 0x02:
				cellChange.oldValue = new CellValue(cellChange.column);
				cellChange.oldValue.valueType = 1;
				cellChange.oldValue.value = ByteConverter2.toDouble(payload, cursor);
				cursor += 8;
				break;

			case 0x03:
				cellChange.oldValue = new CellValue(cellChange.column);
				cellChange.oldValue.valueType = 4;

				// ValueReader may continue into later chunks, so payload, chunk index and cursor
				// are all taken back from it. The new value is then read from wherever the string
				// ended.
				ValueReader stringReader = new ValueReader(payloads, worksheets);
				cellChange.oldValue.value = stringReader.read(index, payload, cursor);
				payload = stringReader.data;
				index = stringReader.index;
				cursor = stringReader.offset;
				break;

			case 0x04:
				cellChange.oldValue = new CellValue(cellChange.column);
				// For a two-byte value, a zero first byte stores the second byte as a number of
				// kind 3. Otherwise the second byte is a boolean, where 1 means TRUE and anything
				// else FALSE.
				if (payload[cursor] == 0) {
					cellChange.oldValue.valueType = 3;
					cellChange.oldValue.value = payload[cursor + 1] & 0xFF;
				} else {
					cellChange.oldValue.valueType = 2;
					cellChange.oldValue.value = payload[cursor + 1] == 1 ? BooleanValues.TRUE : BooleanValues.FALSE;
				}
				cursor += 2;
				break;

			case 0x05:
				cellChange.oldValue = new CellValue(cellChange.column);
				int payloadLength = ByteConverter2.toInt16(payload, cursor);
				cursor += 2;

				// A positive 16-bit length marks a formula block. decompressBytes returns it with
				// a 2-byte length prefix, so the cursor advances by the consumed byte count,
				// length minus 2. One more byte is skipped afterwards even when the length is
				// zero.
				if (payloadLength > 0) {
					byte[] decodedPayload = decompressBytes(payload, cursor, payloadLength);
					cursor += decodedPayload.length - 2;

					cellChange.oldValue.valueType = 5;
					cellChange.oldValue.value = new TypedValue(cellChange.row, cellChange.column, decodedPayload);
				}
				cursor++;
				break;
			}
		}

		switch (flags & 7) {
		case 0x01:
			cellChange.newValue = new CellValue(cellChange.column);
			cellChange.newValue.valueType = 6;
			cellChange.newValue.value = ByteConverter2.toInt32(payload, cursor);
			cursor += 4;
			break;

		case 0x02:
			cellChange.newValue = new CellValue(cellChange.column);
			cellChange.newValue.valueType = 1;
			cellChange.newValue.value = ByteConverter2.toDouble(payload, cursor);
			cursor += 8;
			break;

		case 0x03:
			cellChange.newValue = new CellValue(cellChange.column);
			cellChange.newValue.valueType = 4;

			ValueReader stringReader = new ValueReader(payloads, worksheets);
			cellChange.newValue.value = stringReader.read(index, payload, cursor);
			payload = stringReader.data;
			index = stringReader.index;
			cursor = stringReader.offset;
			break;

		case 0x04:
			cellChange.newValue = new CellValue(cellChange.column);
			if (payload[cursor] == 0) {
				cellChange.newValue.valueType = 3;
				cellChange.newValue.value = payload[cursor + 1] & 0xFF;
			} else {
				cellChange.newValue.valueType = 2;
				cellChange.newValue.value = payload[cursor + 1] == 1 ? BooleanValues.TRUE : BooleanValues.FALSE;
			}
			cursor += 2;
			break;

		case 0x05:
			cellChange.newValue = new CellValue(cellChange.column);
			int payloadLength = ByteConverter2.toInt16(payload, cursor);
			cursor += 2;

			if (payloadLength > 0) {
				byte[] remappedPayload = decompressBytes(payload, cursor, payloadLength);
				cursor += remappedPayload.length - 2;

				cellChange.newValue.valueType = 5;
				cellChange.newValue.value = new TypedValue(cellChange.row, cellChange.column, remappedPayload);
			}
			cursor++;
			break;
		}

		// Font records are read from the stream after all payload chunks; each font that finds no
		// 340 record keeps the defaults it was constructed with.
		if (fontCount != 0) {
			cellChange.fonts = new Font[fontCount];

			for (int i = 0; i < fontCount; i++) {
				cellChange.fonts[i] = new Font(worksheets, null, false);
				readFontRecord(cellChange.fonts[i]);
			}
		}

		return cellChange;
	}

	/**
	 * Reads the next record as a font only if its type is 340; otherwise it steps back so the type
	 * is read again by the caller.
	 */
	private void readFontRecord(Font font) throws Exception {
		this.recordType = this.stream.readUInt16(this.typeBuffer);

		if ((this.recordType & 0xFFFF) != 340) {
			this.stream.skip(-2);
			return;
		}

		this.readPayload();

		int cursor = 0;
		ByteConverter2.toInt16(payload, cursor);
		cursor += 2;

		// Name length is at 2, the narrow-character flag at 3 and the name at 4 in a fixed 62-byte
		// slot, which puts the 32-bit height at 66 and the style flags at 70.
		int charSize = (int) payload[cursor] & 0xFF;
		cursor++;

		boolean isAscii = payload[cursor] == 0;
		cursor++;

		font.setName(StringCodec.decodeString(payload, cursor, isAscii, charSize));
		cursor += 62;

		font.setHeightValue((int) ByteConverter2.toInt32(payload, cursor));
		cursor += 4;

		font.setItalic((payload[cursor] & 0xFF & 2) != 0);
		font.setStrikeout((payload[cursor] & 0xFF & 0x80) != 0);
		cursor += 4;

		// Weight is at 74 and the script byte at 76: 1 sets superscript and 2 subscript, and
		// anything else leaves both unchanged.
		font.setWeight(ByteConverter2.toInt16(payload, cursor));
		cursor += 2;

		switch (payload[cursor]) {
		case 0x01:
			font.setSuperscript(true);
			break;

		case 0x02:
			font.setSubscript(true);
			break;
		}

		cursor += 2;

		// Underline values 1 to 4 are passed through unchanged; other values leave the font's
		// underline as it was.
		switch (payload[cursor]) {
		case 0x01:
			font.setUnderline(1);
			break;

		case 0x02:
			font.setUnderline(2);
			break;

		case 0x03:
			font.setUnderline(3);
			break;

		case 0x04:
			font.setUnderline(4);
			break;
		}

		// Family is at 79, charset at 80 and a 16-bit colour value at 81.
		cursor++;
		font.setFamily(payload[cursor]);

		cursor++;
		font.setCharset(payload[cursor]);

		cursor++;
		font.getColorInfo().setValue(3, ByteConverter2.toInt16(payload, cursor));
		cursor += 2;
	}

	/**
	 * The area comes first, at offset 4, and the common fields are parsed after it. The area's
	 * width depends on the log version read earlier from a 406 record.
	 */
	private Revision readQueryTable() throws Exception {
		RevisionQueryTable revision = new RevisionQueryTable(currentLog.revisions);
		this.readPayload();

		int cursor = 4;
		// Version 0x0C uses the 8-byte area layout, putting the common fields at 12 and the table
		// id at 26. Other versions use a 16-byte area, which moves them to 20 and 34.
		if (revisionLogs.version == 0x0C) {
			revision.area = readCellArea(payload, cursor);
			cursor += 8;
		} else {
			revision.area = BiffStrings.readCellArea(payload, cursor);
			cursor += 16;
		}

		RevisionRecord record = RevisionRecordParser.parse(payload, cursor);
		revision.sheetIndex = record.sheetIndex;
		revision.revisionId = record.revisionId;

		cursor += 14;
		revision.queryTableId = ByteConverter2.toInt32(payload, cursor);
		return revision;
	}

	/**
	 * Layout after the common fields: an area at 14, the format id at 22 and its options at 24.
	 */
	private Revision readAutoFormat() throws Exception {
		RevisionAutoFormat revision = new RevisionAutoFormat(currentLog.revisions);
		this.readPayload();

		RevisionRecord record = RevisionRecordParser.parse(payload, 0);
		revision.sheetIndex = record.sheetIndex;

		int cursor = 14;
		revision.area = readCellArea(payload, cursor);
		cursor += 8;

		revision.autoFormatId = ByteConverter2.toInt16(payload, cursor);
		cursor += 2;

		revision.autoFormatOptions = ByteConverter2.toInt16(payload, cursor);
		cursor += 2;

		return revision;
	}

	/**
	 * Reads an 8-byte area. Rows are 16-bit values at 0 and 2; columns take only the low byte at 4
	 * and 6, so they range from 0 to 255. For example, bytes 05 00 0A 00 02 00 03 00 give rows 5
	 * to 10 and columns 2 to 3.
	 */
	private static CellArea readCellArea(byte[] buffer, int cursor) {
		CellArea cellArea = new CellArea();
		cellArea.StartRow = ByteConverter2.toInt16(buffer, cursor);
		cellArea.EndRow = ByteConverter2.toInt16(buffer, cursor + 2);
		cellArea.StartColumn = (int) buffer[cursor + 4] & 0xFF;
		cellArea.EndColumn = (int) buffer[cursor + 6] & 0xFF;
		return cellArea;
	}

	/**
	 * Reads a 16-bit count and then up to that many 8-byte areas, returning the cursor after the
	 * last one read. Unlike readCellArea, columns here are full 16-bit values. Reading stops early
	 * if an entry would run past the buffer, and areas with a negative row are not added.
	 */
	private static int readCellAreaList(byte[] buffer, int offset, ArrayList<CellArea> items) {
		int cursor = offset;
		short itemCount = ByteConverter2.toInt16(buffer, cursor);
		cursor += 2;

		for (int i = 0; i < itemCount; i++) {
			if (cursor + 8 > buffer.length)
				break;

			CellArea cellArea = new CellArea();
			cellArea.StartRow = ByteConverter2.toInt16(buffer, cursor);
			cellArea.EndRow = ByteConverter2.toInt16(buffer, cursor + 2);
			cellArea.StartColumn = (int) ByteConverter2.toInt16(buffer, cursor + 4);
			cellArea.EndColumn = (int) ByteConverter2.toInt16(buffer, cursor + 6);

			if (cellArea.StartRow >= 0 && cellArea.EndRow >= 0) {
				ListHelper.add(items, cellArea);
				cursor += 8;
			}
		}

		return cursor;
	}

	/**
	 * The stored sheet index is one less than the one the parser returns. The flag word at 14
	 * gives cell format (bit 0), border format (bit 2) and, in bit 1, whether the style block is
	 * left out.
	 */
	private Revision readFormat() throws Exception {
		RevisionFormat revision = new RevisionFormat(currentLog.revisions);
		this.readPayload();

		RevisionRecord record = RevisionRecordParser.parse(payload, 0);
		revision.sheetIndex = record.sheetIndex - 1;

		int cursor = 14;
		revision.isCellFormat = (payload[cursor] & 0xFF & 0x1) != 0;
		boolean disable = (payload[cursor] & 0xFF & 0x2) != 0;
		revision.isBorderFormat = (payload[cursor] & 0xFF & 0x4) != 0;
		cursor += 2;

		ArrayList<CellArea> cellAreas = new ArrayList<CellArea>();
		cursor = readCellAreaList(payload, cursor, cellAreas);
		revision.areas = cellAreas;

		// The style block starts right after the area list. readStyle's returned cursor is not
		// needed, since nothing follows it.
		if (!disable) {
			revision.style = new StyleInfo();
			readStyle(cursor, revision.style);
		}

		return revision;
	}

	/**
	 * Marks the style as partial from bit 2 of the byte four past the cursor, then lets
	 * StyleReader decode the block. The block is bounded by the size of the most recently read
	 * record.
	 */
	private int readStyle(int cursor, StyleInfo style) throws Exception {
		style.isPartial = (payload[cursor + 4] & 0xFF & 0x4) != 0;

		Style dxf = new Style(worksheets);
		cursor = StyleReader.read(payload, cursor, dxf, payloadSize & 0xFFFF);
		style.style = dxf;
		return cursor;
	}

	/**
	 * Layout: the sheet position as an unsigned 16-bit value at 14, then 2 skipped bytes, then the
	 * sheet name at 18.
	 */
	private Revision readInsertSheet() throws Exception {
		RevisionInsertSheet revision = new RevisionInsertSheet(currentLog.revisions);
		this.readPayload();

		RevisionRecord record = RevisionRecordParser.parse(payload, 0);
		revision.revisionId = record.revisionId;
		revision.isAccepted = record.isAccepted;
		revision.isUndoAction = record.isUndoAction;
		revision.sheetIndex = record.sheetIndex;

		int cursor = 14;
		revision.sheetPosition = (int) ByteConverter2.toUInt16(payload, cursor) & 0xFFFF;
		cursor += 4;

		revision.sheetName = StringCodec.readString(payload, cursor);
		return revision;
	}

	private Revision readMergeConflict() throws Exception {
		RevisionMergeConflict revision = new RevisionMergeConflict(currentLog.revisions);
		this.readPayload();

		RevisionRecord record = RevisionRecordParser.parse(payload, 0);
		revision.revisionId = record.revisionId;
		revision.isAccepted = record.isAccepted;
		revision.isUndoAction = record.isUndoAction;
		revision.sheetIndex = record.sheetIndex;

		return revision;
	}

	/**
	 * Decodes old and new definitions of a name. isNameAdded is true only for action code 34.
	 */
	private Revision readDefinedName() throws Exception {
		RevisionDefinedName revision = new RevisionDefinedName(currentLog.revisions);
		this.readPayload();

		RevisionRecord record = RevisionRecordParser.parse(payload, 0);
		revision.revisionId = record.revisionId;
		revision.isAccepted = record.isAccepted;
		revision.isUndoAction = record.isUndoAction;
		revision.isNameAdded = record.actionType == 34;

		// Fixed part: scope at 14, flags at 16, then for the old definition a formula length at
		// 18, option bytes at 20 and optional-string flags at 22. The same three fields follow for
		// the new definition at 24, 26 and 28, with the name encoding byte at 30.
		int cursor = 14;
		revision.scopeIndex = ByteConverter2.toInt16(payload, cursor);
		cursor += 2;

		revision.isHidden = (payload[cursor] & 0xFF & 0x1) != 0;
		revision.isFunction = (payload[cursor] & 0xFF & 0x2) != 0;
		cursor += 2;

		short formulaLengthA = ByteConverter2.toInt16(payload, cursor);
		cursor += 2;

		boolean fAutoRefresh = (payload[cursor] & 0xFF & 0x1) != 0;
		revision.isCommand = (payload[cursor] & 0xFF & 0x2) != 0;
		// The category is the option byte shifted right by two, so its upper six bits; the next
		// byte is the shortcut.
		revision.setOldCategory((byte) ((payload[cursor] & 0xFF) >> 2));
		revision.setOldShortcut((byte) payload[cursor + 1]);
		cursor += 2;

		short lightWeightFlag = ByteConverter2.toInt16(payload, cursor);
		cursor += 2;

		revision.isOldPublished = (lightWeightFlag & 0x1) != 0;

		short formulaLengthB = ByteConverter2.toInt16(payload, cursor);
		cursor += 2;

		boolean fAutoRefreshB = (payload[cursor] & 0xFF & 0x1) != 0;
		revision.isCommand = (payload[cursor] & 0xFF & 0x2) != 0;
		revision.isNewCommand = (payload[cursor] & 0xFF & 0x2) != 0;
		revision.setNewCategory((byte) ((payload[cursor] & 0xFF) >> 2));
		revision.setNewShortcut((byte) payload[cursor + 1]);
		cursor += 2;

		short lightWeightFlagB = ByteConverter2.toInt16(payload, cursor);
		cursor += 2;

		revision.isNewPublished = (lightWeightFlagB & 0x1) != 0;
		revision.nameEncoding = payload[cursor];

		// A non-zero encoding byte is followed by 3 more bytes before the name; a zero one is not.
		if (revision.nameEncoding != 0)
			cursor += 4;
		else
			cursor++;

		int[] offsets = { cursor };
		revision.definedName = StringCodec.readPrefixedString(payload, offsets);
		cursor = offsets[0];

		// The old formula, if any, follows the name. Its copy carries a 2-byte prefix, so the
		// cursor moves by its length minus 2.
		if (formulaLengthA > 0) {
			revision.oldFormula = decompressBytes(payload, cursor, formulaLengthA);
		}

		if (revision.oldFormula != null)
			cursor += revision.oldFormula.length - 2;

		offsets[0] = cursor;
		// Bits 0x2, 0x4, 0x8 and 0x10 of the old flags each add one length-prefixed string, read
		// in that fixed order. The new definition repeats the same pattern after them.
		if ((lightWeightFlag & 0x2) != 0)
			revision.oldComment = StringCodec.readPrefixedString(payload, offsets);

		if ((lightWeightFlag & 0x4) != 0)
			revision.oldDescription = StringCodec.readPrefixedString(payload, offsets);

		if ((lightWeightFlag & 0x8) != 0)
			revision.oldHelpTopic = StringCodec.readPrefixedString(payload, offsets);

		if ((lightWeightFlag & 0x10) != 0)
			revision.oldStatusText = StringCodec.readPrefixedString(payload, offsets);

		cursor = offsets[0];

		if (formulaLengthB > 0) {
			revision.newFormula = decompressBytes(payload, cursor, formulaLengthB);
		}

		if (revision.newFormula != null)
			cursor += revision.newFormula.length - 2;

		offsets[0] = cursor;
		if ((lightWeightFlagB & 0x2) != 0)
			revision.newComment = StringCodec.readPrefixedString(payload, offsets);

		if ((lightWeightFlagB & 0x4) != 0)
			revision.newDescription = StringCodec.readPrefixedString(payload, offsets);

		if ((lightWeightFlagB & 0x8) != 0)
			revision.newHelpTopic = StringCodec.readPrefixedString(payload, offsets);

		if ((lightWeightFlagB & 0x10) != 0)
			revision.newStatusText = StringCodec.readPrefixedString(payload, offsets);

		cursor = offsets[0];
		return revision;
	}

	/**
	 * Runs the decompressor over the given range and uses its position afterwards as the end of
	 * the consumed bytes. It returns the stated length as a 2-byte prefix followed by a copy of
	 * the consumed raw bytes. For example, index 40 with position 70 gives a 32-byte result: the
	 * prefix plus bytes 40 to 69.
	 */
	private byte[] decompressBytes(byte[] buffer, int index, int length) {
		decompressor.setRange(buffer, index, index + length);
		decompressor.process(new OutputSink(decompressor));

		byte[] result = new byte[decompressor.getPosition() - index + 2];
		ValueConverter.writeShort(result, 0, (short) length);
		System.arraycopy(buffer, index, result, 2, result.length - 2);
		return result;
	}

	/**
	 * Layout: flags at 14, row at 16, column at 18, status bytes at 20 and 21, a 16-byte GUID at
	 * 22, two 32-bit lengths at 38 and 42, and the author at 46.
	 */
	private Revision readCellComment() throws Exception {
		RevisionCellComment revision = new RevisionCellComment(currentLog.revisions);
		this.readPayload();

		RevisionRecord record = RevisionRecordParser.parse(payload, 0);

		revision.sheetIndex = record.sheetIndex;

		int cursor = 14;
		// Bit 1 gives action 0 and bit 0 gives action 1. Because bit 0 is tested last, it wins
		// when both bits are set.
		if ((payload[cursor] & 0xFF & 0x2) != 0)
			revision.actionType = 0;
		if ((payload[cursor] & 0xFF & 0x1) != 0)
			revision.actionType = 1;

		cursor += 2;
		revision.row = ByteConverter2.toInt16(payload, cursor);
		revision.column = ByteConverter2.toInt16(payload, cursor + 2);
		cursor += 4;

		revision.isDeleted = (payload[cursor] & 0xFF & 0x2) != 0;
		revision.isMoved = (payload[cursor] & 0xFF & 0x80) != 0;
		revision.isPending = ((int) payload[cursor + 1] & 0xFF & 0x1) != 0;
		cursor += 2;

		revision.guid = readGuid(payload, cursor);
		cursor += 16;

		revision.oldLength = ByteConverter2.toInt32(payload, cursor);
		cursor += 4;

		// The second length is stored relative to the first. For example, stored values 10 and 5
		// give an old length of 10 and a new length of 15.
		revision.newLength = ByteConverter2.toInt32(payload, cursor) + revision.oldLength;
		cursor += 4;

		revision.setAuthor(StringCodec.readString(payload, cursor));
		return revision;
	}

	private Revision readCustomView() throws Exception {
		RevisionCustomView revision = new RevisionCustomView(currentLog.revisions);
		this.readPayload();

		RevisionRecord record = RevisionRecordParser.parse(payload, 0);
		// Action code 44 maps to 1; 43 and any other code map to 0.
		switch (record.actionType) {
		case 43:
			revision.actionType = 0;
			break;
		case 44:
			revision.actionType = 1;
			break;
		default:
			revision.actionType = 0;
			break;
		}

		revision.guid = readGuid(payload, 14);
		return revision;
	}

	private Revision readRenameSheet() throws Exception {
		RevisionRenameSheet revision = new RevisionRenameSheet(currentLog.revisions);
		this.readPayload();

		RevisionRecord record = RevisionRecordParser.parse(payload, 0);
		revision.revisionId = record.revisionId;
		revision.isAccepted = record.isAccepted;
		revision.isUndoAction = record.isUndoAction;
		revision.sheetIndex = record.sheetIndex;

		// Each name sits in a fixed 257-byte slot, so the old name is read at 14 and the new name
		// at 271.
		int cursor = 14;
		revision.oldName = StringCodec.readString(payload, cursor);

		cursor += 257;
		revision.newName = StringCodec.readString(payload, cursor);

		cursor += 257;
		return revision;
	}

	/**
	 * Starts a new log and appends it to the collection before decoding, so every revision record
	 * after this one attaches to it. The parsed common fields are not kept.
	 */
	private void readHeader() throws Exception {
		this.readPayload();

		int cursor = 0;
		currentLog = new RevisionLog(revisionLogs);
		revisionLogs.add(currentLog);

		RevisionRecordParser.parse(payload, cursor);
		// Header layout: GUID at 14, tab count at 30, user name at 32 in a 116-byte slot,
		// timestamp at 148 and options at 156.
		cursor += 14;
		RevisionHeader header = currentLog.header;
		header.guid = readGuid(payload, cursor);
		cursor += 16;

		header.tabCount = ByteConverter2.toInt16(payload, cursor);
		cursor += 2;

		header.userName = StringCodec.readString(payload, cursor);
		cursor += 116;

		header.dateTime = TimestampReader.read(payload, cursor);
		cursor += 8;

		header.options = ByteConverter2.toInt16(payload, cursor);
	}

	/**
	 * Fills the current log's sheet id list with one 16-bit value per two payload bytes; a 6-byte
	 * record gives three ids. It needs a preceding 312 record.
	 */
	private void readHeaderArray() throws Exception {
		this.readPayload();

		RevisionHeader header = currentLog.header;
		header.sheetIds = new int[(payloadSize & 0xFFFF) / 2];

		for (int i = 0; i < (payloadSize & 0xFFFF); i += 2) {
			header.sheetIds[i / 2] = ByteConverter2.toInt16(payload, i);
		}
	}

	/**
	 * Fills log-wide settings. The version at 42 must be read here before any 2056 record, because
	 * readQueryTable's area width depends on it.
	 */
	private void readLogInfo() throws Exception {
		this.readPayload();

		int cursor = 0;
		// The count is 16 bits, but 4 bytes are skipped, so the flag byte is at offset 4.
		revisionLogs.revisionCount = ByteConverter2.toInt16(payload, cursor);
		cursor += 4;

		revisionLogs.isShared = (payload[cursor] & 0xFF & 0x1) != 0;
		revisionLogs.isTracking = (payload[cursor] & 0xFF & 0x2) != 0;
		revisionLogs.isExclusive = (payload[cursor] & 0xFF & 0x4) != 0;
		revisionLogs.isHidden = (payload[cursor] & 0xFF & 0x8) != 0;
		revisionLogs.isMerged = (payload[cursor] & 0xFF & 0x10) != 0;
		cursor += 2;

		revisionLogs.currentGuid = readGuid(payload, cursor);
		cursor += 16;

		revisionLogs.previousGuid = readGuid(payload, cursor);
		cursor += 16;

		revisionLogs.revisionNumber = ByteConverter2.toInt32(payload, cursor);
		cursor += 4;

		revisionLogs.version = ByteConverter2.toInt32(payload, cursor);
		cursor += 4;

		// isExclusive is set again here from bit 0 of the byte at 46 being clear, replacing the
		// value taken from the earlier flag byte.
		revisionLogs.isExclusive = (payload[cursor] & 0xFF & 0x1) == 0;
		revisionLogs.isMergeable = (payload[cursor] & 0xFF & 0x2) != 0;
		cursor += 2;

		revisionLogs.saveInterval = ByteConverter2.toInt16(payload, cursor);
		cursor += 2;
	}

	private void readSheetInfo() throws Exception {
		this.readPayload();

		int cursor = 0;
		// A 32-bit user id at 0 is followed by the user name at 4.
		revisionLogs.userId = ByteConverter2.toInt32(payload, cursor);
		cursor += 4;

		revisionLogs.userName = StringCodec.readString(payload, cursor);
	}

	private void readDocumentState() throws Exception {
		this.readPayload();

		int cursor = 0;
		// Any non-zero first byte means read-only. The 64-bit save time is at 4 and the last
		// user's name at 12.
		revisionLogs.isReadOnly = payload[cursor] != 0;
		cursor += 4;

		revisionLogs.lastSaveTime = ByteConverter2.toInt64(payload, cursor);
		cursor += 8;

		revisionLogs.lastUserName = StringCodec.readString(payload, cursor);
	}

	/**
	 * Copies 16 bytes from the cursor, so the buffer must hold at least cursor + 16 bytes.
	 */
	private static byte[] readGuid(byte[] buffer, int cursor) {
		int guidSize = 16;
		byte[] guid = new byte[guidSize];
		System.arraycopy(buffer, cursor, guid, 0, guidSize);
		return guid;
	}

	/**
	 * Reads the two-byte length and then exactly that many bytes. A zero length sets payload to
	 * null instead of an empty array, so decoders that index into the payload need a non-empty
	 * record.
	 */
	private void readPayload() throws Exception {
		this.payloadSize = this.stream.readUInt16(this.typeBuffer);

		if ((this.payloadSize & 0xFFFF) != 0) {
			payload = new byte[this.payloadSize];
			this.stream.readFully(payload);
		} else {
			payload = null;
		}
	}
}
