/*
 * Record with type code 57 that reads and writes one 32-bit integer as four bytes and, when
 * executed, passes it unchanged to the renderer's setTextAlign.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.io.IOException;

import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class TextAlignRecord extends Record {
    static final int FLAG_FIRST = 0x1;
    static final int FLAG_SECOND = 0x2;

    int value;

    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        int pos = offset;

        // Only the 4 bytes at offset are read; length is not used.
        this.value = ByteConverter2.readInt32(data, pos);
    }

    @Override
    public int getType() {
        return 57;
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
        // Returns the offset after the value, e.g. 40 gives 44.
        return pos;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        // The whole value is forwarded; no flag bits are split out or masked here.
        renderer.setTextAlign(this.value);
    }
}
