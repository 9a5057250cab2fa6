package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

/**
 * Holds two offsets, a point and a weight set at construction. The point is written into the
 * instance's own PointF2 instead of keeping the caller's reference, but getPathData returns that
 * internal instance.
 */
class LabelInfo {
    private int startOffset;
    private int endOffset;
    private PointF2 pathData = new PointF2();
    private float weight;

    public LabelInfo(int startOffset, int endOffset, PointF2 pathData, float weight) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        pathData.copyTo(this.pathData);
        this.weight = weight;
    }

    public final int getStartOffset() {
        return this.startOffset;
    }

    public final int getEndOffset() {
        return this.endOffset;
    }

    public final PointF2 getPathData() {
        return this.pathData;
    }

    public final float getWeight() {
        return this.weight;
    }
}
