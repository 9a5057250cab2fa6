/*
 * Encodes a custom line cap as a presence flag followed by its fill path, stroke path, stroke
 * join, base cap, base inset and width scale, and decodes it back in that same order. Both paths
 * go through whatever serializer is registered for GraphicsPath2, so the path encoding is defined
 * there and not here.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.c.a.p.internal.image.CustomLineCap;
import com.belvovio.parser.internal.c.a.p.internal.image.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.types.TypeUtils;

public class CustomLineCapSerializer implements ObjectSerializer {
  @Override
  public final void write(Object obj, BinaryWriter writer) {
    // A single boolean marks null, so a null cap costs one flag and read returns null without
    // consuming anything more.
    writer.writeBoolean(obj != null);
    if (obj == null) {
      return;
    }
    CustomLineCap customLineCap = (CustomLineCap) obj;
    // The path serializer is fetched on each call; fill and stroke paths must stay in this order
    // because read takes the first path as the fill path.
    ObjectSerializer pathSerializer = Serializer.getSerializer(TypeUtils.typeOf(GraphicsPath2.class));
    pathSerializer.write(customLineCap.getFillPath(), writer);
    pathSerializer.write(customLineCap.getStrokePath(), writer);
    writer.writeInt32(customLineCap.getStrokeJoin());
    writer.writeInt32(customLineCap.getBaseCap());
    writer.writeSingle(customLineCap.getBaseInset());
    writer.writeSingle(customLineCap.getWidthScale());
  }

  @Override
  public final Object read(BinaryReader reader) {
    boolean objNotNull = reader.readBoolean();

    if (!objNotNull) {
      return null;
    }
    // Reads must follow the exact write order, because the stream carries no field tags: fill
    // path, stroke path, join, base cap, inset, width scale.
    ObjectSerializer pathSerializer = Serializer.getSerializer(TypeUtils.typeOf(GraphicsPath2.class));
    GraphicsPath2 fillPath = (GraphicsPath2) pathSerializer.read(reader);
    GraphicsPath2 strokePath = (GraphicsPath2) pathSerializer.read(reader);
    int strokeJoin = reader.readInt32();
    int baseCap = reader.readInt32();
    float baseInset = reader.readSingle();
    float widthScale = reader.readSingle();
    // Only the paths, base cap and base inset go through the constructor; stroke join and width
    // scale are applied afterwards by setters.
    CustomLineCap result = new CustomLineCap(fillPath, strokePath, baseCap, baseInset);
    result.setStrokeJoin(strokeJoin);
    result.setWidthScale(widthScale);
    return result;
  }
}
