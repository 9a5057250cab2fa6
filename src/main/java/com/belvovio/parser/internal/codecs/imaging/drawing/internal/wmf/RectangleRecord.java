/*
 * Record whose payload is a rectangle stored as four 16-bit values, 8 bytes in all, and held as a
 * java.awt.Rectangle.
 */
package com.belvovio.parser.internal.codecs.imaging.drawing.internal.wmf;

import java.awt.Rectangle;
import java.io.IOException;
import com.belvovio.parser.internal.codecs.imaging.drawing.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;

public abstract class RectangleRecord extends MetafileRecord {
	protected Rectangle bounds;
	
	@Override
	public void write(byte[] data, int index, int recordSize)
			throws DataFormatException2, IOException {
		int right = ByteConverter2.readShort(data, index + 6);
		int bottom = ByteConverter2.readShort(data, index + 4);
		int left = ByteConverter2.readShort(data, index + 2);
		int top = ByteConverter2.readShort(data, index + 0);

		// x is right, width is left - right, y is the smaller of top and bottom, and height is
		// their distance. Example: 10, 5, 30, 2 at offsets 0, 2, 4, 6 give Rectangle(2, 10, 3,
		// 20).
		bounds = new Rectangle(right, top < bottom ? top : bottom, (left - right), (top < bottom ? (bottom - top) : (top - bottom)));
	}

	@Override
	public int getPayloadSize() {
		return 8;
	}

	@Override
	public int writeRecord(byte[] data, int index) {
		// The 8-byte layout is left to ByteConverter2.writeRectangle; the returned index moves
		// past exactly 8 bytes.
		ByteConverter2.writeRectangle(data, index, bounds);
		return index + 8;
	}

	protected RectangleRecord() {
	}

	public RectangleRecord(Rectangle bounds) {
		this.bounds = bounds;
	}
}
