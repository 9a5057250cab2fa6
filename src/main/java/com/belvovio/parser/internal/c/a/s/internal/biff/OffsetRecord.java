/*
 * Tagged record 0xC made of a code-page name capped at 0x3F7 bytes, a 0x3C marker and a UTF-16
 * value. Each length is a 32-bit byte count that precedes its string.
 */
package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.text.TextEncoding;
import com.belvovio.parser.internal.c.a.s.internal.text.UnicodeTextEncoding;

class OffsetRecord extends TaggedRecord
{
	private final int codePage;
	/**
	 * Byte length of the name, set only by reading; a new instance keeps 0.
	 */
	private long nameOffset;
	private String name;
	private long valueOffset;
	private String value;

	public OffsetRecord(int codePage)
	{
		this.codePage = codePage;
	}

	@Override
	public int getTypeCode()
	{
		return 0xC;
	}

	@Override
	protected void readContent(StreamReader2 reader)
	{
		this.nameOffset = reader.readUInt32();
		// A name over 0x3F7 bytes is rejected; e.g. 1016 throws.
		if ((this.nameOffset & 0xffffffffL) > 0x3F7)
		{
			throw new FormatException2();
		}

		this.name = ByteStrings.decode(reader.readBytes((int) this.nameOffset), this.codePage);
		if ((reader.readUInt16() & 0xFFFF) != 0x3C)
		{
			throw new FormatException2();
		}

		this.valueOffset = reader.readUInt32();
		// The value length is checked against the bytes left rather than a fixed cap.
		if ((this.valueOffset & 0xffffffffL) > reader.getBaseStream().getLength() - reader.getBaseStream().getPosition())
		{
			throw new FormatException2();
		}

		this.value = BinaryReaderHelper.readStringWithEncoding(reader, (int) this.valueOffset,
				TextEncoding.getUnicode());
	}

	@Override
	protected void writeContent(StreamWriter2 writer)
	{
		// Tests the stored length, not the length of name, so a name set on a new instance is not
		// limited here.
		if ((this.nameOffset & 0xffffffffL) > 0x3F7)
		{
			throw new FormatException2();
		}

		BiffStringWriter.writeSizedStringCp(writer, this.name, this.codePage);

		writer.writeUInt16(0x3C);

		// Value is written as Unicode to match the read side.
		BiffStringWriter.writeSizedString(writer, this.value, UnicodeTextEncoding.getUnicode());
	}
}
