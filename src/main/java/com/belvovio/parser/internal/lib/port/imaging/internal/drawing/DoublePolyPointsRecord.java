/*
 * Reads a set of polylines or polygons whose payload holds bounds, a polygon count, a total point
 * count, one point count per polygon and then the points at 8 bytes each. Every count is checked
 * against the bytes still left before any array sized by it is made. Subclasses decide how the
 * resulting polygons are drawn.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.lib.port.imaging.internal.records.Record;

public abstract class DoublePolyPointsRecord extends Record {
    java.awt.Rectangle bounds;

    /**
     * Must equal the sum of the per-polygon counts, or load throws.
     */
    int pointCount;        //Total number of points in the polygons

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

        // Each polygon needs a 4-byte count, so nPolys is limited by the bytes left after the
        // header; that limit also keeps nPolys * 4 from overflowing below.
        if (nPolys < 0 || nPolys > (end - i) / 4) {
            throw (new java.io.IOException("Can't read PolyPoly"));
        }
        // Points use 8 bytes each here. For example, 48 bytes after the header with nPolys 2
        // leaves (48-8)/8 = 5 points; counts 3 and 2 pass, and the total 5 must then equal
        // pointCount.
        int pointsAvailable = (end - i - nPolys * 4) / 8;

        this.polygons = new java.awt.Point[nPolys][];

        int nTotalPts = 0;
        for (int n = 0; n < nPolys; n++, i += 4) {
            int nPtsPerPoly = BinaryReader.readInt(bytes, i);
            // Each count is checked against the points still unclaimed, so the running total never
            // goes past pointsAvailable.
            if (nPtsPerPoly < 0 || nPtsPerPoly > pointsAvailable - nTotalPts) {
                throw (new java.io.IOException("Can't read PolyPoly"));
            }
            this.polygons[n] = new java.awt.Point[nPtsPerPoly];
            nTotalPts += nPtsPerPoly;
        }
        if (nTotalPts != this.pointCount) {
            throw (new java.io.IOException("Can't read PolyPoly"));
        }

        // i now sits just past the count table, where the points follow in polygon order.
        for (int n = 0; n < this.polygons.length; n++) {
            for (int k = 0; k < this.polygons[n].length; k++) {
                this.polygons[n][k] = BinaryReader.readPointInt(bytes, i);
                i += 8;
            }
        }
    }
}
