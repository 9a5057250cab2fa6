/*
 * Writes and reads ShapeProperties as a presence flag, stroke weight and patterns, the line point
 * and segment arrays through registered serializers, two counts, then cap, join and miter
 * settings. deserialize reads each field with a fixed width in the same order serialize writes it,
 * so the two methods must change together. A null value is encoded as a single false flag.
 */
package com.belvovio.parser.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.vendor.engine.core.internal.graphics.GraphicsItem;
import com.belvovio.parser.internal.vendor.engine.core.internal.graphics.ShapeProperties;

public class ShapeSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object o, BinaryWriter binaryWriter) {
        binaryWriter.writeBoolean(o != null);
        if (o == null) {
            return;
        }

        ShapeProperties data = (ShapeProperties) o;
        // deserialize reads this back as a 32-bit float, then the two patterns as unsigned 32-bit
        // values held in longs.
        binaryWriter.write(data.getStrokeWeight());
        binaryWriter.write(data.getStrokePattern());
        binaryWriter.write(data.getFillPattern());

        // The point and segment counts are stored as their own fields after this array instead of
        // being taken from its length.
        Serializer.getSerializer(TypeUtils.typeOf(GraphicsItem[].class)).serialize(data.getLinePoints(), binaryWriter);

        // Both counts are read back as unsigned 16-bit values, so they are expected to lie between
        // 0 and 65535.
        binaryWriter.write(data.getPointCount());
        binaryWriter.write(data.getSegmentCount());

        // Segments go through the serializer registered for float arrays, between the counts and
        // the cap settings.
        Serializer.getSerializer(TypeUtils.typeOf(float[].class)).serialize(data.getSegments(), binaryWriter);

        // The start cap, end cap, line join and dash cap are read back as unsigned 16-bit values
        // in this order, then the miter limit as a signed 32-bit int.
        binaryWriter.write(data.getStartCap());
        binaryWriter.write(data.getEndCap());
        binaryWriter.write(data.getLineJoin());
        binaryWriter.write(data.getDashCap());
        binaryWriter.writeInt32(data.getMiterLimit());
    }

    @Override
    public final Object deserialize(BinaryReader binaryReader) {
        boolean serialize = binaryReader.readBoolean();
        if (!serialize) {
            return null;
        }

        float strokeWeight = binaryReader.readSingle();
        long strokePattern = binaryReader.readUInt32();
        long fillPattern = binaryReader.readUInt32();

        GraphicsItem[] linePoints = TypeUtils.cast(Serializer.getSerializer(TypeUtils.typeOf(GraphicsItem[].class)).deserialize(binaryReader), GraphicsItem[].class);

        // count1 becomes the point count and count2 the segment count, matching the write order.
        int count1 = binaryReader.readUInt16();
        int count2 = binaryReader.readUInt16();

        float[] segments = TypeUtils.cast(Serializer.getSerializer(TypeUtils.typeOf(float[].class)).deserialize(binaryReader), float[].class);

        int startCap = binaryReader.readUInt16();
        int endCap = binaryReader.readUInt16();
        int lineJoin = binaryReader.readUInt16();
        int dashCap = binaryReader.readUInt16();
        int miterLimit = binaryReader.readInt32();

        // The ShapeProperties is created only after every field has been read.
        ShapeProperties data = new ShapeProperties();
        data.setStrokeWeight(strokeWeight);
        data.setStrokePattern(strokePattern);
        data.setFillPattern(fillPattern);
        data.setLinePoints(linePoints);
        data.setPointCount(count1);
        data.setSegmentCount(count2);
        data.setSegments(segments);
        data.setStartCap(startCap);
        data.setEndCap(endCap);
        data.setLineJoin(lineJoin);
        data.setDashCap(dashCap);
        data.setMiterLimit(miterLimit);

        return data;
    }
}
