package com.belvovio.parser.internal.c.a.s.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;

public final class WmfHeader
{
	short type = 1;
	short headerWords = 0x0300;
	int fileSize;
	short objectCount;
	int maxRecordSize;
	short checksum;

	byte[] extraData;

	public int read(byte bytes[], int index) throws ParseException2
	{
		int start = index;
		int i = index;

		type = ByteReader.readShort(bytes, i);
		i += 2;

		// Only types 1 and 2 are accepted.
		if (type < 1 || type > 2)
			throw new ParseException2("Error reading WMFHeader.");

		// length of the record is given here as the size of the header in 16 bit words, so if you
		// want the amount of bytes give the value in its argument times 2
		short headerLength = ByteReader.readShort(bytes, i);
		i += 2;
		// The fixed fields take 9 words (18 bytes), so a shorter declared length is rejected.
		if (headerLength < 9)
			throw new ParseException2("Error reading WMFHeader.");

		headerWords = ByteReader.readShort(bytes, i);
		i += 2;

		fileSize = ByteReader.readInt(bytes, i);
		i += 4;

		objectCount = ByteReader.readShort(bytes, i);
		i += 2;

		maxRecordSize = ByteReader.readInt(bytes, i);
		i += 4;

		// Skip the following 16-bit field without reading it.
		i += 2;

		int remainBytes = headerLength * 2;

		// Any declared words past the 18 fixed bytes are kept as extraData, e.g. headerLength 12
		// gives 24 bytes and 6 extra.
		if (i - start < remainBytes)
		{
			extraData = new byte[remainBytes - i + start];
			System.arraycopy(bytes, i, extraData, 0, extraData.length);
		}

		return headerLength * 2;    //size of this header inclusive extra data
	}

	// 9 is words count before extra bytes
	public short getSize() { return (short)(9 + (extraData != null ? extraData.length / 2 : 0)); }
	public short getHeaderWords() { return headerWords; }
	public int getFileSize() { return fileSize; }
	/**
	 * Adds the header size in words, as given by getSize, to fileSize.
	 */
	public int getTotalSize() { return getFileSize() + getSize(); }
	public short getType() { return type; }
	public short getObjectCount() { return objectCount; }
	public int getMaxRecordSize() { return maxRecordSize; }
	public short getChecksum() { return checksum; }
}
