/*
 * Base for records whose payload is a width and height, read and written as an 8-byte Dimension
 * through ByteConverter2; the size can be filled by read, a subclass constructor or setSize.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.awt.Dimension;
import java.io.IOException;

import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;

public abstract class SizeRecord extends Record {

    /**
     * Null until read, a subclass constructor or setSize assigns it.
     */
    protected Dimension size;

    /**
     * Size: 8
     */
    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        int pos = offset;

        this.size = ByteConverter2.readDimension(data, pos);
    }

    @Override
    public int getPayloadSize() {
        return 8;
    }

    @Override
    public int writeRecord(byte[] data, int offset) {
        int pos = offset;

        ByteConverter2.writeDimension(data, pos, this.size);
        // Returns offset plus 8, e.g. 12 gives 20.
        pos += 8;
        return pos;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }
}
