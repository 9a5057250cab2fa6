/*
 * Base for records whose body starts with a 16-byte rectangle. load reads only that rectangle and
 * ignores length.
 */
package com.belvovio.parser.internal.rendering.vector.emf.internal.records;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class RectRecord extends Record {
    protected Rectangle bounds;

    @Override
    public void load(byte[] src, int offset, int length) throws GraphicsException, IOException {
        bounds = BinaryReader.readRectangleInt(src, offset);
        offset += 16;
    }
}
