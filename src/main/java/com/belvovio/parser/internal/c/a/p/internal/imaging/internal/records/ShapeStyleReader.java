/*
 * Reads a shape style: width and height, then four edge values left, top, right and bottom, plus
 * scale factors and a style byte in the newer layout. Every field gets a default first, so the
 * older layout leaves style at 0 and both scales at 1.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ReadContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numerics.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.shapes.ObjectRecord;
import com.belvovio.parser.internal.c.a.p.internal.shapes.ShapeStyle;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

public class ShapeStyleReader extends RecordParser {
    @Override
    protected void readRecord(ImageBinaryReader reader, ReadContext context, ObjectRecord record, int size) {
        ShapeStyle shapeStyleRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils.asType(record, ShapeStyle.class);
        if (shapeStyleRecord == null) {
            return;
        }
        int version = context.getVersion();
        shapeStyleRecord.setWidth(reader.readDimension(version, context.getBitDepth()));
        shapeStyleRecord.setHeight(reader.readDimension(version, context.getBitDepth()));
        shapeStyleRecord.setLeft(0.0d);
        shapeStyleRecord.setTop(0.0d);
        shapeStyleRecord.setRight(0.0d);
        shapeStyleRecord.setBottom(0.0d);
        shapeStyleRecord.setStyle(0);
        shapeStyleRecord.setScaleX(1.0d);
        shapeStyleRecord.setScaleY(1.0d);
        if (version < 1500) {
            shapeStyleRecord.setLeft(reader.readDimension(version, context.getBitDepth()));
            // Before version 900 only one edge value is stored and it is copied to all four edges.
            shapeStyleRecord.setTop(version < 900 ? shapeStyleRecord.getLeft() : reader.readDimension(version, context.getBitDepth()));
            shapeStyleRecord.setRight(version < 900 ? shapeStyleRecord.getLeft() : reader.readDimension(version, context.getBitDepth()));
            shapeStyleRecord.setBottom(version < 900 ? shapeStyleRecord.getLeft() : reader.readDimension(version, context.getBitDepth()));
            return;
        }
        // From version 1500 the layout adds scale factors; a stored 0 keeps the default of 1.
        double scaleX = reader.readDouble();
        if (scaleX != 0.0d) {
            shapeStyleRecord.setScaleX(scaleX);
        }
        double scaleY = reader.readDouble();
        if (scaleY != 0.0d) {
            shapeStyleRecord.setScaleY(scaleY);
        }
        // This byte only picks the edge format; the stored style comes from the byte read after
        // left, which replaces the default 0 in both branches.
        int style = reader.readSignedByte() & 255;
        DataStream stream = reader.getStream();
        stream.seek(7, 1);
        double scale;
        // A nonzero selector means edges are read as dimensions and used as they are, with padding
        // skipped between them.
        if (style != 0) {
            shapeStyleRecord.setLeft(reader.readDimension(version, context.getBitDepth()));
            shapeStyleRecord.setStyle(reader.readSignedByte() & 255);
            stream.seek(15, 1);
            shapeStyleRecord.setTop(reader.readDimension(version, context.getBitDepth()));
            stream.seek(16, 1);
            shapeStyleRecord.setRight(reader.readDimension(version, context.getBitDepth()));
            stream.seek(16, 1);
            shapeStyleRecord.setBottom(reader.readDimension(version, context.getBitDepth()));
            return;
        }
        shapeStyleRecord.setLeft(reader.readDouble());
        shapeStyleRecord.setStyle(reader.readSignedByte() & 255);
        stream.seek(15, 1);
        shapeStyleRecord.setTop(reader.readDouble());
        stream.seek(16, 1);
        shapeStyleRecord.setRight(reader.readDouble());
        stream.seek(16, 1);
        shapeStyleRecord.setBottom(reader.readDouble());
        // Raw edges are scaled by the smaller of half the scaled width and half the scaled height;
        // e.g. width 100 with scaleX 1 gives 50 and height 40 with scaleY 1.5 gives 30, so an edge
        // of 0.5 becomes 15.
        scale = MathUtils.truncate(((shapeStyleRecord.getWidth() * shapeStyleRecord.getScaleX()) / 2.0d));
        double scaleY2 = MathUtils.truncate(((shapeStyleRecord.getHeight() * shapeStyleRecord.getScaleY()) / 2.0d));
        shapeStyleRecord.setLeft(shapeStyleRecord.getLeft() * Math.min(scale, scaleY2));
        shapeStyleRecord.setTop(shapeStyleRecord.getTop() * Math.min(scale, scaleY2));
        shapeStyleRecord.setRight(shapeStyleRecord.getRight() * Math.min(scale, scaleY2));
        shapeStyleRecord.setBottom(shapeStyleRecord.getBottom() * Math.min(scale, scaleY2));
    }
}
