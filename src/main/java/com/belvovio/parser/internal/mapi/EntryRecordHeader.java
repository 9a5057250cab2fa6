/*
 * Parses a fixed-layout record header out of a byte array, starting at a caller-given offset. A
 * FileHeader3 is built from the same offset first. The remaining fields are read with BitConverter
 * at fixed distances from that offset, so the array must hold at least offset + 100 bytes, the
 * last read being 2 bytes at offset + 98. Bytes 52–53 and 90–93 after the offset are not read into
 * any field.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.system.BitConverter;

class EntryRecordHeader
{
	FileHeader3 fileHeader3;
	long uintHeaderLength;
	long ulngEntryId;
	long entryDataLength;
	long creationTime;
	long ntfsAccessTime;
	int flags;
	int recordType;
	long fileId;
	int reserved;
	int version;
	long fileAttributes;
	long posixAttributes;
	long lastDataRetrival;
	long lastDataRetrival2;
	long checksum3;
	int recordId;
	long length25;
	long length26;
	int defaultOffset;
	long sectionLength;

	public EntryRecordHeader(byte[] fileBytes, int offset)
	{
		fileHeader3 = new FileHeader3(fileBytes, offset);

		uintHeaderLength = BitConverter.toUInt32(fileBytes, offset + 6);
		ulngEntryId = BitConverter.toUInt64(fileBytes, offset + 10);
		entryDataLength = BitConverter.toUInt64(fileBytes, offset + 18);
		creationTime = BitConverter.toUInt32(fileBytes, offset + 26);
		ntfsAccessTime = BitConverter.toUInt64(fileBytes, offset + 30);
		flags = BitConverter.toUInt16(fileBytes, offset + 38);
		// Masked to 16 bits; flags, read the same way just above, is stored unmasked.
		recordType = BitConverter.toUInt16(fileBytes, offset + 40) & 0xffff;
		fileId = BitConverter.toUInt64(fileBytes, offset + 42);
		reserved = BitConverter.toUInt16(fileBytes, offset + 50);
		version = BitConverter.toUInt16(fileBytes, offset + 54);
		fileAttributes = BitConverter.toUInt32(fileBytes, offset + 56);
		posixAttributes = BitConverter.toUInt32(fileBytes, offset + 60);
		lastDataRetrival = BitConverter.toUInt64(fileBytes, offset + 64);
		lastDataRetrival2 = BitConverter.toUInt64(fileBytes, offset + 72);
		checksum3 = BitConverter.toUInt32(fileBytes, offset + 80);
		recordId = BitConverter.toUInt16(fileBytes, offset + 84);
		length25 = BitConverter.toUInt32(fileBytes, offset + 86);
		length26 = BitConverter.toUInt32(fileBytes, offset + 94);
		defaultOffset = BitConverter.toUInt16(fileBytes, offset + 98);

		// the section length is only derived when the shifted attributes leave bit 31 clear
		if ((TypeHelper.shiftRight(Long.valueOf(fileAttributes), 10) & 0x80000000L) == 0L)
		{
			// Shifts the low 32 bits of fileAttributes left by 8 and keeps only 32 bits. For
			// example, 0x01000001 becomes 0x00000100 because the top byte is shifted out. When the
			// test fails, sectionLength keeps its default of 0.
			sectionLength = (fileAttributes & 0xffffffffL) << 8 & 0xffffffffL;
		}
	}
}
