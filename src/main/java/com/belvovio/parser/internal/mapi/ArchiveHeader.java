package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.BitConverter;

/// Compressed data section header.
class ArchiveHeader
{
	/// Major version number
	int majorVersion;

	/// Minor version number
	int minorVersion;

	/// Flags.
	int headerFlags;

	/// Size (in bytes) of the decompressed data.
	long decompressedSize;

	long reserved;

	long symbolTableOffset;

	long indexArrayOffset;

	/// Number of string entries.
	long stringEntryCount;

	long stringTableOffset;

	/// Size (in bytes) of the string data referenced by the string entries.
	long stringDataSize;

	/// Number of entries in the symbol table.
	long symbolCount;

	/// Number of indexes that follow the string data.
	long indexCount;

	long controlTableOffset;

	long controlTableSize;

	long rtfSegmentationOffset;

	/**
	 * Reads the fields in order at byte offsets 0, 2, 4, 6, 10, 14, 18, 26, 30, 34, 38, 42, 46, 54
	 * and 58. The last field ends at byte 66, so the array must hold at least 66 bytes.
	 */
	ArchiveHeader(byte[] data)
	{
		int offset = 0;
		this.majorVersion = BitConverter.toUInt16(data, offset);
		offset +=  2;
		this.minorVersion = BitConverter.toUInt16(data, offset);
		offset +=  2;
		this.headerFlags = BitConverter.toUInt16(data, offset);
		offset +=  2;
		this.decompressedSize = BitConverter.toUInt32(data, offset);
		offset +=  4;
		this.reserved = BitConverter.toUInt32(data, offset);
		offset +=  4;
		this.symbolTableOffset = BitConverter.toUInt32(data, offset);
		offset +=  4;
		// This field and the two other offsets read with toUInt64 are 8 bytes wide. Changing any
		// field's width shifts every field after it.
		this.indexArrayOffset = BitConverter.toUInt64(data, offset);
		offset +=  8;
		this.stringEntryCount = BitConverter.toUInt32(data, offset);
		offset +=  4;
		this.stringTableOffset = BitConverter.toUInt32(data, offset);
		offset +=  4;
		this.stringDataSize = BitConverter.toUInt32(data, offset);
		offset +=  4;
		this.symbolCount = BitConverter.toUInt32(data, offset);
		offset +=  4;
		this.indexCount = BitConverter.toUInt32(data, offset);
		offset +=  4;
		this.controlTableOffset = BitConverter.toUInt64(data, offset);
		offset +=  8;
		this.controlTableSize = BitConverter.toUInt32(data, offset);
		offset +=  4;
		this.rtfSegmentationOffset = BitConverter.toUInt64(data, offset);
		offset += 8;
	}
}
