/*
 * Base for records carrying one int at the start of their body. load reads it and ignores length.
 */
package com.belvovio.parser.internal.rendering.vector.emf.internal.records;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;

import java.io.IOException;

public abstract class ValueRecord extends Record {
    protected int value;

    @Override
    public void load(byte[] src, int offset, int length) throws GraphicsException, IOException {
        value = BinaryReader.readInt(src, offset);
    }
}
