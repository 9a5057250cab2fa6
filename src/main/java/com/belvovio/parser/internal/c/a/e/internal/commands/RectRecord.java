package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import java.io.IOException;

/**
 * Base for records whose data begins with four 32-bit coordinates in left, top, right, bottom
 * order.
 */
abstract class RectRecord extends Record
{
	// <summary>
	// The left coordinate of the rectangle.
	// </summary>
	int left;

	// <summary>
	// The top coordinate of the rectangle.
	// </summary>
	int top;

	// <summary>
	// The right coordinate of the rectangle.
	// </summary>
	int right;

	// <summary>
	// The bottom coordinate of the rectangle.
	// </summary>
	int bottom;

	@Override
	public void load( byte[ ] bytes, int recordDataOffset, int dataLength ) throws GraphicsException, IOException
	{
		int offset = recordDataOffset;

		// Coordinates are taken as given, so left may be above right and top above bottom.
		left = BinaryReader.readInt( bytes, offset );
		offset += 4;

		top = BinaryReader.readInt( bytes, offset );
		offset += 4;

		right = BinaryReader.readInt( bytes, offset );
		offset += 4;

		// Requires 16 bytes of data from the start offset, and the length is not checked.
		bottom = BinaryReader.readInt( bytes, offset );
		offset += 4;
	}
}
