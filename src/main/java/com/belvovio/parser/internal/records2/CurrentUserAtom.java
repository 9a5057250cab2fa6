/*
 * Reads, holds and writes the current-user atom: release version, offset to the current edit and
 * user name. readCurrentUser loads it from the compound file's "Current User" stream, and write
 * emits the same field order that read consumes.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.PptUnsupportedFormatException;
import com.belvovio.parser.internal.compound.CompoundFile;
import com.belvovio.parser.internal.compound.StreamEntry;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class CurrentUserAtom extends AtomRecord
{
	public static CurrentUserAtom readCurrentUser(CompoundFile file)
	{
		try
		{
			MemoryStream2 memoryStream = new MemoryStream2(((StreamEntry) file.getRoot().findEntry("Current User")).getData());
			CurrentUserAtom atom = new CurrentUserAtom();
			atom.readFrom(new StreamReader2(memoryStream));
			memoryStream.close();
			return atom;
		}
		catch (RuntimeException ex)
		{
			// Any runtime failure while finding, casting or parsing the stream surfaces as an
			// unsupported-format error.
			throw new PptUnsupportedFormatException("Unknown file format.", ex);
		}

	}

	public CurrentUserAtom()
	{
		getHeader().setType(4086);
		userName = "";
		releaseVersion = 0xE391C05FL;
	}

	private long offsetToCurrentEdit;

	private String userName;

	private long releaseVersion;

	@Override
	protected void read(StreamReader2 reader)
	{
		// The start position lets the method measure what it consumed and skip the rest of the
		// header's declared length.
		int start = (int) reader.getStream().getPosition();
		reader.readUInt32();
		releaseVersion = reader.readUInt32() & 0xffffffffL;
		offsetToCurrentEdit = reader.readUInt32() & 0xffffffffL;
		short character = reader.readInt16();
		reader.readInt16();
		reader.readByte();
		reader.readByte();
		reader.readInt16();
		// A zero or negative length leaves no name bytes to read, so a fixed default name is used
		// and the trailing 32-bit value is not read.
		if (character > 0)
		{
			char[] chars = new Utf8Encoding().decode(reader.readBytes(character));
			if (chars != null)
			{
				userName = StringHelper.fromChars(chars);
			}
			reader.readInt32();
		}
		else
		{
			userName = "Aspose.Slides";
		}

		int num = (int) reader.getStream().getPosition() - start;
		if (num < getHeader().getLength())
		{
			// Example: a header length of 40 with a 5-byte name consumes 20 + 5 + 4 = 29 bytes, so
			// 11 are skipped and the stream ends after the record.
			reader.readBytes(getHeader().getLength() - num);
		}
	}

	@Override
	public void write(StreamWriter2 writer)
	{
		writer.writeUInt32(20);
		writer.writeUInt32(releaseVersion & 0xffffffffL);
		writer.writeUInt32(offsetToCurrentEdit & 0xffffffffL);
		writer.writeInt16((short)userName.length());
		writer.writeInt16((short)0x03F4);
		writer.writeByte((byte)0x03);
		writer.writeByte((byte)0x00);
		writer.writeInt16((short)0x0000);
		char[] name = userName.toCharArray();
		for (int i = 0; i < name.length; i++)
		{
			writer.writeByte((byte)name[i]);
		}

		writer.writeInt32(8);
	}

	@Override
	public int size()
	{
		// This is the 20 fixed bytes from write, plus one byte per name character, plus the
		// trailing 4-byte value.
		return 24 + userName.length();
	}

	public final long getOffsetToCurrentEdit()
	{
		return offsetToCurrentEdit;
	}

	public final void setOffsetToCurrentEdit(long value)
	{
		offsetToCurrentEdit = value;
	}

	public final String getUserName()
	{
		return userName;
	}

	public final void setUserName(String value)
	{
		userName = value == null ? "" : value;
	}
}
