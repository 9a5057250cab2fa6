/*
 * Reads an arc given by a centre point, a radius and start and sweep angles, and adds it to the
 * recorder as an open arc inside the circle's bounding square.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.lib.port.imaging.internal.records.Record;

public final class ArcRecord extends Record
{
    java.awt.Point origin;
    int radius;
    float startAngle;
    float sweepAngle;

    @Override
    public void load(byte[] bytes, int i, int length) throws GraphicsException, java.io.IOException {
        this.origin = BinaryReader.readPointInt(bytes, i);
        i += 8;

        this.radius = BinaryReader.readInt(bytes, i);
        i += 4;

        // The two angles are little-endian 4-byte floats read straight after the radius. wrap
        // places the buffer position at i, so the first getFloat reads from i.
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(bytes, i, 8).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        this.startAngle = buf.getFloat();
        this.sweepAngle = buf.getFloat();
    }

    @Override
    public int getRecordType() {
        return 0x29;
    }

    @Override
    public void renderRecord(EmfRecorder renderer, Metafile2 metafile, int loadFlags) throws GraphicsException {
        // The bounding square is the centre minus the radius on each axis, with side 2*radius. For
        // example, centre (10,20) with radius 5 gives the box (5,15,10,10).
        renderer.addShape(new java.awt.geom.Arc2D.Float(origin.x - radius, origin.y - radius, radius * 2, radius * 2, startAngle, sweepAngle, java.awt.geom.Arc2D.OPEN));
    }
}
