/*
 * Reads an ArcRecord from slot 0. The start angle and the sweep angle come first as floats,
 * followed by a rectangle whose encoding depends on isClosed.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleFReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleReader;
import com.belvovio.parser.internal.c.a.e.internal.model.ArcRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class ExtendedBlockHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		ArcRecord arc = new ArcRecord(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		arc.setStartAngle(reader.readFloat());
		arc.setSweepAngle(reader.readFloat());
		// Both branches copy into this one RectangleF2, so setCenter gets the same type whether
		// the stream held the float form or the int form of the rectangle.
		RectangleF2 center = new RectangleF2();
		if (arc.isClosed())
		{
			RectangleFReader.readRectangleF(reader).copyTo(center);
		}
		else
		{
			RectangleReader.readRectangle(reader).copyTo(center);
		}
		arc.setCenter(center.copy());
		records[0]=arc;
		return true;
	}
}
