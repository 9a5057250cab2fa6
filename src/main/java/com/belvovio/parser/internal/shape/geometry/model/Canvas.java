package com.belvovio.parser.internal.shape.geometry.model;

import com.belvovio.parser.internal.chart.layout.Color;
import com.belvovio.parser.internal.chart.layout.FallbackFontResolver;
import com.belvovio.parser.internal.chart.layout.FontRegistry;
import com.belvovio.parser.internal.imaging.core.graphics.shape.geometry.FloatConverter;
import com.belvovio.parser.internal.imaging.core.graphics.shape.geometry.model.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.imaging.core.graphics.shape.geometry.model.drawing2d.Matrix2;
import com.belvovio.parser.internal.imaging.core.graphics.shape.geometry.model.text.layout.IntBytes;
import com.belvovio.parser.internal.imaging.core.graphics.shape.geometry.model.text.layout.TextLayout;
import com.belvovio.parser.internal.imaging.core.graphics.support.errors.NotSupportedException;
import com.belvovio.parser.internal.imaging.core.graphics.support.fonts.FontCatalog;
import com.belvovio.parser.internal.imaging.core.graphics.support.fonts.FontEntry;
import com.belvovio.parser.internal.imaging.core.graphics.support.fonts.PositionMath;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * Class contains methods to draw on the 2D Graphics
 * 
 * 
 */
public class Canvas {

    /**
     * Scales are indexed by page unit mode. At 96 dpi index 3 is 96/72 = 1.333, index 5 is 0.32
     * and index 6 is about 3.78.
     */
    private final static float[] unitScales = new float[]{1,
        1,
        1,
        getDefaultDpi() / 72f,
        getDefaultDpi(),
        getDefaultDpi() / 300f,
        getDefaultDpi() / 25.4f};

    /**
     * Returns the scales that convert each page unit to pixels at the default
     * resolution.
     *
     * @return A reference to a constant array that contains scales values for
     * each unit type.
     */
    public static final float[] getUnitScales() {
        // The shared array is returned directly, so writing into it changes the scale for every
        // canvas.
        return unitScales;
    }

    /**
     * The 2D Graphics instance
     */
    protected final Graphics2D graphics;
    /**
     * Scale transormation
     */
    float zoom = 1f;
    /**
     * Index of the page unit in the unit scales
     */
    int mode = 1;
    /**
     * The accumulated matrix that applyState multiplies into and then pushes to the graphics.
     */
    private Matrix2 state;

    /**
     * Initializes a new instance of the Canvas class from the specified 2D
     * Graphics
     *
     * @param graphics
     */
    protected Canvas(Graphics2D graphics) {
        this.graphics = graphics;
        state = new Matrix2();
    }

    /**
     * Returns the Graphics instance
     *
     * @return the Graphics instance
     */
    public Graphics2D getGraphics3() {
        return graphics;
    }

    /**
     * Returns the default resolution of 2D graphics
     *
     * @return the default resolution
     */
    public static int getDefaultDpi() {
        return 96;
    }

    /**
     * Not supported
     * 
     * @param color
     */
    public void setColor(Color color) {
        throw new NotSupportedException("");
    }

    /**
     * Closes the Graphics instance
     */
    public void close() {
        dispose();
    }

    /**
     * Closes the Graphics instance
     */
    public void dispose() {
        // This calls finalize rather than Graphics.dispose on the wrapped graphics.
        graphics.finalize();
    }
    
    /* ************************************************************************* */

    /**
     * Draws the specified Image at the specified location and with the
     * specified size.
     *
     * @param image
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void drawImage(RasterImage image, float x, float y, float width, float height) {
        graphics.drawImage(image.getNativeImage(), (int) x, (int) y, (int) width, (int) height, null);
    }

    /**
     * Draws the specified Image at the specified location
     *
     * @param image
     * @param point
     */
    public void drawImageAt(RasterImage image, PointInt point) {
        graphics.drawImage(image.getNativeImage(), point.getX(), point.getY(), null);
    }

    /**
     * Draws the specified Image at the specified location
     *
     * @param image
     * @param x
     * @param y
     */
    public void drawImageXY(RasterImage image, int x, int y) {
        graphics.drawImage(image.getNativeImage(), x, y, null);
    }

    /**
     * Draws the specified Image at the specified location
     *
     * @param image
     * @param bounds
     */
    public void drawImageRect(RasterImage image, Bounds bounds) {
        drawImageXY(image, bounds.getX(), bounds.getY());
    }

    /**
     * Draws a portion of an Image at the specified location
     *
     * @param image
     * @param src
     * @param dst
     * @param flag
     */
    public void drawImageRegion(RasterImage image, RectangleF2 src, RectangleF2 dst, int flag) {
        // Graphics.drawImage takes corner coordinates here, so right and bottom are passed rather
        // than width and height. Each float is truncated toward zero.
        graphics.drawImage(image.getNativeImage(), (int) src.getX(), (int) src.getY(), (int) src.getRight(), (int) src.getBottom(), (int) dst.getX(), (int) dst.getY(), (int) dst.getRight(), (int) dst.getBottom(), null);
    }

    /**
     * Draws a portion of an Image at the specified location
     *
     * @param image
     * @param src
     * @param dst
     * @param flag
     */
    public void drawImageRegion(RasterImage image, Bounds src, Bounds dst, int flag) {
        graphics.drawImage(image.getNativeImage(), src.getX(), src.getY(), src.getRight(), src.getBottom(), dst.getX(), dst.getY(), dst.getRight(), dst.getBottom(), null);
    }

    /**
     * Not supported
     * 
     * @param image
     * @param x
     * @param y
     */
    public void drawImageOffset(RasterImage image, int x, int y) {
        throw new NotSupportedException("");
    }

    /**
     * Draws a rectangular area
     *
     * @param pen
     * @param bounds
     */
    public void drawRect(Pen2 pen, Bounds bounds) {
        // the pen is not applied
        graphics.drawRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /* *************************************************************************** */

    /**
     * Draws a string
     *
     * @param text
     * @param font
     * @param brush
     * @param rect
     * @param range
     */
    public void drawString(String text, Font2 font, Brush2 brush, RectangleF2 rect, Range2 range) {
        drawStringLayout(text, font, brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), range);
    }

    /**
     * Draws a string
     *
     * @param text
     * @param font
     * @param brush
     * @param x
     * @param y
     * @param range
     */
    public void drawString(String text, Font2 font, Brush2 brush, float x, float y, Range2 range) {
        drawStringLayout(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, range);

    }

    /**
     * Draws a string
     *
     * @param text
     * @param font
     * @param brush
     * @param point
     */
    public void drawString(String text, Font2 font, Brush2 brush, PointF2 point) {
        drawStringLayout(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    private void drawStringLayout(String text, Font2 font, Brush2 brush, float x, float y, float width, float height, Range2 range) {
        if (brush == null) {
            throw new IllegalArgumentException("brush");
        }
        if (font == null) {
            throw new IllegalArgumentException("font");
        }
        // Alignment 0 needs no shift. Alignment 1 moves the text by half the free space, and any
        // other value moves it by all of it.
        if (range != null && range.getAlignment() != 0) {
            SizeF2 size = measureStringLayout(text, font, range, width, height, null);
            float w = width, h = height;
            // With an unbounded box there is no free space to share, so both extents count as zero
            // and delta goes negative.
            if (FloatConverter.isInfinity(width)) {
                w = h = 0;
            }

            // free space left in the layout box; the text is moved by all or half of it
            float delta = range.isVertical() ? (w - size.getWidth()) : (h - size.getHeight());
            float offset = range.getAlignment() == 1 ? delta / 2 : delta;

            if (range.isVertical()) {
                // Vertical right-to-left text with alignment 2 keeps its x unchanged.
                if (!range.isRightToLeft() || range.getAlignment() != 2) {
                    x += offset;
                }
                if (!FloatConverter.isInfinity(width)) {
                    width -= delta;
                }
            } else {
                y += offset;
                if (!FloatConverter.isInfinity(width)) {
                    height -= delta;
                }
            }
        }

        // Paint and font are saved before being changed; the outer finally restores them even if
        // layout or drawing throws.
        Paint oldPaint = graphics.getPaint();
        graphics.setPaint(brush.getPaint());
        Font oldFont = graphics.getFont();
        graphics.setFont(font.getNativeFont());
        
        try {
            // The transform is saved before layout.getTransform is concatenated onto it, and
            // restored afterward so later draws are not skewed.
            AffineTransform tr = graphics.getTransform();
            try {

                // An infinite width means an unbounded box, so clipping to it is skipped, as it is
                // for a no-clip range.
                boolean noClip = FloatConverter.isInfinity(width)
                        || (range != null && range.isNoClip());
                Shape clip = null;
                if (!noClip) {
                    // The previous clip is kept because Graphics2D.clip only narrows the clip;
                    // setClip in the finally puts it back.
                    clip = graphics.getClip();
                    graphics.clip(new Rectangle2D.Float(x, y, width, height));
                }
                try {
                    TextLayout layout = new TextLayout(text, font, range, width, height, graphics);

                    graphics.transform(layout.getTransform());
                    IntBytes part = layout.nextPart();
                    while (part != null) {
                        // The origin is converted from page units to pixels with the scale for the
                        // current mode; mode 1 leaves it unchanged.
                        part.draw(graphics, x * unitScales[mode], y * unitScales[mode]);
                        part = layout.nextPart();
                    }
                } finally {
                    if (!noClip) {
                        graphics.setClip(clip);
                    }
                }
            } finally {
                graphics.setTransform(tr);
            }
        } finally {
            graphics.setPaint(oldPaint);
            graphics.setFont(oldFont);
        }
    }

    /* ************************************************************************* */

    /**
     * Fills in the interior of a rectangle
     *
     * @param brush
     * @param rect
     */
    public void fillRect(Brush2 brush, RectangleF2 rect) {
        // Unlike drawString, this leaves the new paint set on the graphics afterward.
        fillRect(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Fills in the interior of a rectangle
     *
     * @param brush
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void fillRect(Brush2 brush, float x, float y, float width, float height) {
        graphics.setPaint(brush.getPaint());
        graphics.fill(new Rectangle2D.Float(x, y, width, height));
    }

    /* ************************************************************************* */

    /**
     * Returns a 2D graphics from a bitmap
     *
     * @param image
     * @return a 2D graphics
     */
    public static Canvas fromImage(RasterImage image) {
        // The canvas draws straight onto the image's own graphics.
        return new ImageCanvas((Graphics2D) image.getNativeImage().getGraphics(), image.getWidth(), image.getHeight());
    }

    /**
     * Returns the resolution
     *
     * @return the resolution
     */
    public float getResolution() {
        return Canvas.getDefaultDpi();
    }

    /* ************************************************************************* */

    /**
     * Returns the size
     *
     * @param text
     * @param font
     * @return the size
     */
    public SizeF2 measureString(String text, Font2 font) {
        return measureStringLayout(text, font, (Range2) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[]) null);
    }

    /**
     * Returns the size
     *
     * @param text
     * @param font
     * @param layout
     * @return the size
     */
    public SizeF2 measureString(String text, Font2 font, SizeF2 layout) {
        return measureString(text, font, layout, null);
    }

    /**
     * Returns the size
     *
     * @param text
     * @param font
     * @param point
     * @param align
     * @return the size
     */
    public SizeF2 measureString(String text, Font2 font, PointF2 point, Range2 align) {
        return measureStringLayout(text, font, align, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Returns the size
     *
     * @param text
     * @param font
     * @param layoutSize
     * @param range
     * @return the size
     */
    public SizeF2 measureString(String text, Font2 font, SizeF2 layoutSize, Range2 range) {
        return measureStringLayout(text, font, range, layoutSize.getWidth(), layoutSize.getHeight(), null);
    }

    /**
     * Returns the size for the specified width
     * 
     * @param text
     * @param font
     * @param width
     * @param alignment
     * @return the size
     */
    public SizeF2 measureString(String text, Font2 font, int width, Range2 alignment) {
        return measureStringLayout(text, font, alignment, width, Float.POSITIVE_INFINITY, null);
    }

    /**
     * When given, charFit has at least two slots: it receives the line count and the characters
     * fitted, and both are zeroed first so a failure leaves zeros.
     */
    private final SizeF2 measureStringLayout(String text, Font2 font, Range2 range, float width, float height, int[] charFit) {
        try {
            if (charFit != null) {
                charFit[0] = 0;
                charFit[1] = 0;
            }

            // The font may be swapped for a fallback that can render the text, so the measured
            // size can differ from one taken with the requested font.
            String fontName = resolveFontName(text, font.getFontFamily().getName(), font.getStyle());

            Font2 font2 = new Font2(fontName, font.getSize(), font.getStyle());
            TextLayout layout = new TextLayout(text, font2, range, width, height, graphics);

            float size = 0;
            float lineLen = 0;

            int lines = 0;
            IntBytes part = layout.nextPart();
            while (part != null) {
                lines++;
                // Each part counts as one line, and the result width is the widest line.
                lineLen = part.getWidth();
                if (lineLen > size) {
                    size = lineLen;
                }
                part = layout.nextPart();
            }

            if (lines == 0) {
                return SizeF2.empty();
            }

            float h = layout.getHeight();

            // Vertical text runs along the other axis, so width and height are swapped before
            // clamping to the box.
            if (range != null && range.isVertical()) {
                float temp = h;
                h = size;
                size = temp;
            }

            // Unless no-clip is set, the size never exceeds the layout box; an infinite box never
            // clamps.
            if (range == null || !range.isNoClip()) {
                if (size > width) {
                    size = width;
                }

                if (h > height) {
                    h = height;
                }
            }

            if (charFit != null) {
                charFit[0] = lines;
                charFit[1] = layout.getCharactersFitted();
            }

            if (fontName.equals("Symbol") && text.length() == 1) {
                // A single Symbol glyph is widened by 3 units.
                size += 3;
            }
            return new SizeF2(size, h);
        } catch (Throwable e) {
            // Any failure, including a missing font catalog, reports the whole layout box as the
            // size, which can be infinite.
            return new SizeF2(width, height);
        }
    }

    /**
     * A null text is treated as empty. If neither the fallback resolver nor the catalog finds a
     * font, the fixed default font is used, so the result is never null.
     */
    public static String resolveFontName(String text, String basefont, int style) throws Exception {
        if (text == null) {
            text = "";
        }
        String fontName = basefont;
        FontCatalog fc = FontRegistry.getCatalog();
        if (!fc.supports(fontName, style, text)) {
            FallbackFontResolver ffr = new FallbackFontResolver();
            fontName = ffr.resolve(fontName, style, text);

            if (fontName == null) {
                FontEntry defaulFont = fc.findFont(style, text);
                if (defaulFont != null) {
                    fontName = defaulFont.getName();
                } else {
                    fontName = PositionMath.DEFAULT_FONT.getName();
                }
            }
        }
        return fontName;
    }

    /**
     * Does nothing
     *
     * @param state
     */
    public void setStyle(GraphicsState2 state) {
    }

    /**
     * Always returns null
     *
     * @return null
     */
    public GraphicsState2 getStyle() {
        return null;
    }

    /**
     * Scales the transformation matrix
     *
     * @param scaleX
     * @param scaleY
     */
    public void scale(float scaleX, float scaleY) {
        graphics.scale(scaleX, scaleY);
    }

    /**
     * Sets the index of the page unit used when drawing strings
     * 
     * @param mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Not supported
     * 
     * @param hint 
     */
    public void setTextHint(int hint) {
    }

    /**
     * Not supported
     * 
     * @param hint 
     */
    public void setFontHint(int hint) {
    }

    /**
     * Applies the state for the specified graphics
     *
     * @param state
     */
    public void applyState(Matrix2 state) {
        // The incoming matrix is multiplied with the stored state and the result is pushed as the
        // absolute transform; any earlier transform on the graphics is replaced.
        state.multiply(this.state);
        graphics.setTransform(this.state.toAffineTransform());
    }

    /**
     * Sets the rendering hints for the graphics
     *
     * @param hints
     */
    public void setRenderingHints(Map<RenderingHints.Key, Object> hints) {
        graphics.setRenderingHints(hints);
    }

    /**
     * Sets the rendering hint for the graphics
     *
     * @param key
     * @param o
     */
    public void setRenderingHint(RenderingHints.Key key, Object o) {
        graphics.setRenderingHint(key, o);
    }
}
