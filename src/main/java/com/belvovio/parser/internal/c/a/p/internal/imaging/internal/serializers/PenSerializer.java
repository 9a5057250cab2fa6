/*
 * Encodes a pen as a presence flag followed by a fixed sequence of scalars and nested objects, and
 * decodes it back in that same sequence. The custom caps, the transform and the float arrays are
 * delegated to the serializers registered for their types, and the brush goes through
 * ObjectDispatcher with Brush2 as its declared type. Because nothing in the stream is tagged, read
 * has to consume every field in write order, including the pen type that it then ignores. Adding
 * or moving a field means changing both methods in step.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.c.a.p.internal.image.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.image.CustomLineCap;
import com.belvovio.parser.internal.c.a.p.internal.image.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.image.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.substreams.ObjectDispatcher;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.types.TypeUtils;

public class PenSerializer implements ObjectSerializer {
  @Override
  public final void write(Object obj, BinaryWriter writer) {
    writer.writeBoolean(obj != null);

    if (obj == null) {
      return;
    }
    Pen2 pen = (Pen2) obj;
    writer.writeSingle(pen.getWidth());
    writer.writeInt32(pen.getStartCap());
    writer.writeInt32(pen.getEndCap());
    writer.writeInt32(pen.getDashCap());
    writer.writeInt32(pen.getLineJoin());
    // Start cap is written before end cap; read assigns the first decoded cap to the start, so
    // swapping these lines would swap the caps.
    ObjectSerializer customLineCapSerializer = Serializer.getSerializer(TypeUtils.typeOf(CustomLineCap.class));
    customLineCapSerializer.write(pen.getCustomStartCap(), writer);
    customLineCapSerializer.write(pen.getCustomEndCap(), writer);
    writer.writeSingle(pen.getMiterLimit());
    writer.writeInt32(pen.getAlignment());
    Serializer.getSerializer(TypeUtils.typeOf(Matrix2.class)).write(pen.getTransform(), writer);
    writer.writeInt32(pen.getPenType());
    // The brush is written through ObjectDispatcher rather than a fixed serializer, and read uses
    // the same call with the same declared type.
    ObjectDispatcher.write(pen.getBrush(), TypeUtils.typeOf(Brush2.class), writer);
    writer.writeInt32(pen.getDashStyle());
    writer.writeSingle(pen.getDashOffset());
    // Dash pattern comes before the compound array; both are float arrays and are told apart only
    // by position.
    ObjectSerializer arrayFloatSerializer = Serializer.getSerializer(TypeUtils.typeOf(float[].class));
    arrayFloatSerializer.write(pen.getDashPattern(), writer);
    arrayFloatSerializer.write(pen.getCompoundArray(), writer);
  }

  @Override
  public final Object read(BinaryReader reader) {
    boolean objNotNull = reader.readBoolean();
    if (!objNotNull) {
      return null;
    }
    float width = reader.readSingle();
    int startCap = reader.readInt32();
    int endCap = reader.readInt32();
    int dashCap = reader.readInt32();
    int lineJoin = reader.readInt32();
    ObjectSerializer customLineCapSerializer = Serializer.getSerializer(TypeUtils.typeOf(CustomLineCap.class));
    CustomLineCap customStartCap = (CustomLineCap) customLineCapSerializer.read(reader);
    CustomLineCap customEndCap = (CustomLineCap) customLineCapSerializer.read(reader);
    float miterLimit = reader.readSingle();
    int alignment = reader.readInt32();
    Matrix2 transform = (Matrix2) Serializer.getSerializer(TypeUtils.typeOf(Matrix2.class)).read(reader);
    // the stored pen type is skipped, it is not restored
    reader.readInt32();
    // The brush is decoded before the pen is built because the Pen2 constructor needs it together
    // with the width.
    Brush2 brush = (Brush2) ObjectDispatcher.read(TypeUtils.typeOf(Brush2.class), reader);
    int dashStyle = reader.readInt32();
    float dashOffset = reader.readSingle();
    ObjectSerializer floatArraySerializer = Serializer.getSerializer(TypeUtils.typeOf(float[].class));
    float[] dashPattern = TypeUtils.castTo(floatArraySerializer.read(reader), float[].class);
    float[] compoundArray = TypeUtils.castTo(floatArraySerializer.read(reader), float[].class);
    Pen2 result = new Pen2(brush, width);
    result.setStartCap(startCap);
    result.setEndCap(endCap);
    result.setDashCap(dashCap);
    result.setLineJoin(lineJoin);
    result.setCustomStartCap(customStartCap);
    result.setCustomEndCap(customEndCap);
    result.setMiterLimit(miterLimit);
    result.setAlignment(alignment);
    result.setDashStyle(dashStyle);
    result.setDashOffset(dashOffset);
    // The compound array is set even when it decoded as null.
    result.setCompoundArray(compoundArray);
    // Transform and dash pattern are set only when present, so a null in the stream leaves
    // whatever the new pen already holds instead of passing null to the setter.
    if (transform != null) {
      result.setTransform(transform);
    }
    if (dashPattern != null) {
      result.setDashPattern(dashPattern);
    }

    return result;
  }
}
