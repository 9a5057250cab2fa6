/*
 * Fill surface backed by a Buffer that holds its own copy of the color; getSurface reads the color
 * back from the buffer, and close closes the buffer.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.DrawingColor;

public class CanvasBuffer implements CanvasSurface {

    private final Buffer buffer;
    public CanvasBuffer(DrawingColor color) {
        buffer = new Buffer(color.copy());
    }

    @Override
    public DrawingColor getSurface() {
        return buffer.getColor();
    }

    public Buffer getBuffer() {
        return buffer;
    }

    @Override
    public void close() {
        buffer.close();
    }
}
