/*
 * Reads a pattern header and an 18-byte primary block. It then reads pixel data whose size comes
 * from the header's width, bit count and height. The PatternRecord is stored in slot 0 only when
 * that size fits in an int.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.core.imaging.shared.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.PatternRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.wmf.records.BitmapInfoReader;

public class DibParser extends EntryReader
{
	@Override
	public boolean parseEntry(StructureBase[] reordcs, SeekableStream stream)
	{
		PatternRecord record = new PatternRecord(reordcs[0]);
		StreamReader2 reader = new StreamReader2(stream);

		record.setPattern(new BitmapInfoReader().readPattern(reader));
		record.setPrimary(reader.readBytes(18));

		// Scan lines are padded to a multiple of 16 bits.
		long bytesPerScanLine = ((((long) record.getPattern().getWidth() * (record.getPattern().getBitCount() & 255)) + 15) >> 4) << 1;
		// A negative width makes this negative and is rejected here, and a negative height is
		// rejected at the next check.
		if (bytesPerScanLine < 0 || bytesPerScanLine > Integer.MAX_VALUE)
		{
			return false;
		}
		long numOfBytes = bytesPerScanLine * (long) record.getPattern().getHeight();
		if (numOfBytes < 0 || numOfBytes > Integer.MAX_VALUE)
		{
			return false;
		}
		record.setSecondary(reader.readBytes((int) numOfBytes));

		reordcs[0] = record;
		return true;
	}
}
