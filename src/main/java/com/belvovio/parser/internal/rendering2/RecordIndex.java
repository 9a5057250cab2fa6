/*
 * Reads a table of record offsets from the header of a binary stream, then locates, reads or seeks
 * single records by index. A record's length is not stored but derived from the gap to the next
 * offset, or to the stream end for the last record. Every accessor checks the index first and
 * throws IllegalStateException for a bad index or inconsistent offsets, and all of them except
 * isValidIndex and isMagicMatched reposition the reader they are given.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;

final class RecordIndex
{
	private boolean magicMatched;
	private int[] recordOffsets;

	RecordIndex(BinaryReader reader) throws Exception
	{
		// Header layout: 60 bytes skipped, an 8-byte magic compared against a fixed constant, 8
		// more bytes skipped, then a 16-bit entry count.
		reader.skip(60);
		this.magicMatched = reader.readInt64() == 4778124914501567049L;
		reader.skip(8);
		short fileCount = reader.readInt16();
		// The mask reads the count as unsigned, so a stored 0xFFFF gives 65535 entries rather than
		// -1; each entry is a 4-byte offset followed by 4 ignored bytes.
		recordOffsets = new int[(0xFFFF & fileCount)];
		for (int i = 0; i < (0xFFFF & fileCount); i++)
		{
			int offset = reader.readInt32();
			reader.skip(4);
			recordOffsets[i] = offset;
		}
	}

	final byte[] readRecord(BinaryReader reader, int index_) throws Exception
	{
		checkIndex(index_);
		byte[] b = new byte[getRecordLength(reader, index_)];
		reader.getStream().setPosition(recordOffsets[index_]);
		reader.read(b, 0, b.length);
		return b;
	}

	final BinaryReader openRecordStream(BinaryReader reader, int index_) throws Exception
	{
		checkIndex(index_);
		return new BinaryReader(new ByteArrayStream(readRecord(reader, index_)));
	}

	final void seekRecord(BinaryReader reader, int index_) throws Exception
	{
		checkIndex(index_);
		reader.getStream().setPosition(recordOffsets[index_]);
	}

	final boolean isValidIndex(int index_)
	{
		if (index_ >= 0 && index_ < recordOffsets.length)
		{
			return true;
		}
		return false;
	}

	final boolean isRecordSignature(BinaryReader reader, int index_) throws Exception
	{
		checkIndex(index_);
		// A record shorter than 8 bytes cannot hold the 64-bit signature, so it is rejected before
		// any read.
		if (getRecordLength(reader, index_) < 8)
		{
			return false;
		}
		reader.getStream().setPosition(recordOffsets[index_]);
		long magic = reader.readInt64();
		if (magic == 4778131524304327257L)
		{
			return true;
		}
		return false;
	}

	final int findSignatureRecord(BinaryReader reader) throws Exception
	{
		for (int index_ = 0; index_ < recordOffsets.length; index_++)
		{
			if (isRecordSignature(reader, index_))
			{
				return index_;
			}

		}
		// Returns -1 when no record starts with the signature; the scan leaves the reader at the
		// last record it checked.
		return -1;
	}

	final boolean isMagicMatched()
	{
		return magicMatched;
	}

	private void checkIndex(int index_)
	{
		if (!isValidIndex(index_))
		{
			throw new IllegalStateException("Invalid record index.");
		}
	}

	private int getRecordLength(BinaryReader reader, int index_) throws Exception
	{
		checkIndex(index_);
		long streamLength = reader.getStream().getLength();
		int off = recordOffsets[index_];
		int nextOff;
		// Example: offsets {100, 250} on a 400-byte stream give lengths 150 and 150; the last
		// record runs to the stream end, which must fit in an int.
		if (isValidIndex(index_ + 1))
		{
			nextOff = recordOffsets[index_ + 1];
		}
		else
		{
			if (reader.getStream().getLength() > Integer.MAX_VALUE)
			{
				throw new IllegalStateException("Invalid record index.");
			}
			nextOff = (int) reader.getStream().getLength();
		}
		// Rejects negative offsets, offsets that decrease and offsets past the stream end, so the
		// returned length is never negative.
		if (off < 0 || nextOff < off || nextOff > streamLength)
		{
			throw new IllegalStateException("Invalid record index.");
		}
		return nextOff - off;
	}
}
