/*
 * Decodes one string entry starting at offset. The entry is a flag byte, then the text, then
 * optional format runs and an optional phonetic block. Run style indices are remapped through
 * xfTable. The result is a RichString when there is phonetic data, an ExtendedString when there
 * are only runs, and a plain SharedString otherwise.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.chart.layout.common.system.ByteConverter2;

import java.util.HashMap;

class StringRecordReader
{
	static SharedString readRecord(byte[] buffer, int offset, HashMap xfTable) throws Exception
	{
		// Bit 0 of the flag byte marks 4-byte format runs and bit 1 marks a phonetic block. The
		// two bits are independent.
		boolean hasRuns = (buffer[offset] & 1) != 0;
		boolean has112 = (buffer[offset] & 2) != 0;

		offset++;

		int[] offsetRef = {offset};

		String value = BiffStrings.readString(buffer, offsetRef);
		offset = offsetRef[0];

		byte[] xfBytes = null;
		if (hasRuns)
		{
			int runCount = ByteConverter2.readInt(buffer, offset);
			offset += 4;
			// The check uses long arithmetic so that a large count cannot overflow. It rejects a
			// count needing more bytes than remain, for example 3 runs when only 8 bytes are left.
			if (runCount < 0 || (long)runCount * 4 > (long)buffer.length - offset)
			{
				throw new IllegalStateException("Invalid run count: " + runCount);
			}
			xfBytes = new byte[runCount * 4];
			for (int n = 0; n < runCount; n++)
			{
				System.arraycopy(buffer, offset, xfBytes, n * 4, 4);

				// Each run's bytes 2 and 3 hold a style index. When the index is inside xfTable,
				// those two bytes are overwritten with the first two bytes of the mapped value.
				// Otherwise the copied bytes stay as read.
				short xfIndex = ByteConverter2.readShort(buffer, offset + 2);
				if ((xfIndex & 0xFFFF) < xfTable.size())
				{
					System.arraycopy(ByteConverter2.toBytes((int)xfTable.get(xfIndex & 0xFFFF)), 0, xfBytes, n * 4 + 2, 2);
				}

				offset += 4;
			}
		}

		FormatRuns runs = null;

		if (has112)
		{
			runs = new FormatRuns();
			runs.runList = new RunList();

			int[] offsetRef2 = {offset};

			String phoneticText = BiffStrings.readString(buffer, offsetRef2);
			offset = offsetRef2[0];

			int phoneticRunCount = ByteConverter2.readInt(buffer, offset);
			offset += 4;

			// Each phonetic run takes 12 bytes, and the loop also stops at the buffer's end even
			// if the stated count is larger.
			for (int n = 0; n < phoneticRunCount && offset < buffer.length; n++)
			{
				FormatRun fr = new FormatRun();

				// Start index stored in the record

				int startIndex = (ByteConverter2.readShort(buffer, offset) & 0xFFFF);

				// When no complete following run remains, this run takes all the phonetic text
				// from its start.
				if (offset + 12 >= buffer.length)
				{

					// Last phonetic run

					fr.text = phoneticText.substring(startIndex);
				}
				else
				{
					// The end comes from the next run's start, 12 bytes ahead. A start of 3 and a
					// next start of 7 give length 5, that is substring(3, 8).
					int length = (ByteConverter2.readShort(buffer, offset + 12) & 0xFFFF) - startIndex + 1;
					fr.text = phoneticText.substring(startIndex, (startIndex) + (length));
				}

				fr.start = ByteConverter2.readShort(buffer, offset + 2) & 0xFFFF;
				fr.fontIndex = ByteConverter2.readShort(buffer, offset + 4) & 0xFFFF;

				// The phonetic font and type are read only from the first run. The font index is
				// remapped through xfTable only when it is inside the table's size.
				if (n == 0)
				{
					int phoneticFontIndex = ByteConverter2.readShort(buffer, offset + 6) & 0xFFFF;
					if (phoneticFontIndex < xfTable.size())
					{
						phoneticFontIndex = (int)xfTable.get(phoneticFontIndex);
					}
					runs.phoneticFontIndex = phoneticFontIndex;
					runs.phoneticType = (byte)buffer[offset + 8];
				}

				offset += 12;
			}
		}

		SharedString str;
		if (runs != null)
		{
			str = new RichString(value, xfBytes, runs);
		}
		else if (xfBytes != null)
		{
			str = new ExtendedString(value, xfBytes, 0);
		}
		else
		{
			str = new SharedString(value, 0);
		}

		return str;
	}
}
