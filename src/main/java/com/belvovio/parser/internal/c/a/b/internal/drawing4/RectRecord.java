/*
 * Base for records whose whole payload is one 16-byte rectangle. write fills bounds from the
 * buffer, getPayloadSize reports 16, and writeRecord emits the rectangle back; subclasses supply
 * the type and the playback.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class RectRecord extends Record {
    /**
     * Coordinates of the rectangle.
     */
    protected Rectangle bounds;

    @Override
    public void write(byte[] buffer, int off, int encodingType) throws DataFormatException2, IOException {
        bounds = ByteConverter2.readRectangle(buffer, off);
        off += 16;
    }

    @Override
    public int getPayloadSize() {
        return 16;
    }

    @Override
    public int writeRecord(byte[] buffer, int offset) {
        // Returns the offset just past the rectangle; for example, a call at offset 8 returns 24.
        ByteConverter2.writeRectangle(buffer, offset, bounds);
        offset += 16;
        return offset;
    }
}
