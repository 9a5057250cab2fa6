/*
 * Tagged record 0x47 holding one string stored as a 32-bit byte count followed by UTF-16 bytes;
 * TaggedRecord checks and writes the tag around readContent and writeContent.
 */
package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.text.TextEncoding;

class NamedStringRecord extends TaggedRecord
{
	private final int codePage;
	/**
	 * Byte count read from the stream, kept only on read; write takes its length from value.
	 */
	private long length;
	private String value;

	public NamedStringRecord(int codePage)
	{
		this.codePage = codePage;
	}
	
	/** Gets the type code.
	 */
	@Override
	public int getTypeCode()
	{
		return 0x47;
	}

	@Override
	protected void readContent(StreamReader2 reader)
	{
		length = reader.readUInt32();
		// A count larger than the bytes left throws before any bytes are read.
		if ((length & 0xffffffffL) > reader.getBaseStream().getLength() - reader.getBaseStream().getPosition())
		{
			throw new FormatException2();
		}

		value = BinaryReaderHelper.readStringWithEncoding(reader, (int) length, TextEncoding.getUnicode());
	}

	@Override
	protected void writeContent(StreamWriter2 writer)
	{
		// Unicode here too, so a read value writes back in the same encoding.
		BiffStringWriter.writeSizedString(writer, this.value, TextEncoding.getUnicode());
	}

	/** Sets the value.
	 * @param value The value.
	 */
	public final void setValue(String value)
	{
		this.value = value;
	}
}
