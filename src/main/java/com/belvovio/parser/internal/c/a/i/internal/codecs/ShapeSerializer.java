/*
 * Serializes a hyperlink as a presence flag followed by a fixed sequence: the hotspot rectangle,
 * the target string, three ints (link type, default position, position) and an anchor flag. The
 * rectangle and string parts are delegated to serializers fetched from SerializerFactory, and
 * readObject consumes exactly the order writeObject produces. On read, the type chooses which
 * Hyperlink2 constructor rebuilds the link.
 */
package com.belvovio.parser.internal.c.a.i.internal.codecs;

import com.belvovio.parser.internal.c.a.i.internal.serializer.ISerializer;
import com.belvovio.parser.internal.c.a.i.internal.serializer.SerializerFactory;
import com.belvovio.parser.internal.c.a.i.internal.elements.Hyperlink2;
import com.belvovio.parser.internal.c.a.i.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.i.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.i.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;
import com.belvovio.parser.internal.drawing3.RectangleF2;

public class ShapeSerializer implements ISerializer {

    @Override
    public final void writeObject(Object obj, StreamWriter2 writer) {
        // A null link writes only this false flag, which readObject checks before reading anything
        // else.
        writer.writeBoolean(obj != null);
        if (obj == null)
            return;
        // Serializers are looked up on every call, and the write order below must stay identical
        // to the read order in readObject.
        ISerializer rect = SerializerFactory.getSerializer(TypeUtils.typeOf(RectangleF2.class));
        ISerializer ref = SerializerFactory.getSerializer(TypeUtils.typeOf(String.class));
        Hyperlink2 link = (Hyperlink2) obj;
        rect.writeObject(link.getHotspot().copy(), writer);
        ref.writeObject(link.getTarget(), writer);
        writer.writeInt(link.getType());
        writer.writeInt(link.getDefaultPosition());
        writer.writeInt(link.getPosition());
        // Read back as the contains flag, which only affects type-0 links by prefixing the target.
        writer.writeBoolean(link.isAnchor());
    }

    @Override
    public final Object readObject(StreamReader2 reader) {
        if (!reader.readBoolean())
            return null;
        ISerializer rect = SerializerFactory.getSerializer(TypeUtils.typeOf(RectangleF2.class));
        ISerializer ref = SerializerFactory.getSerializer(TypeUtils.typeOf(String.class));
        RectangleF2 hotspot = TypeUtils.unboxTo(rect.readObject(reader), RectangleF2.class);
        String target = (String) ref.readObject(reader);
        int type = reader.readInt();
        int defaultPosition = reader.readInt();
        int position = reader.readInt();
        boolean contains = reader.readBoolean();
        // type 0 links to a target string, any other type to a position (-1 falls back to the default)
        if (type == 0) {
            // For example, a stored target "top" with the flag set becomes "#top".
            if (contains)
                target = StringUtils.concat(new String[]{"#", target});
            return new Hyperlink2(hotspot.copy(), target);
        } else {
            // For example, a position of -1 with a default position of 3 builds a link to position
            // 3.
            if (position == -1)
                return new Hyperlink2(hotspot.copy(), defaultPosition);
            return new Hyperlink2(hotspot.copy(), position);
        }
    }
}
