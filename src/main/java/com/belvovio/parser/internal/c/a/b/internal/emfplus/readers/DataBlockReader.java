/*
 * Reads a Selection as two ints, start and end, followed by a stroke whose reader receives the
 * start value and the block length less 8.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Selection;
import com.belvovio.parser.internal.io.streams.ContextReader;

class DataBlockReader {
    private final int length;

    public DataBlockReader(int length) {
        this.length = length;
    }

    public final Selection readDataBlock(ContextReader reader) {
        Selection header = new Selection();
        header.setStart(reader.readInt());
        header.setEnd(reader.readInt());

        // The 8 subtracted matches the two 4-byte ints read just above, so the stroke gets only
        // the length that remains in the block.
        header.setRange(new StrokeReader(header.getStart(), this.length - 8).readStroke(reader));

        return header;
    }
}
