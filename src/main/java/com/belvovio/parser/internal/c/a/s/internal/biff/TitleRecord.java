package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

class TitleRecord extends TaggedRecord
{
	private final int codePage;
	private long length;
	private String title;

	/** Initializes a new instance of the {@link TitleRecord} class.
	  * @param codePage*/
	public TitleRecord(int codePage)
	{
		this.codePage = codePage;
	}

	/** Gets the type code.
	  * @return*/
	@Override
	public int getTypeCode()
	{
		return 0x19;
	}

	/** Reads the content.
	  * @param reader The reader.*/
	@Override
	protected void readContent(StreamReader2 reader)
	{
		this.length = reader.readUInt32();
		// The unsigned length must fit in the bytes left before they are read and decoded with the
		// record's code page.
		if ((this.length & 0xffffffffL) > reader.getBaseStream().getLength() - reader.getBaseStream().getPosition())
		{
			throw new FormatException2();
		}

		this.title = ByteStrings.decode(reader.readBytes((int) this.length), this.codePage);
	}

	/** Writes the content.
	  * @param writer*/
	@Override
	protected void writeContent(StreamWriter2 writer)
	{
		BiffStringWriter.writeSizedStringCp(writer, this.title, this.codePage);
	}

	/** Sets the title.
	  * @param value The value.*/
	public final void setTitle(String value)
	{
		this.title = value;
	}
}
