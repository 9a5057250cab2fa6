/*
 * Keeps a metafile record of any type as an uninterpreted copy of its bytes: readData copies the
 * payload in, getDataSize and writeData give it back unchanged, and apply defers to BaseRecord.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordbase.BaseRecord;
import com.belvovio.parser.internal.imaging.internal.metafile.Metafile2;

import java.io.IOException;

public final class RawRecord extends BaseRecord {
    /**
     * data stays null until readData runs, so getDataSize and writeData need that call first.
     */
    public RawRecord(short type) {
        this.type = type;
        this.data = null;
    }

    @Override
    public void readData(byte[] data, int offset, int length) throws FormatException2, IOException {
        // Copies the bytes, so later changes to the caller's buffer do not reach the record; a
        // length of 0 gives an empty payload.
        this.data = new byte[length];
        for (int ix = 0; ix < length; ix++) {
            this.data[ix] = data[offset + ix];
        }
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public int getDataSize() {
        return data.length;
    }

    @Override
    public int writeData(byte[] buffer, int offset) {
        for (int ix = 0; ix < data.length; ix++) {
            buffer[offset + ix] = data[ix];
        }
        // Returns the offset just past the copied bytes.
        return offset + data.length;
    }

    @Override
    public void apply(MetafileRenderer renderer, Metafile2 metafile, int flags) throws FormatException2 {
        super.apply(renderer, metafile, flags);
    }

    private short type;
    private byte[] data;
}
