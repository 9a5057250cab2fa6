/*
 * Writes a FloatRect as a presence flag followed by x, y, width and height as 32-bit floats and
 * flags as a 32-bit int. deserialize reads the same sequence back. It returns null when the flag
 * is false and otherwise builds a new FloatRect through its setters. The two methods must stay in
 * step: adding or reordering a field on one side shifts every later read on the other.
 */
package com.belvovio.parser.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.core.shared.platform.internal.values.FloatRect;

public class FloatRectSerializer implements ObjectSerializer {
    @Override
    public final void serialize(Object obj, BinaryWriter writer) {
        // A null object writes only the false flag, which deserialize turns back into null.
        writer.writeBoolean(obj != null);
        if (obj == null) return;

        // Any non-null object that is not a FloatRect fails this cast with ClassCastException.
        FloatRect floatRect = (FloatRect) obj;
        writer.writeSingle(floatRect.getX());
        writer.writeSingle(floatRect.getY());
        writer.writeSingle(floatRect.getWidth());
        writer.writeSingle(floatRect.getHeight());
        writer.writeInt32(floatRect.getFlags());
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean()) return null;

        float x = reader.readSingle();
        float y = reader.readSingle();
        float width = reader.readSingle();
        float height = reader.readSingle();
        int flags = reader.readInt32();
        FloatRect floatRect = new FloatRect();
        floatRect.setX(x);
        floatRect.setY(y);
        floatRect.setWidth(width);
        floatRect.setHeight(height);
        floatRect.setFlags(flags);
        return floatRect;
    }
}
