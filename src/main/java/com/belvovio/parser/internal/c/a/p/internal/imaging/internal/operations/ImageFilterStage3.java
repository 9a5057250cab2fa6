/*
 * Rebuilds the record in slot zero as a matrix record, filling its matrix from the stream through
 * the matrix reader and putting the new record back in that slot.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.RecordFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.MatrixReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ItemRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.MatrixRecord;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * Reads a record that holds a matrix.
 */
public class ImageFilterStage3 extends RecordFilter
{
	@Override
	public boolean apply(ItemRecord[] items, DataStream inputStream)
	{
		MatrixRecord item = new MatrixRecord(items[0]);
		item.setMatrix(MatrixReader.read(new BinaryReader(inputStream)));
		// Overwriting slot zero means a caller holding the array sees the matrix record instead of
		// the generic one.
		items[0] = item;
		return true;
	}
}
