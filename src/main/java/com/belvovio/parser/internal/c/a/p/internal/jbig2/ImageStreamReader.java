/*
 * Builds a Jbig2Reader over the page data, chained to a second reader over the optional global
 * stream, and serves the reader's data byte by byte from an in-memory stream. read and peek return
 * each byte bitwise inverted, and dispose releases the memory stream.
 */
package com.belvovio.parser.internal.c.a.p.internal.jbig2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

public class ImageStreamReader implements Disposable
{
	public static final int EOF_VALUE = -1;
	
	public ImageStreamReader(Stream dataStream, Stream globalStream)
	{
		Jbig2Reader gobalReader = null;
		if (globalStream != null)
		{
			gobalReader = new Jbig2Reader(globalStream, null);
		}
		reader = new Jbig2Reader(dataStream, gobalReader);
		if (reader.getData() != null)
		{
			byteStream = new MemoryStream2(reader.getData());
		}
	}
	
	void log(String value)
	{
		reader.getPageInfo().log(value);
	}
	
	// Returns the inverted byte; reading past the last byte of the stream counts as end of data
	public int read()
	{
		int value = byteStream.readByte();
		value = value != EOF_VALUE && byteStream.getPosition() <= byteStream.getLength() ? value : EOF_VALUE;
		// For example 0x00 becomes 0xFF and 0xF0 becomes 0x0F, while -1 passes through unchanged.
		return value == EOF_VALUE ? value : 0xff & ~value;
	}
	
	public int peek()
	{
		long position = byteStream.getPosition();
		int b = read();
		// Restoring the saved position makes the next read return the same byte again.
		byteStream.setPosition(position);
		return b;
	}
	
	private Jbig2Reader reader = null;
	private MemoryStream2 byteStream;
	
	@Override
	public void dispose()
	{
		if (byteStream != null)
		{
			byteStream.dispose();
		}
		byteStream = null;
	}
}
