/*
 * Serializes a GIF application extension block to a stream. writeTo writes the extension
 * introducer, then the stored blockSize byte, then the application data as sub-blocks, or only a
 * terminator when no data is held.
 */
package com.belvovio.parser.internal.c.a.s.internal.gifblocks;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.gif.DataBlocks;
import com.belvovio.parser.internal.c.a.s.internal.gif.ExtensionBlock;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class ApplicationExtension extends ExtensionBlock
{
	private byte blockSize;
	private byte[] applicationData;

	public ApplicationExtension()
	{
	}

	public ApplicationExtension(byte blockSize, byte[] applicationData)
	{
		this.blockSize = blockSize;
		this.applicationData = applicationData;
	}

	/**
	 * A null stream throws ArgumentNullException before any byte is written, so no partial block
	 * reaches the stream.
	 */
	@Override
	public void writeTo(SeekableStream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		// Write introducer and label
		stream.writeByte((byte) 33);
		stream.writeByte(this.blockSize);

		// Write application data
		if (this.applicationData != null)
		{
			DataBlocks.writeSubBlocks(this.applicationData, stream);
		}
		else
		{
			// Without application data only the block terminator is written.
			stream.writeByte((byte) 0);
		}
	}

}
