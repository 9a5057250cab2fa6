package com.belvovio.parser.internal.vendor.engine.render.internal.paths;

import com.belvovio.parser.internal.text.sst.Pen2;

/**
 * Provides access to the stroke settings (line widths, patterns, etc)
 */
public class StrokeInfo {
    private final Pen2 shape;
    private final float originalWidth;
    private final float minWidth;

    public StrokeInfo(Pen2 shape, float minWidth) {
        // The pen is deep-cloned so that widening it, or setting caps on it later, never changes
        // the caller's pen.
        this.shape = (Pen2) shape.deepClone();
        this.minWidth = minWidth;
        // The width is captured before clamping. A 0.2 width with a minimum of 1 reports 0.2 here
        // and 1 as the effective width.
        this.originalWidth = this.shape.getWidth();
        if (this.shape.getWidth() < this.minWidth) {
            this.shape.setWidth(this.minWidth);
        }
    }

    /**
     * A copy of the pen, widened to the minimum width if needed.
     */
    public Pen2 getShape() {
        return shape;
    }

    /**
     * The effective stroke width.
     */
    public float getWidth() {
        // The max guards against a later setWidth on the shared pen falling below the minimum.
        return Math.max(shape.getWidth(), minWidth);
    }

    public float getOriginalWidth() {
        return originalWidth;
    }

    public float getSafeWidth() {
        // A zero or negative original width falls back to 1, so callers can divide by this value.
        return originalWidth > 0 ? originalWidth : 1;
    }

    /**
     * The minimum stroke width.
     */
    public float getMinWidth() {
        return minWidth;
    }
}
