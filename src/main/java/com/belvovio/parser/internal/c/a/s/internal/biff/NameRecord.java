package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class NameRecord extends TaggedRecord
{
	private String name;
	private long length;
	private final int codePage;

	/** Gets the type code.
	  * @return*/
	@Override
	public int getTypeCode()
	{
		return 4;
	}

	public NameRecord(int codePage)
	{
		this.codePage = codePage;
	}

	/** Reads the content.
	  * @param reader The reader.*/
	@Override
	protected void readContent(StreamReader2 reader)
	{
		this.length = reader.readUInt32();
		// The length is checked against the remaining stream before readBytes, and before it is
		// cast to int.
		if ((this.length & 0xffffffffL) > reader.getBaseStream().getLength() - reader.getBaseStream().getPosition())
		{
			throw new FormatException2();
		}

		this.name = ByteStrings.decode(reader.readBytes((int) this.length), this.codePage);
	}

	/** Writes the content.
	  * @param writer*/
	@Override
	protected void writeContent(StreamWriter2 writer)
	{
		// Written with the record's code page, the same one readContent uses to decode.
		BiffStringWriter.writeSizedStringCp(writer, this.name, this.codePage);
	}

	/** Gets the name.
	  * @return*/
	public final String getName()
	{
		return this.name;
	}

	/** Sets the name.
	  * @param value*/
	public final void setName(String value)
	{
		this.name = value;
	}
}
