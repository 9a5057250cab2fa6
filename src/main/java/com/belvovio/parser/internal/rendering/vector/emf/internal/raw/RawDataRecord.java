/*
 * Keeps a record's body as a private byte copy and reports the size given to the constructor as
 * its type code.
 */
package com.belvovio.parser.internal.rendering.vector.emf.internal.raw;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;

import java.io.IOException;

public class RawDataRecord extends Record {
    private byte[] data;
    private int size;

    public RawDataRecord(int size) {
        this.size = size;
        this.data = null;
    }

    @Override
    public int getRecordType() {
        // Returns the constructor argument unchanged, so two instances built with different sizes
        // report different types.
        return size;
    }

    @Override
    public void load(byte[] src, int offset, int length) throws GraphicsException, IOException {
        // Comparing offset with src.length - length keeps a large length from overflowing offset +
        // length; negative values also throw.
        if (offset < 0 || length < 0 || offset > src.length - length) {
            throw new IOException("Record data exceeds the available bytes");
        }
        data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = src[offset + i];
        }
    }
}
