/*
 * Turns the base record in data[0] into a Brush that carries no payload of its own. Read consumes
 * no bytes and write emits none, so a brush adds nothing to the stream beyond what the base record
 * covers.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.serialization.ImageHandlerBase;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.Brush;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.ImageData;

public class BrushHandler extends ImageHandlerBase {
    @Override
    public boolean read(ImageData[] data, BinaryReader reader, ReadState state) {
        // The array slot is the out-parameter; the caller picks up the Brush from it.
        data[0] = new Brush(data[0]);
        return true;
    }

    /**
     * Emits nothing, mirroring read.
     */
    @Override
    public void write(ImageData data, BinaryWriter writer, WriteState state) {
    }
}
