/*
 * Collects a palette payload across calls, reading one chunk per call into a byte buffer. The
 * buffer is sized by the total length on the first call and reused when a payload is passed in.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.drawing.model.ByteBuffer2;
import com.belvovio.parser.internal.drawing.model.Payload;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

class PaletteReader
{
	private final Payload palette;
	/**
	 * Number of bytes this call reads.
	 */
	private final int offset;
	/**
	 * Total capacity of the buffer, used only when the payload is created here.
	 */
	private final int size;

	public PaletteReader(Payload palette, int offset, int size)
	{
		this.palette = palette;
		this.offset = offset;
		this.size = size;
	}

	public final Payload readPalette(ContextReader reader)
	{
		Payload result = this.palette;
		// A null palette starts a new payload; a non-null one continues filling its existing
		// buffer.
		if (result == null)
		{
			result = new Payload();
			result.setData(new ByteBuffer2(this.size));
		}

		final byte[] data = reader.readBytes(this.offset);

		// When append returns true, the collected bytes are wrapped in a stream that is disposed
		// straight away. The payload is returned either way.
		if (result.getData().append(data))
		{
			Disposable ms = new ByteArrayStream(result.getData().getData());
			if (ms != null)
			{
				ms.dispose();
			}
		}

		return result;
	}
}
