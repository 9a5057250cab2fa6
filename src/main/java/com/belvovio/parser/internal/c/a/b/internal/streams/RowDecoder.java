package com.belvovio.parser.internal.c.a.b.internal.streams;

import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.text.sst.Rectangle2;

/**
 * Defines row decoder.
 */
public interface RowDecoder {
    /**
     * Decodes a row.
     * param buffer The destination pixels buffer.
     * param rect The bit map bounds.
     * param rowStream The compressed row stream.
     * param state The graphics state.
     */
    void decode(int[] buffer, Rectangle2 rect, AbstractStream rowStream, GraphicsState2 state);
}
