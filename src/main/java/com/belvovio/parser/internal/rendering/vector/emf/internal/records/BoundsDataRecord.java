/*
 * Reads a 16-byte rectangle, skips the next 4 bytes, and lets a new RegionShape parse the data
 * that follows.
 */
package com.belvovio.parser.internal.rendering.vector.emf.internal.records;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.fontdata.RegionShape;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class BoundsDataRecord extends Record {
    Rectangle bounds;
    public RegionShape extraData;

    @Override
    public void load(byte[] src, int offset, int length) throws GraphicsException, IOException {
        bounds = BinaryReader.readRectangleInt(src, offset);
        offset += 16;
        offset += 4;
        // A fresh RegionShape is made on every load, replacing any earlier one.
        extraData = new RegionShape();
        extraData.readFrom(src, offset);
    }
}
