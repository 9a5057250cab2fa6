/*
 * Serializes a ColorStop as a presence flag, then its color through the serializer registered for
 * Color2, then its position as a single-precision float. Reading follows the same order and
 * rebuilds the stop from the color and position, and a null stop round-trips as a lone false flag.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;

public class FloatPairCodec implements ObjectSerializer {

    @Override
    public final void write(Object obj, BinaryWriter writer) {
        // The flag is written first so that read can return null after one boolean, before it asks
        // for any other serializer.
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        // The Color2 serializer is looked up on each call rather than held in a field, and read
        // does the same.
        ObjectSerializer serializerColor = Serializer.forType(TypeUtils.typeOf(Color2.class));

        ColorStop stop = (ColorStop) obj;
        serializerColor.write(stop.getColor(), writer);
        writer.writeSingle(stop.getPosition());
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }
        ObjectSerializer serializerColor = Serializer.forType(TypeUtils.typeOf(Color2.class));

        Color2 color = (Color2) serializerColor.read(reader);
        // The position has to be read after the color, because write puts the color bytes ahead of
        // the float.
        float position = reader.readSingle();
        return new ColorStop(color, position);
    }
}
