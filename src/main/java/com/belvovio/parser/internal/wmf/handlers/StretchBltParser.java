/*
 * Reads a stretch-blit entry into a BorderedStyleRecord: a raster-operation code checked by
 * AlphaSupport.tryConvert, int16 geometry fields, and bitmap info at the end when hasBitmap is
 * true. hasBitmap chooses between two stream layouts, so the read order below must match it
 * exactly.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.BorderedStyleRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.wmf.records.BitmapInfoReader;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecordReader;

public class StretchBltParser extends EntryReader
{
	@Override
	public boolean parseEntry(StructureBase[] reordcs, SeekableStream stream)
	{
		BorderedStyleRecord record = new BorderedStyleRecord(reordcs[0]);
		StreamReader2 reader = new StreamReader2(stream);
		
		long[] outRop = new long[1];
		// A code that cannot be converted returns false before any geometry is read.
		if (AlphaSupport.tryConvert(outRop, reader.readUInt32()))
		{
			record.setRop(outRop[0]);
		}
		else
		{
			Debug.writeRaw("Invalid RasterOperation value for WmfStretchBlt");
			return false;
		}

		record.setHeight(reader.readInt16());
		record.setWidth(reader.readInt16());
		record.setYSrc(reader.readInt16());
		record.setXSrc(reader.readInt16());

		// Without a bitmap, nine int16 fields follow the code, including srcHeight here. With a
		// bitmap, only eight are read before the bitmap info.
		if (!record.hasBitmap())
		{
			record.setSrcHeight(reader.readInt16());
		}

		record.setSrcWidth(reader.readInt16());
		record.setDestY(reader.readInt16());
		record.setDestX(reader.readInt16());
		record.setDestWidth(reader.readInt16());

		if (record.hasBitmap())
		{
			record.setBitmap((FontRecordReader) new BitmapInfoReader().readFontRecord(reader));
		}

		reordcs[0] = record;
		return true;
	}
}
