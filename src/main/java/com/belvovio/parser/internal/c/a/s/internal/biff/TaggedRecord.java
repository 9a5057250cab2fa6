package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public abstract class TaggedRecord extends BaseRecord
{
	/** Reads the specified reader.
	  * @param reader*/
	@Override
	void read(StreamReader2 reader)
	{
		// The tag must match getTypeCode before the subclass reads its content, so a misplaced
		// record fails here rather than giving wrong fields.
		if ((reader.readUInt16() & 0xFFFF) != (getTypeCode() & 0xFFFF))
		{
			throw new FormatException2();
		}

		this.readContent(reader);
	}

	/** Writes the specified writer.
	  * @param writer*/
	@Override
	void write(StreamWriter2 writer)
	{
		writer.writeUInt16(getTypeCode() & 0xFFFF);
		this.writeContent(writer);
	}

	/** Gets the type code.
	  * @return*/
	public abstract int getTypeCode();

	/** Reads the content.
	  * @param reader The reader.*/
	protected abstract void readContent(StreamReader2 reader);

	/** Writes the content.
	  * @param writer*/
	protected abstract void writeContent(StreamWriter2 writer);
}
