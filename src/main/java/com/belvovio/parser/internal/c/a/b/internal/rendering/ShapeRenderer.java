/*
 * Base for renderers that draw a PathState node. renderNode saves the graphics state, merges the
 * Graphics2D transform into the canvas base transform and resets the Graphics2D to identity. It
 * then composes that matrix into the node's paint transform, calls the subclass's render, and
 * restores the saved state in a finally block.
 */
package com.belvovio.parser.internal.c.a.b.internal.rendering;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.RowScanner;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;
import com.belvovio.parser.internal.text.sst.TexturedBrush;
import com.belvovio.parser.internal.text.sst.TransformablePaint;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

abstract class ShapeRenderer {

    protected final GraphicsCanvas context;

    ShapeRenderer(GraphicsCanvas context) {
        this.context = context;
    }

    protected void renderNode(PathState node) {

        Graphics2D g = this.context.getGraphics2();
        TransformablePaint paint = node.paint;
        TransformMatrix brushMatrix = paint.getTransform();
        GraphicsState2 previous = new GraphicsState2(
                this.context,
                g,
                paint);
        try {
            TransformMatrix m = prepareTransform(g);
            this.applyTransform(paint, m);

            if (paint instanceof TexturedBrush)
                ((TexturedBrush) paint).setQuality(this.context.getRotation());

            this.render(node, m, brushMatrix);
        } finally {
            previous.restore(context, g, paint);
        }
    }

    protected abstract void render(PathState node, TransformMatrix m, TransformMatrix brushMatrix);

    private TransformMatrix prepareTransform(Graphics2D g) {
        this.context.normalizeMatrix();

        TransformMatrix m = TransformMatrix.wrap(this.context.getBaseTransform());
        m.multiply(TransformMatrix.wrap(g.getTransform()), 1);
        // The combined matrix m now carries the device transform, so the Graphics2D is reset to
        // identity to keep drawing from being transformed twice.
        g.setTransform(TransformMatrix.unwrap(TransformMatrix.IDENTITY));
        return m;
    }

    private void applyTransform(TransformablePaint paint, TransformMatrix m) {
        this.normalizeScale(paint);
        // Paints that are RowScanner get only the scale normalisation, not the composed matrix.
        if (!(paint instanceof RowScanner)) {
            TransformMatrix q = paint.getTransform();

            q.multiply(m, 1);
            // If the composed matrix is singular, m alone is used; if both are singular, the paint
            // keeps its current transform.
            if (q.isInvertible())
                paint.setTransform4(q);
            else if (m.isInvertible())
                paint.setTransform4(m);
        }
    }

    private void normalizeScale(TransformablePaint paint) {
        TransformMatrix matrix = paint.getTransform();

        float sx = (float) matrix.getTransform().getScaleX();
        float sy = (float) matrix.getTransform().getScaleY();

        // The scales are replaced only when both are infinite: sx=+Inf and sy=-Inf become 1 and
        // -1, while shear and translation are kept.
        if (Float.isInfinite(sx) && Float.isInfinite(sy)) {
            sx = sx < 0 ? -1 : 1;
            sy = sy < 0 ? -1 : 1;

            AffineTransform t = matrix.getTransform();
            paint.setTransform4(TransformMatrix.wrap(
                    new AffineTransform(
                            sx,
                            t.getShearY(),
                            t.getShearX(),
                            sy,
                            t.getTranslateX(),
                            t.getTranslateY())));
        }
    }
}
