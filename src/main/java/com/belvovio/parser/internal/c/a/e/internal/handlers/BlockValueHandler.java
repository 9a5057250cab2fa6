/*
 * Turns the record in slot 0 into a FontRecord whose font is read from the stream by
 * ColorMatrixReader. It then puts the typed record back into the same slot for the caller and
 * reports success.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.ColorMatrixReader;
import com.belvovio.parser.internal.c.a.e.internal.model.FontRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class BlockValueHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		FontRecord font = new FontRecord(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		font.setFont(ColorMatrixReader.read(reader));
		// Replacing slot 0 is how the caller receives the typed record, because the method itself
		// returns only a flag.
		records[0]=font;
		return true;
	}
}
