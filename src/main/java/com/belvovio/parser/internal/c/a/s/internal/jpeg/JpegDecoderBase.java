/*
 * Shared state for the JPEG decoders in this package: a GraphicsState2 stream, a RenderState
 * context that subclasses read and update directly while decoding, and an int position, each
 * exposed through plain getters and setters.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpeg;

import com.belvovio.parser.internal.jpeg4.RenderState;
import com.belvovio.parser.internal.streams2.GraphicsState2;

public abstract class JpegDecoderBase {
    protected GraphicsState2 stream;

    public final GraphicsState2 getStream() {
        return stream;
    }

    public final void setStream(GraphicsState2 value) {
        stream = value;
    }

    protected RenderState context;

    public final RenderState getContext() {
        return context;
    }

    public final void setContext(RenderState value) {
        context = value;
    }

    protected int position;

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        position = value;
    }
}
