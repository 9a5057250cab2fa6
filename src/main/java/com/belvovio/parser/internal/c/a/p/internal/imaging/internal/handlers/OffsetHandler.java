/*
 * Reads and writes an offset made of two single-precision values, X first and then Y. Read wraps
 * the base record from data[0] in an Offset and fills both coordinates, and write sends them out
 * in the same order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.serialization.ImageHandlerBase;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.ImageData;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.Offset;

public class OffsetHandler extends ImageHandlerBase {
    @Override
    public boolean read(ImageData[] data, BinaryReader reader, ReadState state) {
        Offset offset = new Offset(data[0]);
        // X must come before Y, matching write. Swapping either side transposes the offset on a
        // round trip.
        offset.setX(reader.readSingle());
        offset.setY(reader.readSingle());
        data[0] = offset;
        return true;
    }

    @Override
    public void write(ImageData data, BinaryWriter writer, WriteState state) {
        // Requires the Offset that read produced; the cast helper is given Offset.class for that.
        Offset offset = TypeUtils.<Offset>cast(data, Offset.class);
        writer.writeSingle(offset.getX());
        writer.writeSingle(offset.getY());
    }
}
