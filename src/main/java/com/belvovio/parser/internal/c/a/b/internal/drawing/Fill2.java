/*
 * Solid fill that keeps its own copy of a color inside a ColorInfo; that same DrawingColor is
 * returned as the surface, SvgPathWriter reads the ColorInfo for fill attributes, and update does
 * nothing.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.text.sst.DrawingColor;

public class Fill2 implements CanvasSurface {

    // PROPERTIES

    private final ColorInfo fill;
    public ColorInfo getFill() {
        return fill;
    }

    // CONSTRUCTORS

    public Fill2(DrawingColor fill) {
        this.fill = new ColorInfo(fill.copy());
    }

    // SURFACE

    @Override
    public DrawingColor getSurface() {
        return this.fill.getColor();
    }

    @Override
    public void update() {
    }

}
