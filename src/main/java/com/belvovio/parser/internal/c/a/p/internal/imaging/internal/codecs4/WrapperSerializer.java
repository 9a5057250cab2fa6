/*
 * Converts a ColorBrush to and from a binary stream. It writes a presence flag followed by the
 * brush's single color, in the format of the Color2 serializer. read() turns that color back into
 * a new ColorBrush.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;

public class WrapperSerializer  implements ObjectSerializer {
    @Override
    public final void write(Object obj, BinaryWriter w) {
        // A false flag stands for a null brush, and no color follows it.
        w.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        ObjectSerializer serializer = Serializer.forType(TypeUtils.typeOf(Color2.class));
        ColorBrush b = (ColorBrush) obj;
        // The color is the only state written. Anything else a ColorBrush holds is not kept in the
        // stream.
        serializer.write(b.getColor(), w);
    }

    @Override
    public final Object read(BinaryReader r) {
        if (!r.readBoolean()) {
            return null;
        }
        ObjectSerializer serializer = Serializer.forType(TypeUtils.typeOf(Color2.class));
        Color2 color = (Color2) serializer.read(r);
        // A non-null brush is always rebuilt from the color alone, and that color may be whatever
        // the Color2 serializer returns, including null.
        return new ColorBrush(color);
    }
}
