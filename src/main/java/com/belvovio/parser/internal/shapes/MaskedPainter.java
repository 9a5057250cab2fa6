/*
 * Paints a shape by building two bitmaps sized to the context's clip bounds, each carrying the
 * context's graphics state. One holds the shape's outline drawn with an opaque pen, and the other
 * holds the paint filled over the shape's bounding box. Subclasses decide in applyMask how the two
 * combine on the context.
 */
package com.belvovio.parser.internal.shapes;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsStateSnapshot;
import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.TransformablePaint;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

abstract class MaskedPainter extends ShapePainter {
    protected MaskedPainter(GraphicsCanvas context, TransformablePaint paint) {
        super(context, paint);
    }

    @Override
    public void paint(Shape shape) {
        // Both masks are rebuilt on every call, and nothing is kept between shapes.
        Bitmap2 shapeMask = createShapeMask(shape);
        Bitmap2 paintMask = createPaintMask(shape);

        applyMask(shapeMask, paintMask);
    }

    protected abstract void applyMask(Bitmap2 shapeMask, Bitmap2 paintMask);

    protected final Bitmap2 createCanvas() {
        Rectangle clip = this.context.getClip2().getBounds();
        // Only the clip's width and height are used, so both masks share one size and pixel grid.
        return new Bitmap2(clip.width, clip.height, 2498570);
    }

    protected Bitmap2 createShapeMask(Shape shape) {
        Bitmap2 mask = createCanvas();
        Canvas canvas = Canvas.fromBitmap(mask);

        // Copies the context's graphics state onto the new canvas, so the shape lands where it
        // would on the context.
        GraphicsStateSnapshot stateSnapshot = new GraphicsStateSnapshot(this.context, null, false);
        stateSnapshot.restoreTo(canvas);

        // ARGB -16777216 is 0xFF000000, opaque black, so every pixel the pen touches has alpha
        // 255.
        canvas.drawPath(new Pen2(DrawingColor.fromArgb(-16777216)), GraphicsPath2.fromShape((Object) shape));
        return mask;
    }

    private Bitmap2 createPaintMask(Shape shape) {
        Bitmap2 mask = createCanvas();
        Canvas canvas = Canvas.fromBitmap(mask);

        GraphicsStateSnapshot stateSnapshot = new GraphicsStateSnapshot(this.context, null, false);
        stateSnapshot.restoreTo(canvas);

        // The whole bounding box is filled; limiting the paint to the shape is left to applyMask.
        canvas.fill(this.paint, createBounds(shape));
        return mask;
    }

    protected Extent createBounds(Shape shape) {
        Rectangle2D shapeBounds = shape.getBounds2D();
        Extent bounds = new Extent(
                (float) shapeBounds.getX(),
                (float) shapeBounds.getY(),
                (float) shapeBounds.getWidth(),
                (float) shapeBounds.getHeight());

        bounds.scale(1.0F, 1.0F);
        return bounds;
    }
}
