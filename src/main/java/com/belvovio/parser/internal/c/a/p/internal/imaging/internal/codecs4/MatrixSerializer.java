/*
 * Converts an ArrowTip to and from a binary stream. After a boolean presence flag, write() emits a
 * fixed sequence of int32 and single-precision values, with three exceptions: the background goes
 * through ObjectDispatcher, and the dash pattern and compound array go through the float[]
 * serializer. read() takes the values in the same order, builds the tip from the background and
 * width, and applies the rest through setters.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.substreams.ObjectDispatcher;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;

public class MatrixSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, BinaryWriter w) {
        // A false flag stands for a null tip and ends the record here.
        w.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        ObjectSerializer nested = Serializer.forType(TypeUtils.typeOf(float[].class));
        ArrowTip tip = (ArrowTip) obj;
        // Border type, width, length, offset, style and fill type form the fixed header. read()
        // expects exactly these primitive types in this order.
        w.writeInt32(tip.getBorderType());
        w.writeSingle(tip.getWidth());
        w.writeSingle(tip.getLength());
        w.writeInt32(tip.getOffset());
        w.writeInt32(tip.getStyle());
        w.writeInt32(tip.getFillType());
        // The background is written through ObjectDispatcher with Background as the declared type,
        // not through a serializer from Serializer.
        ObjectDispatcher.write(tip.getBackground(), TypeUtils.typeOf(Background.class), w);
        w.writeSingle(tip.getPenWidth());
        w.writeSingle(tip.getDashLength());
        w.writeInt32(tip.getDashStyle());
        // The dash pattern comes before the compound array. Both use the same float[] serializer,
        // so only their order tells them apart.
        nested.write(tip.getDashPattern(), w);
        nested.write(tip.getCompoundArray(), w);
        w.writeInt32(tip.getCapType());
    }

    @Override
    public final Object read(BinaryReader r) {
        if (!r.readBoolean()) {
            return null;
        }
        ObjectSerializer nested = Serializer.forType(TypeUtils.typeOf(float[].class));
        int borderType = r.readInt32();
        float width = r.readSingle();
        float length = r.readSingle();
        int offset = r.readInt32();
        int style = r.readInt32();
        int fillType = r.readInt32();
        // The background must be read at the same point where write() dispatched it, between the
        // fill type and the pen width.
        Background bg = (Background) ObjectDispatcher.read(TypeUtils.typeOf(Background.class), r);
        float penWidth = r.readSingle();
        float dashLength = r.readSingle();
        int dashStyle = r.readInt32();
        float[] dashPattern = TypeUtils.castTo(nested.read(r), float[].class);
        float[] compoundArray = TypeUtils.castTo(nested.read(r), float[].class);
        int capType = r.readInt32();
        // Width is given to the constructor together with the background, so it is the one scalar
        // field that has no setter call below.
        ArrowTip tip = new ArrowTip(bg, width);
        tip.setBorderType(borderType);
        tip.setLength(length);
        tip.setOffset(offset);
        tip.setStyle(style);
        tip.setFillType(fillType);
        tip.setPenWidth(penWidth);
        tip.setDashLength(dashLength);
        tip.setDashPattern(dashPattern);
        tip.setDashStyle(dashStyle);
        tip.setCompoundArray(compoundArray);
        tip.setCapType(capType);
        return tip;
    }
}
