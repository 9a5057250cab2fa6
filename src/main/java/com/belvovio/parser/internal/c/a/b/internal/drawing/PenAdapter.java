/*
 * Pen2 that wraps a Pen built from a clone of the given color. It forwards color, width and
 * disposal, and keeps the line style as the Pen's integer dash style.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.graphics.Pen;

public class PenAdapter implements Pen2 {
    private final Pen inner;

    public PenAdapter(DrawingColor color, float width) {
        this.inner = new Pen((DrawingColor) color.clone(), width);
    }

    @Override
    public DrawingColor getSurface() {
        return inner.getColor();
    }

    @Override
    public float getWidth() {
        return inner.getWidth();
    }

    @Override
    public LineStyle getLineStyle() {
        // The dash style indexes LineStyle's values, which round-trips with setLineStyle because
        // each code equals its ordinal, for example DASH is code 1 and index 1.
        return LineStyle.values4()[inner.getDashStyle()];
    }

    @Override
    public void setLineStyle(LineStyle value) {
        inner.setDashStyle(value.getCode());
    }

    @Override
    public void close() {
        inner.dispose();
    }

    public Pen getInner() {
        return inner;
    }
}
