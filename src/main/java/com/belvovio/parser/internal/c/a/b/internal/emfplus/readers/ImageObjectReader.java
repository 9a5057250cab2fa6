/*
 * Reads an image object's fixed fields and a counted int array. One bit of the object's supplement
 * value then selects a frame-header or a clip segment, and the remaining optional fields are read
 * with the same supplement flags.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Frame;
import com.belvovio.parser.internal.io.streams.ContextReader;

class ImageObjectReader
{
	public static Frame readImageObject(ContextReader reader)
	{
		Frame object = new Frame();

		object.setOffsetX(reader.readInt());
		object.setOffsetY(reader.readInt());
		object.setLength(IntReader.readInt(reader));
		object.setCenterPoint(PointFReader.readPoint(reader).copy());
		object.setCount(reader.readInt());
		// Widths come from the count just read, so each field's position in the stream depends on
		// this order.
		object.setWidths(IntReader.readIntArray(object.getCount(), reader));

		// Bit 1 chooses FrameHeaderReader; when it is clear, ClipReader reads a count-prefixed
		// point list.
		if ((object.createSupplement() & 1) == 1)
		{
			object.setSegment(FrameHeaderReader.readFrameHeader(reader));
		}
		else
		{
			object.setSegment(ClipReader.readClip(reader));
		}

		object.copyBufferTo(new OptionalFieldsReader(object.createSupplement()).readOptionals(reader));

		return object;
	}
}
