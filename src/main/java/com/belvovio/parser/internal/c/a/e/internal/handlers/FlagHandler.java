/*
 * Wraps slot 0 as a FillRecord and reads one rectangle into its color. The float form is used when
 * isFilled is true and RectangleReader's form otherwise.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleFReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleReader;
import com.belvovio.parser.internal.c.a.e.internal.model.FillRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class FlagHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		FillRecord fill = new FillRecord(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		// The flag is checked before anything is read here, so it comes from the wrapped record.
		// It must match the stream, since each branch consumes a different layout.
		if (fill.isFilled())
		{
			fill.setColor(RectangleFReader.readRectangleF(reader).copy());
		}
		else
		{
			fill.setColor(RectangleReader.readRectangle(reader).copy());
		}
		records[0]=fill;
		return true;
	}
}
