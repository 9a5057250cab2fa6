/*
 * Converts a PathGradientBrush to and from a binary stream, after a boolean presence flag. write()
 * emits ten values in a fixed order: transform, matrix flags, color stops, stop positions,
 * positions, path, center color, surrounding colors, and two points. read() consumes them in the
 * same order, builds the brush from the path and the first point, and then sets the rest. Each
 * value goes through a serializer that Serializer resolves by type. One float[] serializer and one
 * PointF3 serializer are each used twice, so only the position of a value in the stream tells
 * which field it belongs to.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.PathGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;

public class DocumentNodeSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, BinaryWriter w) {
        // A false flag marks a null brush, and no further bytes are written for it.
        w.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        ObjectSerializer matrixSerializer = Serializer.forType(TypeUtils.typeOf(Matrix2.class));
        // Matrix flags go through the serializer registered for DxfRecord, and read() casts the
        // result back to int.
        ObjectSerializer matrixFlagsSerializer = Serializer.forType(TypeUtils.typeOf(DxfRecord.class));
        ObjectSerializer csSerializer = Serializer.forType(TypeUtils.typeOf(ColorStop[].class));
        ObjectSerializer posSerializer = Serializer.forType(TypeUtils.typeOf(float[].class));
        ObjectSerializer pS = Serializer.forType(TypeUtils.typeOf(PointF3.class));
        ObjectSerializer cs = Serializer.forType(TypeUtils.typeOf(Color2.class));
        ObjectSerializer arr = Serializer.forType(TypeUtils.typeOf(Color2[].class));
        ObjectSerializer path = Serializer.forType(TypeUtils.typeOf(GraphicsPath2.class));
        PathGradientBrush pgb = (PathGradientBrush) obj;
        matrixSerializer.write(pgb.getTransform(), w);
        matrixFlagsSerializer.write(pgb.getMatrixFlags(), w);
        csSerializer.write(pgb.getColorStops(), w);
        // Stop positions and positions share one float[] serializer. Swapping these two lines here
        // or in read() would silently exchange the two arrays.
        posSerializer.write(pgb.getStopPositions(), w);
        posSerializer.write(pgb.getPositions(), w);
        // The path is written after the arrays and before the colors. read() relies on this exact
        // position.
        path.write(pgb.getPath(), w);
        cs.write(pgb.getColor(), w);
        arr.write(pgb.getColors(), w);
        // Both points are converted with toPoint() into the PointF3 form that the pS serializer
        // handles, first point before second.
        pS.write(pgb.getFirstPoint().toPoint(), w);
        pS.write(pgb.getSecondPoint().toPoint(), w);
    }

    @Override
    public final Object read(BinaryReader r) {
        if (!r.readBoolean()) {
            return null;
        }
        ObjectSerializer matrixSerializer = Serializer.forType(TypeUtils.typeOf(Matrix2.class));
        ObjectSerializer matrixFlagsSerializer = Serializer.forType(TypeUtils.typeOf(DxfRecord.class));
        ObjectSerializer csSerializer = Serializer.forType(TypeUtils.typeOf(ColorStop[].class));
        ObjectSerializer posSerializer = Serializer.forType(TypeUtils.typeOf(float[].class));
        ObjectSerializer pS = Serializer.forType(TypeUtils.typeOf(PointF3.class));
        ObjectSerializer cs = Serializer.forType(TypeUtils.typeOf(Color2.class));
        ObjectSerializer arr = Serializer.forType(TypeUtils.typeOf(Color2[].class));
        ObjectSerializer path = Serializer.forType(TypeUtils.typeOf(GraphicsPath2.class));
        // Fields are read back in the same order write() emits them.
        Matrix2 m = (Matrix2) matrixSerializer.read(r);
        // The int cast needs the flags serializer to return an Integer.
        int mf = (int) matrixFlagsSerializer.read(r);
        ColorStop[] cStop = TypeUtils.castTo(csSerializer.read(r), ColorStop[].class);
        float[] posStop = TypeUtils.castTo(posSerializer.read(r), float[].class);
        float[] pos = TypeUtils.castTo(posSerializer.read(r), float[].class);
        GraphicsPath2 p = (GraphicsPath2) path.read(r);
        Color2 csc = (Color2) cs.read(r);
        Color2[] cl = TypeUtils.castTo(arr.read(r), Color2[].class);
        // The first PointF3 read is the one written from getFirstPoint(). It is unboxed because
        // PointF3 is treated as a value type.
        PointF3 pl = TypeUtils.unboxTo(pS.read(r), PointF3.class);
        PointF3 ph = TypeUtils.unboxTo(pS.read(r), PointF3.class);
        // Only the path and the first point go to the constructor. The second point and every
        // other field are applied through setters, after all values have been read.
        PathGradientBrush pgb = new PathGradientBrush(p, pl);
        pgb.setColor(csc);
        pgb.setColors(cl);
        pgb.setSecondPoint(ph);
        pgb.setColorStops(cStop);
        pgb.setStopPositions(posStop);
        pgb.setPositions(pos);
        pgb.setTransform(m);
        pgb.setMatrixFlags(mf);
        return pgb;
    }
}
