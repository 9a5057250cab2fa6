/*
 * Serializes a LinearGradientBrush as a presence flag followed by a fixed sequence of fields, each
 * written through the serializer looked up for its type. The order is: matrix, wrap mode, color
 * stops, factors, positions, bounds rectangle, start and end colors, scaled flag, angle and start
 * and end points. Read looks up the same serializers, consumes the fields in that order, builds
 * the brush from its two points and two colors, and then applies the remaining values through
 * setters.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;

public class ImageCodec implements ObjectSerializer {

    @Override
    public final void write(Object obj, BinaryWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        ObjectSerializer serializerMatrix = Serializer.forType(TypeUtils.typeOf(Matrix2.class));
        // The wrap mode goes through the serializer registered for DxfRecord, and read unboxes
        // that serializer's result as an Integer, so the two must agree on the value type.
        ObjectSerializer serializerInt32 = Serializer.forType(TypeUtils.typeOf(DxfRecord.class));
        ObjectSerializer serializerStops = Serializer.forType(TypeUtils.typeOf(ColorStop[].class));
        // One float[] serializer handles both factors and positions, so only their order in write
        // and read tells them apart.
        ObjectSerializer serializerSingles = Serializer.forType(TypeUtils.typeOf(float[].class));
        ObjectSerializer serializerLocation = Serializer.forType(TypeUtils.typeOf(RectangleF2.class));
        ObjectSerializer serializerPoints = Serializer.forType(TypeUtils.typeOf(PointF3.class));
        ObjectSerializer serializerColor = Serializer.forType(TypeUtils.typeOf(Color2.class));

        LinearGradientBrush brush = (LinearGradientBrush) obj;
        serializerMatrix.write(brush.getMatrix(), writer);
        serializerInt32.write(brush.getWrapMode(), writer);
        serializerStops.write(brush.getStops(), writer);
        serializerSingles.write(brush.getFactors(), writer);
        serializerSingles.write(brush.getPositions(), writer);
        // Only the rectangle of the bounds is stored, and read hands that RectangleF2 straight to
        // setBounds.
        serializerLocation.write(brush.getBounds().getRectangle(), writer);
        serializerColor.write(brush.getStartColor(), writer);
        serializerColor.write(brush.getEndColor(), writer);
        writer.writeBoolean(brush.isScaled());
        writer.writeDouble(brush.getAngle());
        // The points are stored through getLocation as PointF3 values, matching the PointF3 casts
        // on read.
        serializerPoints.write(brush.getStartPoint().getLocation(), writer);
        serializerPoints.write(brush.getEndPoint().getLocation(), writer);
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }
        ObjectSerializer serializerMatrix = Serializer.forType(TypeUtils.typeOf(Matrix2.class));
        ObjectSerializer serializerInt32 = Serializer.forType(TypeUtils.typeOf(DxfRecord.class));
        ObjectSerializer serializerStops = Serializer.forType(TypeUtils.typeOf(ColorStop[].class));
        ObjectSerializer serializerSingles = Serializer.forType(TypeUtils.typeOf(float[].class));
        ObjectSerializer serializerLocation = Serializer.forType(TypeUtils.typeOf(RectangleF2.class));
        ObjectSerializer serializerPoints = Serializer.forType(TypeUtils.typeOf(PointF3.class));
        ObjectSerializer serializerColor = Serializer.forType(TypeUtils.typeOf(Color2.class));

        Matrix2 matrix = (Matrix2) serializerMatrix.read(reader);
        // Unboxing to int means a null result from this serializer would throw here.
        int wrap = (Integer) serializerInt32.read(reader);
        ColorStop[] stops = TypeUtils.castArray(serializerStops.read(reader), ColorStop[].class);
        float[] factors = TypeUtils.castArray(serializerSingles.read(reader), float[].class);
        float[] positions = TypeUtils.castArray(serializerSingles.read(reader), float[].class);
        RectangleF2 location = TypeUtils.cast(serializerLocation.read(reader), RectangleF2.class);
        Color2 startColor = (Color2) serializerColor.read(reader);
        Color2 endColor = (Color2) serializerColor.read(reader);
        boolean scaled = reader.readBoolean();
        // The scaled flag and the angle are written directly with the writer, not through a
        // serializer, so they sit between the colors and the points with no presence flag of their
        // own.
        double angle = reader.readDouble();
        PointF3 startPoint = TypeUtils.cast(serializerPoints.read(reader), PointF3.class);
        PointF3 endPoint = TypeUtils.cast(serializerPoints.read(reader), PointF3.class);

        // The points and colors are read last and in the middle of the stream, but they are the
        // constructor's arguments, so every field has to be read before the brush is created.
        LinearGradientBrush brush = new LinearGradientBrush(startPoint, endPoint, startColor, endColor);
        brush.setAngle(angle);
        brush.setScaled(scaled);
        brush.setBounds(location);
        brush.setStops(stops);
        brush.setFactors(factors);
        brush.setPositions(positions);
        brush.setMatrix(matrix);
        brush.setWrapMode(wrap);
        return brush;
    }
}
