package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.common.values.ValueConverter;
import com.belvovio.parser.internal.cells.engine.core.platform.system.ByteOrderBits;
import com.belvovio.parser.internal.cells.engine.core.platform.system.io.OleStream;

/// Reads workbook streams of the older BIFF versions; version 5 streams are passed to the base reader.
class BiffWorkbookReader extends WorkbookRecordReader
{
	BiffWorkbookReader(Workbook container, LoadOptions optn)
		throws Exception
	{
		super(container, optn);

		container.getWorksheets().c = 1;
	}

	@Override
	void readWorkbook(OleStream oleStream)
		throws Exception
	{
		BiffStream stream = new BiffStream(oleStream);

		int version = 0;

		// Only the first part starts with the BOF record.
		if (oleStream.isFirst())
		{
			byte[] buffer = new byte[2];
			// Lengths and types are masked with 0xffff because readShort returns a signed value.
			int rec = stream.readShort(buffer) & 0xffff;    // record type

			// BOF record expected.
			if (rec != 0x0809)
				throw new CellsException(18, "Bad Workbook file format.");

			recordLength = stream.readShort(buffer);   // data size
			// A BOF record longer than the stream leaves the workbook unread.
			if ((recordLength & 0xffff) > oleStream.getLength())
				return;

			data = new byte[recordLength];
			stream.read(data);      // data

			// An 8-byte BOF with zero in its first two bytes switches to the current codepage.
			if ((recordLength & 0xffff) == 8
				&& data[0] == 0 && data[1] == 0)
				encoding = Encoding.getDefault();   // use current codepage

			// Rewind to the start of the BOF record.
			stream.skip(-((recordLength & 0xffff) + 4));

			// Version stored after the first two bytes of the BOF data.
			version = ByteOrderBits.readInt16(data, 2);
		}

		// Parts after the first keep version 0 and go to readRecords.
		if (version == 5)
		{
			super.readWorkbook(oleStream);
		}
		else
		{
			readRecords(stream);

			resolveReferences();
		}
	}

	// PrintHeadings record.
	@Override
	void readPrintHeadings(BiffStream r)
		throws Exception
	{
		fetchRecord(r, 1);
		sheet.h().setPrintHeadings(data[0] != 0);
	}

	// PrintGridlines record.
	@Override
	void readPrintGridlines(BiffStream r)
		throws Exception
	{
		fetchRecord(r, 1);
		sheet.h().setPrintGridlines(data[0] != 0);
	}

	// Cells of these records always use the same format index.
	int getFormatCode(byte[] data, int recordOffset)
	{
		return 15;
	}

	/// Reads the next record header and its data.
	/// <param name="r">Stream BIFF.</param>
	/// <param name="headerByteCount">Minimal expected record size.</param>
	/// <returns>Record size.</returns>
	int readRecord(BiffStream r, int headerByteCount)
		throws Exception
	{
		recordLength = r.readShort(headerBuffer);   // byte count

		if ((recordLength & 0xffff) < headerByteCount)
			throw new CellsException(6, "Invalid data!");

		// Nothing more can be read from the stream.
		if (r.isLast)
		{
			recordLength = 0; // EOF
			data = null;
			return recordLength;
		}

		if ((recordLength & 0xffff) != 0)
		{
			data = new byte[recordLength & 0xffff];
			r.read(data);             // data
		}
		else data = null;

		return recordLength;
	}

	/// Reads one cell record.
	/// <param name="reader">Stream BIFF.</param>
	/// <returns>true - if EOF is reached.</returns>
	@Override
	boolean readRecordBody(BiffStream reader)
		throws Exception
	{
		readRecord(reader, 0);

		if ((recordLength & 0xffff) == 0)    // EOF
			return true;

		// Shorter records are skipped; returning false means reading goes on.
		if ((recordLength & 0xffff) < 6)     // at least header and code.
			return false;

		if (!isKnownType(ByteOrderBits.readUInt16(data, 0) & 0xffff)
			|| !isKnownVersion(data[2] & 0xff))
			return false;

		int c = getFormatCode(data, 4);

		switch (recordType)
		{
			case 7: // formula
				{
					if ((recordLength & 0xffff) < 16)
						return false;

					int rowIndex = ByteOrderBits.readUInt16(data, 0) & 0xffff,
						colIndex = ByteOrderBits.readUInt16(data, 2) & 0xffff;

					// Formula tokens start at byte 16.
					byte[] formula = new byte[(recordLength & 0xffff) - 16];
					System.arraycopy(data, 16, formula, 0, formula.length);

					byte[] postfix = convertFormula(formula);
					TypedValue oc = new TypedValue(rowIndex, colIndex);
					oc.tokens = postfix;
					oc.offset = 0;

					// Tokens 0x05 0x00 followed by PtgExp, or by PtgTbl in BIFF8, point to a
					// shared formula; if tryReadArray takes it, no plain formula is set.
					if (postfix != null && postfix.length > 2
						&& postfix[0] == 0x05 && postfix[1] == 0
						&& (postfix[2] == 0x01                    // PtgExp (0x01)
						|| biff8 && postfix[2] == 0x02))     // PtgTbl (0x02)

						if (tryReadArray(c, oc))
							return false;

					setFormula(c, oc);
				}
				break;
			case 1: // blank
				addEmpty(c);
				flush();
				break;

			case 2: // integer
				{
					if ((recordLength & 0xffff) < 9)
						return false;

					int ix = 7;
					// Two bytes at 7 and 8, hence the 9-byte minimum.
					setCell(c, 1, Double.valueOf(ByteOrderBits.readUInt16(data, ix) & 0xffff));
				}
				break;

			case 3: // number
				{
					if ((recordLength & 0xffff) < 15)
						return false;

					int ix = 7;
					// Eight bytes at 7 to 14, hence the 15-byte minimum.
					setCell(c, 1, Double.valueOf(ByteOrderBits.readDouble(data, ix)));
				}
				break;

			case 5: // boolean or error
				if ((recordLength & 0xffff) < 9)
					return false;

				// Byte 8 zero marks a boolean and nonzero an error; the value is byte 7, and a
				// disallowed kind drops the cell.
				if (data[8] == 0)
				{
					if (!allowBool)
						return false;

					int ix = 7;
					setCell(c, 2, data[ix] != 0 ? BooleanValues.TRUE : BooleanValues.FALSE);
				}
				else
				{
					if (!allowError)
						return false;

					int ix = 7;
					setCell(c, 3, ValueConverter.toError(data[ix]));
				}
				break;

			case 4: // string
				{
					String text = "";
					int ix = 7;
					if (ix < (getRecordSize() & 0xffff))
					{
						positionRef[0] = ix;
						String value = readShortString(data, positionRef);
						// A missing string still gives an empty text cell.
						text = value != null ? value : "";
					}
					setText(c, text);
				}
				break;

			default: readUnknown(reader); break;
		}

		return false;
	}
}
