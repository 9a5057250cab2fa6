/*
 * Reads and writes a bounding box, then a point count, then the points, then one type byte per
 * point, with all points stored before all type bytes. write parses a buffer into the fields,
 * getPayloadSize measures that layout, and writeRecord emits it back in the same order.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;

import java.awt.Point;
import java.io.IOException;

public final class PointBlockRecord extends PointBytesRecord {

    @Override
    public void write(byte[] buffer, int offset, int encodingType) throws DataFormatException2, IOException {
        this.boundingBox = ByteConverter2.readRectangle(buffer, offset);
        offset += 16;
        int count = ByteConverter2.readInt32(buffer, offset);
        offset += 4;
        // Each point needs 5 bytes: 4 for its coordinates and 1 for its type. The product is taken
        // as long so a huge count cannot wrap to a negative value. For example, count 3 needs 15
        // bytes after the count field, or the read throws.
        if (count < 0 || (long) count * 5 > buffer.length - offset) {
            throw new IOException("Invalid point count: " + count);
        }

        pointTypes = new byte[count];
        points = new Point[count];
        for (int i = 0; i < count; i++) {
            points[i] = ByteConverter2.readPoint16(buffer, offset);
            offset += 4;
        }
        for (int i = 0; i < count; i++) {
            pointTypes[i] = buffer[offset];
            offset++;
        }
    }

    @Override
    public int getType() {
        return 92;
    }

    @Override
    public int getPayloadSize() {
        int size = 16 + 4;
        int count = points != null ? points.length : 0;
        // With 3 points the payload is 20 + 12 + 3 = 35 bytes, which matches what writeRecord
        // emits.
        return size + (4 * count) + (1 * count);
    }

    @Override
    public int writeRecord(byte[] buffer, int offset) {
        ByteConverter2.writeRectangle(buffer, offset, this.boundingBox);
        offset += 16;
        int count = points != null ? points.length : 0;
        ByteConverter2.writeInt32(buffer, offset, count);
        offset += 4;
        for (int i = 0; i < count; i++) {
            ByteConverter2.writePoint16(buffer, offset, points[i]);
            offset += 4;
        }
        for (int i = 0; i < count; i++) {
            buffer[offset] = pointTypes[i];
            offset++;
        }
        return offset;
    }
}
