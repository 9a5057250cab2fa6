/*
 * Reads a fill within a known byte length: first an optional rectangle, then pixel data only if
 * enough of the length is left.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Range2;
import com.belvovio.parser.internal.io.streams.ContextReader;

class StrokeReader
{
	private final int flags;
	private final int length;

	public StrokeReader(int flags, int length)
	{
		this.flags = flags;
		this.length = length;
	}

	public final Range2 readStroke(ContextReader reader)
	{
		final long initialStreamPosition = reader.getStream().getPosition();

		final Range2 fill = new Range2();
		if ((this.flags & 2) > 0)
		{
			fill.setStart(RectangleReader.read(reader));
		}

		// Bytes left in this fill after the rectangle. With length 60 and a 16-byte rectangle, 44
		// remain.
		final int selectorLength = length - (int)(reader.getStream().getPosition() - initialStreamPosition);
		// Remainders of 24 bytes or less are not read here and stay in the stream.
		if (selectorLength > 24)
		{
			fill.setEnd(new PixelDataReader(null, selectorLength, selectorLength).readPixelData(reader));
		}

		return fill;
	}
}
