/*
 * Adapts blocks of int pixels to a byte sink. Each decodeBlockInts call converts the whole int
 * array with the subclass's toBytes and forwards the result in a single decodeBlockBytes call,
 * along with area.copy() and copy() of both DrawParams.
 */
package com.belvovio.parser.internal.c.a.e.internal.rowencode;

import com.belvovio.parser.internal.mapi.internal.drawing.DrawParams;
import com.belvovio.parser.internal.mapi.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;

public abstract class BasePixelWriter implements IntBlockDecoder {
    private final ByteBlockDecoder sink;

    public BasePixelWriter(ByteBlockDecoder sink) {
        this.sink = sink;
    }

    @Override
    public void decodeBlockInts(RectangleF2 area, int[] ints, DrawParams startParams, DrawParams endParams) {
        this.sink.decodeBlockBytes(area.copy(), this.toBytes(ints), startParams.copy(), endParams.copy());
    }

    /**
     * Must convert every given pixel, in the layout the sink expects; the writers here use 1, 2, 3
     * or 4 bytes per pixel.
     */
    protected abstract byte[] toBytes(int[] pixels);
}
