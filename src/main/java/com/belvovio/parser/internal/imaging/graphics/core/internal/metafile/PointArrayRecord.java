/*
 * Base for metafile records whose payload is a 16-bit point count followed by that many 4-byte
 * points. read, getSize and write share this layout, and subclasses supply the drawing.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import com.belvovio.parser.internal.imaging.graphics.core.internal.exceptions.DataFormatException2;

import java.awt.Point;
import java.io.IOException;

public abstract class PointArrayRecord extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.MetafileRecord {
    protected Point[] points;

    protected PointArrayRecord() {
    }

    protected PointArrayRecord(Point[] points) {
        this.points = points;
    }

    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        // The count is read unsigned, so it ranges from 0 to 65535; a count of 0 leaves an empty
        // array.
        int count = com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.readUInt16(data, offset);
        offset += 2;
        points = new Point[count];
        for (int i = 0; i < count; i++) {
            points[i] = com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.readPoint(data, offset);
            offset += 4;
        }
    }

    @Override
    public int getSize() {
        // Two count bytes plus four bytes per point, so three points give 14.
        return 2 + points.length * 4;
    }

    @Override
    public int write(byte[] data, int offset) {
        // The cast keeps the low 16 bits of the length, which read then takes back as unsigned.
        com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.writeInt16(data, offset, (short) points.length);
        offset += 2;
        for (int i = 0; i < points.length; i++) {
            com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.writePoint(data, offset, points[i]);
            offset += 4;
        }

        return offset;
    }
}
