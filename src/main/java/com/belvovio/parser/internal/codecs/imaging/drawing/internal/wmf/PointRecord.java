/*
 * Record whose payload is one point stored as two 16-bit values, 4 bytes in all.
 */
package com.belvovio.parser.internal.codecs.imaging.drawing.internal.wmf;

import java.awt.Point;
import java.io.IOException;
import com.belvovio.parser.internal.codecs.imaging.drawing.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;

/**
 * Base class for records that write a single point
 */
public abstract class PointRecord extends MetafileRecord {
	protected Point point;

	@Override
	public void write(byte[] data, int index, int recordSize)
			throws DataFormatException2, IOException {
		// The short at index goes into point.y and the one at index + 2 into point.x. writeRecord
		// writes point.y at index and point.x at index + 2, so reading and then writing keeps each
		// value in its own slot.
		int y = ByteConverter2.readShort(data, index + 2);
		int x = ByteConverter2.readShort(data, index);
		point = new Point(y, x);
	}

	@Override
	public int getPayloadSize() {
		return 4;
	}

	@Override
	public int writeRecord(byte[] data, int index) {
		ByteConverter2.writeShort(data, index, (short) point.y);
		index += 2;
		ByteConverter2.writeShort(data, index, (short) point.x);
		index += 2;
		return index;
	}

	protected PointRecord() {
	}

	public PointRecord(int x, int y) {
		point = new Point(x, y);
	}
}
