/*
 * Record with type code 34 that reads and writes one 32-bit integer as four bytes and, on
 * execution, hands it to the renderer's polyFill call.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.io.IOException;

import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class PolyFillRecord extends Record {
    int value;

    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        int pos = offset;

        // Only the 4 bytes at offset are read; length plays no part.
        this.value = ByteConverter2.readInt32(data, pos);
    }

    @Override
    public int getType() {
        return 34;
    }

    @Override
    public int getPayloadSize() {
        return 4;
    }

    @Override
    public int writeRecord(byte[] data, int offset) {
        int pos = offset;

        ByteConverter2.writeInt32(data, pos, this.value);
        pos += 4;
        // Returns the offset after the value, e.g. offset 0 returns 4.
        return pos;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        // value is passed on as read, with no range check here.
        renderer.polyFill(this.value);
    }
}
