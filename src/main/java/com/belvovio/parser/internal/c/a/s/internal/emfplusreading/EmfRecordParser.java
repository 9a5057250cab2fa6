/*
 * Defines the contract for EMF+ record parsers and the shared header read that comes before each
 * record body. readHeader consumes two shorts and two ints in a fixed order, so the stream always
 * advances past the whole header even when the type is unknown.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusreading;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.emfplus3.EmfPlusRecordType;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamReader2;

public abstract class EmfRecordParser 
{
	/**
	 * The record comes in a one-element array so a parser can swap in a different record object,
	 * which the caller then reads back.
	 */
	public abstract boolean parse(RecordReader[] record, SeekableStream stream);

	public static boolean readHeader(RecordReader record, SeekableStream stream)
	{
		boolean isValid = true;
		StreamReader2 reader = new StreamReader2(stream);
		short val = reader.readShort();
		if (EnumBase.isDefined(ObjectCasts.typeOf(EmfPlusRecordType.class), val))
		{
			// An undefined type is not stored, so the record keeps its earlier short value and the
			// method returns false.
			record.setShortValue(val);
		}
		else
		{
			isValid = false;
		}
		record.setFlags(reader.readShort());
		record.setIntValue(reader.readInt());
		record.setOtherValue(reader.readInt());
		return isValid;
	}

}
