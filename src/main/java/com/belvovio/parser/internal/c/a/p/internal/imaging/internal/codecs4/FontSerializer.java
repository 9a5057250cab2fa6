/*
 * Writes a font as a presence flag, then its name, its size as a single-precision float, and its
 * style and kind as Int32 values. On read it rebuilds the font through the shared FontFactory from
 * those four values, taken in the same order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;

public class FontSerializer implements ObjectSerializer {

    @Override
    public final void write(Object instance, BinaryWriter writer) {
        // A false flag alone encodes null, and read returns null after consuming only that flag.
        writer.writeBoolean(instance != null);
        if (instance == null) {
            return;
        }
        final TextMeasurer2 font = (TextMeasurer2) instance;
        writer.writeString(font.getFontName());
        writer.writeSingle(font.getSize());
        writer.writeInt32(font.getStyle());
        writer.writeInt32(font.getFontKind());
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        final String fontName = reader.readString();
        final float fontSize = reader.readSingle();
        final int fontStyle = reader.readInt32();
        final int fontKind = reader.readInt32();

        // The factory creates a new font from the four decoded fields; the written instance itself
        // is not restored.
        return FontFactory.getInstance().createFont(fontName, fontSize, fontStyle, fontKind);
    }
}
