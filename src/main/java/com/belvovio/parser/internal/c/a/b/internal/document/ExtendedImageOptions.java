/*
 * Extends ImageOptions with an array of FrameInfo and the index of a frame in it. The copying
 * constructor copies only what ImageOptions copies, so frames start null and frameIndex starts at
 * 0.
 */
package com.belvovio.parser.internal.c.a.b.internal.document;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;

public class ExtendedImageOptions extends ImageOptions {
    public ExtendedImageOptions() {
    }

    public ExtendedImageOptions(ImageOptions proto) {
        super(proto);
    }

    private FrameInfo[] frames;

    public final FrameInfo[] getFrames() {
        return frames;
    }

    public final void setFrames(FrameInfo[] value) {
        frames = value;
    }

    private int frameIndex = 0;

    public final int getFrameIndex() {
        return frameIndex;
    }

    public final void setFrameIndex(int value) {
        frameIndex = value;
    }
}
