/*
 * Base for records whose body starts with one point. load reads that point at the given offset and
 * ignores length.
 */
package com.belvovio.parser.internal.rendering.vector.emf.internal.records;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;

import java.awt.Point;
import java.io.IOException;

public abstract class PointRecord extends Record {
    protected Point position;

    @Override
    public void load(byte[] src, int offset, int length) throws GraphicsException, IOException {
        position = BinaryReader.readPointInt(src, offset);
    }
}
