/*
 * Default renderer that paints content into a region of a surface by compositing two bitmaps. One
 * bitmap is a mask drawn from the region in opaque black, the other is the region filled with the
 * paint. A DstIn composite keeps the paint only where the mask has alpha, and the result is drawn
 * onto the surface's graphics at an offset. A SymbolPaint uses the surface's clip bounds directly;
 * any other paint is first shifted so that its layer bitmap starts at the region's padded bounds.
 * Subclasses change only the mask by overriding drawShape.
 */
package com.belvovio.parser.internal.c.a.s.internal.rendering;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.points.FloatUtil;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SymbolPaint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

class BaseRenderer implements Renderer {
    @Override
    public final void render(RenderContext2 rc) {
        if (rc.content instanceof SymbolPaint) {
            renderDirect(rc);
        } else {
            renderBounded(rc);
        }
    }

    private void renderDirect(RenderContext2 rc) {
        Rectangle2 shape = getCanvasBounds(rc);
        // The layer covers the whole clip bounds and is drawn at 0,0, so the region and paint need
        // no offset.
        compositeLayer(rc, shape, 0, 0);
    }

    private void renderBounded(RenderContext2 rc) {
        Paint2 paint = rc.content;
        Matrix2 contentTransform = rc.content.getTransform();
        try {
            Rectangle2 preciseShape = getShapeBounds(rc);
            // Negative origins are clamped to 0 so the layer is never placed left of or above the
            // surface origin.
            int x = Math.max(0, preciseShape.getX());
            int y = Math.max(0, preciseShape.getY());
            Matrix2 offsetTransform = new Matrix2();
            // The paint, the context transform and the region are all shifted by -x,-y, so pixel
            // (x,y) of the surface lands at 0,0 of the layer bitmap.
            offsetTransform.translate(-x, -y);

            Matrix2 newTransform = contentTransform.copy();
            newTransform.multiply(offsetTransform, 1);
            paint.setTransform(newTransform);

            Matrix2 matrix = rc.transform.copy();
            matrix.multiply(offsetTransform, 1);

            Shape offsetClip = FloatUtil.transformShape(offsetTransform, rc.region);
            RenderContext2 offsetRc = new RenderContext2(rc.surface, matrix, paint, rc.contentTransform, rc.clip, offsetClip, rc.effects);
            Rectangle2 preciseCanvas = getCanvasBounds(offsetRc);
            Rectangle2 fillRegion = Rectangle2.intersect(preciseCanvas, preciseShape);
            // An empty or inverted overlap means nothing visible to paint, so no bitmaps are made;
            // the finally block still restores the paint transform.
            if (fillRegion.getWidth() <= 0 || fillRegion.getHeight() <= 0) {
                return;
            }

            compositeLayer(offsetRc, fillRegion, x, y);
        } finally {
            // The paint object is shared with the caller, so its original transform is put back
            // even when drawing throws.
            paint.setTransform(contentTransform);
        }
    }

    private void compositeLayer(RenderContext2 rc, Rectangle2 preciseFillRegion, int x, int y) {
        Bitmap2 maskBmp = drawShape(rc, preciseFillRegion);
        Bitmap2 contentBmp = fillWithPaint(rc, preciseFillRegion);

        // Fill in alpha of mask to resulting image
        GraphicsContext maskContext = GraphicsContext.fromBitmap(contentBmp);
        try {
            // DstIn keeps each content pixel scaled by the mask's alpha, so only the mask's opaque
            // black pixels show the paint.
            maskContext.getGraphics6().setComposite(AlphaComposite.DstIn);
            maskContext.getGraphics6().drawImage(maskBmp.getBufferedImage(), 0, 0, null);
        } finally {
            maskContext.dispose();
        }

        rc.graphics.drawImage(contentBmp.getBufferedImage(), x, y, null);
    }

    /**
     * Opaque black is used because only the alpha of the mask is read by the DstIn step in
     * compositeLayer.
     */
    protected Bitmap2 drawShape(RenderContext2 rc, Rectangle2 fillRegion) {
        Bitmap2 image = createImage(fillRegion);

        GraphicsContext maskContext = GraphicsContext.fromBitmap(image);
        try {
            RenderingHints renderingHints = rc.graphics.getRenderingHints();
            maskContext.getGraphics6().setRenderingHints(renderingHints);
            maskContext.getGraphics6().setPaint(new Color(0, 0, 0, 255));
            maskContext.getGraphics6().fill(rc.region);

            return image;
        } finally {
            maskContext.dispose();
        }
    }

    private Bitmap2 fillWithPaint(RenderContext2 rc, Rectangle2 fillRegion) {
        Bitmap2 image = createImage(fillRegion);

        GraphicsContext context = GraphicsContext.fromBitmap(image);
        try {
            RenderingHints renderingHints = rc.graphics.getRenderingHints();
            context.getGraphics6().setRenderingHints(renderingHints);
            context.getGraphics6().setPaint(rc.content);
            // Fills the region's bounding box instead of the exact region; the mask does the exact
            // cut.
            Rectangle2D preciseFillRegion = normalizeBounds(rc.region);
            context.getGraphics6().fill(preciseFillRegion);

            return image;
        } finally {
            context.dispose();
        }
    }

    protected final Bitmap2 createImage(Rectangle2 bounds) {
        // The bitmap has the width and height of the bounds; its origin is 0,0, so callers must
        // already have shifted drawing into that space.
        Bitmap2 image = new Bitmap2(bounds.getWidth(), bounds.getHeight(), 2498570);
        return image;
    }

    protected final Rectangle2 getCanvasBounds(RenderContext2 rc) {
        // Uses the clip of the surface, not of the context's region, so the offset context built
        // in renderBounded yields the same canvas bounds as the original.
        return Rectangle2.fromRectangle(new Rectangle(rc.surface.getClip6().getBounds()));
    }

    protected final Rectangle2 getShapeBounds(RenderContext2 rc) {
        Rectangle2D bounds = rc.region.getBounds2D();
        // Pads by half a pixel and rounds outward. Example: bounds x 10.2 to 20.7, y 3.0 to 8.0
        // give x = floor(9.7) = 9, y = floor(2.5) = 2, r = ceil(21.2) = 22, b = ceil(8.5) = 9, so
        // the result is (9, 2, 13, 7).
        int x = (int)Math.floor(bounds.getX() - 0.5);
        int y = (int)Math.floor(bounds.getY() - 0.5);
        int r = (int)Math.ceil(bounds.getMaxX() + 0.5);
        int b = (int)Math.ceil(bounds.getMaxY() + 0.5);
        return new Rectangle2(x, y, r - x, b - y);
    }

    protected final Rectangle2D normalizeBounds(Shape preciseShape) {
        Rectangle2D preciseFillRegion = preciseShape.getBounds2D();

        RectangleF2 preciseRectangle = new RectangleF2((float)preciseFillRegion.getX(), (float)preciseFillRegion.getY(),
                (float)preciseFillRegion.getWidth(), (float)preciseFillRegion.getHeight());
        // Grows the float bounds with inflate(1, 1) before filling, so the paint spreads past the
        // region's edges.
        preciseRectangle.inflate(1, 1);

        return RectangleF2.toRectangle2D(preciseRectangle);
    }
}
