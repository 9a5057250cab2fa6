/*
 * Fills a shape with a transformable paint by combining two bitmaps of equal size: a coverage mask
 * from renderSource and a paint layer from renderPaint. They are combined with DstIn, so paint
 * survives only where the mask is opaque, and the result is drawn onto the owner's graphics. For a
 * RowScanner target the layer covers the whole device clip at offset zero. Otherwise the layer is
 * cut to the shape's padded bounds, and everything is shifted so that area starts at the bitmap
 * origin. Subclasses change only the mask, by overriding renderSource.
 */
package com.belvovio.parser.internal.c.a.b.internal.render;

import com.belvovio.parser.internal.vendor.imaging.engine.internal.geometry2.TransformUtils;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.geometry3.RowScanner;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.TransformablePaint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

class BasePainter implements Painter {

    @Override
    public final void paint(final RenderContext2 c) {
        // RowScanner paints skip the cropping and shifting and get a layer the size of the full
        // device clip.
        if (c.target instanceof RowScanner) {
            this.paintDirect(c);
        } else {
            this.paintWithinBounds(c);
        }
    }

    private void paintDirect(final RenderContext2 c) {

        // The layer covers the owner's clip bounds and is drawn back at 0,0, so layer pixels and
        // device pixels line up without any translation.
        final Rectangle2 deviceBounds = this.getDeviceBounds(c);
        this.paintLayer(c, deviceBounds, 0, 0);
    }

    private void paintWithinBounds(final RenderContext2 context) {
        final TransformablePaint paint = context.target;
        // The finally block uses this to restore the transform, because the shift below is set on
        // the shared paint object itself.
        final TransformMatrix transform = context.target.getTransform();
        try {
            final Rectangle2 shapeBounds = this.getShapeBounds(context);

            // Negative origins clamp to zero, so a shape that starts past the top or left edge is
            // not shifted. Bounds starting at (-4, 30) give a shift of (0, 30).
            final int dx = Math.max(0, shapeBounds.getX());
            final int dy = Math.max(0, shapeBounds.getY());

            // The same translation by (-dx, -dy) is applied to the paint, the context transform
            // and the geometry, which keeps paint and shape aligned inside the layer.
            final TransformMatrix clipTransform = new TransformMatrix();
            clipTransform.translate3(-dx, -dy);

            final TransformMatrix targetTransform = transform.clone2();
            targetTransform.multiply(clipTransform, 1);
            paint.setTransform4(targetTransform);

            final TransformMatrix innerTransform = context.transform.clone2();
            innerTransform.multiply(clipTransform, 1);

            final Shape innerGeometry = TransformUtils.transformShape(clipTransform,
                    context.geometry);
            // Only the transform, paint and geometry differ from the caller's context; the owner,
            // base transform, clip and renderer are passed through unchanged.
            final RenderContext2 innerContext = new RenderContext2(context.owner,
                    innerTransform, paint, context.baseTransform,
                    context.clip, innerGeometry, context.paintSource);

            final Rectangle2 deviceBounds = this.getDeviceBounds(innerContext);
            final Rectangle2 shapeClip = Rectangle2.intersect(deviceBounds, shapeBounds);

            // An empty overlap of the clip and the padded shape bounds means nothing is visible,
            // so no bitmaps are created. The finally block still restores the transform.
            if (shapeClip.getWidth() <= 0 || shapeClip.getHeight() <= 0) {
                return;
            }

            // dx and dy undo the earlier shift when the finished layer is drawn onto the real
            // graphics.
            this.paintLayer(innerContext, shapeClip, dx, dy);
        } finally {
            // This runs on every exit, including the early return and any exception, so the paint
            // never keeps the shifted transform.
            paint.setTransform4(transform);
        }
    }

    private void paintLayer(final RenderContext2 c, final Rectangle2 b, final int dx, final int dy) {
        final Bitmap2 source = this.renderSource(c, b);
        final Bitmap2 image = this.renderPaint(c, b);

        final Canvas g = Canvas.fromImage(image);
        try {
            // DstIn scales each paint pixel by the mask's alpha, so any paint outside the mask
            // becomes transparent.
            g.getGraphics2().setComposite(AlphaComposite.DstIn);
            g.getGraphics2().drawImage(source.getBitmapImage(), 0, 0, null);
        } finally {
            g.dispose2();
        }

        c.graphics.drawImage(image.getBitmapImage(), dx, dy, null);
    }

    /**
     * Produces the coverage mask by filling the geometry in opaque black with the owner's
     * rendering hints, so antialiased edges get partial alpha.
     */
    protected Bitmap2 renderSource(final RenderContext2 c, final Rectangle2 b) {
        final Bitmap2 image = this.createBitmap(b);

        final Canvas g = Canvas.fromImage(image);
        try {
            final RenderingHints renderingHints = c.graphics.getRenderingHints();
            g.getGraphics2().setRenderingHints(renderingHints);

            g.getGraphics2().setPaint(new Color(0, 0, 0, 255));
            g.getGraphics2().fill(c.geometry);
        } finally {
            g.dispose2();
        }

        return image;
    }

    /**
     * Fills the geometry's bounding rectangle, not the shape itself, with the target paint. The
     * mask trims it to the shape outline later.
     */
    private Bitmap2 renderPaint(final RenderContext2 c, final Rectangle2 b) {
        final Bitmap2 image = this.createBitmap(b);

        final Canvas g = Canvas.fromImage(image);
        try {
            final RenderingHints renderingHints = c.graphics.getRenderingHints();
            g.getGraphics2().setRenderingHints(renderingHints);

            g.getGraphics2().setPaint(c.target);
            Shape shape = getTransformedBounds(c.geometry);
            g.getGraphics2().fill(shape);
        } finally {
            g.dispose2();
        }

        return image;
    }

    protected final Bitmap2 createBitmap(final Rectangle2 b) {
        return new Bitmap2(b.getWidth(), b.getHeight(), 2498570);
    }

    protected final Rectangle2 getDeviceBounds(final RenderContext2 c) {
        // The device bounds come from the owner's current clip, not from the context's transform
        // or its clip field.
        final Rectangle clipBounds = c.owner.getClip2().getBounds();
        return Rectangle2.fromRectangle(new Rectangle(clipBounds));
    }

    protected final Rectangle2 getShapeBounds(final RenderContext2 c) {
        final Rectangle2D bounds = c.geometry.getBounds2D();

        // Adds half a pixel of padding on each side, rounded outward, to cover antialiased edges.
        // For x from 10.2 to 20.3, x1 = floor(9.7) = 9 and x2 = ceil(20.8) = 21, giving a width of
        // 12.
        final int x1 = (int) Math.floor(bounds.getX() - 0.5);
        final int y1 = (int) Math.floor(bounds.getY() - 0.5);
        final int x2 = (int) Math.ceil(bounds.getMaxX() + 0.5);
        final int y2 = (int) Math.ceil(bounds.getMaxY() + 0.5);

        return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
    }

    protected final Rectangle2D getTransformedBounds(final Shape shape) {
        Rectangle2D rc = shape.getBounds2D();
        final Extent bounds = new Extent((float) rc.getX(), (float) rc.getY(), (float) rc.getWidth(),
                (float) rc.getHeight());
        bounds.scale(1, 1);
        return Extent.toRectangle(bounds);
    }

}
