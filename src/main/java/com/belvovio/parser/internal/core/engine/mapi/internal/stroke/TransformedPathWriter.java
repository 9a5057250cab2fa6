/*
 * Writes reversed commands and forward curves straight to the output instead of buffering them.
 * Forward moveTo and lineTo and the deferred calls still go into segments, but only end items are
 * ever written, because emitStart does nothing.
 */
package com.belvovio.parser.internal.core.engine.mapi.internal.stroke;

import com.belvovio.parser.internal.core.engine.mapi.internal.path.PathSink;

public class TransformedPathWriter extends AbstractPathWriter {
    public TransformedPathWriter(float strokeWidth, PathSink output, int startCap, int endCap, int lineJoin) {
        super(strokeWidth, output, startCap, endCap, lineJoin);
    }

    @Override
    public void moveToReversed(float x, float y) {
        output.moveTo(x, y);
    }

    @Override
    public void lineToReversed(float x, float y) {
        output.lineTo(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        output.quadTo(x2, y2, x3, y3);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        output.cubicTo(x2, y2, x3, y3, x4, y4);
    }

    /**
     * With segments buffered, only the current segment's end items are written, in reverse, before
     * every segment is cleared and the output is closed. Items in other segments are discarded.
     */
    @Override
    public void close() {
        if(segments.isEmpty()) {
            output.close();
        } else {
            emitEnd(currentSegment());
            segments.clear();
            output.close();
        }
    }

    @Override
    protected void emitStart(StrokeSegment segment) {
        // start items are not emitted
    }
}
