/*
 * Reads a shape holder: a reserved header, a child, and a brush sized to what remains of the
 * record.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.layout2.DocumentHolder;

public class ShapeReader {
    private final int size;

    public ShapeReader(int size) {
        this.size = size;
    }

    public final DocumentHolder readShape(IGenericReader reader) {
        DocumentHolder result = new DocumentHolder();

        // The start position lets the brush size shrink by exactly the bytes the header and child
        // consumed. For example, a size of 100 with 20 bytes consumed passes 80.
        long position = reader.getStream().getPosition();
        result.setReserved(AdjustValueEntry.read(reader));
        result.setReserved(reader.readInt32());
        result.setChild(ShapeChildReader.read(reader));
        result.setChild(new BrushReader(size - (int) (reader.getStream().getPosition() - position)).readBrush(reader));

        return result;
    }
}
