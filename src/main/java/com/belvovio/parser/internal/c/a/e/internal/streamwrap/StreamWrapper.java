/*
 * Holds a stream together with a closeStream flag; both are fixed at construction, and the
 * one-argument constructor sets the flag to false.
 */
package com.belvovio.parser.internal.c.a.e.internal.streamwrap;

import com.belvovio.parser.internal.c.a.e.internal.drawing.GeometryBase;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

/**
 * Wraps a {@link Stream}.
 */
public class StreamWrapper extends GeometryBase {
    private final Stream stream;
    private final boolean closeStream;

    public StreamWrapper(Stream stream) {
        this(stream, false);
    }

    public StreamWrapper(Stream stream, boolean closeStream) {
        this.stream = stream;
        this.closeStream = closeStream;
    }

    public Stream getStream() {
        return stream;
    }
}
