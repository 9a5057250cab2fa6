/*
 * Reads a raster-operation code, checked through AlphaSupport.tryConvert, and four int16 fields
 * into a LongQuadRecord placed in slot 0 of the caller's array.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.LongQuadRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class PatBltParser extends EntryReader
{
	@Override
	public boolean parseEntry(StructureBase[] reordcs, SeekableStream stream)
	{
		LongQuadRecord record = new LongQuadRecord(reordcs[0]);
		StreamReader2 reader = new StreamReader2(stream);

		long[] outRop = new long[1];
		// The converted value comes back through the one-element outRop array. If conversion
		// fails, the entry is rejected and none of the int16 fields are read.
		if (AlphaSupport.tryConvert(outRop, reader.readUInt32()))
		{
			record.setTime(outRop[0]);
		}
		else
		{
			Debug.writeRaw("Invalid RasterOperation value for WmfPatBlt");
			return false;
		}

		// The four fields sit back to back in the stream, so the order of these setters fixes what
		// each field means.
		record.setMonth(reader.readInt16());
		record.setDay(reader.readInt16());
		record.setHour(reader.readInt16());
		record.setMinute(reader.readInt16());

		reordcs[0] = record;
		return true;
	}
}
