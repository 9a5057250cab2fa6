/*
 * Base for records whose payload is four 32-bit integers, left, top, right and bottom, read and
 * written in that order through ByteConverter2.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.io.IOException;

import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;

abstract class RectRecord extends Record {
    /**
     * Edges in payload order; nothing here checks that left <= right or top <= bottom.
     */
    int left;
    int top;
    int right;
    int bottom;

    /**
     * Size: 16
     */
    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        int pos = offset;

        // Fields sit at offset+0, +4, +8 and +12, e.g. offset 16 puts bottom at 28.
        this.left = ByteConverter2.readInt32(data, pos);
        pos += 4;

        this.top = ByteConverter2.readInt32(data, pos);
        pos += 4;

        this.right = ByteConverter2.readInt32(data, pos);
        pos += 4;

        this.bottom = ByteConverter2.readInt32(data, pos);
        pos += 4;
    }

    @Override
    public int getPayloadSize() {
        return 16;
    }

    @Override
    public int writeRecord(byte[] data, int offset) {
        int pos = offset;

        // Writes in the same order read expects, so a written record reads back to the same four
        // values.
        ByteConverter2.writeInt32(data, pos, this.left);
        pos += 4;

        ByteConverter2.writeInt32(data, pos, this.top);
        pos += 4;

        ByteConverter2.writeInt32(data, pos, this.right);
        pos += 4;

        ByteConverter2.writeInt32(data, pos, this.bottom);
        pos += 4;
        return pos;
    }
}
