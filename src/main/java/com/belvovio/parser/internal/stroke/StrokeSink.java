package com.belvovio.parser.internal.stroke;

import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;

/**
 * Output sink for stroke processing that receives path drawing commands and finalizes stroke rendering.
 *
 * @see PathSink
 * @see StrokeOutline
 */
public interface StrokeSink extends PathSink {
    /**
     * Called once after every segment of a stroke has been written to the output.
     */
    void endStroke();
}
