/*
 * Reads a set of polygons in the same layout as DoublePolyPointsRecord, with bounds, counts,
 * per-polygon counts and then points, except that each point takes 4 bytes and is read with
 * readPointShort. Every count is checked against the remaining bytes before arrays are made.
 * Subclasses choose how to draw the result.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.lib.port.imaging.internal.records.Record;

public abstract class IntPolyPointsRecord extends Record
{
    java.awt.Rectangle bounds;

    int pointCount;    //Total number of points in the polygons

    java.awt.Point[][] polygons;

    @Override
    public void load(byte[] bytes, int i, int length) throws GraphicsException, java.io.IOException {
        int end = i + length;
        this.bounds = BinaryReader.readRectangleInt(bytes, i);
        i += 16;

        int nPolys = BinaryReader.readInt(bytes, i);
        i += 4;

        this.pointCount = BinaryReader.readInt(bytes, i);
        i += 4;

        if (nPolys < 0 || nPolys > (end - i) / 4) {
            throw (new java.io.IOException("Can't read PolyPoly"));
        }
        // Points use 4 bytes each. For example, 28 bytes after the header with nPolys 2 leaves
        // (28-8)/4 = 5 points.
        int pointsAvailable = (end - i - nPolys * 4) / 4;

        this.polygons = new java.awt.Point[nPolys][];

        int nTotalPts = 0;
        for (int n = 0; n < nPolys; n++, i += 4) {
            int nPtsPerPoly = BinaryReader.readInt(bytes, i);
            // The running total of claimed points may never pass pointsAvailable, so the point
            // reads below stay inside the record.
            if (nPtsPerPoly < 0 || nPtsPerPoly > pointsAvailable - nTotalPts) {
                throw (new java.io.IOException("Can't read PolyPoly"));
            }
            this.polygons[n] = new java.awt.Point[nPtsPerPoly];
            nTotalPts += nPtsPerPoly;
        }
        // A mismatch between the summed counts and the stated total rejects the record.
        if (nTotalPts != this.pointCount) {
            throw (new java.io.IOException("Can't read PolyPoly"));
        }

        for (int n = 0; n < this.polygons.length; n++) {
            for (int k = 0; k < this.polygons[n].length; k++) {
                this.polygons[n][k] = BinaryReader.readPointShort(bytes, i);
                i += 4;
            }
        }
    }
}
