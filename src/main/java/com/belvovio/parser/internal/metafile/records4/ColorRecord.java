/*
 * Shared base for records whose payload is a single color: it reads and writes four bytes through
 * ByteConverter2 and keeps the result in a package-visible field that subclasses pass to the
 * renderer.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.awt.Color;
import java.io.IOException;

import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

abstract class ColorRecord extends Record {
    Color color;

    /**
     * Size: 4
     */
    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        int pos = offset;

        this.color = ByteConverter2.readColor(data, pos);
    }

    @Override
    public int getPayloadSize() {
        return 4;
    }

    @Override
    public int writeRecord(byte[] data, int offset) {
        int pos = offset;

        ByteConverter2.writeColor(data, pos, this.color);
        // The returned offset is just past the 4 color bytes, e.g. offset 10 gives 14.
        pos += 4;

        return pos;
    }
}
