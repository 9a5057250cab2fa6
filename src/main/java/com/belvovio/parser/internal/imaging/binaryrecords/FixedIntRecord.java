/*
 * Holds a single int that write reads from 4 bytes at offset and writeRecord stores back,
 * returning the offset just after it. setIndexes replaces the value through mapIndex, and
 * writeBody passes it to the renderer's writeFixedInt.
 */
package com.belvovio.parser.internal.imaging.binaryrecords;

import com.belvovio.parser.internal.imaging.core.shared.internal.bytes.ByteConverter2;
import com.belvovio.parser.internal.imaging.core.shared.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

import java.io.IOException;

public final class FixedIntRecord extends Record {

    int value;

    public FixedIntRecord() {
    }

    /**
     * Builds the record from a known value, without reading a buffer.
     */
    public FixedIntRecord(int value) {
        this.value = value;
    }

    @Override
    public void write(byte[] bytes, int offset, int size) throws DataFormatException2, IOException {
        value = ByteConverter2.readInt(bytes, offset);
    }

    @Override
    public void setIndexes(int[] indexes) {
        value = mapIndex(indexes, value);
    }

    @Override
    public int getType() {
        return 0x0025;
    }

    @Override
    public int getPayloadSize() {
        return 4;
    }

    @Override
    public int writeRecord(byte[] bytes, int offset) {
        ByteConverter2.writeInt(bytes, offset, value);
        offset += 4;
        // Returned offset is the input offset plus 4, matching getPayloadSize.
        return offset;
    }

    @Override
    protected void writeBody(MetafileRenderer renderer, Metafile2 metafile, int forRefOffset) throws DataFormatException2 {
        renderer.writeFixedInt(value);
    }
}
