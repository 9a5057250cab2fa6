/*
 * Holds one world-transform modification record: a 24-byte affine transform followed by a 4-byte
 * mode. write parses it, writeRecord emits it, and render hands it to the renderer unless
 * transforms are suppressed. getPayloadSize reports the fixed 28 bytes that write reads and
 * writeRecord produces.
 */
package com.belvovio.parser.internal.c.a.b.internal.transform;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.dataformat.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class ModifyWorldTransformRecord extends Record {

    // xform
    AffineTransform transform;
    // iMode
    int mode;

    @Override
    public void write(byte[] data, int offset, int size) throws DataFormatException2, IOException {
        // The transform occupies the 24 bytes from offset and the mode the next four. size is not
        // consulted, so the buffer must hold 28 bytes from offset.
        this.transform = ByteConverter2.readTransform(data, offset);
        offset += 24;
        this.mode = ByteConverter2.readInt(data, offset);
        offset += 4;
    }

    @Override
    public int getType() {
        // EMR_MODIFYWORLDTRANSFORM
        return 36;
    }

    @Override
    public int getPayloadSize() {
        return 28;
    }

    @Override
    public int writeRecord(byte[] data, int offset) {
        // Returns offset + 28, the position just past the payload, so the next record can follow.
        ByteConverter2.writeTransform(data, offset, this.transform);
        offset += 24;
        ByteConverter2.writeInt(data, offset, this.mode);
        offset += 4;
        return offset;
    }

    @Override
    protected void render(MetafileRenderer renderer, Metafile2 metafile, int entryIndex) throws DataFormatException2 {
        // The mode is passed on as read, and the renderer decides how it combines with the current
        // transform.
        if (!renderer.isTransformSuppressed()) {
            renderer.modifyWorldTransform(this.transform, mode);
        }
    }
}
