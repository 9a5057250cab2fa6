/*
 * Shared driver for the path drawers. renderWithState snapshots the graphics state and folds the
 * context transformation and the Graphics2D transform into one matrix. It then resets the
 * Graphics2D transform to identity, rebases the paint onto that matrix and calls the subclass's
 * renderItem, restoring everything in a finally block. Subclasses therefore transform shapes
 * themselves, and get the paint transform read before any change as the final matrix.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathrendering;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SymbolPaint;
import com.belvovio.parser.internal.c.a.s.internal.render3.GraphicsImage;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

abstract class PathRendererBase {
    protected final GraphicsImage context;

    PathRendererBase(GraphicsImage context) {
        this.context = context;
    }

    protected void renderWithState(LayoutRecordBase data) {
        Graphics2D graphics = context.getGraphics6();
        Paint2 paint = data.paint;
        // Read before applyStyle rebases the paint, and passed to renderItem as the final matrix.
        Matrix2 finalMatrix = paint.getTransform();

        final GraphicsSnapshot state = new GraphicsSnapshot(context, graphics, paint);
        try {
            Matrix2 intermediateTransform = applyBaseState(graphics);

            applyStyle(paint, intermediateTransform);

            if (paint instanceof TextureBrush) {
                ((TextureBrush) paint).setRenderQuality(context.getMatrixState());
            }

            renderItem(data, intermediateTransform, finalMatrix);
        } finally {
            state.restore(context, graphics, paint);
        }
    }

    protected abstract void renderItem(LayoutRecordBase data, Matrix2 intermediateTransform, Matrix2 finalMatrix);

    private Matrix2 applyBaseState(Graphics2D g) {
        context.normalizeTransform();

        Matrix2 m = Matrix2.fromAffineTransform(context.getTransformation());
        m.multiply(Matrix2.fromAffineTransform(g.getTransform()), 1);

        // From here on the Graphics2D draws with an identity transform, and the combined matrix m
        // carries the transform instead.
        g.setTransform(Matrix2.toAffineTransform(Matrix2.IDENTITY));

        return m;
    }

    private void applyStyle(Paint2 paint, Matrix2 m) {
        normalizeScale(paint);

        if (!(paint instanceof SymbolPaint)) {
            Matrix2 p = paint.getTransform();
            p.multiply(m, 1);
            // Falls back to the bare combined matrix when the product is singular, and leaves the
            // paint unchanged if that matrix is singular too.
            if (p.isInvertible()) {
                paint.setTransform(p);
            } else if (m.isInvertible()) {
                paint.setTransform(m);
            }
        }
    }

    private void normalizeScale(Paint2 paint) {
        Matrix2 paintTransform = paint.getTransform();
        float scaleX = (float) paintTransform.getTransform().getScaleX();
        float scaleY = (float) paintTransform.getTransform().getScaleY();
        // Only when both scales are infinite are they reset to unit size with their signs kept:
        // -Infinity and +Infinity become -1 and 1. Shear and translation are copied unchanged.
        if (Float.isInfinite(scaleX) && Float.isInfinite(scaleY)) {
            AffineTransform at = paintTransform.getTransform();
            float sx = scaleX < 0 ? -1f : 1f;
            float sy = scaleY < 0 ? -1f : 1f;
            paint.setTransform(Matrix2.fromAffineTransform(new AffineTransform(sx, at.getShearY(), at.getShearX(), sy, at
                    .getTranslateX(), at.getTranslateY())));
        }
    }
}
