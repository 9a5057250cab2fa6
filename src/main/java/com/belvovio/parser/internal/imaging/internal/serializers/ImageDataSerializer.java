/*
 * Writes and reads a StrokeInfo as a binary record: a presence flag, the scalar stroke fields,
 * then the paint, dash pattern and two line ends through the serializers registered for their
 * types. deserialize reads the fields in exactly the order serialize writes them, so a change to
 * one side must be matched on the other.
 */
package com.belvovio.parser.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.c.a.p.internal.stroke.StrokePaint;
import com.belvovio.parser.internal.c.a.p.internal.stroke.StrokeInfo;
import com.belvovio.parser.internal.c.a.p.internal.lineends.LineEnd;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;

public class ImageDataSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        // A false flag alone encodes null, and deserialize returns null when it reads it.
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }

        StrokeInfo item = (StrokeInfo) value;
        // Only the low 8 bits of the flags are written, as a 32-bit int; a value of 0x1FF is
        // stored as 0xFF.
        writer.writeInt32(item.getFlags() & 0xff);
        writer.writeInt32(item.getLineCap());
        writer.writeInt32(item.getLineJoin());
        writer.writeSingle(item.getWidth());
        writer.writeSingle(item.getMiterLimit());
        writer.writeDouble(item.getDashOffset());
        // Nested values are written by the serializer looked up for their type, so their layout
        // follows that serializer.
        Serializer.getSerializer(TypeUtils.getType(StrokePaint.class))
                .serialize(item.getPaint(), writer);
        Serializer.getSerializer(TypeUtils.getType(int[].class))
                .serialize(item.getDashPattern(), writer);

        ObjectSerializer lineEndSerializer = Serializer.getSerializer(TypeUtils.getType(LineEnd.class));
        lineEndSerializer.serialize(item.getStartLineEnd(), writer);
        // The start line end is written before the end line end, both through one serializer
        // instance.
        lineEndSerializer.serialize(item.getEndLineEnd(), writer);
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        // The stored int is narrowed to a byte, so 0xFF comes back as -1 before setFlags receives
        // it.
        byte flags = (byte) reader.readInt32();
        int first  = reader.readInt32();
        int second = reader.readInt32();
        float width   = reader.readSingle();
        float miterLimit  = reader.readSingle();
        double d   = reader.readDouble();

        // The paint and dash pattern are read back with the same type-keyed serializers used for
        // writing.
        StrokePaint part = (StrokePaint)
                Serializer.getSerializer(TypeUtils.getType(StrokePaint.class))
                .deserialize(reader);
        int[] ints = TypeUtils.cast(Serializer.getSerializer(TypeUtils.getType(int[].class))
                .deserialize(reader), int[].class);

        ObjectSerializer lineEndSerializer = Serializer.getSerializer(TypeUtils.getType(LineEnd.class));
        LineEnd end1 = (LineEnd) lineEndSerializer.deserialize(reader);
        LineEnd end2 = (LineEnd) lineEndSerializer.deserialize(reader);

        // All values are read before the StrokeInfo is created, then set on it field by field.
        StrokeInfo item = new StrokeInfo();
        item.setFlags(flags);
        item.setLineCap(first);
        item.setLineJoin(second);
        item.setWidth(width);
        item.setMiterLimit(miterLimit);
        item.setDashOffset(d);
        item.setPaint(part);
        item.setDashPattern(ints);
        item.setStartLineEnd(end1);
        item.setEndLineEnd(end2);

        return item;
    }
}
