/*
 * Builds a ShapeRecord2 from slot 0 by reading, in stream order, a shape type, a shape id, a
 * bounds rectangle and an int flags value. It then reads a point array whose count is that flags
 * value. The record's isHidden and isVisible checks choose which point reader runs.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.FloatPointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.IntPointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.PointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleReader;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.ShapeRecord2;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.Array;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class CompositeBlockHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		ShapeRecord2 shape = new ShapeRecord2(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		shape.setShapeType(reader.readInt());
		shape.setShapeId(reader.readInt());
		// The bounds stored are the result of copy() on the rectangle that RectangleReader
		// returns.
		shape.setBounds(RectangleReader.readRectangle(reader).copy());
		shape.setFlags(reader.readInt());
		if (shape.isHidden())
		{
			// The flags int read just above also serves as the number of points requested, so a
			// stored value of 3 asks for three points. isHidden takes priority over isVisible.
			shape.setData(Array.boxing(IntPointArrayReader.readPoints(shape.getFlags(), reader)));
		}
		else if (shape.isVisible())
		{
			shape.setData(Array.boxing(FloatPointArrayReader.readPoints(shape.getFlags(), reader)));
		}
		else
		{
			shape.setData(Array.boxing(PointArrayReader.readPairs(shape.getFlags(), reader)));
		}
		records[0]=shape;
		return true;
	}
}
