/*
 * Holds one int that write reads from 4 bytes at offset and writeRecord writes back, returning the
 * offset just past it. setIndexes passes the value through mapIndex, and writeBody emits it
 * through the renderer's writeInt. The class is not final, so subclasses can reuse this layout.
 */
package com.belvovio.parser.internal.imaging.binaryrecords;

import com.belvovio.parser.internal.imaging.core.shared.internal.bytes.ByteConverter2;
import com.belvovio.parser.internal.imaging.core.shared.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

import java.io.IOException;

public class IntRecord extends Record {

    int value;

    public IntRecord() {
    }

    public IntRecord(int value) {
        this.value = value;
    }

    @Override
    public void write(byte[] bytes, int offset, int size) throws DataFormatException2, IOException {
        value = ByteConverter2.readInt(bytes, offset);
    }

    @Override
    public void setIndexes(int[] indexes) {
        // Replaces the stored value with what mapIndex returns for it, so it acts on whatever
        // write or the value constructor last set.
        value = mapIndex(indexes, value);
    }

    @Override
    public int getType() {
        return 0x0028;
    }

    @Override
    public int getPayloadSize() {
        return 4;
    }

    @Override
    public int writeRecord(byte[] bytes, int offset) {
        ByteConverter2.writeInt(bytes, offset, value);
        offset += 4;
        return offset;
    }

    @Override
    public void writeBody(MetafileRenderer renderer, Metafile2 metafile, int forRefOffset) throws DataFormatException2 {
        renderer.writeInt(value);
    }
}
