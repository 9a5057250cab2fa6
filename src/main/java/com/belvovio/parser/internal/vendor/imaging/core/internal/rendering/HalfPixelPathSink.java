/*
 * Wraps another PathSink and forwards every path command to it, adding 0.5 to each x and y
 * coordinate along the way. Calls that carry no coordinates pass through untouched.
 */
package com.belvovio.parser.internal.vendor.imaging.core.internal.rendering;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

/**
 * Приёмник пути, сдвигающий все координаты на полпикселя перед передачей делегату.
 *
 */
public class HalfPixelPathSink implements PathSink {
    /**
     * Set once in the constructor; every command is forwarded to it in the same order it arrives.
     */
    private final PathSink delegate;

    public HalfPixelPathSink(PathSink delegate) {
        this.delegate = delegate;
    }

    @Override
    public void moveTo(float x, float y) {
        this.delegate.moveTo(shiftHalfPixel(x), shiftHalfPixel(y));
    }

    @Override
    public void lineTo2(float x, float y) {
        this.delegate.lineTo2(shiftHalfPixel(x), shiftHalfPixel(y));
    }

    @Override
    public void quadTo2(float x1, float y1, float x2, float y2) {
        this.delegate.quadTo2(
                shiftHalfPixel(x1), shiftHalfPixel(y1),
                shiftHalfPixel(x2), shiftHalfPixel(y2)
        );
    }

    @Override
    public void curveTo2(float x1, float y1, float x2, float y2, float x3, float y3) {
        this.delegate.curveTo2(
                shiftHalfPixel(x1), shiftHalfPixel(y1),
                shiftHalfPixel(x2), shiftHalfPixel(y2),
                shiftHalfPixel(x3), shiftHalfPixel(y3)
        );
    }

    @Override
    public void closePath2() {
        this.delegate.closePath2();
    }

    @Override
    public void finish() {
        this.delegate.finish();
    }

    private float shiftHalfPixel(float x) {
        // The same offset applies to both axes, so the point (10, 3.25) reaches the delegate as
        // (10.5, 3.75).
        return x + 0.5f;
    }
}
