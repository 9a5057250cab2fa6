/*
 * Reads up to three optional fields, in stream order, according to flag bits given at
 * construction.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.AnchorRecord;
import com.belvovio.parser.internal.drawing.model.Stop;
import com.belvovio.parser.internal.io.streams.ContextReader;

class OptionalFieldsReader
{
	private final int flags;

	public OptionalFieldsReader(int flags)
	{
		this.flags = flags;
	}

	public final AnchorRecord readOptionals(ContextReader reader)
	{
		AnchorRecord gradient = new AnchorRecord();

		// Bit 2 adds an anchor rectangle before any fill.
		if ((this.flags & 2) == 2)
		{
			gradient.setAnchor(RectangleReader.read(reader));
		}

		Stop fill = null;
		// Exactly one of bits 4 and 8 must be set to read a fill. Flags 4 read a property, flags 8
		// read an image header, and 12 or 0 leave the fill null.
		if (((this.flags & 4) != 0) && ((this.flags & 8) == 0))
		{
			fill = PropertyReader.read(reader);
		}
		else if (((this.flags & 4) == 0) && ((this.flags & 8) != 0))
		{
			fill = ImageHeaderReader2.readHeader(reader);
		}

		gradient.setFill(fill);

		// Bit 64 adds a timestamp as the last field.
		if ((this.flags & 64) == 64)
		{
			gradient.setOffset(TimestampReader.readTimestamp(reader));
		}

		return gradient;
	}
}
