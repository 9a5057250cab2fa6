/*
 * Hands pattern drawing to a ScaledColorPaintContext, passing it the style, two colors, a color
 * model and a transform. The transform is a uniform scale by the scale value combined with the
 * device transform given to createContext. Null colors become fully transparent black. Any color
 * with alpha below 255 marks the paint translucent, which decides getTransparency and the fallback
 * color model.
 */
package com.belvovio.parser.internal.c.a.s.internal.brush;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

final class ScaledColorPaint implements Paint {

    /**
     * A 24-bit RGB model without alpha, used when the paint has no translucency.
     */
    static final ColorModel argbModel = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
    static final ColorModel defaultModel = ColorModel.getRGBdefault();
    private static final Color transparent = new Color(0f, 0f, 0f, 0f);
    int style;
    float scale;
    Color foreground;
    Color background;
    boolean hasAlpha;

    public ScaledColorPaint(int style, float scale, Color foreground, Color background) {
        if (background == null) {
            background = transparent;
        }

        if (foreground == null) {
            foreground = transparent;
        }

        if (foreground.getAlpha() < 255 || background.getAlpha() < 255) {
            hasAlpha = true;
        }

        this.style = style;
        this.scale = scale;
        this.foreground = foreground;
        this.background = background;
    }

    public ScaledColorPaint(int style, float scale, Color foreground) {
        this(style, scale, foreground, null);
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Interpolation is allowed unless the hints request nearest neighbor; hints must not be
        // null.
        boolean isInterpolationAllowed = hints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // The caller's model is kept unless it is null, or lacks alpha while this paint needs it.
        // For example, a translucent paint given an RGB-only model switches to the default ARGB
        // model.
        if (cm == null || hasAlpha && !cm.hasAlpha()) {
            cm = hasAlpha ? defaultModel : argbModel;
        }

        AffineTransform paintTransform = AffineTransform.getScaleInstance(scale, scale);

        if (xform != null) {
            // preConcatenate applies xform after the scale. With scale 2 and a translation by (10,
            // 0), pattern point (1, 1) maps to (12, 2).
            paintTransform.preConcatenate(xform);
        }

        return new ScaledColorPaintContext(style, foreground, background, cm, isInterpolationAllowed, paintTransform);
    }

    @Override
    public int getTransparency() {
        return hasAlpha ? TRANSLUCENT : OPAQUE;
    }
}
