/*
 * Simple Pen2 that stores a private copy of the given color, a fixed width, and a changeable line
 * style that starts as SOLID; close releases nothing.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.text.sst.DrawingColor;

public class BasicPen implements Pen2 {
    /**
     * Created here so the constructor can copy the caller's color into it; getSurface returns this
     * object itself.
     */
    private DrawingColor color = new DrawingColor();

    private float width;
    private LineStyle lineStyle;

    public BasicPen(DrawingColor color, float width) {
        color.copyTo(this.color);
        this.width = width;
        setLineStyle(LineStyle.SOLID);
    }

    @Override
    public DrawingColor getSurface() {
        return color;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public LineStyle getLineStyle() {
        return lineStyle;
    }

    @Override
    public void setLineStyle(LineStyle value) {
        lineStyle = value;
    }

    @Override
    public void close() {
    }
}
