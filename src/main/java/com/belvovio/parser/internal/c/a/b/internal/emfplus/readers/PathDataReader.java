/*
 * Accumulates a block of bytes across calls into a cell's buffer. The first call reads a two-int
 * header and sizes the buffer; later calls append their whole chunk to the same buffer.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.ByteBuffer2;
import com.belvovio.parser.internal.drawing.model.Cell2;
import com.belvovio.parser.internal.io.streams.ContextReader;

class PathDataReader
{
	private final Cell2 bitmap;
	private final int offset;
	private final int size;

	public PathDataReader(Cell2 bitmap, int offset, int size)
	{
		this.bitmap = bitmap;
		this.offset = offset;
		this.size = size;
	}

	public final Cell2 readBlock(ContextReader reader)
	{
		// The local size is this chunk's length and hides the field, which holds the total length.
		int size = offset;
		Cell2 result = bitmap;
		if (result == null)
		{
			// the two header fields take 8 bytes
			size -= 8;

			result = new Cell2();
			result.setRow(reader.readInt());
			result.setColumn(reader.readInt());

			// Example: with offset 40 and size 100, the first call reads 8 header bytes, then 32
			// data bytes into a 92-byte buffer.
			result.setBuffer(new ByteBuffer2(this.size - 8));
		}

		byte[] data = reader.readBytes(size);

		if (result.getBuffer().append(data))
		{
			// a completed buffer is not processed here
		}

		return result;
	}
}
