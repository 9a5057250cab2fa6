/*
 * Reads a bounds record: integer x and y, width and height as doubles, and an offset point as two
 * scaled lengths. Four padding bytes come before x below version 1300 and after the y field from
 * version 1300.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.geometry.Point2D2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ReadContext;
import com.belvovio.parser.internal.c.a.p.internal.shapes.BoundsShape;
import com.belvovio.parser.internal.c.a.p.internal.shapes.ObjectRecord;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

public class ShapeBoundsReader extends RecordParser {
    @Override
    protected void readRecord(ImageBinaryReader reader, ReadContext context, ObjectRecord record, int size) {
        int y;
        BoundsShape boundsShapeRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils.asType(record, BoundsShape.class);
        if (boundsShapeRecord == null) {
            return;
        }
        DataStream stream = reader.getStream();
        if (context.getVersion() < 1300) {
            stream.seek(4, 1);
        }
        int x = reader.readInt32();
        int yTemp = reader.readInt32();
        // A second word of 0 or 1 is followed by the real y; a larger one is y itself and the next
        // 4 bytes are skipped, so both cases consume 12 bytes from x onward.
        if (yTemp <= 1) {
            y = reader.readInt32();
        } else {
            stream.seek(4, 1);
            y = yTemp;
        }
        if (context.getVersion() >= 1300) {
            stream.seek(4, 1);
        }
        // Width and height are raw doubles, while the offset uses the scaled reader, whose size
        // depends on bit depth.
        double width = reader.readDouble();
        double height = reader.readDouble();
        double offsetX = reader.readScaledLength(context.getBitDepth());
        double offsetY = reader.readScaledLength(context.getBitDepth());
        boundsShapeRecord.setX(x);
        boundsShapeRecord.setY(y);
        boundsShapeRecord.setWidth(width);
        boundsShapeRecord.setHeight(height);
        boundsShapeRecord.setOffset(new Point2D2(offsetX, offsetY));
    }
}
