/*
 * Reads and writes a record made of two 32-bit integers, first then second. Read builds a
 * PointPair from the base record in data[0] and fills both values in stream order. Write emits
 * them in that same order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.serialization.ImageHandlerBase;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.ImageData;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.PointPair;

public class PointPairHandler extends ImageHandlerBase {
    @Override
    public boolean read(ImageData[] data, BinaryReader reader, ReadState state) {
        PointPair record = new PointPair(data[0]);
        // The order first then second must match write. Reversing one side swaps the values on a
        // round trip.
        record.setFirst(reader.readInt32());
        record.setSecond(reader.readInt32());
        data[0] = record;
        return true;
    }

    @Override
    public void write(ImageData data, BinaryWriter writer, WriteState state) {
        // Expects the PointPair created by read; the cast helper is given PointPair.class.
        PointPair pair = TypeUtils.<PointPair>cast(data, PointPair.class);
        writer.writeInt32(pair.getFirst());
        writer.writeInt32(pair.getSecond());
    }
}
