/*
 * Reads and writes a named record laid out as a 32-bit size, the name as ASCII bytes with a zero
 * terminator, then optionally a 16-byte identifier and two 32-bit values. computeSize gives the
 * byte count that follows the size field; writeTo emits it first and getOffset also returns it.
 * readFrom uses the stored size to decide whether the optional 24 bytes follow, and skips any
 * other surplus so the stream stays aligned with the next record.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public final class ArchiveHeader extends RecordField
{
	private String name;
	private long headerSize;
	private Nullable2<Guid> timeStamp = new Nullable2<Guid>();
	private Nullable2<Long> lastAccess = new Nullable2<Long>();
	private Nullable2<Long> lastWrite = new Nullable2<Long>();

	@Override
	public Guid getType()
	{
		return Monikers.FILE_MONIKER_ID;
	}

	public final long computeSize()
	{
		// Example: name "abc" gives 3 ASCII bytes plus 1 for the terminator, so 4; with all three
		// optional values set it becomes 28. The mask keeps the result in unsigned 32-bit range.
		long size = (long)(AsciiEncoding.getInstance().getBytes(this.getName()).length + 1 & (long) 0xFFFFFFFFL);
		if (this.timeStamp.getHasValue() && this.lastAccess.getHasValue() && this.lastWrite.getHasValue())
		{
			size = (long)(size & (long) 0xFFFFFFFFL) + 24L & (long) 0xFFFFFFFFL;
		}

		return size;
	}

	public final String getName()
	{
		return this.name;
	}
	public final void setName(String value)
	{
		this.name = value;
	}

	@Override
	public long getOffset()
	{
		return this.computeSize();
	}

	@Override
	public void readFrom(StreamReader2 reader)
	{
		this.headerSize = reader.readUInt32();
		this.setName(readName(reader));

		int size = AsciiEncoding.getInstance().getBytes(this.getName()).length + 1;
		// Example with name "abc" (size 4): a header size of 28 means the optional block follows,
		// 10 skips 6 bytes, and 4 or less reads nothing more.
		if ((long)(this.headerSize & (long) 0xFFFFFFFFL) == 24 + size)
		{
			this.timeStamp = new Nullable2<Guid>(new Guid(reader.readBytes(16)));
			this.lastAccess = new Nullable2<Long>(reader.readUInt32());
			this.lastWrite = new Nullable2<Long>(reader.readUInt32());
		}
		else if ((long)(this.headerSize & (long) 0xFFFFFFFFL) > size)
		{
			skipBytes(reader, (long)(this.headerSize & (long) 0xFFFFFFFFL) - size);
		}

	}

	private static void skipBytes(StreamReader2 reader, long count)
	{
		while (count > 0)
		{
			// Skips in chunks of at most 4096 bytes and stops on a null or short read, so a
			// truncated stream ends the loop instead of spinning.
			int chunk = (int)Math.min(count, 4096L);
			byte[] read = reader.readBytes(chunk);
			if (read == null || read.length < chunk)
			{
				break;
			}
			count -= chunk;
		}
	}

	private String readName(StreamReader2 reader)
	{
		TextBuilder2 builder = new TextBuilder2();
		// Zero characters are not added to the name; reading stops at the first zero.
		char ch = reader.readChar();
		while (ch != '\0')
		{
			builder.append(ch);
			ch = reader.readChar();
		}

		return builder.toString();
	}

	@Override
	public void writeTo(StreamWriter2 writer)
	{
			writer.writeUInt32(computeSize());
			writer.write(AsciiEncoding.getInstance().getBytes(this.getName()));
			writer.write((byte) 0);

			// The optional block goes out only when all three values are present, matching
			// computeSize; if any one is missing, all three are omitted.
			if (timeStamp.getHasValue() && lastAccess.getHasValue() && lastWrite.getHasValue())
			{
				writer.write(timeStamp.getValue().toByteArray());
				writer.writeUInt32(lastAccess.getValue().longValue());
				writer.writeUInt32(lastWrite.getValue().longValue());
			}

	} //-- writeTo

	@Override
	public String getDescription() {
		return this.getName();
	}
}
