/*
 * Defines the per-type reading contract for records, plus a shared header reader that fills an
 * EmfRecord's type, flags, size and data size from the stream.
 */
package com.belvovio.parser.internal.c.a.s.internal.readers;

import com.belvovio.parser.internal.c.a.s.internal.emfplus2.EmfPlusRecordType;
import com.belvovio.parser.internal.imaging.io.BinaryDataReader;
import com.belvovio.parser.internal.imaging.io.DataStream;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord;
import com.belvovio.parser.internal.c.a.s.internal.runtime.TypeOperations;
import com.belvovio.parser.internal.c.a.s.ms.System.Enum;

public abstract class RecordHandler {
	/**
	 * The record is passed in a one-element array so that an implementation can replace it.
	 * Callers read back element 0, and a true result means the record is kept.
	 */
	public abstract boolean readRecord(EmfRecord[] record, DataStream stream);

	/**
	 * All four fields are read even when the type is rejected, so the stream always advances past
	 * the whole header.
	 */
	public static boolean readRecordHeader(EmfRecord record, DataStream stream) {
		boolean result = true;
		BinaryDataReader reader = new BinaryDataReader(stream);
		int tempRecordType = (int) reader.readUInt16();
		// an undefined type is not stored and makes the result false
		if (Enum.isDefined(TypeOperations.typeOf(EmfPlusRecordType.class), (short) tempRecordType)) {
			record.setRecordType((short) tempRecordType);
		} else {
			result = false;
		}
		record.setFlags(reader.readInt16());
		record.setSize(reader.readInt32());
		record.setDataSize(reader.readInt32());
		return result;
	}
}
