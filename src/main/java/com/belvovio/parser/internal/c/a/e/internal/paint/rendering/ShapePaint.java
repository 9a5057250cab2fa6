/*
 * Adapts a Brush2 and a GraphicsPath2 to java.awt.Paint, so that a Graphics2D fill is colored by a
 * ShapePaintContext.
 */
package com.belvovio.parser.internal.c.a.e.internal.paint.rendering;

import com.belvovio.parser.internal.shaded.drawing.core.internal.gradient2.Brush2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

class ShapePaint implements Paint {
    private Brush2 source;
    private GraphicsPath2 shape;

    ShapePaint(Brush2 source, GraphicsPath2 shape) {
        this.source = source;
        this.shape = shape;
    }

    @Override
    public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // The AWT arguments are ignored: the context gets an identity Matrix2 and the same path as
        // both original and canvas shape, so shape coordinates are used exactly as given.
        return new ShapePaintContext(this.source, this.shape, new Matrix2(), this.shape);
    }

    @Override
    public int getTransparency() {
        // Translucent, since the context can return fully transparent pixels for points outside
        // every region.
        return Transparency.TRANSLUCENT;
    }
}
