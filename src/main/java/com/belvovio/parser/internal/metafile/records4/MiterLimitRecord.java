/*
 * Record with type code 58 holding one 32-bit integer miter limit, which it reads and writes as
 * four bytes and passes to the renderer as a float when executed.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.io.IOException;

import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class MiterLimitRecord extends Record {
    int value;

    public MiterLimitRecord() {
    }

    public MiterLimitRecord(int value) {
        this.value = value;
    }

    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        int pos = offset;

        // Only the 4 bytes at offset are read; length is not used.
        this.value = ByteConverter2.readInt32(data, pos);
    }

    @Override
    public int getType() {
        return 58;
    }

    @Override
    public int getPayloadSize() {
        return 4;
    }

    @Override
    public int writeRecord(byte[] data, int offset) {
        int pos = offset;

        ByteConverter2.writeInt32(data, pos, this.value);
        // The returned offset is 4 past the start, e.g. offset 20 returns 24.
        pos += 4;

        return pos;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        // Widening to float keeps whole numbers exact up to 2^24 in magnitude; larger values may
        // round.
        renderer.setMiterLimit((float) this.value);
    }
}
