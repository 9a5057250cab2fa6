/*
 * Serializes a Hyperlink2 as a presence flag, the owner's rectangle, the target string, then three
 * Int32 values (kind, index, number) and a boolean. On reading, kind 0 rebuilds a target link,
 * optionally prefixed with "#", and any other kind builds a link from the index when number is -1
 * and from number otherwise.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Hyperlink2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;

public class HyperlinkCodec implements ObjectSerializer {

    @Override
    public final void write(Object obj, BinaryWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        ObjectSerializer serializerLocation = Serializer.forType(TypeUtils.typeOf(RectangleF2.class));
        ObjectSerializer serializerTarget = Serializer.forType(TypeUtils.typeOf(String.class));
        Hyperlink2 hyperlink = (Hyperlink2) obj;
        // The rectangle comes from the owner, so the hyperlink must have a non-null owner or this
        // dereference fails.
        serializerLocation.write(hyperlink.getOwner().getRectangle(), writer);
        serializerTarget.write(hyperlink.getTarget(), writer);
        writer.writeInt32(hyperlink.getKind());
        writer.writeInt32(hyperlink.getIndex());
        writer.writeInt32(hyperlink.getNumber());
        writer.writeBoolean(hyperlink.getFlags());
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }
        ObjectSerializer serializerLocation = Serializer.forType(TypeUtils.typeOf(RectangleF2.class));
        ObjectSerializer serializerTarget = Serializer.forType(TypeUtils.typeOf(String.class));

        // The fields are read in exactly the order write emits them: rectangle, string, kind,
        // index, number, flag.
        RectangleF2 location = TypeUtils.cast(serializerLocation.read(reader), RectangleF2.class);
        String target = (String) serializerTarget.read(reader);
        int type = reader.readInt32();
        int index = reader.readInt32();
        int number = reader.readInt32();
        boolean isSharp = reader.readBoolean();

        // For kind 0 the boolean decides the "#" prefix, so target "top" with the flag true
        // becomes "#top", and index and number are ignored.
        if (type == 0) {
            if (isSharp) {
                target = StringUtils.join(new String[]{ "#", target });
            }
            return new Hyperlink2(location.getBounds(), target);
        }
        // With a non-zero kind, index 3 and number -1 give Hyperlink2(bounds, 3), while number 5
        // gives Hyperlink2(bounds, 5) and index is dropped.
        if (number == -1) {
            return new Hyperlink2(location.getBounds(), index);
        }
        return new Hyperlink2(location.getBounds(), number);
    }
}
