/*
 * Metafile record for several polygons filled in one call. The payload is a signed 16-bit polygon
 * count, then one signed 16-bit point count per polygon, then all points in polygon order at 4
 * bytes each. read, getSize and write all follow this layout, and play passes the whole array to
 * fillPolygons.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import com.belvovio.parser.internal.imaging.graphics.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

import java.awt.Point;
import java.io.IOException;

public final class PolyPolygonRecord extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.MetafileRecord {
    Point[][] polygons;

    public PolyPolygonRecord() {
    }

    public PolyPolygonRecord(Point[][] polygons) {
        this.polygons = polygons;
    }

    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        short polyCount = com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.readInt16(data, offset);
        offset += 2;
        // A negative polygon count makes this allocation throw NegativeArraySizeException, and so
        // does a negative point count below.
        polygons = new Point[polyCount][];

        int pointCount = 0;
        for (int i = 0; i < polyCount; i++) {
            short p = com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.readInt16(data, offset);
            offset += 2;
            polygons[i] = new Point[p];
            pointCount += p;
        }

        // Points are read only after every count, because the block of counts comes first and
        // fixes the length of each inner array.
        for (int i = 0; i < polygons.length; i++) {
            for (int j = 0; j < polygons[i].length; j++) {
                polygons[i][j] = com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.readPoint(data, offset);
                offset += 4;
            }
        }
    }

    @Override
    public int getType() {
        return 1336;
    }

    @Override
    public int getSize() {
        int pointCount = 0;
        for (int i = 0; i < polygons.length; i++) {
            pointCount += polygons[i].length;
        }

        // Two polygons of 3 and 4 points give 2 + 2 * 2 + 7 * 4 = 34 bytes.
        return 2
                + polygons.length * 2
                + pointCount * 4;
    }

    @Override
    public int write(byte[] data, int offset) {
        // All counts are written before any point, matching read, and each length is cast to
        // short.
        com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.writeInt16(data, offset, (short) polygons.length);
        offset += 2;
        for (int i = 0; i < polygons.length; i++) {
            com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.writeInt16(data, offset, (short) polygons[i].length);
            offset += 2;
        }

        for (int i = 0; i < polygons.length; i++) {
            for (int j = 0; j < polygons[i].length; j++) {
                com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.writePoint(data, offset, polygons[i][j]);
                offset += 4;
            }
        }

        // Returns the offset just past the last point.
        return offset;
    }

    @Override
    public void play(com.belvovio.parser.internal.drawing.GraphicsContext context, Metafile2 image, int renderState) throws DataFormatException2 {
        context.fillPolygons(polygons);
        super.play(context, image, renderState);
    }
}
