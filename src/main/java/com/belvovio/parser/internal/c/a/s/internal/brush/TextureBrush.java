/*
 * Tiles a BufferedImage as the fill. The TexturePaint is created on the first render from the
 * renderer state's origin and the image size scaled by getOpacity. It is then cached and reused by
 * later renders even if that state changes, and deepClone shares both the image and the cached
 * paint.
 */
package com.belvovio.parser.internal.c.a.s.internal.brush;

import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public final class TextureBrush extends Brush2 {

    static int count = 0;
    Paint paint;
    BufferedImage image;

    public TextureBrush(BufferedImage texture) {
        this.image = texture;
    }

    @Override
    synchronized public void render(GraphicsRenderer renderer) {
        if (paint == null) {
            paint = new TexturePaint(image, new Rectangle(
                    renderer.getState().originX, renderer.getState().originY,
                    (int)(image.getWidth() *
                            renderer.getOpacity() + 0.5),
                    (int)(image.getHeight() *
                            renderer.getOpacity() + 0.5)));
        }

        renderer.getGraphics().setPaint(paint);
    }

    @Override
    public Object deepClone() {
        TextureBrush res = new TextureBrush(image);
        res.paint = this.paint;

        // A Color paint would be copied; any other paint, such as the cached TexturePaint, is
        // shared with the clone.
        if (paint instanceof Color) {
            res.paint = new Color(((Color) paint).getRed(), ((Color) paint).getGreen(), ((Color) paint).getBlue(), ((Color) paint).getAlpha());
        }

        return res;
    }
}
