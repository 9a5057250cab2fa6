/*
 * Builds a GradientFillRecord from slot 0 by reading two ints, mode then angle, followed by an end
 * color rectangle. A start color rectangle comes last, and its form depends on isFilled.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleFReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleReader;
import com.belvovio.parser.internal.c.a.e.internal.model.GradientFillRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class PairFlagHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		GradientFillRecord gradient = new GradientFillRecord(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		gradient.setMode(reader.readInt());
		gradient.setAngle(reader.readInt());
		// The end color is always read in RectangleReader's form regardless of the flag; only the
		// start color follows isFilled.
		gradient.setEndColor(RectangleReader.readRectangle(reader).copy());
		if (gradient.isFilled())
		{
			gradient.setStartColor(RectangleFReader.readRectangleF(reader).copy());
		}
		else
		{
			gradient.setStartColor(RectangleReader.readRectangle(reader).copy());
		}
		records[0]=gradient;
		return true;
	}
}
