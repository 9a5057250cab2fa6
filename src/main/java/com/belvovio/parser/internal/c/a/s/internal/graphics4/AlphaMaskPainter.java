/*
 * Clips a paint fill to an outline's mask: ClipMaskRenderer.render supplies a mask bitmap and a
 * filled clip bitmap, and composite keeps the clip's pixels only where the mask has alpha, then
 * draws the result onto the target graphics.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics4;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.render3.GraphicsImage;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

/**
 * A renderer that keeps the filled clip only where the mask's alpha channel is set.
 *
 */
class AlphaMaskPainter extends ClipMaskRenderer {

    protected AlphaMaskPainter(GraphicsImage graphics, Paint2 paint) {
        super(graphics, paint);
    }

    @Override
    protected void composite(Bitmap2 mask, Bitmap2 clip) {
        Graphics2D alphaFilter = clip.getBufferedImage().createGraphics();
        // DstIn multiplies each clip pixel's colour and alpha by the mask's alpha at the same
        // position, so clip pixels under transparent mask areas vanish and the mask is left
        // unchanged.
        alphaFilter.setComposite(AlphaComposite.DstIn);
        alphaFilter.drawImage(mask.getBufferedImage(), 0, 0, null);

        graphics.getGraphics6().drawImage(clip.getBufferedImage(), 0, 0, null);
    }
}
