/*
 * Base for the per-type record readers: readRecords parses a record's body, while readRecordHeader
 * fills a Record from its 2+2+4+4-byte header.
 */
package com.belvovio.parser.internal.emf.records;

import com.belvovio.parser.internal.mapi.internal.emfplus.EmfPlusRecordType;
import com.belvovio.parser.internal.c.a.e.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.system.Enum;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;

/// <summary>
/// Object reader.
/// </summary>
public abstract class RecordReader {
	public abstract boolean readRecords(Record records[], Stream stream);

	public static boolean readRecordHeader(Record record, Stream stream) {
		boolean result = true;
		StreamReader2 reader = new StreamReader2(stream);
		short recordType = reader.readInt16();
		// An undefined type is not stored and makes the result false, but flags, size and offset
		// are still read, so the stream ends up past the header either way.
		if (Enum.isDefined(TypeHelper.getType(EmfPlusRecordType.class), recordType))
			record.setType(recordType);
		else
			result = false;

		record.setFlags(reader.readInt16());
		record.setSize(reader.readInt32());
		record.setOffset(reader.readInt32());
		return result;
	}

}
