/*
 * Reads a point list and a matching list of per-point type bytes into a path data record. The
 * layout is a 16-bit count, 2 skipped bytes, every point as two scaled lengths, then every type
 * byte, so all coordinates precede all types in the stream.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.geometry.Point2D2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ReadContext;
import com.belvovio.parser.internal.c.a.p.internal.shapes.ObjectRecord;
import com.belvovio.parser.internal.c.a.p.internal.shapes.PathData;

public class PathDataReader extends RecordParser {
    @Override
    protected void readRecord(ImageBinaryReader reader, ReadContext context, ObjectRecord record, int size) {
        Point2D2[] points;
        byte[] types;
        int i;
        PathData pathDataRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils.asType(record, PathData.class);
        if (pathDataRecord == null) {
            return;
        }
        short count = reader.readInt16();
        // Bytes per point are two coordinates of 2 or 4 bytes plus one type byte; at 32-bit depth
        // that is 9, so 90 bytes left allow at most 10 points.
        short recordSize = (short) (2 * (context.getBitDepth() == 16 ? 2 : 4) + 1);
        // Clamps the count so the arrays never exceed what the remaining stream could hold; a
        // negative count is treated as zero.
        if (count < 0) {
            count = 0;
        }
        if (count > reader.getRemainingLength() / recordSize) {
            count = (short) ((int) (reader.getRemainingLength() / recordSize));
        }
        reader.getStream().seek(2, 1);
        points = new Point2D2[count];
        types = new byte[count];
        for (i = 0; i < count; i++) {
            points[i] = new Point2D2(reader.readScaledLength(context.getBitDepth()), reader.readScaledLength(context.getBitDepth()));
        }
        for (i = 0; i < count; i++) {
            types[i] = reader.readSignedByte();
        }
        // Both arrays have the same length, one type per point.
        pathDataRecord.setPoints(points);
        pathDataRecord.setTypes(types);
    }
}
