/*
 * Paints an indexed pattern with a foreground and background color, and scales it by a fixed
 * factor before the device transform. The constructors replace null colors with transparent and
 * record whether either color has alpha below 255. createContext picks a color model and transform
 * from that flag and the hints, then hands everything to ScaledPaintContext.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

/**
 * Paint filling with an indexed pattern.
 */
final class ScaledPaint implements Paint
{
    /**
     * A 24-bit model with only red, green and blue masks, so it has no alpha; it is used for
     * opaque paints.
     */
    final static ColorModel ARGB_MODEL = new DirectColorModel(24, 0xFF0000, 0x00FF00, 0x0000FF);
    final static ColorModel RGB_DEFAULT_MODEL = ColorModel.getRGBdefault();

    private final static Color TRANSPARENT = new Color(0.0f, 0.0f, 0.0f, 0.0f);

    int patternType;
    float scale;

    Color foreground;
    Color background;
    boolean translucent;

    /**
     * Initializes paint.
     *
     * @param bitmapBkgrBrush Pattern index.
     * @param scale           Scale.
     * @param foreground      Foreground color.
     * @param background      Background color.
     */
    public ScaledPaint(int bitmapBkgrBrush, float scale, Color foreground, Color background)
    {
        if (background == null)
        {
            background = TRANSPARENT;
        }
        if (foreground == null)
        {
            foreground = TRANSPARENT;
        }
        // A null background becomes transparent, so the three-argument constructor always yields a
        // translucent paint.
        if ((foreground.getAlpha() < 0xFF || background.getAlpha() < 0xFF))
        {
            translucent = true;
        }
        this.patternType = bitmapBkgrBrush;
        this.scale = scale;
        this.foreground = foreground;
        this.background = background;
    }

    /**
     * Initializes paint with a transparent background.
     *
     * @param patternIndex Pattern index.
     * @param scale        Scale
     * @param foreground   Foreground color.
     */
    public ScaledPaint(int patternIndex, float scale, Color foreground)
    {
        this(patternIndex, scale, foreground, null);
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints)
    {
        // Interpolation stays on unless the hints ask for nearest neighbour, including when the
        // hint is absent.
        boolean interpolate = hints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // The caller's model is kept unless it is null or lacks alpha while the paint is
        // translucent.
        if (cm == null || (translucent && !cm.hasAlpha()))
        {
            cm = translucent ? RGB_DEFAULT_MODEL : ARGB_MODEL;
        }

        // The pattern scale is applied first, then the device transform; with scale 2 and a
        // translation of 10 on x, pattern point (1, 1) lands at (12, 2).
        AffineTransform pxform = AffineTransform.getScaleInstance(scale, scale);
        if (xform != null)
        {
            pxform.preConcatenate(xform);
        }

        return new ScaledPaintContext(patternType, foreground, background, cm, interpolate, pxform);
    }

    @Override
    public int getTransparency()
    {
        // 0x03 and 0x01 are Transparency.TRANSLUCENT and Transparency.OPAQUE.
        return translucent ? 0x03 : 0x01;
    }
}
