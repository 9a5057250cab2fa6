package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class DrawingContainer extends AtomRecord
{
	public DrawingContainer()
	{
		this.getHeader().setRecordType(2041);
	}

	@Override
	protected void read(StreamReader2 reader)
	{
		// The first byte is kept as flags, and the second byte is read and then dropped.
		this.flags = reader.readByte();
		reader.readByte();
		// The child is parsed from the remaining length minus the 2 bytes just read, so the header
		// length must be at least 2.
		MemoryStream2 ms = new MemoryStream2(reader.readBytes(this.getHeader().getLength() - 2), false);
		StreamReader2 streamReader = new StreamReader2(ms);
		// The cast throws if the child record read here is not a CryptoRecord.
		this.child = (CryptoRecord)PptRecordFactory.readRecord(streamReader, null);
		streamReader.close();
	}

	/**
	 * The body is 2 bytes plus the child, and the extra 8 covers this record's header.
	 */
	@Override
	public int getSize()
	{
		// This throws a NullPointerException when no child has been set.
		int size = 2;
		size += this.child.getSize();
		return size + 8;
	}

	@Override
	public void write(StreamWriter2 streamWriter)
	{
		// The version word is only filled in when the child is a crypto record.
		int versionNumber = 0;
		if (ObjectCasts.isInstanceOf(this.child, CryptoRecord.class))
		{
			// 257 times the index repeats it in both bytes: index 2 gives 0x0202.
			versionNumber = MiscUtils.toUnsignedInt(257 * ((CryptoRecord)this.child).getVersionIndex());
		}
		// Write emits a 2-byte word, matching the 2 bytes that getSize counts ahead of the child and
		// that read consumes.
		streamWriter.writeUInt16(versionNumber);
		this.child.write(streamWriter);
	}

	private byte flags;

	public final void setFlags(int value)
	{
		flags = (byte)value;
		
	}

	private TextBuilder2 child;

	public final TextBuilder2 getChild()
	{
		return child;
	}

	public final void setChild(TextBuilder2 value)
	{
		child = value;
		
	}
}
