/*
 * Binary record that, when built from bytes, also reads a 16-byte block header sitting just before
 * the record body, and leaves the caller's index and count as the base constructor left them.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.bundled.email.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.bundled.email.mapi.internal.storage.BlockHeader;
import com.belvovio.parser.internal.bundled.email.mapi.system.io.MemoryStream;

class StreamBlock extends BinaryRecord
{
	private BlockHeader header;
	public StreamBlock()
	{
		setHeader((BlockHeader)null);
	}
	public StreamBlock(byte[] data, int[] index, int[] number)
	{
		super(data, index, number);
		// step back over the record header to read it, then restore the caller's index and count
		int savedIndex = index[0], savedNumber = number[0];
		// The window is widened backwards by the header length: with index 40, count 100 and a
		// header length of 8, the stream covers 32 to 140.
		index[0] = index[0] - super.getHeaderLength();
		number[0] += super.getHeaderLength();
		StreamReader2 reader = new StreamReader2(new MemoryStream(data, index[0], number[0]));
		try
		{
			// Only the first 16 bytes of that window are read as the block header.
			header = new BlockHeader(reader.readBytes(16), 0L);
		}
		finally
		{
			if (reader != null) reader.dispose();
		}
		index[0] = savedIndex;
		number[0] = savedNumber;
	}
	public final void setHeader(BlockHeader value)
	{
		header = value;
	}
}
