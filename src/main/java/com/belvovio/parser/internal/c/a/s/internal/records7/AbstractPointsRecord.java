/*
 * Reads a record of a bounding rectangle followed by a counted list of 8-byte points into bounds
 * and points for subclasses to use.
 */
package com.belvovio.parser.internal.c.a.s.internal.records7;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class AbstractPointsRecord extends TableRecord {
    Rectangle bounds;
    Point[] points;

    @Override
    public void read(byte[] data, int index, int size) throws ParseException2, IOException {
        bounds = ByteReader.readRectangle(data, index);
        index += 16;
        int pointCount = ByteReader.readInt(data, index);
        index += 4;
        // The 20 header bytes are subtracted from size and the product is taken in long so a huge
        // count cannot overflow; a size of 36 leaves 16 bytes, so at most 2 points.
        if (pointCount < 0 || (long) pointCount * 8 > size - 20)
            throw new IOException("Error reading points");

        points = new Point[pointCount];
        for (int i = 0; i < pointCount; ++i) {
            points[i] = ByteReader.readPoint(data, index);
            index += 8;
        }
    }
}
