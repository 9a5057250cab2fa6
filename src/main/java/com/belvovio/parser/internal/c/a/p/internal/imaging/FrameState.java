/*
 * Holds a source EncoderParamId, an offset, and a width and depth that the public constructor
 * fixes at 1 and no setter changes; only source can be replaced later. getStride returns depth, so
 * it is 1 as well, and dispose calls a release method that does nothing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;

public final class FrameState implements Disposable {
    private EncoderParamId source;

    public EncoderParamId getSource() {
        return source;
    }

    public void setSource(EncoderParamId value) {
        this.source = value;
    }

    private int width;

    public int getOffset() {
        return offset;
    }

    private int offset;

    public int getWidth() {
        return width;
    }

    private int depth;

    public int getDepth() {
        return depth;
    }

    public int getStride() {
        return depth;
    }

    private FrameState() {
    }

    public FrameState(EncoderParamId source, int offset) {
        this.source = source;
        this.width = 1;
        this.depth = 1;
        this.offset = offset;
    }

    private void release(boolean disposing) {
    }

    @Override
    public void dispose() {
        release(true);
    }
}
