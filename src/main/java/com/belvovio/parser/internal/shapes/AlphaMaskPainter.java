/*
 * Combines the two masks from MaskedPainter using Java2D compositing. The shape mask is drawn onto
 * the paint bitmap with DstIn, which scales the paint's alpha by the mask's alpha. The masked
 * paint bitmap is then drawn onto the context at the origin.
 */
package com.belvovio.parser.internal.shapes;

import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.TransformablePaint;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

class AlphaMaskPainter extends MaskedPainter {
    protected AlphaMaskPainter(GraphicsCanvas context, TransformablePaint paint) {
        super(context, paint);
    }

    @Override
    protected void applyMask(Bitmap2 shapeMask, Bitmap2 paintMask) {
        // Keep the paint only where the shape mask has alpha, then draw the result.
        Graphics2D graphics = paintMask.getBitmapImage().createGraphics();
        graphics.setComposite(AlphaComposite.DstIn);

        graphics.drawImage(shapeMask.getBitmapImage(), 0, 0, null);
        context.getGraphics2().drawImage(paintMask.getBitmapImage(), 0, 0, null);
    }
}
