/*
 * Writes a linear gradient brush as a presence flag, then its angle through the IntegerToken
 * serializer and its start and end colours through the Color2 serializer. On read it rebuilds the
 * brush from those three values, so the read order must match the write order exactly.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.IntegerToken;

public class TupleSerializer implements ObjectSerializer {
    @Override
    public final void write(Object instance, BinaryWriter writer) {
        // A false flag alone encodes null, and read returns null after consuming only that flag.
        writer.writeBoolean(instance != null);
        if (instance == null) {
            return;
        }

        // The serializers are looked up from the shared registry by type on each call, so the
        // nested values use whatever encoding those registered serializers produce.
        final ObjectSerializer colorSerializer = Serializer.getSerializer(TypeUtils.typeOf(Color2.class));
        final ObjectSerializer integerSerializer = Serializer.getSerializer(TypeUtils.typeOf(IntegerToken.class));

        final LinearGradientBrush brush = (LinearGradientBrush) instance;

        integerSerializer.write(brush.getAngle(), writer);
        colorSerializer.write(brush.getStartColor(), writer);
        colorSerializer.write(brush.getEndColor(), writer);

    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        final ObjectSerializer colorSerializer = Serializer.getSerializer(TypeUtils.typeOf(Color2.class));
        final ObjectSerializer integerSerializer = Serializer.getSerializer(TypeUtils.typeOf(IntegerToken.class));

        // The cast unboxes to int, so the integer serializer must return an Integer. A null result
        // throws NullPointerException here.
        final int angle = (Integer)integerSerializer.read(reader);
        final Color2 startColor = (Color2)colorSerializer.read(reader);
        final Color2 endColor = (Color2)colorSerializer.read(reader);

        return new LinearGradientBrush(angle, startColor, endColor);
    }

}
