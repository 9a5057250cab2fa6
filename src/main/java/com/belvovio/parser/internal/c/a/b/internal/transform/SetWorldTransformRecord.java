/*
 * Carries a world transform as a fixed 24-byte payload: write parses it, writeRecord serializes
 * it, and render applies it through the renderer unless transforms are suppressed. The no-argument
 * constructor leaves the transform null until write fills it, while the other constructor takes
 * one directly.
 */
package com.belvovio.parser.internal.c.a.b.internal.transform;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.dataformat.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class SetWorldTransformRecord extends Record {

    AffineTransform transform;

    public SetWorldTransformRecord() {
    }

    public SetWorldTransformRecord(AffineTransform transform) {
        this.transform = transform;
    }

    @Override
    public void write(byte[] data, int offset, int size) throws DataFormatException2, IOException {
        // Reads only the 24 bytes at offset; size is not checked.
        this.transform = ByteConverter2.readTransform(data, offset);
    }

    @Override
    public int getType() {
        // EMR_SETWORLDTRANSFORM
        return 35;
    }

    @Override
    public int getPayloadSize() {
        return 24;
    }

    @Override
    public int writeRecord(byte[] data, int offset) {
        // Needs a transform set by write or the constructor. Returns offset + 24, the position
        // after the payload.
        ByteConverter2.writeTransform(data, offset, this.transform);
        return offset + 24;
    }

    @Override
    protected void render(MetafileRenderer renderer, Metafile2 metafile, int entryIndex) throws DataFormatException2 {
        if (!renderer.isTransformSuppressed()) {
            // Unlike the modify record there is no mode, so the stored transform goes to
            // applyWorldTransform unchanged.
            renderer.applyWorldTransform(this.transform);
        }
    }
}
