/*
 * Combines the masks pixel by pixel over the clip-sized area. Each paint pixel is copied straight
 * onto the context wherever the shape mask is set.
 */
package com.belvovio.parser.internal.shapes;

import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.TransformablePaint;

import java.awt.Rectangle;

class PixelCopyPainter extends MaskedPainter {
    protected PixelCopyPainter(GraphicsCanvas context, TransformablePaint paint) {
        super(context, paint);
    }

    @Override
    protected void applyMask(Bitmap2 shapeMask, Bitmap2 paintMask) {
        Rectangle clip = this.context.getClip2().getBounds();
        int width = (int) clip.getWidth();
        int height = (int) clip.getHeight();

        // Copy paint pixels wherever the shape mask pixel is non-zero.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Any non-zero ARGB value counts, so a partly transparent mask pixel still copies
                // the paint pixel as is, without weighting it by the mask's alpha.
                if (shapeMask.getPixel(x, y).toArgb() != 0) {
                    context.setPixel(x, y, paintMask.getPixel(x, y));
                }
            }
        }
    }
}
