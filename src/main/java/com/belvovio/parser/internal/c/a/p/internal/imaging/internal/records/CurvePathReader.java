/*
 * Reads a path record's segment table and turns each segment tagged 8 into a 2D transform matrix.
 * Every offset in the record is relative to the stream position where reading starts. The method
 * seeks around inside the record and ends by seeking to the stored restore offset, so the caller's
 * stream continues from that point rather than from wherever the last segment read stopped.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ReadContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.transforms.Matrix3;
import com.belvovio.parser.internal.c.a.p.internal.shapes.ObjectRecord;
import com.belvovio.parser.internal.c.a.p.internal.shapes.PathShape;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

public class CurvePathReader extends RecordParser {
    @Override
    protected void readRecord(ImageBinaryReader reader, ReadContext context, ObjectRecord record, int size) {
        PathShape pathShapeRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils.asType(record, PathShape.class);
        if (pathShapeRecord == null) {
            return;
        }
        DataStream stream = reader.getStream();
        long xStartPos = stream.getPosition();
        long xStreamLength = stream.getLength();
        if (xStartPos >= xStreamLength) {
            return;
        }
        // Caps size at the bytes left in the stream; e.g. length 500, start 450 and size 80 give
        // size 50.
        if (((long) size) > xStreamLength || xStreamLength - ((long) size) < xStartPos) {
            size = (int) (xStreamLength - xStartPos);
        }
        int xRestorePos = reader.readVariableInt(context.getBitDepth());
        int xSegmentsCount = reader.readVariableInt(context.getBitDepth());
        int xSegmentsOffset = reader.readVariableInt(context.getBitDepth());
        if (xSegmentsOffset >= size) {
            return;
        }
        // Caps the count at one entry per 4 bytes between the table and the record end; size 100
        // and table offset 20 allow at most 20 entries.
        if (xSegmentsCount > (size - xSegmentsOffset) / 4) {
            xSegmentsCount = (size - xSegmentsOffset) / 4;
        }
        int[] xOffsets = new int[xSegmentsCount];
        int xiOffset = 0;
        stream.seek(((long) xSegmentsOffset) + xStartPos, 0);
        while (xiOffset < xSegmentsCount) {
            xOffsets[xiOffset] = reader.readVariableInt(context.getBitDepth());
            xiOffset++;
        }
        ObjectList<Matrix3> xMatrixList = new ObjectList<>();
        for (int i = 0; i < xOffsets.length; i++) {
            stream.seek(((long) xOffsets[i]) + xStartPos, 0);
            // From version 1300, 8 extra bytes precede the 16-bit tag; entries with any other tag
            // add nothing, so the list can be shorter than the offset table.
            if (context.getVersion() >= 1300) {
                stream.seek(8, 1);
            }
            if (reader.readInt16() == 8) {
                if (context.getVersion() >= 600) {
                    stream.seek(6, 1);
                }
                double m11;
                double m12;
                double dx;
                double m21;
                double m22;
                double dy;
                // Stream order is m11, m12, dx, m21, m22, dy. Translations are divided by 1000
                // before version 600 and by 254000 from 600 on; below version 500 the factors are
                // fixed-point and the translations integers.
                if (context.getVersion() >= 500) {
                    m11 = reader.readDouble();
                    m12 = reader.readDouble();
                    dx = reader.readDouble() / (context.getVersion() < 600 ? 1000.0d : 254000.0d);
                    m21 = reader.readDouble();
                    m22 = reader.readDouble();
                    dy = reader.readDouble() / (context.getVersion() < 600 ? 1000.0d : 254000.0d);
                } else {
                    m11 = (double) reader.readFixed16();
                    m12 = (double) reader.readFixed16();
                    dx = ((double) reader.readInt32()) / 1000.0d;
                    m21 = (double) reader.readFixed16();
                    m22 = (double) reader.readFixed16();
                    dy = ((double) reader.readInt32()) / 1000.0d;
                }
                // The constructor takes the four factors first and the two translations last, not
                // in stream order.
                xMatrixList.addItem(new Matrix3((float) m11, (float) m12, (float) m21, (float) m22, (float) dx, (float) dy));
            }
        }
        pathShapeRecord.setSegments(xMatrixList);
        stream.seek(((long) xRestorePos) + xStartPos, 0);
    }
}
