/*
 * GraphicsContext carries out drawing, clipping, text and metafile playback on a raster image
 * through the Java2D Graphics2D of the image's cached buffered image. Outline primitives become
 * GraphicsPath2 objects stroked by PathDrawer, fills go to PathFiller, images to ImageRenderer,
 * and text is localized, given a font, laid out by LineLayout and drawn element by element. The
 * world transform lives in transformState, and currentTransform holds its inverse, refreshed after
 * transform changes so clip regions can be mapped back to user coordinates. Clips are stored in
 * device space on the Graphics2D, saved states form a linked stack through savedState, and mode
 * setters mirror their values into Graphics2D rendering hints.
 */
package com.belvovio.parser.internal.core.api.engine.internal.graphics;

import com.belvovio.parser.internal.core.api.engine.internal.compositing.CompositeState;
import com.belvovio.parser.internal.core.api.engine.internal.diagnostics.DebugLog;
import com.belvovio.parser.internal.core.api.engine.internal.drawing2d.GraphicsContainer;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsState2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.core.api.engine.internal.fonts.LcdRendering;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.ColorAttributes2;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.util.FloatFormatter;
import com.belvovio.parser.internal.c.a.e.internal.metafile.EmfMetafile;
import com.belvovio.parser.internal.core.api.engine.internal.records.MetafileHeader;
import com.belvovio.parser.internal.c.a.e.internal.metafile.MetafileRecord;
import com.belvovio.parser.internal.c.a.e.internal.annotations.ValueHolder;
import com.belvovio.parser.internal.c.a.e.internal.imaging.ColorConverter;
import com.belvovio.parser.internal.core.api.engine.internal.rendering.FontAdjuster;
import com.belvovio.parser.internal.c.a.e.internal.imaging.GaussianBlur;
import com.belvovio.parser.internal.c.a.e.internal.imaging.RenderingKeys;
import com.belvovio.parser.internal.core.api.engine.internal.shapes.ShapeUtils;
import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineLayout;
import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.TextElement;
import com.belvovio.parser.internal.core.api.engine.system.collections.IEnumerator;
import com.belvovio.parser.internal.core.api.engine.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.engine.system.exceptions.ArgumentNullException;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Graphics2 implementation bound to one RasterImage2. Each drawing call works on the shared
 * Graphics2D field, so paint, transform and clip changed during a call are put back in finally
 * blocks before returning.
 */
class GraphicsContext extends Graphics2 {
    /**
     * Graphics2D of the image's cached buffered image. Drawing, clipping and every rendering hint
     * set by the mode setters go through this one object.
     */
    Graphics2D graphics;
    private int renderQuality = 0;
    /**
     * Mode reported by getInterpolationMode. Several requested modes share one Java2D
     * interpolation hint, so this field records which of them was asked for.
     */
    private Integer interpolationMode = 3;
    /**
     * Raw mode last passed to setInterpolationMode, before remapping; for example 2 is kept here
     * while interpolationMode becomes 7.
     */
    Integer interpolationSetting = 3;
    private CompositeState compositeState;
    /**
     * Last value passed to setAntialiasSetting, returned unchanged by getSavedAntialias;
     * getAntialiasSetting instead derives its answer from the current hints.
     */
    private int antialiasMode = 0;
    private int compositingMode = 4;
    private int textAntialiasMode;
    RasterImage2 image;
    private float resolutionX;
    private float resolutionY;
    /**
     * World transform in user space. getTransform6 hands out copies and setTransform8 copies
     * values into this same instance.
     */
    Matrix2 transformState;
    private int pageUnit = 1;
    private float pageScale = 1.0f;
    /**
     * Inverse of transformState, rebuilt by computeTransform after transform changes;
     * getClipRegion uses it to map the device-space clip back to user coordinates.
     */
    private AffineTransform currentTransform = new AffineTransform();
    /**
     * Image size in pixels, anchored at zero, returned as a Shape by getBounds6.
     */
    Rectangle bounds;
    private Point2 origin = new Point2(0, 0);
    /**
     * Top of the saved-state stack; each GraphicsState2 links to the one below through its parent,
     * and null means the stack is empty.
     */
    private GraphicsState2 savedState = null;
    /**
     * The three renderers receive this context at construction and call back into it, so they are
     * created together with the fields they read.
     */
    @Deprecated private PathFiller shapeRenderer = new PathFiller(this);
    private PathDrawer pathRenderer = new PathDrawer(this);
    private ImageRenderer imageRenderer = new ImageRenderer(this);
    /**
     * Extent used when a measurement dimension is unbounded or not positive.
     */
    private static int maxSize = Integer.MAX_VALUE;

    /**
     * Rejects a null image and any image whose pixel format has the palette flag. The Graphics2D
     * is fetched before the mode setters run because each of them writes rendering hints into it.
     */
    GraphicsContext(RasterImage2 image) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (RasterImage2.hasPaletteFlag(image.getPixelFormat()))
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        graphics = (Graphics2D)image.getState().getCachedImage().getBufferedImage().getGraphics();
        this.image = image;
        setTransformState(new Matrix2());
        getGraphics4().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        // Default interpolation 3, text antialias 0, antialias setting 3 and compositing mode 4,
        // each applied through its setter so fields and hints agree from the start.
        setInterpolationMode(3);
        setTextAntialiasMode(0);
        setAntialiasSetting(3);
        setCompositingMode(4);
        // Resolution is copied from the image once; only playMetafile swaps it temporarily,
        // restoring it afterwards.
        resolutionX = this.image.getDpiX();
        resolutionY = this.image.getDpiY();
        bounds = new Rectangle(this.image.getWidth(), this.image.getHeight());
        // Created after the hint setup; the compositing getters and setters all delegate to this
        // object.
        compositeState = new CompositeState(this);
        // Stores this context and both resolutions as rendering hints, so code holding only the
        // Graphics2D can find them again.
        graphics.setRenderingHint(RenderingKeys.graphicsKey, this);
        graphics.setRenderingHint(RenderingKeys.dpiXKey, resolutionX);
        graphics.setRenderingHint(RenderingKeys.dpiYKey, resolutionY);
    }

    Matrix2 getTransformState() {
        return transformState;
    }

    private void setTransformState(Matrix2 value) {
        transformState = value;
    }

    @Override
    public Graphics2D getGraphics4() {
        return graphics;
    }

    /**
     * True for every render quality except 2 and 4; the default of 0 therefore asks for software
     * rendering.
     */
    boolean needsSoftwareRendering() {
        return getRenderQuality() != 4 &&
                getRenderQuality() != 2;
    }

    @Override
    public void dispose() {
        getGraphics4().dispose();
    }

    /**
     * Fills the whole current clip, or the area of a default Region when no clip is set, with one
     * color. The compositing mode is read first and always restored in the outer finally, even if
     * the fill throws.
     */
    @Override
    public void fillClip(ArgbColor color) {
        int savedState = getCompositeState();
        try {
            // For an image format with the extended flag and a translucent color, each channel is
            // snapped to a multiple of 255/alpha and compositing mode 1 is used. Example: alpha 51
            // gives k = 5, so red 203 becomes round(40.6) = 41, times 5 = 205.
            if (RasterImage2.hasExtendedFlag(image.readPixelFormat()) && (color.getA() & 0xFF) < 0xFF) {
                int sa = color.getA() & 0xFF;
                double k = 255.0 / sa;
                color = ArgbColor.fromArgb(sa, (int)(Math.round((color.getR() & 0xFF) / k) * k), (int)(Math.round((color.getG() & 0xFF) / k) * k), (int)(Math.round((color.getB() & 0xFF) / k) * k));
                setCompositeState(1);
            }
            Shape oldClip = getGraphics4().getClip();
            // The clip is lifted while its own area is filled as a shape, and the previous paint
            // and clip are put back in the inner finally.
            getGraphics4().setClip(null);
            Area clipRect = new Area(oldClip == null ? new Region().getArea() : oldClip);
            Paint oldPaint = getGraphics4().getPaint();
            try {
                getGraphics4().setPaint(color.toColor());
                getGraphics4().fill(clipRect);
            } finally {
                getGraphics4().setPaint(oldPaint);
                getGraphics4().setClip(oldClip);
            }
        } finally {
            setCompositeState(savedState);
        }
    }

    @Override
    public void drawArc(Pen2 pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Outline primitives each build a fresh GraphicsPath2 and stroke it through drawPath, so pen
     * handling lives only in PathDrawer.
     */
    @Override
    public void drawArc(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        drawPath(pen, path);
    }

    @Override
    public void drawBeziers(Pen2 pen, PointF2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addBeziers(points);
        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, PointF2[] points, float tension, int fillmode) {
        GraphicsPath2 path = new GraphicsPath2(fillmode);
        path.addClosedCurve(points, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen2 pen, Point2[] points) {
        // Default tension 0.5 for the integer-point curve.
        drawCurve(pen, points, 0.5f);
    }

    public void drawCurve(Pen2 pen, Point2[] points, float tension) {
        if (points == null)
            throw new ArgumentNullException("Value 'points' cannot be null");
        // Draws every segment from point 0: an array of 4 points gives offset 0 and 3 segments.
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(Pen2 pen, Point2[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF2[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawEllipse(Pen2 pen, RectangleF2 rect) {
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Goes straight to pathRenderer, the same target drawPath uses.
     */
    public void drawEllipse(Pen2 pen, float x, float y, float width, float height) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addEllipse(x, y, width, height);
        pathRenderer.drawPath(pen, path);
    }

    @Override
    public void drawImage(RasterImage2 image, Point2 point) {
        imageRenderer.drawImage(image, point);
    }

    @Override
    public void drawImage(RasterImage2 image, int x, int y) {
        imageRenderer.drawImage(image, x, y);
    }

    @Override
    public void drawImage(RasterImage2 image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, int x, int y, int width, int height) {
        imageRenderer.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(RasterImage2 image, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit, ColorAttributes2 imageAttrs) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit, imageAttrs);
    }

    /**
     * The matrix overload passes a fixed false flag to ImageRenderer.
     */
    @Override
    public void drawImage(RasterImage2 image, Matrix2 matrix) {
        imageRenderer.drawImage(image, matrix, false);
    }

    @Override
    public void drawLine(Pen2 pen, int x1, int y1, int x2, int y2) {
        // Integer coordinates are widened to float so both overloads share the zero-length check
        // below.
        drawLine(pen, (float)x1, (float)y1, (float)x2, (float)y2);
    }

    @Override
    public void drawLine(Pen2 pen, float x1, float y1, float x2, float y2) {
        // a zero-length line draws nothing
        if (x1 == x2 && y1 == y2) {
            return;
        }

        GraphicsPath2 path = new GraphicsPath2();
        path.addLine(x1, y1, x2, y2);
        drawPath(pen, path);
    }

    @Override
    public void drawPolyline(Pen2 pen, PointF2[] ps) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addLines(ps);
        pathRenderer.drawPath(pen, path);
    }

    /**
     * Returns the transform as it was before any change, so the caller can restore it with
     * setTransform8. The scale is applied with order 1 only when the page unit is not a device
     * unit and converting one unit 2 to the page unit at the Y resolution differs from 1 by more
     * than 0.001; X and Y factors are then computed separately.
     */
    Matrix2 scaleToResolution() {
        Matrix2 saved = getTransform6();
        if (Math.abs(ColorConverter.convertUnit(2, getPageUnit(), getResolutionY()) - 1.0F) > 0.001
                && !ColorConverter.isDeviceUnit(getPageUnit())) {
            float scaleX = ColorConverter.convertUnit(2, getPageUnit(), getResolutionX());
            float scaleY = ColorConverter.convertUnit(2, getPageUnit(), getResolutionY());
            applyTransform(new Matrix2(scaleX, 0.0F, 0.0F, scaleY, 0.0F, 0.0F), 1);
        }
        return saved;
    }

    @Override
    public void drawPath(Pen2 pen, GraphicsPath2 path) {
        pathRenderer.drawPath(pen, path);
    }

    @Override
    public void drawPie(Pen2 pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void drawPie(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        drawPath(pen, path);
    }

    @Override
    public void drawRectangle(Pen2 pen, float x, float y, float width, float height) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(x, y, width, height);
        pathRenderer.drawPath(pen, path);
    }

    @Override
    public void drawRectangles(Pen2 pen, RectangleF2[] rects) {
        // An empty array draws nothing, unlike fillRectangles, which rejects it.
        for (RectangleF2 rect : rects)
            drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawText(String text, FontFace font, TransformablePaint brush, RectangleF2 layoutRect) {
        drawText(text, font, brush, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), null);
    }

    @Override
    public void drawText(String text, FontFace font, TransformablePaint brush, PointF2 point) {
        // A point origin passes infinite width and height, so the text has no layout box and
        // drawTextInternal applies no clip.
        drawText(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawText(String text, FontFace font, TransformablePaint brush, RectangleF2 layoutRect, StringFormat2 format) {
        drawText(text, font, brush, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    /**
     * Shared text path: checks brush and font, localizes digits when a format is given, maps the
     * text and picks a font, strips marks, adjusts the font for the format and antialias mode,
     * adds tab stops if needed, then draws through drawTextInternal.
     */
    private void drawText(String text, FontFace font, TransformablePaint brush, float x, float y, float width, float height, StringFormat2 format) {
        if (brush == null)
            throw new ArgumentNullException("brush");
        if (font == null)
            throw new ArgumentNullException("font");

        // The caller's font is kept apart, because digit localization may return a different font
        // through the holder and layout needs both.
        FontFace originalFont = font;
        if (format != null) {
            ValueHolder<FontFace> fontHolder = new ValueHolder<>(font);
            text = applyDigitLocalization(text, format, fontHolder);
            font = fontHolder.value;
        }

        // The text is mapped twice, first by font name and then by the font itself, before a font
        // able to show the result is selected.
        String textFragment = LcdRendering.mapText(font, LcdRendering.mapText(font.getName(), text));
        FontFace fallback = LcdRendering.selectFont(font, textFragment);
        String fallbackName = fallback.getName();
        // If removeFallback swapped the family, the substitute is reloaded for this text fragment;
        // otherwise the selected font is used as is.
        fallback = removeFallback(fallback);
        if (!fallbackName.equalsIgnoreCase(fallback.getName()))
            fallback = LcdRendering.reloadFont(fallback, textFragment, 1);

        textFragment = stripMarks(removeNulls(textFragment));
        FontFace fontAdjusted = FontAdjuster.adjustForFormat(fallback, format, getTextAntialiasMode());
        // Must run after font adjustment, since it checks the adjusted font's name and style.
        boolean disabledLCD = disableTextAntialiasForArial(fontAdjusted, format, getTextAntialiasMode());
        // Tabs with no format get a deep clone of the generic default, so the shared default keeps
        // its tab stops; the new stops begin at 0 and repeat every tab width of the adjusted font.
        if (textFragment.contains("\t") && format == null) {
            format = (StringFormat2)StringFormat2.getGenericDefault().deepClone();
            format.setTabStops(0.0F, FontAdjuster.getTabWidth(this, fontAdjusted));
        }
        drawTextInternal(textFragment, fontAdjusted, originalFont, brush, x, y, width, height, format);
        // disableTextAntialiasForArial changed only the hints, not textAntialiasMode, so calling
        // the setter with the stored mode rewrites the text-antialias and fractional-metrics hints
        // back.
        if (disabledLCD) {
            setTextAntialiasMode(getTextAntialiasMode());
        }
    }

    /**
     * Draws prepared text at (x, y): shifts the origin for line alignment, sets the brush and page
     * transform, clips to the box when required, then lays out the text and draws each element
     * under the layout transform.
     */
    private void drawTextInternal(
            String text, FontFace font, FontFace originalFont, TransformablePaint brush, float x, float y, float width, float height, StringFormat2 format) {
        // special case for "boxless" texts
        if (width == 0.0F)
            width = Float.POSITIVE_INFINITY;
        // The clip rectangle is captured before the alignment shift, so the clip stays on the
        // caller's box while the text moves inside it.
        float clipWidth = width;
        float clipHeight = height;
        float clipX = x;
        float clipY = y;

        // shift the text origin according to the line alignment
        if (format != null && format.getLineAlignment() != 0) {
            // Vertical text is measured with unlimited width and the given height; horizontal text
            // with the given width and unlimited height.
            SizeF2 measuredSize = measureText(
                    text, font, format, format.isVertical() ? maxSize : width, format.isVertical() ? height : maxSize, null);
            float layoutWidth = width;
            float layoutHeight = height;
            // With no box the free space is negative, so the text is placed around the point.
            // Horizontal example: measured height 20 and alignment 1 give offset -10 (centered on
            // y), alignment 2 gives -20. With height 100, alignment 1 gives offset 40, so y grows
            // by 40 and height shrinks to 60.
            if (FloatFormatter.isInfinity(width)) {
                layoutHeight = 0.0F;
                layoutWidth = 0.0F;
            }
            float freeSpace = format.isVertical() ? layoutWidth - measuredSize.getWidth() : layoutHeight - measuredSize.getHeight();
            float alignOffset = format.getLineAlignment() == 1 ? freeSpace / 2.0F : freeSpace;
            if (format.isVertical()) {
                // Vertical right-to-left text with alignment 2 keeps its x; the width is reduced
                // only when it is finite.
                if (!format.isRightToLeft() || format.getLineAlignment() != 2)
                    x += alignOffset;
                if (!FloatFormatter.isInfinity(width))
                    width -= alignOffset;
            } else {
                y += alignOffset;
                if (!FloatFormatter.isInfinity(height))
                    height -= alignOffset;
            }
        }

        // Paint and transform are saved here and restored in the outer finally, whatever happens
        // while drawing.
        Paint savedPaint = getGraphics4().getPaint();
        AffineTransform savedTransform = getGraphics4().getTransform();
        try {
            getGraphics4().setPaint(brush);
            getGraphics4().setTransform(getPageTransform());
            // Clipping is skipped when the width is infinite or the format asks for no clip, and
            // also when either box dimension is zero.
            boolean noClip = FloatFormatter.isInfinity(width) || (format != null && format.isNoClip());
            Shape oldClip = null;
            if (!noClip && width != 0.0F && height != 0.0F) {
                oldClip = getGraphics4().getClip();
                getGraphics4().clip(new Rectangle2D.Float(clipX, clipY, clipWidth, clipHeight));
            }
            try {
                // Fonts are adjusted for this context's scale before layout; a null original font
                // stays null.
                font = FontAdjuster.adjustForGraphics(this, font);
                originalFont = originalFont == null ? originalFont : FontAdjuster.adjustForGraphics(this, originalFont);
                LineLayout layout = new LineLayout(
                        this, text, font, originalFont, getGraphics4().getFontRenderContext(), format, width, height, false);
                // The layout transform is applied once; each element saves the transform before
                // drawing and restores it afterwards, so element changes do not pile up.
                getGraphics4().transform(layout.getLayoutTransform());
                for (TextElement protoEl = layout.nextElement(); protoEl != null; protoEl = layout.nextElement()) {
                    AffineTransform oldTransform = getGraphics4().getTransform();
                    Matrix2 matrix = new Matrix2();
                    matrix.multiply(Matrix2.fromAffineTransform(oldTransform));
                    float synthOffset = 0.0F;
                    // synthesize italics when the font has no real italic face
                    if (font.isItalic() && FontFace.toAwtFont(font).getItalicAngle() == 0.0F) {
                        matrix.toAffineTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
                        getGraphics4().setTransform(matrix.toAffineTransform());
                        GraphicsPath2 path = new GraphicsPath2();
                        SizeF2 m = measureText(text, font, new PointF2(x, y), format).copy();
                        path.addRectangle(x, y, m.getWidth(), m.getHeight());
                        path.transform(Matrix2.fromAffineTransform(AffineTransform.getShearInstance(-0.17, 0.0)));
                        FontMetrics metrics = getGraphics4().getFontMetrics(FontFace.toAwtFont(font));
                        if (path.getPointCount() > 0)
                            synthOffset = x - (path.getPathPoints()[0].getX() + (path.getLastPoint().getX() - path.getPathPoints()[0].getX()) * metrics.getAscent() / metrics.getHeight());
                    }
                    // A texture brush is bracketed by beginPaint and endPaint, with endPaint in
                    // finally so it runs even if drawing throws.
                    if (brush instanceof TextureBrush) {
                        ((TextureBrush)brush).beginPaint(this);
                        try {
                            protoEl.draw(this, x + synthOffset, y);
                        } finally {
                            ((TextureBrush)brush).endPaint(this);
                        }
                    } else {
                        protoEl.draw(this, x + synthOffset, y);
                    }
                    getGraphics4().setTransform(oldTransform);
                }
            } finally {
                // Graphics2D reads and sets clips in its current user space; oldClip was read
                // under the page transform, so that transform is set again before the clip is put
                // back.
                if (!noClip && width != 0.0F && height != 0.0F) {
                    getGraphics4().setTransform(getPageTransform());
                    getGraphics4().setClip(oldClip);
                }
            }
        } finally {
            getGraphics4().setTransform(savedTransform);
            getGraphics4().setPaint(savedPaint);
        }
    }

    /**
     * Finds each number as an optional leading sign, digits and an optional part after a dot or
     * comma, adding each match and its start offset to parallel lists from left to right. Example:
     * "a -12.5 b 7" yields ["-12.5", "7"] at offsets [2, 10].
     */
    private void collectNumbers(String text, ValueHolder<java.util.List<String>> list, ValueHolder<java.util.List<Integer>> listI)
    {
        Matcher matcher = Pattern.compile(
                "((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", Pattern.UNIX_LINES | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CASE | Pattern.CANON_EQ).matcher(text);
        String match;
        matcher.reset();
        while (matcher.find()) {
            match = matcher.group(1);
            list.value.add(match);
            listI.value.add(matcher.start(1));
        }
    }

    /**
     * Rewrites numbers in native digits when the format has a positive substitution language and
     * method 2 or 3; otherwise the text comes back unchanged. Each number's first dot or comma
     * becomes the culture's decimal separator and digits 0 to 9 its native digits, spliced back at
     * the recorded offsets.
     */
    private String applyDigitLocalization(String text, StringFormat2 format, ValueHolder<FontFace> fontRef)
    {
        int lang = format.getDigitSubstitutionLanguage();
        if (lang > 0 && (format.getDigitSubstitutionMethod() == 3 || format.getDigitSubstitutionMethod() == 2)) {
            CultureInfo2 locale = new CultureInfo2(lang);
            //special case of Indian locale
            if (locale.getName().endsWith("IN")) {
                if (format.getDigitSubstitutionMethod() == 2) { locale = new CultureInfo2("en-IN"); }
                else { locale = new CultureInfo2("mr-IN"); }
            }

            ValueHolder<java.util.List<String>> numbers = new ValueHolder<java.util.List<String>>(new ArrayList<String>());
            ValueHolder<java.util.List<Integer>> indices = new ValueHolder<java.util.List<Integer>>(new ArrayList<Integer>());
            collectNumbers(text, numbers, indices);
            java.util.List<int[]> numberBlocks = new ArrayList<int[]>();
            String localizedText = text;
            // For cultures whose name starts with "ar", numbers whose gaps hold only whitespace
            // form one block. Example: "1 2 x 3" has a whitespace gap between 1 and 2 and a gap
            // holding x before 3, giving blocks [0,1] and [2,2].
            if (locale.getName().startsWith("ar")) {
                // numbers separated only by whitespace form one block that is reversed as a whole
                int from = 0, to = 0;
                for (int i = 0; i < indices.value.size() - 1; i++) {
                    String[] ws = localizedText.substring(indices.value.get(i) + numbers.value.get(i).length(), indices.value.get(i + 1)).split("[\\s]+");
                    // A gap is a separator when splitting it on whitespace leaves any non-empty
                    // piece, so " x " ends a block while " " or an empty gap does not.
                    if (ws.length == 1 && ws[0].length() > 0 || ws.length > 1) {
                        numberBlocks.add(new int[] { from, to });
                        from = i + 1;
                    }
                    to = i + 1;
                }
                if (!indices.value.isEmpty())
                    numberBlocks.add(new int[] { from, to });
                // Set before the loop, so getNativeDigits below returns digits for the requested
                // language.
                locale.getNumberFormat().setDigitSubstitutionLanguage(lang);
                // Each block is rebuilt in reverse order, keeping the original gaps between
                // numbers: block [0,1] of "1 2" becomes "2 1". In blocks of more than one number a
                // leading sign moves to the end, so "-5" becomes "5-".
                for (int[] block : numberBlocks) {
                    String adjusted = "";
                    for (int i = 0; i <= block[1] - block[0]; i++) {
                        String number = numbers.value.get(block[1] - i).replaceFirst("[\\.,]", locale.getNumberFormat().getNumberDecimalSeparator());
                        for (int j = 0; j < 10; j++)
                            number = number.replaceAll(new Integer(j).toString(), locale.getNumberFormat().getNativeDigits()[j]);
                        if (block[1] > block[0] && (number.startsWith("+") || number.startsWith("-")))
                            number = number.substring(1) + number.charAt(0);
                        adjusted += number;
                        if (i < block[1] - block[0])
                            adjusted += localizedText.substring(indices.value.get(block[1] - i - 1) + numbers.value.get(block[1] - i - 1).length(), indices.value.get(block[1] - i));
                    }
                    // Everything before the block's first number and after its last number is kept
                    // as is around the rebuilt block.
                    localizedText = localizedText.substring(0, indices.value.get(block[0])) + adjusted + localizedText.substring(indices.value.get(block[1]) + numbers.value.get(block[1]).length());
                }
            } else {
                // Other cultures convert each number where it stands, in the same order.
                for (int i = 0; i < numbers.value.size(); i++) {
                    String number = numbers.value.get(i).replaceFirst("[\\.,]", locale.getNumberFormat().getNumberDecimalSeparator());
                    for (int j = 0; j < 10; j++) number = number.replaceAll(new Integer(j).toString(), locale.getNumberFormat().getNativeDigits()[j]);
                    localizedText = localizedText.substring(0, indices.value.get(i)) + number + localizedText.substring(indices.value.get(i) + numbers.value.get(i).length());
                }
            }
            return localizedText;
        }
        else {
            return text;
        }
    }

    // collapses doubled combining Cyrillic marks into single ones
    private String stripMarks(String text) {
        String[] marks = { "\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486" };
        String strippedText = null;
        // Each replacement repeats until the length stops changing, so a run of any length
        // collapses to one mark; three marks shrink to two, then to one.
        for (String mark : marks)
            while ((strippedText = text.replaceAll(mark, mark.substring(1))).length() != text.length())
                text = strippedText;
        return text;
    }

    // styled Arial in antialias mode is drawn without text antialiasing
    private boolean disableTextAntialiasForArial(FontFace font, StringFormat2 format, int mode)
    {
        // Applies only in text antialias mode 2, to a non-zero style, when the format is absent or
        // allows font fallback. Only the hint is changed, so textAntialiasMode keeps its value and
        // drawText can restore the hints from it.
        if (font.getName().equalsIgnoreCase("Arial") && (format == null || !format.isNoFontFallback()) && mode == 2 && font.getStyle() != 0) {
            RenderingHints h = getGraphics4().getRenderingHints();
            h.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            getGraphics4().setRenderingHints(h);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Links the new state above the current top.
     */
    private void pushState(GraphicsState2 state) {
        state.setParent(savedState);
        savedState = state;
    }

    /**
     * Returns the top state and makes its parent the new top.
     */
    private GraphicsState2 popState() {
        GraphicsState2 state = savedState;
        savedState = savedState.getParent();
        return state;
    }

    /**
     * Walks from the top through the parent links looking for the given state by reference.
     */
    private boolean containsState(GraphicsState2 state) {
        GraphicsState2 node = savedState;
        do {
            if (node == state)
                return true;
            node = node.getParent();
        } while (node != null);
        return false;
    }

    @Override
    public void restoreContainer(GraphicsContainer state) {
        if (state == null)
            throw new ArgumentNullException("Value of 'container' cannot be null");
        endState(state.getState());
    }

    @Override
    public GraphicsContainer beginContainer() {
        // A container starts from the identity base transform with the reset flag true; saveState
        // passes false instead.
        return new GraphicsContainer(beginState(Matrix2.IDENTITY, true));
    }

    @Override
    public GraphicsContainer beginContainer(RectangleF2 dstrect, RectangleF2 srcrect, int unit) {
        // The base transform maps srcrect onto the parallelogram through dstrect's top-left,
        // top-right and bottom-left corners.
        Matrix2 baseTransform = new Matrix2(srcrect.copy(),
                new PointF2[] {
                        new PointF2(dstrect.getX(), dstrect.getY()),
                        new PointF2(dstrect.getX() + dstrect.getWidth(), dstrect.getY()),
                        new PointF2(dstrect.getX(), dstrect.getY() + dstrect.getHeight())
                });
        // One page unit is converted to unit 2 and then to the container unit, and the result
        // scales both axes equally.
        float scale = (float)ColorConverter.convertUnit(2, unit, ColorConverter.convertUnit(getPageUnit(), 2, 1.0));
        baseTransform.scale(scale, scale);
        return new GraphicsContainer(beginState(baseTransform, true));
    }

    private GraphicsState2 beginState(Matrix2 baseTransform, boolean resetTransform)
    {
        GraphicsState2 state = new GraphicsState2(this, baseTransform, resetTransform);
        pushState(state);
        return state;
    }

    @Override
    public GraphicsState2 saveState() {
        return beginState(Matrix2.IDENTITY, false);
    }

    /**
     * A state not on the stack is ignored. Otherwise every state above it and the state itself are
     * popped, and only the given state restores its values.
     */
    @Override
    public void endState(GraphicsState2 state) {
        if (containsState(state)) {
            while (popState() != state)/*down the stack until state*/;
            state.restoreTo(this);
        }
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, PointF2[] points, int fillmode, float tension) {
        // Closed curves and pies are filled as paths, so the fill mode reaches PathFiller with the
        // path.
        GraphicsPath2 path = new GraphicsPath2(fillmode);
        path.addClosedCurve(points, tension);
        fillPath(brush, path);
    }

    @Override
    public void fillEllipse(TransformablePaint brush, RectangleF2 rect) {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillEllipse(TransformablePaint brush, float x, float y, float width, float height) {
        // Ellipses and rectangles are filled as Java2D shapes directly, without building a path.
        shapeRenderer.fillShape(brush, new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void fillPath(TransformablePaint brush, GraphicsPath2 path) {
        shapeRenderer.fillPath(brush, path);
    }

    @Override
    public void fillPie(TransformablePaint brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, PointF2[] points) {
        // Fill mode 0 is the default for polygons.
        fillPolygon(brush, points, 0);
    }

    public void fillPolygon(TransformablePaint brush, PointF2[] points, int fillMode) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addLines(points);
        // Closing the figure joins the last point back to the first before the fill.
        path.closeFigure();
        fillPath(brush, path);
    }

    @Override
    public void fillRectangle(TransformablePaint brush, RectangleI rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(TransformablePaint brush, int x, int y, int width, int height) {
        fillRectangle(brush, (float)x, (float)y, (float)width, (float)height);
    }

    @Override
    public void fillRectangle(TransformablePaint brush, float x, float y, float width, float height) {
        // For a texture brush with wrap mode 4, the brush transform is saved and restored in
        // finally, so any change to it during the fill does not persist.
        if (brush instanceof TextureBrush && ((TextureBrush)brush).getWrapMode() == 4) {
            Matrix2 savedTransform = ((TextureBrush)brush).getTransform();
            try {
                shapeRenderer.fillShape(brush, new Rectangle2D.Float(x, y, width, height));
            } finally {
                ((TextureBrush)brush).setTransform(savedTransform);
            }
        } else {
            shapeRenderer.fillShape(brush, new Rectangle2D.Float(x, y, width, height));
        }
    }

    @Override
    public void fillRectangles(TransformablePaint brush, RectangleF2[] rects) {
        // Null and empty arrays are both rejected; each rectangle then becomes its own path and is
        // filled separately.
        if (rects == null)
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        if (rects.length == 0)
            throw new ArgumentException("Value of 'rects' cannot be empty");
        for (RectangleF2 rect : rects) {
            GraphicsPath2 path = new GraphicsPath2();
            path.addRectangle(rect);
            shapeRenderer.fillShape(brush, path.getShape());
        }
    }

    @Override
    public void fillRegion(TransformablePaint brush, Region region) {
        shapeRenderer.fillShape(brush, region);
    }

    /**
     * The origin is not used; measurement happens in an unbounded box.
     */
    public SizeF2 measureText(String text, FontFace font, PointF2 textOrigin, StringFormat2 format) {
        return measureText(text, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Measures text with the same font selection as drawText, returning the laid-out size capped
     * to the box unless the format is NoClip. Null or empty text returns an empty size before the
     * font is checked, so a null font with empty text does not throw.
     */
    private SizeF2 measureText(String text, FontFace font, StringFormat2 format, float width, float height, int[] fitInformation)
    {
        if (text == null || text.isEmpty())
            return SizeF2.EMPTY.copy();
        if (font == null)
            throw new ArgumentNullException("font");

        FontFace originalFont = font;
        // A width or height of zero or less means unbounded and becomes maxSize.
        if (width <= 0)
            width = maxSize;
        if (height <= 0)
            height = maxSize;
        // fitInformation, when given, receives the line count in slot 0 and the characters fitted
        // in slot 1; both are zeroed first.
        if (fitInformation != null) {
            fitInformation[0] = 0;
            fitInformation[1] = 0;
        }

        int savedMode = getTextAntialiasMode();
        try {
            String textFragment = LcdRendering.mapText(font, LcdRendering.mapText(font.getName(), text));
            FontFace fallback = LcdRendering.selectFont(font, textFragment);
            String fallbackName = fallback.getName();
            fallback = removeFallback(fallback);
            if (!fallbackName.equalsIgnoreCase(fallback.getName()))
                fallback = LcdRendering.reloadFont(fallback, textFragment, 1);

            textFragment = stripMarks(removeNulls(textFragment));
            // Unlike drawText, fonts are adjusted for this context before the format adjustment.
            FontFace fontAdjusted = FontAdjuster.adjustForGraphics(this, fallback);
            FontFace originalFontAdjusted = FontAdjuster.adjustForGraphics(this, originalFont);
            FontFace measuredFontAdjusted = FontAdjuster.adjustForFormat(fontAdjusted, format, getTextAntialiasMode());
            LineLayout layout = new LineLayout(
                    this, textFragment, measuredFontAdjusted, originalFontAdjusted, getGraphics4().getFontRenderContext(), format, width, height, true);
            int lines = layout.getLineCount();
            float resultWidth = layout.getWidth();
            float resultHeight = layout.getHeight();
            // Vertical layout reports its sizes along rotated axes, so width and height are
            // swapped back.
            if (format != null && format.isVertical()) {//swap dimensions for vertical text
                float temp = resultHeight;
                resultHeight = resultWidth;
                resultWidth = temp;
            }
            if (fitInformation != null) {
                fitInformation[0] = lines;
                fitInformation[1] = layout.getCharactersFitted();
            }

            // Example: a layout width of 300 in a 200-wide box gives 200, unless the format is
            // NoClip.
            if (format == null || !format.isNoClip()) {
                if (resultWidth > width)
                    resultWidth = width;
                if (resultHeight > height)
                    resultHeight = height;
            }
            return new SizeF2(resultWidth, resultHeight);
        } finally {
            // Rewrites the text hints from the stored mode after measuring, even if layout throws.
            setTextAntialiasMode(savedMode);
        }
    }

    @Override
    public void applyTransform(Matrix2 matrix) {
        applyTransform(matrix, 0);
    }

    /**
     * A non-invertible matrix is rejected because currentTransform must hold the inverse of the
     * result.
     */
    @Override
    public void applyTransform(Matrix2 matrix, int order) {
        if (matrix == null)
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        if (!matrix.isInvertible())
            throw new ArgumentException("Value of 'matrix' is invalid");
        concatTransform(matrix.toAffineTransform(), order);
        currentTransform = computeTransform(getTransform6());
    }

    @Override
    public void resetClip() {
        // Refreshes the cached inverse, then removes the clip entirely.
        currentTransform = computeTransform(getTransform6());
        applyClip(null);
    }

    @Override
    public void resetTransform() {
        // The identity is its own inverse, so currentTransform is simply reset.
        getTransformState().reset();
        currentTransform = new AffineTransform();
    }

    @Override
    public void rotate(float angle, int order) {
        // Angle is in degrees and is converted to radians for AffineTransform.
        concatTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
        currentTransform = computeTransform(getTransform6());
    }

    public void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    @Override
    public void scale(float sx, float sy, int order) {
        // A zero factor would make the transform singular, which computeTransform could not
        // invert.
        if (sx == 0 || sy == 0)
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
        concatTransform(AffineTransform.getScaleInstance(sx, sy), order);
        currentTransform = computeTransform(getTransform6());
    }

    public void clipPath(GraphicsPath2 path) {
        // The one-argument clipPath and clipRegion use combine mode 0, which replaces the clip.
        clipPath(path, 0);
    }

    public void clipRegion(Region region) {
        clipRegion(region, 0);
    }

    @Override
    public void clipRect(RectangleF2 rect, int combineMode) {
        combineClip(new Area(rect.toShape()), combineMode);
    }

    @Override
    public void clipRegion(Region region, int combineMode) {
        if (region == null)
            throw new ArgumentNullException("region");
        // An infinite region has no usable area for set operations, so it is handled by
        // clipInfiniteRegion.
        if (region.isInfinite(this)) {
            clipInfiniteRegion(region, combineMode);
            return;
        }
        combineClip((Area)region.getArea().clone(), combineMode);
    }

    @Override
    public void clipPath(GraphicsPath2 path, int combineMode) {
        if (path == null)
            throw new ArgumentNullException("path");
        // The path shape is normalized before it becomes an Area.
        combineClip(new Area(ShapeUtils.normalize(path.getShape())), combineMode);
    }

    /**
     * Mode 0 (replace) and mode 2 (union) with an infinite region clear the clip. Mode 1
     * (intersect) clears it only if the current clip is infinite too, else combines with the
     * region's area. Modes 3 to 5 always combine the area, and other modes throw.
     */
    private void clipInfiniteRegion(Region region, int combineMode) {
        Area area = (Area)region.getArea().clone();
        boolean isInfinite = getClipRegion().isInfinite(this);
        switch (combineMode) {
            case 0:
                applyClip(null);
                break;
            case 1:
                if (isInfinite) {
                    applyClip(null);
                    break;
                }
                combineClip(area, combineMode);
                break;
            case 2:
                applyClip(null);
                break;
            case 3:
            case 4:
            case 5:
                combineClip(area, combineMode);
                break;
            default:
                throw new ArgumentException();
        }
    }

    /**
     * Maps the shape from user space by the world transform and then to device space by
     * buildBaseTransform. Mode 0 replaces the clip; modes 1 to 5 combine it with the current clip,
     * or a default Region's area when none is set, as intersection, union, exclusive or, old minus
     * new, or new minus old.
     */
    private void combineClip(Area shape, int combineMode) {
        Shape target;
        target = ColorConverter.normalizeShape(
                ColorConverter.transformShape(
                        ColorConverter.transformShape(shape, getTransform6().toAffineTransform()),
                        buildBaseTransform(this)));

        if (combineMode == 0) {
            currentTransform = computeTransform(getTransform6());
            applyClip(target);
        } else {
            Shape oldClip = getGraphics4().getClip();
            Shape shape1 = oldClip == null ? new Region().getArea() : oldClip;
            Area oldShape = new Area(ColorConverter.normalizeShape(shape1));
            Area newShape = new Area(target);
            switch (combineMode) {
                case 1:
                    oldShape.intersect(newShape);
                    applyClip(oldShape);
                    break;
                case 2:
                    oldShape.add(newShape);
                    applyClip(oldShape);
                    break;
                case 3:
                    oldShape.exclusiveOr(newShape);
                    applyClip(oldShape);
                    break;
                case 4:
                    oldShape.subtract(newShape);
                    applyClip(oldShape);
                    break;
                case 5:
                    newShape.subtract(oldShape);
                    applyClip(newShape);
                    currentTransform = computeTransform(getTransform6());
                    break;
                default:
                    throw new ArgumentException();
            }
        }
    }

    /**
     * Inverts a copy, so the given matrix is left unchanged.
     */
    static AffineTransform computeTransform(Matrix2 transformState) {
        Matrix2 m = transformState.copy();
        m.invert();
        return m.toAffineTransform();
    }

    /**
     * Null clears the clip. A simplified rectangle as wide or as tall as a default Region's bounds
     * also clears it, even if only one of its sides is that large.
     */
    void applyClip(Shape shape) {
        if (shape == null) {
            getGraphics4().setClip(null);
        }
        else {
            Shape target = ColorConverter.toSimpleShape(shape);
            if (target instanceof Rectangle2D.Double) {
                // a rectangle covering the infinite region means no clip
                Rectangle bigShape = new Region().getBounds();
                Rectangle2D.Double candidate = (Rectangle2D.Double)target;
                if (candidate.getWidth() >= bigShape.width || candidate.getHeight() >= bigShape.height)
                    getGraphics4().setClip(null);
                else
                    getGraphics4().setClip(candidate);
            }
            else {
                getGraphics4().setClip(shape);
            }
        }
    }

    // maps page units to device space: resolution, page scale and unit conversion
    static AffineTransform buildBaseTransform(Graphics2 g) {
        AffineTransform tform = new AffineTransform();
        if (!ColorConverter.isDeviceUnit(g.getPageUnit())) {
            AffineTransform pageScale;
            pageScale = new AffineTransform();
            pageScale.scale(g.getResolutionX() / ColorConverter.getDefaultDpiX(), g.getResolutionY() / ColorConverter.getDefaultDpiY());
            tform.concatenate(pageScale);
        }
        if (g.getPageUnit() != 1) {
            AffineTransform newTransform = new AffineTransform();
            newTransform.scale(g.getPageScale(), g.getPageScale());
            tform.concatenate(newTransform);
        }
        AffineTransform scale = new AffineTransform();
        double r = ColorConverter.convertUnit(g.getPageUnit(), 1, 1.0d);
        scale.scale(r, r);
        tform.concatenate(scale);
        return tform;
    }

    /**
     * A singular base transform is logged and replaced by the identity, so callers always get a
     * transform.
     */
    static AffineTransform buildInverseTransform(Graphics2 g) {
        AffineTransform tform = buildBaseTransform(g);
        try {
            return tform.createInverse();
        } catch (NoninvertibleTransformException e) {
            DebugLog.warn(e.getMessage());
            return new AffineTransform();
        }
    }

    @Override
    public void translate(float x, float y) {
        translate(x, y, 0);
    }

    @Override
    public void translate(float dx, float dy, int order) {
        concatTransform(AffineTransform.getTranslateInstance(dx, dy), order);
        currentTransform = computeTransform(getTransform6());
    }

    /**
     * No clip gives a default Region; an empty clip gives a Region made empty. Otherwise the
     * device-space clip is mapped back to page values by the inverse base transform, then to user
     * coordinates by currentTransform.
     */
    @Override
    public Region getClipRegion() {
        Shape target = getGraphics4().getClip();
        if (target == null)
            return new Region();
        Area clip = new Area(target);
        if (clip.isEmpty()) {
            Region result = new Region();
            result.makeEmpty();
            return result;
        }
        return toRegion(clip
                .createTransformedArea(buildInverseTransform(this))//to page values
                .createTransformedArea(currentTransform));//back to user coordinates
    }

    /**
     * Null passes through; otherwise the shape becomes a path-backed Region.
     */
    private Region toRegion(Shape clip) {
        if (clip == null)
            return null;
        GraphicsPath2 result = GraphicsPath2.fromShape(clip);
        return new Region(result);
    }

    /**
     * The composite state's compositing mode, which is separate from the compositingMode field
     * below.
     */
    @Override
    public int getCompositeState() {
        return compositeState.getCompositingMode();
    }

    @Override
    public void setCompositeState(int state) {
        compositeState.setCompositingMode(state);
    }

    /**
     * Read from the composite state's compositing quality.
     */
    @Override
    public int getAntialiasMode() {
        return compositeState.getCompositingQuality();
    }

    /**
     * Stores the quality in the composite state; modes 0, 1 and 4 select speed alpha
     * interpolation, 2 and 3 select quality, and any other value is stored with the hint left as
     * it was.
     */
    @Override
    public void setAntialiasMode(int mode) {
        compositeState.setCompositingQuality(mode);
        RenderingHints h = getGraphics4().getRenderingHints();
        switch (mode) {
            case 0:
            case 1:
            case 4:
                h.put(java.awt.RenderingHints.KEY_ALPHA_INTERPOLATION, java.awt.RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            case 2:
            case 3:
                h.put(java.awt.RenderingHints.KEY_ALPHA_INTERPOLATION, java.awt.RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            default:
                break;
        }
        getGraphics4().setRenderingHints(h);
    }

    @Override
    public float getResolutionX() {
        return resolutionX;
    }

    @Override
    public float getResolutionY() {
        return resolutionY;
    }

    @Override
    public int getInterpolationMode() {
        // Example: after setInterpolationMode(1), interpolationMode is 3 under the bilinear hint,
        // so 3 is returned. A bilinear hint keeps 2, 3 or 6 and resets others to 3; bicubic keeps
        // 1, 4 or 7 and resets others to 4; nearest neighbor gives 5; anything else or no hint
        // gives 0.
        RenderingHints hints = getGraphics4().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_INTERPOLATION);
            // several requested modes share one Java2D hint
            if (value == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                if (interpolationMode == 3 || interpolationMode == 6 || interpolationMode == 2)
                    return interpolationMode;
                else
                    interpolationMode = 3;
            }
            else if (value == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (interpolationMode == 4 || interpolationMode == 7 || interpolationMode == 1)
                    return interpolationMode;
                else
                    interpolationMode = 4;
            }
            else if (value == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                interpolationMode = 5;
            }
            else
                interpolationMode = 0;
        }
        else
            interpolationMode = 0;
        return interpolationMode;
    }

    /**
     * Maps each mode to one of three Java2D interpolation hints. Modes 0 and 1 are reported as 3
     * and mode 2 as 7, while interpolationSetting keeps the raw value; -1 and unknown modes throw.
     */
    @Override
    public void setInterpolationMode(int mode) {
        RenderingHints h = getGraphics4().getRenderingHints();
        switch (mode) {
            case -1:
                throw new ArgumentException();
            case 0:
            case 1:
            case 3:
            case 6:
                interpolationSetting = mode;
                interpolationMode = mode != 1 && mode != 0 ? mode : 3;
                h.put(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 2:
            case 4:
            case 7:
                interpolationSetting = mode;
                interpolationMode = mode == 2 ? 7 : mode;
                h.put(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case 5:
                interpolationSetting = mode;
                interpolationMode = mode;
                h.put(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            default:
                throw new ArgumentException();
        }
        getGraphics4().setRenderingHints(h);
    }

    @Override
    public float getPageScale() {
        return pageScale;
    }

    @Override
    public void setPageScale(float value) {
        // Zero and negative scales are rejected because buildBaseTransform scales by this value.
        if (value <= 0)
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");
        pageScale = value;
    }

    @Override
    public int getPageUnit() {
        return pageUnit;
    }

    @Override
    public void setPageUnit(int value) {
        // Only 0 is rejected; other unit values are stored unchecked.
        if (value == 0)
            throw new ArgumentException("Bad argument", "value");
        pageUnit = value;
    }

    /**
     * Combines the world transform with the page unit and page scale into the transform used while
     * drawing text.
     */
    AffineTransform getPageTransform() {
        return ColorConverter.toPageTransform(getTransform6().toAffineTransform(), getPageUnit(), getPageScale());
    }

    @Override
    public int getRenderQuality() {
        return renderQuality;
    }

    /**
     * Stored without checks; in this class it only affects needsSoftwareRendering.
     */
    @Override
    public void setRenderQuality(int value) {
        renderQuality = value;
    }

    @Override
    public Point2 getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(Point2 point) {
        if (point == null)
            throw new ArgumentNullException("Argument cannot be null");
        origin = point;
    }

    /**
     * Raw value from the last setAntialiasSetting call.
     */
    int getSavedAntialias() {
        return antialiasMode;
    }

    @Override
    public int getAntialiasSetting() {//Graphics2D has no getters, so the value is read back from the hints
        RenderingHints h = getGraphics4().getRenderingHints();
        // Antialiasing on with the speed rendering hint gives 3; on otherwise gives 4; default,
        // off or absent gives 3. So setAntialiasSetting(0) reads back as 3 and
        // setAntialiasSetting(2) as 4.
        if (h.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object value = h.get(RenderingHints.KEY_ANTIALIASING);
            if (value == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (h.containsKey(RenderingHints.KEY_RENDERING)) {
                    value = h.get(RenderingHints.KEY_RENDERING);
                    if (value == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    } else if (value == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                return 4;

            } else if (value == RenderingHints.VALUE_ANTIALIAS_DEFAULT) {
                return 3;
            }
        }
        return 3;
    }

    @Override
    public void setAntialiasSetting(int mode) {
        this.antialiasMode = mode;
        RenderingHints hints = getGraphics4().getRenderingHints();
        switch (mode) {
            case 0:
            case 1:
            case 3:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            case 2:
            case 4:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            default:
                throw new ArgumentException("Invalid parameter used.");
        }
        getGraphics4().setRenderingHints(hints);
    }

    @Override
    public int getCompositingMode() {
        return this.compositingMode;
    }

    @Override
    public void setCompositingMode(int compositingMode) {
        // Accepts 0 to 12 inclusive; the value is only stored here.
        if (compositingMode < 0 || compositingMode > 12)
            throw new ArgumentException();
        this.compositingMode = compositingMode;
    }

    @Override
    public int getTextAntialiasMode() {
        return textAntialiasMode;
    }

    @Override
    public void setTextAntialiasMode(int value) {
        this.textAntialiasMode = value;
        RenderingHints hints = getGraphics4().getRenderingHints();
        switch (value) {
            case 0: {
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 1: {
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 2:
            {
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }
            case 3: {
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 4: {
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }
            case 5: {
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }
            default:
                break;
        }
        getGraphics4().setRenderingHints(hints);
    }

    @Override
    public Matrix2 getTransform6() {
        // A copy, so callers cannot alter the world transform except through the setters.
        return getTransformState().copy();
    }

    @Override
    public void setTransform8(Matrix2 value) {
        if (value == null)
            throw new NullPointerException("Value of 'value' cannot be null");
        if (!value.isInvertible())
            throw new ArgumentException("Value of 'value' is invalid");
        // Copies into the existing matrix, so holders of transformState see the new values, and
        // the inverse is then refreshed.
        value.copyTo(getTransformState());
        currentTransform = computeTransform(getTransform6());
    }

    @Override
    public Shape getBounds6() {
        return bounds;
    }

    /**
     * Returns the source itself when both radii are at least 1 in magnitude. Otherwise blurs with
     * the reciprocal radii, so a radius of 0.25 becomes 4. A palette source is first redrawn into
     * a new bitmap of a fixed format, any other is deep-cloned; pixels are read from the source
     * into [x][y] A, R, G, B slots, blurred in place and written into the copy.
     */
    static RasterBitmap blurBitmap(RasterBitmap source, float radiusX, float radiusY) {
        float absRadX = Math.abs(radiusX);
        float absRadY = Math.abs(radiusY);
        if (!(absRadX >= 1) || !(absRadY >= 1)) {
            float radX = 1 / absRadX;
            float radY = 1 / absRadY;

            RasterBitmap bitmap = null;
            if (RasterImage2.hasPaletteFlag(source.getPixelFormat())) {
                bitmap = new RasterBitmap(source.getWidth(), source.getHeight(), 2498570);
                Graphics2.fromImage(bitmap).drawImage(source, new Point2(0, 0));
            }
            else {
                bitmap = (RasterBitmap)source.deepClone();
            }
            int width = source.getWidth();
            int height = source.getHeight();
            int[][][] argb = new int[width][height][4];
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    ArgbColor pixel = source.getPixel(i, j);
                    argb[i][j][0] = pixel.getA() & 0xFF;
                    argb[i][j][1] = pixel.getR() & 0xFF;
                    argb[i][j][2] = pixel.getG() & 0xFF;
                    argb[i][j][3] = pixel.getB() & 0xFF;
                }
            }
            GaussianBlur.blur(argb, radX, radY);
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    bitmap.setPixel(i, j, ArgbColor.fromArgb(argb[i][j][0], argb[i][j][1], argb[i][j][2], argb[i][j][3]));
                }
            }
            return bitmap;
        }
        return source;
    }

    private static String removeNulls(String text) {
        // Removes every NUL character before layout.
        return text.replaceAll("\0", "");
    }

    /**
     * A font needing substitution becomes a fixed substitute family that keeps its size, style,
     * unit, GDI charset and vertical flag.
     */
    private static FontFace removeFallback(FontFace font) {
    	if (FontAdjuster.needsSubstitution(font)) {
    		return new FontFace("Times New Roman", font.getSize(), font.getStyle(), font.getUnit(), font.getGdiCharSet(), font.isGdiVerticalFont());
    	}
    	else {
            return font;
        }
    }

    private void concatTransform(AffineTransform tform, int order) {
        // Every transform operation passes through here with its order flag; the callers then
        // refresh currentTransform.
        Matrix2.concatenate(getTransformState().toAffineTransform(), tform, order);
    }

    /**
     * Plays a metafile into the parallelogram given by three destination points. The EMF rectangle
     * is converted from the page unit to unit 2 and mapped onto those points; a non-invertible
     * matrix or NaN determinant draws nothing.
     */
    public void drawMetafile(Metafile2 metafile, PointF2[] dstPoints, RectangleF2 rectEmf, int pageUnit, Graphics2.MetafileCallback callback) {
        RectangleF2 toRect = ColorConverter.convertRectangle(pageUnit, 2, rectEmf);
        Matrix2 matrix = new Matrix2(toRect, dstPoints);
        if (!matrix.isInvertible() || Double.isNaN(matrix.toAffineTransform().getDeterminant()))
            return;

        AffineTransform initialTransform = matrix.toAffineTransform();
        // Outside unit 2, a scale from the metafile's DPI to this resolution is added; for example
        // 96 over 72 gives about 1.333.
        AffineTransform transform = getMetafileScale(metafile, pageUnit);
        if (transform != null) {
            initialTransform.concatenate(transform);
        }

        // The clip is replaced by the parallelogram during playback, then replaced again by the
        // saved region, both with combine mode 0.
        Region priorClip = getClipRegion();
        clipPath(buildParallelogramPath(dstPoints));
        playMetafile(metafile, callback, initialTransform);
        clipRegion(priorClip);
    }

    /**
     * Runs every metafile record through the callback under one combined transform. The record
     * transform becomes base times world times initial, because each preConcatenate puts its
     * argument in front.
     */
    private void playMetafile(Metafile2 metafile, Graphics2.MetafileCallback callback, AffineTransform initialTransform) {
        AffineTransform recordBaseTransform = getGraphics4().getTransform();
        float priorRx = this.resolutionX;
        float priorRy = this.resolutionY;
        try {
            initialTransform.preConcatenate(transformState.toAffineTransform());
            if (recordBaseTransform != null) {
                initialTransform.preConcatenate(recordBaseTransform);
            }

            getGraphics4().setTransform(initialTransform);
            MetafileHeader baseRecord = metafile.getHeader();
            int type = baseRecord.getType();
            // Header types 4 and 5 swap in the header's DPI for playback; the outer finally
            // restores both resolutions and the Graphics2D transform.
            if (type == 4 || type == 5)
            {
                EmfMetafile wmfPlaceableRecord = (EmfMetafile)baseRecord;
                this.resolutionX = wmfPlaceableRecord.getDpiX();
                this.resolutionY = wmfPlaceableRecord.getDpiY();
            }

            try {
                IEnumerator enumerator = metafile.enumerateRecords(this);
                int i = 0;
                while (enumerator.hasNext()) {
                    i++;
                    callback.handleRecord(metafile, (MetafileRecord)enumerator.next(), this, null);
                }
            } finally {
                // Enumeration is always ended, even when a record handler throws.
                metafile.endEnumeration(this);
            }
        } finally {
            this.resolutionX = priorRx;
            this.resolutionY = priorRy;
            getGraphics4().setTransform(recordBaseTransform);
        }
    }

    private AffineTransform getMetafileScale(Metafile2 metafile, int pageUnit) {
        if (pageUnit != 2) {
            return AffineTransform.getScaleInstance(getResolutionX() / metafile.getDpiX(), getResolutionY() / metafile.getDpiY());
        } else {
            return null;
        }
    }

    // closed parallelogram spanned by the three destination points
    private GraphicsPath2 buildParallelogramPath(PointF2[] dstPoints) {
        // The fourth corner reflects point 0 across the midpoint of points 1 and 2, that is p1 +
        // p2 - p0; for (0,0), (10,0) and (0,5) it is (10,5), and the order 0, 1, fourth, 2 traces
        // the outline without crossing.
        PointF2 linear = new PointF2((dstPoints[1].getX() + dstPoints[2].getX()) / 2.0F, (dstPoints[1].getY() + dstPoints[2].getY()) / 2.0F);
        return new GraphicsPath2(
                new PointF2[] {
                    dstPoints[0],
                    dstPoints[1],
                    new PointF2(2.0F * linear.getX() - dstPoints[0].getX(), 2.0F * linear.getY() - dstPoints[0].getY()),
                    dstPoints[2]
                }, new byte[] {
                    0, 1, 1, 1
                });
    }

    @Override
    public boolean equals(Object obj) {
        return GraphicsContext.equalsState(this, obj);
    }

    /**
     * Compares clips, by equals or else by equal path points, then antialias mode, both
     * interpolation fields, the Graphics2D, saved state, page scale and unit, render quality,
     * origin, compositing and text modes, transform and bounds. Resolution and the image are not
     * compared.
     */
    public static boolean equalsState(GraphicsContext this2, Object obj) {
        if (this2 == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof GraphicsContext))
            return false;
        GraphicsContext other = (GraphicsContext) obj;
        if (this2.getGraphics4().getClip() == null) {
            if (other.getGraphics4().getClip() != null)
                return false;
        }
        else if (!this2.getGraphics4().getClip().equals(other.getGraphics4().getClip())) {
            GraphicsPath2 p1 = GraphicsPath2.fromShape(this2.getGraphics4().getClip());
            GraphicsPath2 p2 = GraphicsPath2.fromShape(other.getGraphics4().getClip());
            if (!Arrays.equals(p1.getPathPoints(), p2.getPathPoints()))
                return false;
        }
        if (this2.getAntialiasMode() != other.getAntialiasMode())
            return false;
        if (this2.interpolationMode == null) {
            if (other.interpolationMode != null)
                return false;
        } else if (!this2.interpolationMode.equals(other.interpolationMode))
            return false;
        if (this2.interpolationSetting == null) {
            if (other.interpolationSetting != null)
                return false;
        } else if (!this2.interpolationSetting.equals(other.interpolationSetting))
            return false;
        if (this2.graphics == null) {
            if (other.graphics != null)
                return false;
        } else if (!this2.graphics.equals(other.graphics))
            return false;
        if (this2.savedState == null) {
            if (other.savedState != null)
                return false;
        } else if (!this2.savedState.equals(other.savedState))
            return false;
        // Compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ.
        if (Float.floatToIntBits(this2.pageScale) != Float.floatToIntBits(other.pageScale))
            return false;
        if (this2.pageUnit != other.pageUnit)
            return false;
        if (this2.renderQuality != other.renderQuality)
            return false;
        if (this2.origin == null) {
            if (other.origin != null)
                return false;
        } else if (!this2.origin.equals(other.origin))
            return false;
        if (this2.compositingMode != other.compositingMode)
            return false;
        if (this2.textAntialiasMode != other.textAntialiasMode)
            return false;
        if (this2.transformState == null) {
            if (other.transformState != null)
                return false;
        } else if (!this2.transformState.equals(other.transformState))
            return false;
        if (this2.bounds == null) {
            if (other.bounds != null)
                return false;
        } else if (!this2.bounds.equals(other.bounds))
            return false;
        return true;
    }
}
