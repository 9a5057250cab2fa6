/*
 * Paint brush that fills with a tiled image. The tile anchor and size come from the graphics
 * context the first time the brush is drawn.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Texture brush wrapper for TexturePaint class.
 */
public final class TexturePaintBrush extends PenPaint {
    static int counter = 0;
    BufferedImage image;
    Paint paint;

    /**
     * Create an texture brush.
     *
     * @param bmpImage the replacing texture image.
     */
    public TexturePaintBrush(BufferedImage bmpImage) {
        image = bmpImage;
    }

    /**
     * Synchronized so the lazily built paint is created only once when several threads draw.
     */
    @Override
    public synchronized void draw(GraphicsContext context) {
        // The tile is fixed on first draw and reused afterwards; it is anchored at the state
        // origin with the image size scaled and rounded, e.g. width 10 at scale 1.25 gives
        // (int)(12.5 + 0.5) = 13.
        if (paint == null)
            paint = new TexturePaint(image,
                    new Rectangle(context.getState().originX, context.getState().originY,
                            (int) (image.getWidth() * context.getScale() + 0.5),
                            (int) (image.getHeight() * context.getScale() + 0.5))
            );
        context.getGraphics().setPaint(paint);
    }

    /**
     * The copy shares the image and the existing paint object.
     */
    public Object deepClone() {
        TexturePaintBrush brush = new TexturePaintBrush(image);
        brush.paint = paint;
        if (paint instanceof Color)
            brush.paint = new Color(((Color) paint).getRed(), ((Color) paint).getGreen(), ((Color) paint).getBlue(), ((Color) paint).getAlpha());
        return brush;
    }
}
