/*
 * Reads and writes a record whose only payload is a pair of points. Read wraps the incoming base
 * record in a Bounds and fills its points from the stream. Write sends those points back out
 * through the same point-pair codec, so both directions share one byte layout.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.serialization.ImageHandlerBase;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.codecs.PointPairIo;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.Bounds;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.ImageData;

public class BoundsHandler extends ImageHandlerBase {
    @Override
    public boolean read(ImageData[] data, BinaryReader reader, ReadState state) {
        // The new Bounds is built from the caller's base record, and data[0] is overwritten only
        // after the points are read, so a failing read leaves the slot unchanged.
        Bounds bounds = new Bounds(data[0]);
        bounds.setPoints(PointPairIo.read(reader));
        data[0] = bounds;
        return true;
    }

    @Override
    public void write(ImageData data, BinaryWriter writer, WriteState state) {
        // Expects the Bounds that read produced; the cast helper is given Bounds.class for that
        // check.
        PointPairIo.write(TypeUtils.<Bounds>cast(data, Bounds.class).getPoints(), writer);
    }
}
