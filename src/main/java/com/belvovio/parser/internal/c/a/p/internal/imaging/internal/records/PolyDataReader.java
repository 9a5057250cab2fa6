/*
 * Reads a polygon record: a 16-bit point count, points as pairs of scaled lengths, then one index
 * per point, stored together with a closed flag. The record size decides which of the two layouts
 * is read.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.geometry.Point2D2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ReadContext;
import com.belvovio.parser.internal.c.a.p.internal.shapes.ObjectRecord;
import com.belvovio.parser.internal.c.a.p.internal.shapes.PolyShape;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

public class PolyDataReader extends RecordParser {
    @Override
    protected void readRecord(ImageBinaryReader reader, ReadContext context, ObjectRecord record, int size) {
        PolyShape polyShapeRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils.asType(record, PolyShape.class);
        if (polyShapeRecord == null) {
            return;
        }
        boolean isClosed = false;
        short count = reader.readInt16();
        int bitDepth = context.getBitDepth();
        short recordSize = (short) (2 * (bitDepth == 16 ? 2 : 4) + 4);
        // The open layout must match exactly: count times (coordinates plus a 4-byte index) plus 6
        // header bytes, e.g. 16-bit depth and 5 points need 46. Any other size except 49 leaves
        // the record unchanged; 49 selects the closed layout.
        if (count * recordSize + 6 != size) {
            if (size != 49) {
                return;
            }
            isClosed = true;
        }
        DataStream stream = reader.getStream();
        if (isClosed) {
            stream.seek(2, 1);
            // The closed layout has a 2-byte gap instead of 4 and stores each index in one byte,
            // so a point takes 3 bytes less.
            recordSize -= (short) 3;
        } else {
            stream.seek(4, 1);
        }
        if (count < 0 || count > reader.getRemainingLength() / ((long) recordSize)) {
            count = (short) ((int) (reader.getRemainingLength() / ((long) recordSize)));
        }
        Point2D2[] points = new Point2D2[count];
        int[] indices = new int[count];
        int i = 0;
        while (i < count) {
            points[i] = new Point2D2(reader.readScaledLength(bitDepth), reader.readScaledLength(bitDepth));
            i++;
        }
        i = 0;
        while (i < count) {
            if (isClosed) {
                // Masking keeps the byte unsigned, giving 0 to 255.
                indices[i] = reader.readSignedByte() & 255;
            } else {
                indices[i] = reader.readInt32();
            }
            i++;
        }
        polyShapeRecord.setIndices(indices);
        polyShapeRecord.setPoints(points);
        polyShapeRecord.setClosed(isClosed);
    }
}
