/*
 * Holds a record of an id followed by a PenSpec, and on playback passes the PenSpec's value to the
 * renderer as the target for that id. Parsing, size and writing share the same order, id then
 * PenSpec, and setIndexes remaps the id.
 */
package com.belvovio.parser.internal.c.a.b.internal.records;

import com.belvovio.parser.internal.c.a.b.internal.graphics.PenSpec;
import com.belvovio.parser.internal.codecs.image.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.codecs.image.metafile.internal.io.ByteConverter2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.io.IOException;

/**
 * Reference Record Wrapper.
 */
public final class ReferenceRecord extends Record {

    /**
     * Creates new instance of Reference Record.
     */
    public ReferenceRecord() {
        super();
    }

    /**
     * Creates new instance of Reference Record.
     *
     * @param value    Source value.
     * @param recordId Reference index.
     */
    public ReferenceRecord(PenSpec value, int recordId) {
        this.recordId = recordId;
        this.target = value;
    }

    int recordId;
    PenSpec target;

    @Override
    public void write(byte[] data, int offset, int size) throws DataFormatException2, IOException {
        recordId = ByteConverter2.readInt(data, offset);
        offset += 4;

        target = new PenSpec();
        // readFrom returns the bytes it consumed, so offset ends past the PenSpec.
        offset += target.readFrom(data, offset);
    }

    @Override
    public void setIndexes(int[] indexes) {
        recordId = remapIndex(indexes, recordId);
    }

    @Override
    public int getType() {
        return 39;
    }

    @Override
    public int getPayloadSize() {
        // The 4-byte id plus whatever size the PenSpec reports; this must match the bytes
        // writeRecord emits.
        return 4 + target.getSize();
    }

    @Override
    public int writeRecord(byte[] buffer, int offset) {
        ByteConverter2.writeInt(buffer, offset, recordId);
        offset += 4;
        return target.writeTo(buffer, offset);
    }

    @Override
    public void apply(MetafileRenderer renderer, Metafile2 container, int offset) throws DataFormatException2 {
        // Only the PenSpec's value reaches the renderer, not the PenSpec itself.
        renderer.setTarget(recordId, target.getValue());
    }
}
