/*
 * Progress listener wrapper that rewrites entries of the index array in place, then passes
 * converted camera data and positions on to the wrapped listener.
 */
package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.shaded.core.imaging.internal.processing.ImageProgressListener;

public class ValueReplacer implements ImageProgressListener {
    private final int replacement;
    private final ImageProgressListener inner;
    private final int target;

    public ValueReplacer(int target, int replacement, ImageProgressListener listener) {
        this.target = target;
        this.replacement = replacement;
        this.inner = listener;
    }

    @Override
    public void process(CameraData cameraData, int[] indices, Position y, Position y2) {
        for (int i = 0; i < indices.length; i++) {
            // Zero entries are replaced as well as target ones: target 5 and replacement 9 turn
            // [0, 5, 3] into [9, 9, 3] in the caller's own array.
            if (indices[i] == target || indices[i] == 0) {
                indices[i] = replacement;
            }
        }

        inner.process(cameraData.convert(), indices, y.convert(), y2.convert());
    }
}
