/*
 * Rebuilds the record in slot zero as a driver string record. It reads five 32-bit integers (brush
 * id, font id, option flags, matrix marker, glyph count), then the glyphs as shorts, then float
 * positions, then a matrix only when the marker is exactly 1. Flag value 1 also derives text from
 * the glyph array, and flag value 4 reduces the positions to one.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.RecordFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.FloatPointReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.MatrixReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.DriverStringRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ItemRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.StreamArrayReader;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * Reads a record that holds glyphs, their positions and an optional matrix.
 */
public class ImageFilterStage38 extends RecordFilter
{
	@Override
	public boolean apply(ItemRecord[] items, DataStream inputStream)
	{
		DriverStringRecord item = new DriverStringRecord(items[0]);
		BinaryReader reader = new BinaryReader(inputStream);
		item.setBrushId(reader.readInt32());
		item.setFontId(reader.readInt32());
		int typeInfo = reader.readInt32();
		item.setOptionFlags(typeInfo);
		item.setMatrixPresent(reader.readInt32());
		item.setGlyphCount(reader.readInt32());
		item.setGlyphs(StreamArrayReader.readShortArray(item.getGlyphCount(), reader));

		// The text is built from glyphs already read, so it uses no further stream bytes.
		if ((item.getOptionFlags() & 1) == 1)
		{
			item.setText(StreamArrayReader.bytesToString(item.getGlyphs()));
		}

		// With option bit 4 set only one position is stored
		int positionCount = 1;
		if ((item.getOptionFlags() & 4) != 4)
		{
			positionCount = item.getGlyphCount();
		}
		item.setPositions(FloatPointReader.read(positionCount, reader));

		// A marker of 0, 2 or any other value than 1 leaves the matrix unset and reads nothing
		// more.
		if (item.getMatrixPresent() == 1)
		{
			item.setMatrix(MatrixReader.read(reader));
		}

		items[0] = item;
		return true;
	}
}
