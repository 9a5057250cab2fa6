/*
 * Reads and writes a record that carries a single 32-bit index, stored in a Palette built from the
 * base record in data[0]. Write emits exactly that one integer, so the record is four bytes in
 * both directions.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.serialization.ImageHandlerBase;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.ImageData;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.Palette;

public class ScaleHandler extends ImageHandlerBase {
    @Override
    public boolean read(ImageData[] data, BinaryReader reader, ReadState state) {
        Palette palette = new Palette(data[0]);
        // This is the only field read. Adding one here without the matching write in the write
        // method would misalign later records.
        palette.setIndex(reader.readInt32());
        data[0] = palette;
        return true;
    }

    @Override
    public void write(ImageData data, BinaryWriter writer, WriteState state) {
        // Requires the Palette produced by read; the cast helper is given Palette.class.
        writer.writeInt32(TypeUtils.<Palette>cast(data, Palette.class).getIndex());
    }
}
