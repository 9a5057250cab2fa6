/*
 * Base for records with no payload. load ignores its arguments, so any bytes and length are
 * accepted.
 */
package com.belvovio.parser.internal.rendering.vector.emf.internal.records;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;

import java.io.IOException;

public abstract class EmptyRecord extends Record {

    @Override
    public void load(byte[] src, int offset, int length) throws GraphicsException, IOException {
        // do nothing
    }
}
