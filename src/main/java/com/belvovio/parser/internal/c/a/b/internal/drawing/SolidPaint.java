/*
 * Solid color surface that fills its own DrawingColor from the caller's color through copyTo and
 * returns it from getSurface; update does nothing.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.text.sst.DrawingColor;

public class SolidPaint implements CanvasSurface {
    private final DrawingColor color = new DrawingColor();
    @Override
    public DrawingColor getSurface() {
        return this.color;
    }
    public SolidPaint(DrawingColor color) {
        color.copyTo(this.color);
    }
    @Override
    public void update() {
    }
}
