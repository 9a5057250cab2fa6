/*
 * Serves offset reads from a Stream by seeking before each read; on release it closes the stream
 * only if it owns it.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.io.Stream;

class StreamSource extends RandomAccessSource
{
	private final boolean ownsStream;
	private Stream stream;

	public StreamSource(Stream stream, boolean ownsStream)
	{
		this.stream = stream;
		this.ownsStream = ownsStream;
	}

	@Override
	protected void releaseResources()
	{
		if (ownsStream)
		{
			stream.close();
		}
		// The reference is cleared either way; an unowned stream stays open.
		stream = null;
		super.releaseResources();
	}


	@Override
	int readAt(long offset, byte[] buffer, int index, int count)
	{
		stream.setPosition(offset);
		return stream.read(buffer, index, count);
	}

	@Override
	long getSize()
	{
		return stream.getLength();
	}
}
