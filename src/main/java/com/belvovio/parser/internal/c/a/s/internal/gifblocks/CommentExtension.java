/*
 * Serializes a GIF comment extension: the 0x21 introducer and 0xFE label, followed by the text
 * encoded as ASCII and passed to DataBlocks.writeSubBlocks.
 */
package com.belvovio.parser.internal.c.a.s.internal.gifblocks;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.gif.DataBlocks;
import com.belvovio.parser.internal.c.a.s.internal.gif.ExtensionBlock;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

public class CommentExtension extends ExtensionBlock
{
	/**
	 * Defaults to a single space, so an instance built with the no-argument constructor still has
	 * one character to encode.
	 */
	private String text = " ";

	public CommentExtension()
	{
	}

	public CommentExtension(String text)
	{
		this.text = text;
	}

	@Override
	public void writeTo(SeekableStream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		// Write introducer and label
		stream.writeByte((byte) 33);
		stream.writeByte((byte) 0xfe);

		// Write comment text
		DataBlocks.writeSubBlocks(AsciiEncoding.getInstance().getBytes(this.text), stream);
	}

}
