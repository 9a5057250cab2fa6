/*
 * Reads a record holding several polygons with compact 4-byte points: a bounding rectangle, a
 * polygon count, a total point count, a table of per-polygon sizes, then all points back to back.
 * A first pass checks each size against the remaining bytes and allocates the polygons; a second
 * pass reads their points in the same order.
 */
package com.belvovio.parser.internal.c.a.s.internal.records7;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class AbstractPolyPolyIntRecord extends TableRecord {
    Rectangle bounds;
    int totalPoints;
    Point[][] polygons;

    @Override
    public void read(byte[] data, int index, int size) throws ParseException2, IOException {
        bounds = ByteReader.readRectangle(data, index);
        index += 16;
        int numPolygons = ByteReader.readInt(data, index);
        index += 4;
        totalPoints = ByteReader.readInt(data, index);
        index += 4;
        // The 24 header bytes are bounds (16) plus the two counts (8); each table entry takes 4
        // more.
        if (numPolygons < 0 || (long) numPolygons * 4 > size - 24)
            throw new IOException("Can't read PolyPoly");
        long available = size - 24 - 4L * numPolygons;

        polygons = new Point[numPolygons][];
        int pointCount = 0;
        for (int i = 0; i < numPolygons; ++i) {
            int polySize = ByteReader.readInt(data, index);
            index += 4;
            // The check uses 4 bytes per point: size 64 with 2 polygons leaves 64 - 24 - 8 = 32
            // bytes, room for 8 points, not 4 as with 8-byte points.
            if (polySize < 0 || ((long) pointCount + polySize) * 4 > available)
                throw new IOException("Can't read PolyPoly");
            polygons[i] = new Point[polySize];
            pointCount += polySize;
        }

        // The sum of the table must equal the declared total before any point is read.
        if (pointCount != totalPoints)
            throw new IOException("Can't read PolyPoly");

        for (int i = 0; i < polygons.length; ++i) {
            for (int j = 0; j < polygons[i].length; ++j) {
                polygons[i][j] = ByteReader.readPointShort(data, index);
                index += 4;
            }
        }
    }
}
