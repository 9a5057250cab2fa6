/*
 * Narrows the base painter's mask to the area covered by a textured brush's image. renderSource
 * builds the usual shape mask through the base class. It then builds a second mask of the brush
 * image rectangle, mapped by the brush transform, and keeps it only where the shape mask is
 * opaque. As a result, paint shows only where the shape and the image overlap. The target must be
 * a TexturedBrush.
 */
package com.belvovio.parser.internal.c.a.b.internal.render;

import com.belvovio.parser.internal.vendor.imaging.engine.internal.geometry2.TransformUtils;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.text.sst.TexturedBrush;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class MaskedPainter extends BasePainter {
    @Override
    protected Bitmap2 renderSource(RenderContext2 c, Rectangle2 b) {
        Bitmap2 src = super.renderSource(c, b);
        Bitmap2 dst = this.renderImageMask(c, b);

        Canvas g = Canvas.fromImage(dst);
        try {
            // Drawing the shape mask onto dst with DstIn leaves image coverage only where the
            // shape has alpha, which gives the intersection of the two. dst is returned and src is
            // dropped.
            g.getGraphics2().setComposite(AlphaComposite.DstIn);
            g.getGraphics2().drawImage(src.getBitmapImage(), 0, 0, null);
        } finally {
            g.dispose2();
        }

        return dst;
    }

    private Bitmap2 renderImageMask(RenderContext2 c, Rectangle2 b) {
        Bitmap2 bm = this.createBitmap(b);
        Canvas g = Canvas.fromImage(bm);
        try {
            // The hints are cloned so that forcing antialiasing below changes only this mask and
            // not the owner's graphics.
            RenderingHints hints = (RenderingHints) c.graphics.getRenderingHints().clone();
            g.getGraphics2().setRenderingHints(hints);
            g.getGraphics2().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.getGraphics2().setPaint(new Color(-16777216));

            TexturedBrush brush = (TexturedBrush) c.target;
            Size2 areaSize = brush.getImageData();
            // The image rectangle starts at the origin in brush space, with the size from
            // getImageData, and the brush transform then places it in layer space.
            Shape area = new Rectangle2D.Double(0, 0, areaSize.getWidth(), areaSize.getHeight());
            Shape clippedArea = TransformUtils.transformShape(c.target.getTransform(), area);

            g.getGraphics2().fill(clippedArea);
        } finally {
            g.dispose2();
        }

        return bm;
    }
}
