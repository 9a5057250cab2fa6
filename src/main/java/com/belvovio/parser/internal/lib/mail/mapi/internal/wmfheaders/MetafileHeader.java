/*
 * Reads the standard metafile header, whose declared size in 16-bit words may be larger than the
 * nine words parsed here. Any surplus bytes are kept in extra, so getSize can report the declared
 * size again.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfheaders;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;

public final class MetafileHeader
{
	short type;
	short version;
	int fileSize;
	short objectCount;
	int maxRecordSize;
	byte[] extra;

	public MetafileHeader()
	{
		this.type = 1;
		this.version = 0x300;
	}

	public int read(byte[] data, int offset)
		throws GraphicsException
	{
		int start = offset;
		this.type = BinaryReader.readShort(data, offset);
		offset += 2;
		if (this.type < (short) 1 || this.type > (short) 2)
		{
			throw new GraphicsException("Error reading WMFHeader.");
		}

		short headerSize = BinaryReader.readShort(data, offset);
		offset += 2;
		// headerSize counts 16-bit words, and the fixed part read below is nine words (18 bytes),
		// so any smaller value is rejected.
		if (headerSize < (short) 9)
		{
			throw new GraphicsException("Error reading WMFHeader.");
		}

		this.version = BinaryReader.readShort(data, offset);
		offset += 2;
		this.fileSize = BinaryReader.readInt(data, offset);
		offset += 4;
		this.objectCount = BinaryReader.readShort(data, offset);
		offset += 2;
		this.maxRecordSize = BinaryReader.readInt(data, offset);
		offset += 4;
		// skip the unused parameter count
		offset += 2;
		int headerBytes = headerSize * 2;
		// After the fixed fields, offset - start is 18. For example, headerSize 12 gives
		// headerBytes 24, so 6 trailing bytes go into extra and getSize later returns 12. data
		// must hold those bytes, or arraycopy throws.
		if (offset - start < headerBytes)
		{
			this.extra = new byte[headerBytes - (offset - start)];
			System.arraycopy(data, offset, this.extra, 0, this.extra.length);
		}

		return headerBytes;
	}

	public short getSize()
	{
		if (this.extra != null)
		{
			return (short) (9 + this.extra.length / 2);
		}

		return (short) 9;
	}

	public int getFileSize()
	{
		return this.fileSize;
	}
}
