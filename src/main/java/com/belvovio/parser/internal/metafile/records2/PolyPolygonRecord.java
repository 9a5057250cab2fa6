/*
 * Reads several polygons and hands them to the renderer's polygons call as a jagged array. The
 * data holds the polygon count, then every point count, then all points in polygon order. The
 * second loop relies on the first one having sized each inner array.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;
import java.awt.Point;
import java.io.IOException;

public final class PolyPolygonRecord extends Record {
	Point[][] polygons;

	@Override
	public final void read(byte[] data, int offset, int length) throws ParseException2, IOException {
		short polygonCount = ByteReader.readShort(data, offset);
		offset += 2;
		this.polygons = new Point[polygonCount][];
		int totalPoints = 0;

		// For 2 polygons with 3 and 4 points, the counts take 2 + 4 = 6 bytes and the 7 points
		// another 28.
		for (int polygon = 0; polygon < polygonCount; ++polygon) {
			short pointCount = ByteReader.readShort(data, offset);
			offset += 2;
			this.polygons[polygon] = new Point[pointCount];
			totalPoints += pointCount;
		}

		for (int polygon = 0; polygon < this.polygons.length; ++polygon) {
			for (int point = 0; point < this.polygons[polygon].length; ++point) {
				// Points are consumed in one continuous run across polygons, 4 bytes each through
				// readPointShort.
				this.polygons[polygon][point] = ByteReader.readPointShort(data, offset);
				offset += 4;
			}
		}

	}

	@Override
	public final int getType() {
		return 1336;
	}

	@Override
	public final void render(GraphicsRenderer renderer, Metafile2 metafile, int flags) throws ParseException2 {
		renderer.polygons(this.polygons);
		super.render(renderer, metafile, flags);
	}
}
