/*
 * Holds a rectangular region, its bounds and an object index. When played, it selects the indexed
 * object between a state save and restore and fills the region. write parses bounds, a region size
 * field, the index and the region data. writeRecord emits the same order, taking the size field
 * from the region itself.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.graphics.RectRegion;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.awt.Rectangle;
import java.io.IOException;

public final class ShapeRecord extends Record {
    RectRegion payload;
    Rectangle bounds;
    int index;

    @Override
    public void setIndexes(int[] indexes) {
        // Replaces index with what remapIndex returns for the given table; play later selects this
        // remapped value.
        index = remapIndex(indexes, index);
    }

    public ShapeRecord() {
    }

    public ShapeRecord(RectRegion payload, int index) {
        this.payload = payload;
        this.index = index;
        // Bounds are taken from the region, so payload must not be null.
        bounds = payload.getBounds();
    }

    @Override
    public void write(byte[] buffer, int off, int encodingType) throws DataFormatException2, IOException {
        bounds = ByteConverter2.readRectangle(buffer, off);
        off += 16;
        // stored region data size, not needed for reading
        off += 4;
        index = ByteConverter2.readInt32(buffer, off);
        off += 4;
        payload = new RectRegion();
        off += payload.readRegion(buffer, off);
    }

    @Override
    public int getType() {
        return 71;
    }

    @Override
    public int getPayloadSize() {
        // The payload is a fixed 24 bytes for the bounds, size field and index, plus the region
        // data; for example, a 40-byte region gives 64. payload must be set before this is called.
        return 16 + 4 + 4 + payload.getDataSize();
    }

    @Override
    public int writeRecord(byte[] buffer, int offset) {
        ByteConverter2.writeRectangle(buffer, offset, bounds);
        offset += 16;

        ByteConverter2.writeInt32(buffer, offset, payload.getDataSize());
        offset += 4;

        ByteConverter2.writeInt32(buffer, offset, index);
        offset += 4;

        return payload.writeRegion(buffer, offset);
    }

    @Override
    protected void play(MetafileRenderer renderer, Metafile2 metafile, int processedCommand) throws DataFormatException2 {
        renderer.saveState();
        renderer.selectObject(index);
        renderer.fillRegion(payload);
        renderer.restoreState(-1);
    }
}
