/*
 * Retypes slot 0 as a MaskRecord and reports success. A StreamReader2 is constructed over the
 * stream, but nothing is read through it, so no payload fields are set here.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.MaskRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class SeekWrapHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		MaskRecord mask = new MaskRecord(records[0]);
		new StreamReader2(stream);
		records[0]=mask;
		return true;
	}
}
