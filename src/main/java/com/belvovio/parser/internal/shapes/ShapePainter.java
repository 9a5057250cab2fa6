/*
 * Base for painters that draw a java.awt Shape on a GraphicsCanvas with a TransformablePaint. The
 * static factories return a StrokePainter for plain outlines or an AlphaMaskPainter for masked
 * painting.
 */
package com.belvovio.parser.internal.shapes;

import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;
import com.belvovio.parser.internal.text.sst.TransformablePaint;

import java.awt.Graphics2D;
import java.awt.Shape;

public abstract class ShapePainter {
    public static ShapePainter createStroker(GraphicsCanvas context, TransformablePaint paint) {
        return new StrokePainter(context, paint);
    }

    public static ShapePainter createMasker(GraphicsCanvas context, TransformablePaint paint) {
        return new AlphaMaskPainter(context, paint);
    }

    protected final GraphicsCanvas context;
    protected final Graphics2D graphics;
    protected final TransformablePaint paint;

    protected ShapePainter(GraphicsCanvas context, TransformablePaint paint) {
        this.context = context;
        // The canvas's Graphics2D is read once, at construction.
        this.graphics = context.getGraphics2();
        this.paint = paint;
    }

    public abstract void paint(Shape shape);
}
