/*
 * Base for records that hold a list of points, read as an unsigned 16-bit count followed by 4
 * bytes per point.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;
import java.awt.Point;
import java.io.IOException;

public abstract class PointsRecord extends Record {
	protected Point[] points;

	protected PointsRecord() {
		// empty
	}

	protected PointsRecord(Point[] points) {
		// The given array is stored as is, not copied, so later changes to it show in this record.
		this.points = points;
	}

	@Override
	public void read(byte[] data, int offset, int length) throws ParseException2, IOException {
		// The count is unsigned, so it ranges from 0 to 65535. Zero gives an empty array, and 3
		// points take 2 + 12 = 14 bytes.
		int pointCount = ByteReader.readUnsignedShort(data, offset);
		offset += 2;
		this.points = new Point[pointCount];

		for (int index = 0; index < pointCount; ++index) {
			this.points[index] = ByteReader.readPointShort(data, offset);
			offset += 4;
		}

	}
}
