/*
 * Renderer for texture paints whose mask is limited to the texture tile as well as the region. The
 * base renderer draws the region mask; this subclass then fills the tile's outline in opaque black
 * and keeps only their overlap with DstIn. The result is what BaseRenderer.compositeLayer uses as
 * its mask, so the paint shows only where region and tile meet. RendererFactory selects this class
 * only for a TextureBrush with wrap mode 4.
 */
package com.belvovio.parser.internal.c.a.s.internal.rendering;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.points.FloatUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class MaskRenderer extends BaseRenderer {
    @Override
    protected Bitmap2 drawShape(RenderContext2 rc, Rectangle2 bounds) {
        Bitmap2 maskBmp = super.drawShape(rc, bounds);

        // This calls the private method below, not the base class's fillWithPaint; base
        // compositeLayer still uses its own version for the content bitmap.
        Bitmap2 contentBmp = fillWithPaint(rc, bounds);

        // Fill in alpha of mask to resulting image
        GraphicsContext maskContext = GraphicsContext.fromBitmap(contentBmp);
        try {
            // Cuts the tile shape down to the pixels that the region mask covers, giving the
            // overlap of tile and region.
            maskContext.getGraphics6().setComposite(AlphaComposite.DstIn);
            maskContext.getGraphics6().drawImage(maskBmp.getBufferedImage(), 0, 0, null);
        } finally {
            maskContext.dispose();
        }

        return contentBmp;
    }

    private Bitmap2 fillWithPaint(RenderContext2 rc, Rectangle2 bounds2) {
        Bitmap2 bitmap = createImage(bounds2);

        GraphicsContext gc = GraphicsContext.fromBitmap(bitmap);
        try {
            // Works on a clone so that switching antialiasing on does not change the hints object
            // taken from the surface's graphics.
            RenderingHints hints = (RenderingHints)rc.graphics.getRenderingHints().clone();
            gc.getGraphics6().setRenderingHints(hints);
            gc.getGraphics6().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            gc.getGraphics6().setPaint(new Color(0xff000000));

            // The cast holds only for TextureBrush content, which is the only paint the factory
            // routes here.
            final Size2 size = ((TextureBrush)rc.content).getBounds();
            Rectangle2D normalizedTileBounds = new Rectangle2D.Double(0, 0, size.getWidth(), size.getHeight());

            // One tile spans 0,0 to the brush size in brush space; the paint's transform places
            // that rectangle where the tile falls in the layer.
            Shape tileRegion = FloatUtil.transformShape(rc.content.getTransform(), normalizedTileBounds);
            gc.getGraphics6().fill(tileRegion);
        } finally {
            gc.dispose();
        }

        return bitmap;
    }
}
