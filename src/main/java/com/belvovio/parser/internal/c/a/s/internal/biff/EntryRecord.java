package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class EntryRecord extends BaseRecord
{
	private ProjectNameRecord header;
	private BaseRecord body;
	private final int codePage;

	/** Initializes a new instance of the {@link EntryRecord} class.
	  * @param codePage*/
	EntryRecord(int codePage)
	{
		this.codePage = codePage;
	}

	/** Reads the specified reader.
	  * @param reader*/
	@Override
	void read(StreamReader2 reader)
	{
		// The optional 0x16 header comes before the body; with no header, the body tag is read
		// straight away.
		if ((BinaryReaderHelper.peekUShort(reader) & 0xFFFF) == 0x16)
		{
			this.header = new ProjectNameRecord(this.codePage);
			this.header.read(reader);
		}

		// The body type is chosen from the peeked tag; any tag other than 0x2F, 0x33, 0x0D or 0x0E
		// throws InvalidOperationException.
		switch (BinaryReaderHelper.peekUShort(reader))
		{
			case 0x2F:
			case 0x33:
				this.body = new ExtendedRecord(this.codePage);
				break;
			case 0x0D:
				this.body = new ProjectNameRecord2(this.codePage);
				break;
			case 0x0E:
				this.body = new Dimensions();
				break;
			default:
				throw new InvalidOperationException();
		}

		this.body.read(reader);
	}

	/** Writes the specified writer.
	  * @param writer*/
	@Override
	void write(StreamWriter2 writer)
	{
		if (this.header != null)
		{
			this.header.write(writer);
		}

		// body has to be set before write, because it is used without a null check.
		this.body.write(writer);
	}

	/** Gets the header.
	  * @return*/
	public final ProjectNameRecord getHeader()
	{
		return this.header;
	}

	/** Sets the header.
	  * @param header*/
	public final void setHeader(ProjectNameRecord header)
	{
		this.header = header;
	}

	/** Gets the body.
	  * @return*/
	public final BaseRecord getBody()
	{
		return this.body;
	}

	/** Sets the body.
	  * @param body*/
	public final void setBody(BaseRecord body)
	{
		this.body = body;
	}
}
