/*
 * Keeps a metafile record's payload as an opaque byte block, tagged with the record type given at
 * construction. read copies the payload in, write copies it back out unchanged, and getSize
 * reports its length. read must run before getSize or write, because data starts out null.
 */
package com.belvovio.parser.internal.vendor.engine.core.internal.records;

import com.belvovio.parser.internal.vendor.engine.core.internal.parsing.DataFormatException2;
import com.belvovio.parser.internal.vendor.engine.core.internal.recordbase.MetafileRecord;
import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;

import java.io.IOException;

public final class RawImageData extends MetafileRecord {
    private byte[] data;
    private short recordType;

    public RawImageData(short recordType) {
        this.recordType = recordType;
        this.data = null;
    }

    @Override
    public void read(byte[] buffer, int offset, int length) throws DataFormatException2, IOException {
        // Copies the bytes rather than keeping a reference, so later changes to buffer do not
        // alter the record.
        this.data = new byte[length];
        for (int index = 0; index < length; index++) {
            this.data[index] = buffer[offset + index];
        }
    }

    @Override
    public int getType() {
        return this.recordType;
    }

    @Override
    public int getSize() {
        return this.data.length;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        for (int index = 0; index < this.data.length; index++) {
            buffer[offset + index] = this.data[index];
        }
        // Returns the offset just past the written bytes; offset 10 with 6 bytes gives 16.
        return offset + this.data.length;
    }

    @Override
    public void render(GraphicsContext graphicsContext, Metafile2 metafile2, int index) throws DataFormatException2 {
        super.render(graphicsContext, metafile2, index);
    }
}
