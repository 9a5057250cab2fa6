/*
 * Wraps the base record in data[0] as a buildStarIcon without reading anything. Write emits
 * nothing either, so this record adds no bytes of its own to the stream in either direction.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.serialization.ImageHandlerBase;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.ImageData;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.buildStarIcon;

public class PrimaryStreamHandler extends ImageHandlerBase {
    @Override
    public boolean read(ImageData[] data, BinaryReader reader, ReadState state) {
        // The new record replaces the caller's slot, and the method always reports true.
        data[0] = new buildStarIcon(data[0]);
        return true;
    }

    /**
     * Writes nothing, mirroring read.
     */
    @Override
    public void write(ImageData data, BinaryWriter writer, WriteState state) {
    }
}
