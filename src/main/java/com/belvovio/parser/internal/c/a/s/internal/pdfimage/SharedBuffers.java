/*
 * Keeps one shared pair of byte buffers in a static ValueHolder: the first getInstance call fixes
 * both sizes, and later calls return that same instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdfimage;

import com.belvovio.parser.internal.c.a.s.internal.util.ValueHolder;

public class SharedBuffers {

    private final byte[] firstBuffer;
    private final byte[] secondBuffer;
    private int index;

    private static final ValueHolder<SharedBuffers> instanceHolder = new ValueHolder<>(null);

    private SharedBuffers(int firstBufferSize, int secondBufferSize) {
        this.firstBuffer = new byte[firstBufferSize];
        this.secondBuffer = new byte[secondBufferSize];
    }

    public static SharedBuffers getInstance(int firstBufferSize, int secondBufferSize) {
        // Sizes passed after the first call are ignored, so every caller gets buffers of the first
        // requested sizes.
        if (instanceHolder.get() == null) {
            instanceHolder.set(
                    new SharedBuffers(
                            firstBufferSize,
                            secondBufferSize)
            );
        }

        return instanceHolder.get();
    }

    public final void setIndex(int index) {
        this.index = index;
    }

}
