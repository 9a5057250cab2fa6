/*
 * Reads the path form with compact 4-byte points: the bounding rectangle and a point count, then
 * all points, then one type byte per point, for the parent's buildPath.
 */
package com.belvovio.parser.internal.c.a.s.internal.records7;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;

import java.awt.Point;
import java.io.IOException;

public final class PathIntRecord extends AbstractPathRecord {
    @Override
    public void read(byte[] data, int index, int size) throws ParseException2, IOException {
        bounds = ByteReader.readRectangle(data, index);
        index += 16;
        int numPoints = ByteReader.readInt(data, index);
        index += 4;
        // Each point costs 5 bytes, 4 for its coordinates and 1 for its type; size 30 leaves 10
        // bytes after the 20-byte header, so at most 2 points.
        if (numPoints < 0 || (long) numPoints * 5 > size - 20)
            throw new IOException("Error reading points");

        pointTypes = new byte[numPoints];
        points = new Point[numPoints];

        for (int i = 0; i < numPoints; ++i) {
            points[i] = ByteReader.readPointShort(data, index);
            index += 4;
        }
        // The type bytes start right after the last 4-byte point.
        for (int i = 0; i < numPoints; ++i) {
            pointTypes[i] = data[index];
            ++index;
        }
    }

    @Override
    public int getSize() {
        return 92;
    }
}
