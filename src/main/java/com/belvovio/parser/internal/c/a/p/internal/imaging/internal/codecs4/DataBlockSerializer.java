/*
 * Converts a DataBlock to and from a binary stream. A boolean presence flag comes first, then six
 * fields in a fixed order: transform, matrix flags, byte data, scale, colors and bounds. Every
 * field except scale goes through a serializer looked up from Serializer by type. read() takes the
 * fields back in exactly that order and rebuilds the block, so any change to one method's field
 * order must be made in the other.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.DataBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;

public class DataBlockSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, BinaryWriter w) {
        // A false flag stands for a null object, and nothing else is written after it, so read()
        // can return null after consuming only this boolean.
        w.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        // The serializers are looked up again on every call rather than cached in fields. The
        // matrix flags use the serializer registered for the DxfRecord type.
        ObjectSerializer matrixSerializer = Serializer.forType(TypeUtils.typeOf(Matrix2.class));
        ObjectSerializer matrixFlagsSerializer = Serializer.forType(TypeUtils.typeOf(DxfRecord.class));
        ObjectSerializer bytesSerializer = Serializer.forType(TypeUtils.typeOf(byte[].class));
        ObjectSerializer rectSerializer = Serializer.forType(TypeUtils.typeOf(RectangleF2.class));
        ObjectSerializer egArray = Serializer.forType(TypeUtils.typeOf(Color2[].class));
        DataBlock brush = (DataBlock) obj;
        // This order (transform, flags, bytes, scale, colors, bounds) is the wire format that
        // read() follows.
        matrixSerializer.write(brush.getTransform(), w);
        matrixFlagsSerializer.write(brush.getMatrixFlags(), w);
        bytesSerializer.write(brush.getBytes(), w);
        // Scale is the only field written directly as a single-precision float, with no serializer
        // and no null marker of its own.
        w.writeSingle(brush.getScale());
        egArray.write(brush.getColors(), w);
        rectSerializer.write(brush.getBounds(), w);
    }

    @Override
    public final Object read(BinaryReader r) {
        if (!r.readBoolean()) {
            return null;
        }
        ObjectSerializer matrixSerializer = Serializer.forType(TypeUtils.typeOf(Matrix2.class));
        ObjectSerializer matrixFlagsSerializer = Serializer.forType(TypeUtils.typeOf(DxfRecord.class));
        ObjectSerializer bytesSerializer = Serializer.forType(TypeUtils.typeOf(byte[].class));
        ObjectSerializer rectSerializer = Serializer.forType(TypeUtils.typeOf(RectangleF2.class));
        ObjectSerializer egArray = Serializer.forType(TypeUtils.typeOf(Color2[].class));
        Matrix2 m = (Matrix2) matrixSerializer.read(r);
        // The flags serializer's result is cast to int, so it must yield an Integer for this cast
        // to succeed.
        int mf = (int) matrixFlagsSerializer.read(r);
        byte[] bytes = TypeUtils.castTo(bytesSerializer.read(r), byte[].class);
        float scale = r.readSingle();
        Color2[] egs = TypeUtils.castTo(egArray.read(r), Color2[].class);
        // Bounds are taken with unboxTo rather than castTo, because RectangleF2 is handled as a
        // value type.
        RectangleF2 rect = TypeUtils.unboxTo(rectSerializer.read(r), RectangleF2.class);
        // The byte data goes to the constructor and the other fields are set afterwards. Every
        // field has already been read by this point, so the order of the setters does not affect
        // the stream.
        DataBlock brush = new DataBlock(bytes);
        brush.setScale(scale);
        brush.setColors(egs);
        brush.setBounds(rect);
        brush.setTransform(m);
        brush.setMatrixFlags(mf);
        return brush;
    }
}
