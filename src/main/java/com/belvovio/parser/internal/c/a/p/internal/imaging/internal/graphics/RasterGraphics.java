/*
 * Draws onto the active frame of a RasterImage2 through a java.awt Graphics2D, and keeps the
 * drawing state that Graphics2D does not hold. Shape calls build a GraphicsPath2 or an AWT shape
 * and pass it to the pen, shape or image renderer, each of which holds this context. Text calls go
 * through font substitution, optional digit substitution and a TextLayout whose glyph runs draw
 * themselves. The world transform lives in transformState, and a cached inverse in transform is
 * refreshed after each change. The clip is stored on the Graphics2D in device space and is
 * converted through the world and base transforms (DPI, page scale, page unit) when it is set or
 * read. save and beginContainer push Settings onto a linked stack, and restore unwinds that stack
 * down to the given token.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ObjectIterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compositing.CompositeState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.diagnostics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.imaging.internal.geometry.Settings;
import com.belvovio.parser.internal.imaging.internal.geometry.ValueHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.images.ImageAttributes2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.images.ImageInfo;
import com.belvovio.parser.internal.imaging.internal.metafile.EmfMetafile;
import com.belvovio.parser.internal.imaging.internal.metafile.Metafile2;
import com.belvovio.parser.internal.imaging.internal.metafile.MetafileEntry;
import com.belvovio.parser.internal.imaging.internal.metafile.WmfMetafile;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.refs.Ref2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.AffineTransforms;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.PixelAdjuster;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.RenderHints;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.scripts.FontScripts;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes.NativePath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes.ShapeConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.FloatFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.GlyphRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextLayout;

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
 * Splits its state between its own fields and the clip, transform and rendering hints of
 * graphics2D, so the getters for interpolation and smoothing read the hints back rather than a
 * field.
 */
class RasterGraphics extends GraphicsContext {

    /**
     * Comes from the active frame's image in the constructor; every drawing call, hint change and
     * clip change in this class goes through it, and its clip is kept in device space.
     */
    Graphics2D graphics2D;
    private int alignment = 0;
    /**
     * Last interpolation number set or reported; getInterpolation uses it to tell apart numbers
     * that map to the same AWT hint, and it starts at 3 to match the constructor's
     * setInterpolation(3).
     */
    private Integer interpolationCache = 3;
    /**
     * The value last passed to setInterpolation, kept unchanged; it is only compared in isEqual
     * and never derived from the hints.
     */
    Integer interpolationMode = 3;
    private final CompositeState compositeState;
    /**
     * Raw value last passed to setSmoothingMode, returned by getRenderingModeValue;
     * getSmoothingMode derives its answer from the hints instead, so the two can differ.
     */
    private int renderingMode = 0;
    private int textQuality = 4;
    /**
     * Read back by drawString and measureStringCore and passed on to FontFactory.create, so the
     * mode in force while text is measured or drawn comes from here.
     */
    private int textRenderingMode;
    RasterImage2 image;
    private float dpiX;
    private float dpiY;
    /**
     * World transform, changed in place by applyTransform and copied into by setTransform;
     * getTransform hands out copies only.
     */
    Matrix2 transformState;
    private int pageUnit = 1;
    private float pageScale = 1.0F;
    /**
     * Cached inverse of the world transform, refreshed through getAffine after every transform
     * change; getClipRegion uses it to map the device clip back to world coordinates.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Full image rectangle in pixels, fixed at construction; getVisibleClipBounds intersects the
     * clip with it.
     */
    Rectangle clipBounds;
    private Point3 origin = new Point3(0, 0);
    /**
     * Head of a singly linked stack of Settings chained through getPrevious; null when nothing is
     * saved.
     */
    private Settings clipStack = null;
    @Deprecated
    private final ShapeRenderer shapeRenderer = new ShapeRenderer(this);
    /**
     * Draws paths with a pen; drawPath and several draw helpers call it directly.
     */
    private final PenRenderer penRenderer = new PenRenderer(this);
    private final ImageRenderer imageRenderer = new ImageRenderer(this);
    private static final int MAX_CLIP_DEPTH = 2147483647;

    /**
     * The image must be non-null and writable before any Graphics2D is taken from it.
     */
    RasterGraphics(RasterImage2 image) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        // Formats for which RasterImage2.isReadOnly is true are rejected before any Graphics2D is
        // created, so no native graphics is left open on failure.
        if (RasterImage2.isReadOnly(image.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }
        // graphics2D must be assigned before the setters below, because each of them reads and
        // rewrites the hints through getGraphics2D.
        graphics2D = (Graphics2D) image.getImageData().getActiveFrame().getImage().getGraphics();
        this.image = image;
        this.setTransformState(new Matrix2());

        // The defaults go through the public setters so the cached fields (interpolationCache,
        // renderingMode, textRenderingMode) and the hints start in agreement.
        getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        setInterpolation(3);
        setTextRenderingMode(0);
        setSmoothingMode(3);
        setTextQuality(4);
        // Resolutions are read once here; playMetafile swaps them for a metafile's reference
        // values and puts them back afterwards.
        this.dpiX = this.image.getHorizontalResolution();
        this.dpiY = this.image.getVerticalResolution();
        this.clipBounds = new Rectangle(this.image.getWidth(), this.image.getHeight());
        this.compositeState = new CompositeState(this);
        // Records this context and both resolutions on the Graphics2D under the RenderHints keys,
        // so code holding only the Graphics2D can read them.
        this.graphics2D.setRenderingHint(RenderHints.OWNER_KEY, this);
        this.graphics2D.setRenderingHint(RenderHints.DPI_X_KEY, this.dpiX);
        this.graphics2D.setRenderingHint(RenderHints.DPI_Y_KEY, this.dpiY);
    }

    Matrix2 getTransformState() {
        return transformState;
    }

    private void setTransformState(Matrix2 transformState) {
        this.transformState = transformState;
    }

    @Override
    public Graphics2D getGraphics2D() {
        return graphics2D;
    }

    /**
     * Returns true unless alignment is 4 or 2.
     */
    boolean usesAntialiasing() {
        return getAlignment() != 4 && getAlignment() != 2;
    }

    @Override
    public void dispose() {
        // Disposes only the Graphics2D; the image passed to the constructor stays with its owner.
        getGraphics2D().dispose();
    }

    /**
     * Fills the whole clip area with the specified color.
     */
    @Override
    public void fill(ArgbColor color) {
        // The composite quality is saved first and put back in the outer finally, because the
        // alpha branch below may change it.
        final int quality = getCompositeQuality();
        try {
            // For formats where hasReserved15 is true and the color is not fully opaque, each
            // channel is snapped to a multiple of 255 over the alpha value.
            if (RasterImage2.hasReserved15(this.image.getDefaultPixelFormat()) && (color.getAlpha() & 255) < 255) {
                int alphaComponent = (color.getAlpha() & 255);
                // Example: alpha 128 gives coef 255/128 ≈ 1.992; red 200 becomes
                // round(200/1.992)=100, then 100*1.992 ≈ 199.2, truncated to 199. With alpha 0 the
                // coef is infinite, each product becomes NaN and the cast gives 0, so every
                // channel is 0.
                double coef = 255.0 / alphaComponent;
                // quantize the color channels to the alpha step
                color = ArgbColor.of(alphaComponent,
                        (int) (Math.round((color.getRed() & 255) / coef) * coef),
                        (int) (Math.round((color.getGreen() & 255) / coef) * coef),
                        (int) (Math.round((color.getBlue() & 255) / coef) * coef));
                // Set only in the alpha branch; the finally puts back the quality read on entry.
                setCompositeQuality(1);
            }
            // The clip is removed and the old clip area is filled as a plain shape, so exactly the
            // current clip region is painted; with no clip, the area of a new Region2 is filled
            // instead.
            final Graphics2D g = getGraphics2D();
            final Shape saveClip = g.getClip();
            g.setClip(null);
            final Area area = new Area(saveClip == null
                    ? new Region2().toArea()
                    : saveClip);
            final Paint oldPaint = g.getPaint();
            // Paint and clip are restored even if fill throws, so the context leaves this method
            // with the same Graphics2D state.
            try {
                g.setPaint(color.toColor());
                g.fill(area);
            } finally {
                g.setPaint(oldPaint);
                g.setClip(saveClip);
            }
        } finally {
            setCompositeQuality(quality);
        }
    }

    /**
     * Draws an arc representing a portion of an ellipse specified as a
     * rectangle.
     *
     * @param pen The Pen that determines the color, width, and style of the
     * arc.
     * @param rect Rectangle that defines the boundaries of the ellipse.
     * @param startAngle The angle in degrees measured clockwise from the x-axis
     * to the starting point of the arc.
     * @param sweepAngle The angle in degrees measured clockwise from the
     * startAngle parameter to ending point of the arc.
     */
    @Override
    public void drawArc(final Pen2 pen, final Rectangle2 rect, final float startAngle, final float sweepAngle) {
        this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * The Rectangle2, RectangleF2 and int arc overloads all reach the float overload below, which
     * builds the path.
     */
    @Override
    public void drawArc(final Pen2 pen, final RectangleF2 rect, final float startAngle, final float sweepAngle) {
        this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(final Pen2 pen, final int x, final int y, final int w, final int h, final int startAngle, final int sweepAngle) {
        this.drawArc(pen, (float) x, (float) y, (float) w, (float) h, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void drawArc(final Pen2 pen, final float x, final float y, final float w, final float h, final float startAngle, final float sweepAngle) {
        // The arc is added to a fresh path and stroked through drawPath, which hands it to
        // penRenderer.
        final GraphicsPath2 path = new GraphicsPath2();
        path.addArc(x, y, w, h, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    @Override
    public void drawBezier(final Pen2 pen, final PointF3 p1, final PointF3 p2, final PointF3 p3, final PointF3 p4) {
        drawBezier(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    @Override
    public void drawBezier(final Pen2 pen, final Point3 p1, final Point3 p2, final Point3 p3, final Point3 p4) {
        drawBezier(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    /**
     * Calls penRenderer directly, which has the same effect as drawPath.
     */
    @Override
    public void drawBezier(final Pen2 pen, final float x1, final float y1, final float x2, final float y2, final float x3, final float y3, final float x4, final float y4) {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
        this.penRenderer.draw(pen, path);
    }

    /**
     * Both drawBeziers overloads leave checks on the point array to GraphicsPath2.addBeziers.
     */
    @Override
    public void drawBeziers(final Pen2 pen, final Point3[] points) {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addBeziers(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawBeziers(final Pen2 pen, final PointF3[] points) {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addBeziers(points);
        this.drawPath(pen, path);
    }

    /**
     * Defaults: tension 0.5 and fill mode 0, the same defaults the fillClosedCurve overloads use.
     */
    @Override
    public void drawClosedCurve(final Pen2 pen, final PointF3[] points) {
        this.drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(final Pen2 pen, final Point3[] points) {
        this.drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(final Pen2 pen, final Point3[] points, final float tension, final int fillMode) {
        // The fill mode only sets up the path; stroking an outline through drawPath does not
        // otherwise depend on it.
        final GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(final Pen2 pen, final PointF3[] points, final float tension, final int fillMode) {
        final GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        this.drawPath(pen, path);
    }

    /**
     * Default tension 0.5, forwarded to the tension overload, which spans the whole array.
     */
    @Override
    public void drawCurve(final Pen2 pen, final Point3[] points) {
        this.drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(final Pen2 pen, final PointF3[] points) {
        this.drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(final Pen2 pen, final PointF3[] points, final float tension) {
        // Checked here because points.length is read for the segment count.
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        // One segment per pair of neighbouring points: 4 points give offset 0 and 3 segments.
        this.drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(final Pen2 pen, final Point3[] points, final float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        this.drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(final Pen2 pen, final PointF3[] points, final int offset, final int numberOfSegments) {
        // Fills in the default tension 0.5.
        this.drawCurve(pen, points, offset, numberOfSegments, 0.5f);
    }

    @Override
    public void drawCurve(final Pen2 pen, final Point3[] points, final int offset, final int numberOfSegments, final float tension) {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addCurve(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawCurve(final Pen2 pen, final PointF3[] points, final int offset, final int numberOfSegments, final float tension) {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addCurve(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawEllipse(final Pen2 pen, final Rectangle2 rect) {
        this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(final Pen2 pen, final RectangleF2 rect) {
        this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(final Pen2 pen, final int x, final int y, final int w, final int h) {
        this.drawEllipse(pen, (float) x, (float) y, (float) w, (float) h);
    }

    /**
     * Ellipse drawing builds a path here and passes it straight to penRenderer; fillEllipse uses
     * an AWT ellipse instead.
     */
    @Override
    public void drawEllipse(final Pen2 pen, final float x, final float y, final float w, final float h) {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addEllipse(x, y, w, h);
        this.penRenderer.draw(pen, path);
    }

    @Override
    public void drawIcon(Icon2 icon, Rectangle2 rect) {
        // The icon is converted to a bitmap, and a copy of rect is passed rather than the caller's
        // object.
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        drawImage(icon.toBitmap(), rect.copy());
    }

    @Override
    public void drawIcon(Icon2 icon, int x, int y) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        // The bitmap returned by toBitmap is cast to RasterImage2 for the int-position overload.
        drawImage((RasterImage2) icon.toBitmap(), x, y);
    }

    @Override
    public void drawIconUnstretched(Icon2 icon, Rectangle2 rect) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        // Unstretched drawing uses only the rect's top-left corner and the bitmap's own size.
        drawImageUnscaled(icon.toBitmap(), rect.copy());
    }

    /**
     * The drawImage overloads from here on forward unchanged to imageRenderer, which was built
     * with this context and so sees its transform, clip and hints.
     */
    @Override
    public void drawImage(RasterImage2 image, Point3 point) {
        imageRenderer.drawImage(image, point);
    }

    @Override
    public void drawImage(RasterImage2 image, PointF3 point) {
        imageRenderer.drawImage(image, point);
    }

    @Override
    public void drawImage(RasterImage2 image, Point3[] points) {
        imageRenderer.drawImage(image, points);
    }

    @Override
    public void drawImage(RasterImage2 image, PointF3[] points) {
        imageRenderer.drawImage(image, points);
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 rect) {
        imageRenderer.drawImage(image, rect);
    }

    @Override
    public void drawImage(RasterImage2 image, RectangleF2 rect) {
        imageRenderer.drawImage(image, rect);
    }

    @Override
    public void drawImage(RasterImage2 image, int x, int y) {
        imageRenderer.drawImage(image, x, y);
    }

    @Override
    public void drawImage(RasterImage2 image, float x, float y) {
        imageRenderer.drawImage(image, x, y);
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, Point3[] destPoints, Rectangle2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, PointF3[] destPoints, RectangleF2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, int x, int y, int width, int height) {
        imageRenderer.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(RasterImage2 image, float x, float y, float width, float height) {
        imageRenderer.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(RasterImage2 image, Point3[] destPoints, Rectangle2 srcRect, int srcUnit,
            ImageAttributes2 attributes) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit, attributes);
    }

    @Override
    public void drawImage(RasterImage2 image, PointF3[] destPoints, RectangleF2 srcRect, int srcUnit,
            ImageAttributes2 attributes) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit, attributes);
    }

    @Override
    public void drawImage(RasterImage2 image, int x, int y, Rectangle2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, float x, float y, RectangleF2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit) {
        imageRenderer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit) {
        imageRenderer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit,
            ImageAttributes2 attributes) {
        imageRenderer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, attributes);
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit,
            ImageAttributes2 attributes) {
        imageRenderer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, attributes);
    }

    @Override
    public void drawImage(RasterImage2 image, Point3[] destPoints, Rectangle2 srcRect, int srcUnit,
            ImageAttributes2 attributes, GraphicsContext.DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, PointF3[] destPoints, RectangleF2 srcRect, int srcUnit,
            ImageAttributes2 attributes, GraphicsContext.DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Point3[] destPoints, Rectangle2 srcRect, int srcUnit,
            ImageAttributes2 attributes, GraphicsContext.DrawImageAbort callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, PointF3[] destPoints, RectangleF2 srcRect, int srcUnit,
            ImageAttributes2 attributes, GraphicsContext.DrawImageAbort callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit,
            ImageAttributes2 attributes, GraphicsContext.DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit,
            ImageAttributes2 attributes, GraphicsContext.DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit,
            ImageAttributes2 attributes, GraphicsContext.DrawImageAbort callback, PixelBuffer callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit,
            ImageAttributes2 attributes, GraphicsContext.DrawImageAbort callback, PixelBuffer callbackData) {
        throw new NotImplementedException();
    }

    /**
     * The matrix overload also goes to imageRenderer, with false as the third argument.
     */
    @Override
    public void drawImage(RasterImage2 image, Matrix2 matrix) {
        imageRenderer.drawImage(image, matrix, false);
    }

    @Override
    public void drawImageUnscaled(RasterImage2 image, Point3 point) {
        // Uses only the point's coordinates; the drawn size is the image's own width and height.
        drawImageUnscaled(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageUnscaled(RasterImage2 image, Rectangle2 rect) {
        // Only the rect's top-left corner is used; its width and height do not limit the drawing.
        drawImageUnscaled(image, rect.getX(), rect.getY());
    }

    @Override
    public void drawImageUnscaled(RasterImage2 image, int x, int y) {
        // The size comes from the image itself, so the picture keeps its pixel size: a 64x32 image
        // is drawn into a 64x32 box at (x, y).
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void drawImageUnscaled(RasterImage2 image, int x, int y, int width, int height) {
        // The width and height arguments are not passed on; the three-argument form takes the size
        // from the image.
        drawImageUnscaled(image, x, y);
    }

    @Override
    public void drawImageUnscaledAndClipped(RasterImage2 image, Rectangle2 rect) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        // The source is the overlap of rect and image sizes: rect 100x50 and image 80x120 give a
        // source of 80x50 at (0,0).
        int width = Math.min(rect.getWidth(), image.getWidth());
        int height = Math.min(rect.getHeight(), image.getHeight());
        // The raw device clip is read before setClip combines rect into it with mode 1
        // (intersect), and it is written back directly afterwards, which skips setClipShape.
        Shape clip = getGraphics2D().getClip();
        setClip(rect, 1);
        // Unit 2 is passed as the source unit for the 0,0,width,height source rectangle.
        drawImage(image, rect, 0, 0, width, height, 2);
        getGraphics2D().setClip(clip);
    }

    @Override
    public void drawLine(final Pen2 pen, final PointF3 p1, final PointF3 p2) {
        this.drawLine(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    @Override
    public void drawLine(final Pen2 pen, final Point3 p1, final Point3 p2) {
        this.drawLine(pen, (float) p1.getX(), (float) p1.getY(), (float) p2.getX(), (float) p2.getY());
    }

    @Override
    public void drawLine(final Pen2 pen, final int x1, final int y1, final int x2, final int y2) {
        this.drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * The int and point overloads all reach this one.
     */
    @Override
    public void drawLine(final Pen2 pen, final float x1, final float y1, final float x2, final float y2) {
        // A zero-length line returns before any path is built, so nothing is drawn, even with a
        // wide pen.
        if (x1 == x2 && y1 == y2) {
            return;
        }
        final GraphicsPath2 path = new GraphicsPath2();
        path.addLine(x1, y1, x2, y2);
        this.drawPath(pen, path);
    }

    /**
     * Both drawLines overloads build one open polyline and stroke it through penRenderer without
     * closing the figure.
     */
    @Override
    public void drawLines(final Pen2 pen, final PointF3[] points) {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addLines(points);
        this.penRenderer.draw(pen, path);
    }

    @Override
    public void drawLines(final Pen2 pen, final Point3[] points) {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addLines(points);
        this.penRenderer.draw(pen, path);
    }

    /**
     * Appends the page unit scale to the transform when the unit is not
     * device-based and returns the transform that was set before.
     */
    Matrix2 applyPageUnitScale() {
        // The transform is captured first and returned, so a caller can put it back with
        // setTransform after drawing.
        Matrix2 previous = getTransform();
        // The scale is appended only when the Y factor for the page unit at dpiY differs from 1 by
        // more than 0.001 and AffineTransforms.compute(pageUnit) is false; with a factor of 1 the
        // transform is left alone.
        if (Math.abs(AffineTransforms.compute(2, getPageUnit(), getDpiY()) - 1.0F) > 0.001
                && !AffineTransforms.compute(getPageUnit())) {
            float scaleX = AffineTransforms.compute(2, getPageUnit(), getDpiX());
            float scaleY = AffineTransforms.compute(2, getPageUnit(), getDpiY());
            // X and Y factors are computed separately from dpiX and dpiY and appended with order
            // 1, then the cached inverse is refreshed inside multiplyTransform.
            multiplyTransform(new Matrix2(scaleX, 0.0F, 0.0F, scaleY, 0.0F, 0.0F), 1);
        }
        return previous;
    }

    @Override
    public void drawPath(final Pen2 pen, final GraphicsPath2 path) {
        penRenderer.draw(pen, path);
    }

    @Override
    public void drawPathOutline(final Pen2 pen, final GraphicsPath2 path) {
        // Null is rejected before the point count is read.
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        // The native path is advanced once per point before shapeRenderer draws the outline with
        // its last flag set to true.
        int pointCount = path.getPointCount();
        NativePath nativePath = path.getNativePath();
        for (int i = 0; i < pointCount; i++) {
            nativePath.advance();
        }
        shapeRenderer.drawPath(pen, path, null, true);
    }

    @Override
    public void drawPie(final Pen2 pen, final Rectangle2 rect, final float startAngle, final float sweepAngle) {
        this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(final Pen2 pen, final RectangleF2 rect, final float startAngle, final float sweepAngle) {
        this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(final Pen2 pen, final float x, final float y, final float w, final float h, final float startAngle, final float sweepAngle) {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addPie(x, y, w, h, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPie(final Pen2 pen, final int x, final int y, final int w, final int h, final int startAngle, final int sweepAngle) {
        this.drawPie(pen, (float) x, (float) y, (float) w, (float) h, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void drawPolygon(final Pen2 pen, final Point3[] points) {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addPolygon(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPolygon(final Pen2 pen, final PointF3[] points) {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addPolygon(points);
        this.drawPath(pen, path);
    }

    /**
     * The rectangle overloads pass left, top, width and height to the float overload, which builds
     * a one-rectangle path for penRenderer.
     */
    @Override
    public void drawRectangle(final Pen2 pen, final RectangleF2 rect) {
        this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(final Pen2 pen, final Rectangle2 rect) {
        this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Draws a rectangle.
     *
     * @param pen The {@link Pen2} that determines the color,width and style of
     * the rectangle.
     * @param x The x-coordinate of the upper-left corner of the rectangle to
     * draw.
     * @param y The y-coordinate of the upper-left corner of the rectangle to
     * draw.
     * @param w The width of the rectangle to draw.
     * @param h The height of the rectangle to draw.
     */
    @Override
    public void drawRectangle(final Pen2 pen, final float x, final float y, final float w, final float h) {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(x, y, w, h);
        this.penRenderer.draw(pen, path);
    }

    @Override
    public void drawRectangle(final Pen2 pen, final int x, final int y, final int w, final int h) {
        this.drawRectangle(pen, (float) x, (float) y, (float) w, (float) h);
    }

    /**
     * Each rectangle is stroked separately; an empty array draws nothing, and a null array throws
     * NullPointerException from the for-each loop.
     */
    @Override
    public void drawRectangles(final Pen2 pen, final RectangleF2[] rects) {
        for (final RectangleF2 rect : rects) {
            this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawRectangles(final Pen2 pen, final Rectangle2[] rects) {
        for (final Rectangle2 rect : rects) {
            this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    /**
     * No format is passed, so none of the format-based digit substitution, alignment or NoClip
     * handling applies.
     */
    @Override
    public void drawString(final String s, final Font2 font, final Brush2 brush, final RectangleF2 layoutRectangle) {
        drawString(s, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), null);
    }

    /**
     * @param s The string to draw.
     * @param font font defining the text format of the string.
     * @param brush The {@link Brush2} that determines the color and texture of
     * the drawn text.
     * @param point The {@link PointF3} that specifies the point where the text
     * starts to be drawn.
     */
    @Override
    public void drawString(final String s, final Font2 font, final Brush2 brush, final PointF3 point) {
        // Infinite width and height mean no wrapping, and drawStringRuns then skips the layout
        // clip.
        this.drawString(s, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(final String s, final Font2 font, final Brush2 brush, final PointF3 point, final StringFormat2 format) {
        this.drawString(s, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    @Override
    public void drawString(final String s, final Font2 font, final Brush2 brush, final RectangleF2 layoutRectangle, final StringFormat2 format) {
        this.drawString(s, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), format);
    }

    @Override
    public void drawString(final String s, final Font2 font, final Brush2 brush, final float x, final float y) {
        this.drawString(s, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(final String s, final Font2 font, final Brush2 brush, final float x, final float y, final StringFormat2 format) {
        this.drawString(s, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    /**
     * Shared by all public drawString overloads: it checks arguments, rewrites the text and font,
     * may change text hints, then draws through drawStringRuns.
     */
    private void drawString(String paramString, Font2 paramFont, Brush2 paramBrush, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, StringFormat2 paramStringFormat) {
        if (paramBrush == null) {
            throw new ArgumentNullException("brush");
        }
        if (paramFont == null) {
            throw new ArgumentNullException("font");
        }
        Font2 localFont1 = paramFont;
        // Digits are rewritten only when a format is given, since the culture and method come from
        // that format.
        if (paramStringFormat != null) {
            paramString = substituteDigits(paramString, paramStringFormat);
        }
        // The script is applied by font name and then by font, and the result picks the font that
        // is resolved.
        String sampleScriptString = FontScripts.applyScript(paramFont, FontScripts.applyScript(paramFont.getName(), paramString));
        Font2 localFont2 = FontScripts.resolveFont(paramFont, sampleScriptString);
        String str1 = localFont2.getName();
        // When substituteFont swaps the font, which its changed name shows, the substitute is
        // derived again for the script text with argument 1.
        Font2 localFont3 = substituteFont(localFont2);
        if (!str1.equalsIgnoreCase(localFont3.getName())) {
            localFont3 = FontScripts.deriveFont(localFont3, sampleScriptString, 1);
        }
        // NUL characters are removed before doubled combining marks are collapsed.
        String str2 = normalizeCombiningMarks(stripNulls(sampleScriptString));
        // paramFont is replaced by the rendering font, while the caller's font stays in localFont1
        // and is passed on as the metafile font.
        paramFont = FontFactory.create(localFont3, paramStringFormat, getTextRenderingMode());
        // useAliasedText may turn text antialiasing off on the Graphics2D; when it returns true,
        // the call after drawing reapplies the hints for the current text rendering mode.
        boolean noAliasedText = useAliasedText(paramFont, paramStringFormat, getTextRenderingMode());
        // Tabs without a format get a deep clone of the default format, so the shared default
        // never receives these tab stops; the stop width comes from FontFactory.measureTab for the
        // rendering font.
        if (str2.contains("\t") && paramStringFormat == null) {
            paramStringFormat = (StringFormat2) StringFormat2.defaultFormat().deepClone();
            paramStringFormat.setTabStops(0.0F, FontFactory.measureTab(this, paramFont));
        }
        drawStringRuns(str2, paramFont, localFont1, paramBrush, paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramStringFormat);
        if (noAliasedText) {
            setTextRenderingMode(getTextRenderingMode());
        }
    }

    /**
     * @param s - string.
     * @param font - used font.
     * @param fontForEmf - emulated font for metafiles.
     * @param brush - used brush.
     * @param x - x coordinate.
     * @param y - y coordinate.
     * @param width - width of rectangle.
     * @param height - height of rectangle.
     * @param format - string format.
     */
    private void drawStringRuns(String s, Font2 font, Font2 fontForEmf, Brush2 brush,
            float x, float y, float width, float height, StringFormat2 format) {
        // A zero width means unbounded, which also disables the layout clip further down.
        if (width == 0.0F) {
            width = Float.POSITIVE_INFINITY;
        }

        // The rectangle before any alignment shift is kept, and the clip uses this unshifted
        // rectangle.
        float widthTemp = width;
        float heightTemp = height;

        float xTemp = x;
        float yTemp = y;

        // Line alignment 0 needs no offset; otherwise the text is measured with the flow direction
        // unbounded and moved by the spare space, half of it for alignment 1 and all of it for any
        // other value.
        if ((format != null) && (format.getLineAlignment() != 0)) {
            SizeF2 size = measureStringCore(s, font, format, format.isDirectionVertical() ? 2.1474836E09F : width, format.isDirectionVertical() ? height : 2.1474836E09F, null);

            float widthTemp2 = width;
            float heightTemp2 = height;
            // For an unbounded box the available space is taken as 0, so the offset is negative
            // and the text centres on or ends at the anchor.
            if (FloatFormatter.isInfinity(width)) {
                heightTemp2 = 0.0F;
                widthTemp2 = 0.0F;
            }
            // Horizontal example: height 100, measured height 30, alignment 1 gives dy 70, offset
            // 35, so y moves down 35 and height becomes 65. With unbounded width, dy is -30 and y
            // moves up 15.
            float dy = format.isDirectionVertical() ? widthTemp2 - size.getWidth() : heightTemp2 - size.getHeight();
            float offset = format.getLineAlignment() == 1 ? dy / 2.0F : dy;

            if (format.isDirectionVertical()) {
                // In vertical text the shift is skipped only for right-to-left text with line
                // alignment 2.
                if ((!format.isDirectionRightToLeft()) || (format.getLineAlignment() != 2)) {
                    x += offset;
                }

                if (!FloatFormatter.isInfinity(width)) {
                    width -= offset;
                }
            } else {
                y += offset;
                if (!FloatFormatter.isInfinity(height)) {
                    height -= offset;
                }
            }
        }

        // Paint and transform are saved before the brush and the effective transform are
        // installed, and the outer finally restores both.
        Paint oldPaint = getGraphics2D().getPaint();
        AffineTransform transform = getGraphics2D().getTransform();
        try {
            getGraphics2D().setPaint(brush);
            // The effective transform adds page unit and page scale to the world transform, so
            // layout coordinates are in page units.
            getGraphics2D().setTransform(getEffectiveTransform());

            // The layout clip is applied only for a bounded width, a format without NoClip, and a
            // non-zero width and height; Graphics2D.clip intersects it with the existing clip.
            boolean noClip = (FloatFormatter.isInfinity(width)) || ((format != null) && (format.isNoClip()));

            Shape savedClip = null;
            if ((!noClip) && (width != 0.0F) && (height != 0.0F)) {
                savedClip = getGraphics2D().getClip();
                getGraphics2D().clip(new Rectangle2D.Float(xTemp, yTemp, widthTemp, heightTemp));
            }
            try {
                Font2 awtFont = FontFactory.create(this, font);
                // The metafile font stays null when none was given; otherwise it is built like the
                // main font.
                Font2 awtEmfFont = fontForEmf == null ? fontForEmf : FontFactory.create(this, fontForEmf);

                TextLayout layout = new TextLayout(this, s, awtFont, awtEmfFont, getGraphics2D()
                        .getFontRenderContext(), format, width, height, false);

                // The layout's own transform is appended once, and every run starts from this
                // combined transform.
                getGraphics2D().transform(layout.getTransform());
                GlyphRun run = layout.nextRun();
                // Each run saves the transform before any italic shear and restores it after
                // drawing, so shears do not pile up across runs.
                while (run != null) {
                    AffineTransform transform2 = getGraphics2D().getTransform();
                    Matrix2 matrix = new Matrix2();
                    matrix.append(Matrix2.fromAffineTransform(transform2));
                    float italicOffset = 0.0F;
                    // emulate italic by shearing when the font has no italic angle
                    if ((awtFont.isItalic())
                            && (Font2.toAwtFont(awtFont).getItalicAngle() == 0.0F)) {
                        matrix.getTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
                        getGraphics2D().setTransform(matrix.getTransform());
                        GraphicsPath2 path = new GraphicsPath2();
                        // A rectangle of the measured text size is sheared like the glyphs, and
                        // the offset is taken at the ascent fraction of the height. This moves the
                        // start point back so the sheared text lines up with x.
                        SizeF2 proposedSize = measureString(s, awtFont, new PointF3(x, y), format).copy();
                        path.addRectangle(x, y, proposedSize.getWidth(), proposedSize.getHeight());

                        path.transform(Matrix2.fromAffineTransform(AffineTransform.getShearInstance(-0.17, 0.0)));

                        FontMetrics metrics = getGraphics2D().getFontMetrics(Font2.toAwtFont(awtFont));

                        if (path.getPointCount() > 0) {
                            italicOffset = x - (path.getPathPoints()[0].getX() + (path.getLastPoint().getX() - path.getPathPoints()[0].getX()) * metrics.getAscent() / metrics.getHeight());
                        }
                    }
                    // A TextureBrush is rasterized before the run is drawn and restored in a
                    // finally, even if drawing fails.
                    if (brush instanceof TextureBrush) {
                        ((TextureBrush) brush).rasterize(this);
                        try {
                            run.draw(this, x + italicOffset, y);
                        } finally {
                            ((TextureBrush) brush).restoreState(this);
                        }
                    } else {
                        run.draw(this, x + italicOffset, y);
                    }
                    getGraphics2D().setTransform(transform2);

                    run = layout.nextRun();
                }
            } finally {
                // The effective transform is set again before the saved clip is written back,
                // because Graphics2D reads and writes the clip in the user space of its current
                // transform, and the clip was read under this same transform.
                if ((!noClip) && (width != 0.0F) && (height != 0.0F)) {
                    getGraphics2D().setTransform(getEffectiveTransform());
                    getGraphics2D().setClip(savedClip);
                }
            }
        } finally {
            getGraphics2D().setTransform(transform);
            getGraphics2D().setPaint(oldPaint);
        }
    }

    /**
     * Collects each signed number with an optional decimal part, with its text and start index,
     * into two parallel lists. Example: "a -12.5 b 7" gives ["-12.5", "7"] and [2, 10].
     */
    private void collectNumbers(String paramString, Ref2<List<String>> paramRef2List, Ref2<List<Integer>> paramRef2List2) {
        Matcher matcher = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", 235).matcher(paramString);
        matcher.reset();
        while (matcher.find()) {
            paramRef2List.value.add(matcher.group(1));
            paramRef2List2.value.add(Integer.valueOf(matcher.start(1)));
        }
    }

    /**
     * Uses the format's range start as a culture identifier and its range length as the method.
     * Only a positive start with length 2 or 3 rewrites anything; other values return the text
     * unchanged.
     */
    private String substituteDigits(String paramString, StringFormat2 paramStringFormat) {
        int i = paramStringFormat.getRangeStart();

        if ((i > 0) && ((paramStringFormat.getRangeLength() == 3) || (paramStringFormat.getRangeLength() == 2))) {
            CultureInfo2 localCultureInfo = new CultureInfo2(i);

            String str = paramString;
            // Culture names ending in "IN" are replaced by en-IN for length 2 and mr-IN for length
            // 3 before their digits are looked up.
            if (localCultureInfo.getName().endsWith("IN")) {
                if (paramStringFormat.getRangeLength() == 2) {
                    localCultureInfo = new CultureInfo2("en-IN");
                } else {
                    localCultureInfo = new CultureInfo2("mr-IN");
                }
            }
            Ref2<List<String>> localObject1 = new Ref2<List<String>>(new ArrayList<String>());
            Ref2<List<Integer>> localObject2 = new Ref2<List<Integer>>(new ArrayList<Integer>());
            collectNumbers(str, localObject1, localObject2);

            List<int[]> localArrayList = new ArrayList<int[]>();
            // For "ar" cultures, numbers separated only by whitespace (or nothing) form one group,
            // and each group is written in reverse order.
            if (localCultureInfo.getName().startsWith("ar")) {
                // group numbers separated only by whitespace, they are reversed together
                int k = 0;
                int l = k;
                // k is the first index of the current group and l the last index seen. A gap
                // holding any non-whitespace character closes the group as {k, i2}: splitting a
                // whitespace-only gap gives an empty array, and an empty gap gives one empty
                // string.
                for (int i2 = 0; i2 < ((List) localObject2.value).size() - 1; i2++) {
                    String[] localObjectArray = str.substring(((Integer) ((List) localObject2.value).get(i2)) + ((String) ((List) localObject1.value).get(i2)).length(), ((Integer) ((List) localObject2.value).get(i2 + 1))).split("[\\s]+");

                    if (((localObjectArray.length == 1) && (localObjectArray[0].length() > 0)) || (localObjectArray.length > 1)) {
                        localArrayList.add(new int[] {k, l});
                        k = i2 + 1;
                    }
                    l = i2 + 1;
                }
                // The last open group is added only when at least one number was found.
                if (!localObject2.value.isEmpty())
                    localArrayList.add(new int[] {k, l});

                localCultureInfo.getNumberFormat().setDigitSubstitution(i);
                // Example: "12 34" yields numbers at 0 and 3 with a blank gap, so one group {0,1};
                // the rebuild emits "34", the original gap " ", then "12", giving "34 12" with
                // substituted digits in place of the original span.
                for (int[] localIntegerArray : localArrayList) {
                    StringBuilder localStringBuilder = new StringBuilder();

                    for (int n = 0; n <= localIntegerArray[1] - localIntegerArray[0]; n++) {
                        String str2 = ((String) ((List) localObject1.value).get(localIntegerArray[1] - n));

                        // The first '.' or ',' becomes the culture's decimal separator, then each
                        // ASCII digit is mapped through the culture's digit table.
                        str2 = str2.replaceFirst("[\\.,]", localCultureInfo.getNumberFormat().getDecimalSeparator());
                        for (int i3 = 0; i3 < 10; i3++) {
                            str2 = str2.replaceAll(String.valueOf(i3), localCultureInfo.getNumberFormat().getDigits()[i3]);
                        }
                        // In a group of two or more numbers the leading sign moves to the end, so
                        // "-5" becomes "5-"; a single number keeps its sign in front.
                        if ((localIntegerArray[1] > localIntegerArray[0]) && ((str2.startsWith("+")) || (str2.startsWith("-")))) {
                            str2 = str2.substring(1) + str2.charAt(0);
                        }
                        localStringBuilder.append(str2);

                        if (n < localIntegerArray[1] - localIntegerArray[0]) {
                            localStringBuilder.append(str,
                                    ((Integer) ((List) localObject2.value).get(localIntegerArray[1] - n - 1)) + ((String) ((List) localObject1.value).get(localIntegerArray[1] - n - 1)).length(),
                                    ((Integer) ((List) localObject2.value).get(localIntegerArray[1] - n)));
                        }
                    }

                    // The group's span, from the first number's start to the end of the last
                    // number, is replaced by the rebuilt text.
                    str = str.substring(0, ((Integer) ((List) localObject2.value).get(localIntegerArray[0]))) + localStringBuilder + str.substring(((Integer) ((List) localObject2.value).get(localIntegerArray[1])) + ((String) ((List) localObject1.value).get(localIntegerArray[1])).length());
                }
            } else {
                // Other cultures replace each number in place, in order of appearance, using the
                // start positions recorded by collectNumbers.
                int j = (((List) localObject1.value).size());
                for (int i1 = 0; i1 < j; i1++) {
                    String str1 = ((String) ((List) localObject1.value).get(i1));

                    str1 = str1.replaceFirst("[\\.,]", localCultureInfo.getNumberFormat().getDecimalSeparator());

                    for (int m = 0; m < 10; m++) {
                        str1 = str1.replaceAll(String.valueOf(m), localCultureInfo.getNumberFormat().getDigits()[m]);
                    }

                    str = str.substring(0, ((Integer) ((List) localObject2.value).get(i1))) + str1 + str.substring(((Integer) ((List) localObject2.value).get(i1)) + ((String) ((List) localObject1.value).get(i1)).length());
                }
            }

            return str;
        }

        return paramString;
    }

    /**
     * Collapses doubled copies of each of the four combining characters listed into one. The loop
     * repeats until the length stops changing, so three in a row first become two and then one.
     */
    private String normalizeCombiningMarks(String paramString) {
        String[] arrayOfString = {"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"};

        for (String str : arrayOfString) {
            String str2;
            do {
                str2 = paramString;

                paramString = str2.replaceAll(str, str.substring(1));
            } while (paramString.length() != str2.length());
        }

        return paramString;
    }

    /**
     * Arial (by name, ignoring case), a format that is null or not generic typographic, mode 2 and
     * a non-zero size together switch text antialiasing off; the true result tells drawString to
     * reapply the mode's hints afterwards.
     */
    private boolean useAliasedText(Font2 paramAWTFont, StringFormat2 paramStringFormat, int paramInt) {
        if ((paramAWTFont.getName().equalsIgnoreCase("Arial")) && ((paramStringFormat == null) || (!paramStringFormat.isGenericTypographic())) && (paramInt == 2) && (paramAWTFont.getSize() != 0)) {
            RenderingHints renderingHint = getGraphics2D().getRenderingHints();
            renderingHint.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            getGraphics2D().setRenderingHints(renderingHint);
            return true;
        }
        return false;
    }

    /**
     * Links the new Settings on top of the current head, and it becomes the head.
     */
    private void pushClip(Settings paramSettings) {
        paramSettings.setPrevious(clipStack);
        clipStack = paramSettings;
    }

    /**
     * Assumes a non-empty stack; restore checks membership with containsClip before popping.
     */
    private Settings popClip() {
        Settings localObject = clipStack;
        clipStack = clipStack.getPrevious();
        return localObject;
    }

    /**
     * Compares by identity, walking from the head to the bottom.
     */
    private boolean containsClip(Settings paramObject) {
        Settings localObject = clipStack;
        while (localObject != null) {
            if (localObject == paramObject) {
                return true;
            }
            localObject = localObject.getPrevious();
        }
        return false;
    }

    @Override
    public void endContainer(ValueHolder container) {
        // The container wraps the Settings token returned by beginContainer, and restore does the
        // unwinding.
        if (container == null) {
            throw new ArgumentNullException("Value of 'container' cannot be null");
        }
        this.restore(container.getValue());
    }

    @Override
    public ValueHolder beginContainer() {
        // An identity matrix with saveGraphics true, unlike save, which passes false.
        return new ValueHolder(this.pushSettings(Matrix2.Identity, true));
    }

    @Override
    public ValueHolder beginContainer(Rectangle2 dest, Rectangle2 source, int unit) {
        // The matrix maps the source rectangle onto the destination's top-left, top-right and
        // bottom-left corners.
        final Matrix2 matrix = new Matrix2(source.copy(), new Point3[] {
            new Point3(dest.getX(), dest.getY()),
            new Point3(dest.getX() + dest.getWidth(), dest.getY()),
            new Point3(dest.getX(), dest.getY() + dest.getHeight())});

        // A single factor, derived by AffineTransforms.compute from the container unit and the
        // current page unit, is applied to both axes.
        float scale = (float) AffineTransforms.compute(2, unit, AffineTransforms.compute(this.getPageUnit(), 2, 1.0));

        matrix.scale(scale, scale);

        return new ValueHolder(this.pushSettings(matrix, true));
    }

    @Override
    public ValueHolder beginContainer(RectangleF2 dest, RectangleF2 source, int unit) {
        final Matrix2 matrix = new Matrix2(source.copy(), new PointF3[] {
            new PointF3(dest.getX(), dest.getY()),
            new PointF3(dest.getX() + dest.getWidth(), dest.getY()),
            new PointF3(dest.getX(), dest.getY() + dest.getHeight())});
        float scale = (float) AffineTransforms.compute(2, unit, AffineTransforms.compute(this.getPageUnit(), 2, 1.0));

        matrix.scale(scale, scale);

        return new ValueHolder(this.pushSettings(matrix, true));
    }

    /**
     * The Settings built from this context and the matrix goes on the stack and is also the token
     * returned to the caller.
     */
    private Settings pushSettings(Matrix2 matrix, boolean saveGraphics) {
        final Settings container = new Settings(this, matrix, saveGraphics);
        this.pushClip(container);
        return container;
    }

    @Override
    public Settings save() {
        return this.pushSettings(Matrix2.Identity, false);
    }

    /**
     * A token that is not on the stack, for example one already restored, is ignored. Otherwise
     * everything above it is popped and then the token itself: for A under B under C, restore(B)
     * pops C and B, leaves A, then calls B.restore.
     */
    @Override
    public void restore(Settings container) {
        if (this.containsClip(container)) {
            for (Settings popped = popClip(); popped != container; popped = popClip()) {
            }
            container.restore(this);
        }
    }

    @Override
    public void drawBytes(byte[] bytes) {
        throw new NotImplementedException();
    }

    /**
     * Mode 4 makes applyClip subtract the rectangle from the current clip.
     */
    @Override
    public void excludeClip(Rectangle2 rect) {
        setClip(rect, 4);
    }

    @Override
    public void excludeClip(Region2 region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        // Null is rejected here; an infinite region goes through applyRegionClip, where mode 4
        // subtracts it from the current clip.
        setClip(region, 4);
    }

    /**
     * Defaults: fill mode 0 and tension 0.5, matching drawClosedCurve.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, PointF3[] points) {
        this.fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, Point3[] points) {
        this.fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, PointF3[] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, Point3[] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, PointF3[] points, int fillMode, float tension) {
        final GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, Point3[] points, int fillMode, float tension) {
        final GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    @Override
    public void fillEllipse(Brush2 brush, Rectangle2 rect) {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(Brush2 brush, RectangleF2 rect) {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(Brush2 brush, float x, float y, float w, float h) {
        // Ellipse fills give an AWT ellipse straight to shapeRenderer, without building a
        // GraphicsPath2.
        this.shapeRenderer.fillShape(brush, new Ellipse2D.Float(x, y, w, h));
    }

    @Override
    public void fillEllipse(Brush2 brush, int x, int y, int w, int h) {
        this.fillEllipse(brush, (float) x, (float) y, (float) w, (float) h);
    }

    @Override
    public void fillPath(Brush2 brush, GraphicsPath2 path) {
        this.shapeRenderer.fill(brush, path);
    }

    @Override
    public void fillPie(Brush2 brush, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(Brush2 brush, int x, int y, int w, int h, int startAngle, int sweepAngle) {
        this.fillPie(brush, (float) x, (float) y, (float) w, (float) h, (float) startAngle, (float) sweepAngle);
    }

    /**
     * The pie wedge is built as a path and filled through fillPath.
     */
    @Override
    public void fillPie(Brush2 brush, float x, float y, float w, float h, float startAngle, float sweepAngle) {
        final GraphicsPath2 path = new GraphicsPath2();
        path.addPie(x, y, w, h, startAngle, sweepAngle);
        this.fillPath(brush, path);
    }

    /**
     * Defaults to fill mode 0.
     */
    @Override
    public void fillPolygon(Brush2 brush, PointF3[] points) {
        this.fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(Brush2 brush, Point3[] points) {
        this.fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(Brush2 brush, Point3[] points, int fillMode) {
        // The points are joined into lines and the figure is closed, so the last point connects
        // back to the first.
        final GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addLines(points);
        path.closeFigure();
        this.fillPath(brush, path);
    }

    @Override
    public void fillPolygon(Brush2 brush, final PointF3[] points, int fillMode) {
        final GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addLines(points);
        path.closeFigure();
        this.fillPath(brush, path);
    }

    @Override
    public void fillRectangle(Brush2 brush, RectangleF2 rect) {
        this.fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Fills the interior of a rectangle.
     *
     * @param brush The {@link Brush2} that determines the color and texture to
     * draw.
     * @param rect The {@link Rectangle2} to fill.
     */
    @Override
    public void fillRectangle(Brush2 brush, Rectangle2 rect) {
        this.fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush2 brush, int x, int y, int w, int h) {
        this.fillRectangle(brush, (float) x, (float) y, (float) w, (float) h);
    }

    /**
     * Fills the interior of a rectangle specified by a pair of coordinates, a
     * width, and a height.
     */
    @Override
    public void fillRectangle(Brush2 brush, float x, float y, float w, float h) {
        // With a TextureBrush in wrap mode 4, the brush's transform is captured before the fill
        // and set back in a finally, so the brush leaves with the transform it came in with.
        if (brush instanceof TextureBrush && ((TextureBrush) brush).getWrapMode() == 4) {
            Matrix2 savedTransform = ((TextureBrush) brush).getTransform();
            try {
                this.shapeRenderer.fillShape(brush, new Rectangle2D.Float(x, y, w, h));
            } finally {
                ((TextureBrush) brush).setTransform(savedTransform);
            }
        } else {
            this.shapeRenderer.fillShape(brush, new Rectangle2D.Float(x, y, w, h));
        }
    }

    @Override
    public void fillRectangles(Brush2 brush, Rectangle2[] rects) {
        // Unlike drawRectangles, null and empty arrays are both rejected here.
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        // Integer rectangles go through fillPath, one path each.
        for (Rectangle2 rect : rects) {
            final GraphicsPath2 path = new GraphicsPath2();
            path.addRectangle(rect);
            this.fillPath(brush, path);
        }
    }

    @Override
    public void fillRectangles(Brush2 brush, RectangleF2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        // Float rectangles hand each path's native path straight to shapeRenderer.fillShape.
        for (RectangleF2 rect : rects) {
            final GraphicsPath2 path = new GraphicsPath2();
            path.addRectangle(rect);
            this.shapeRenderer.fillShape(brush, path.getNativePath());
        }
    }

    @Override
    public void fillRegion(Brush2 brush, Region2 region) {
        this.shapeRenderer.fillShape(brush, region);
    }

    @Override
    public void flush() {
        this.flush(0);
    }

    /**
     * The intention argument is not used; flush is called on the active frame's image whenever an
     * image is set.
     */
    @Override
    public void flush(int intention) {
        if (this.image != null) {
            this.image.getImageData().getActiveFrame().getImage().flush();
        }
    }

    @Override
    public ArgbColor readPixel(ArgbColor color) {
        throw new NotImplementedException();
    }

    /**
     * Mode 1 makes applyClip intersect the given area with the current clip.
     */
    private void intersectClipArea(Area area) {
        this.applyClip(area, 1);
    }

    @Override
    public void intersectClip(Region2 region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        // An infinite region is skipped, since intersecting with it leaves the clip as it is.
        if (!region.isInfinite(this)) {
            this.intersectClipArea(region.toArea());
        }
    }

    @Override
    public void intersectClip(RectangleF2 rect) {
        this.intersectClipArea(new Area(rect.toRectangle()));
    }

    @Override
    public void intersectClip(Rectangle2 rect) {
        this.intersectClipArea(new Area(rect.toRectangle()));
    }

    @Override
    public boolean isVisible(Point3 point) {
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(RectangleF2 rect) {
        // With no clip every rectangle is visible; otherwise the whole rectangle has to lie inside
        // the Graphics2D clip, and partial overlap counts as not visible. No world transform is
        // applied to the rectangle first.
        Shape clip = this.getGraphics2D().getClip();
        return clip == null || clip.contains(RectangleF2.toRectangle2D(rect));
    }

    @Override
    public boolean isVisible(PointF3 point) {
        return this.isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(Rectangle2 rect) {
        return this.isVisible(RectangleF2.of(rect));
    }

    @Override
    public boolean isVisible(float x, float y) {
        // Checks the point directly against the Graphics2D clip; no clip means visible.
        Shape clip = this.getGraphics2D().getClip();
        return clip == null || clip.contains(x, y);
    }

    @Override
    public boolean isVisible(int x, int y) {
        return this.isVisible((float) x, (float) y);
    }

    @Override
    public boolean isVisible(float x, float y, float width, float height) {
        return this.isVisible(new RectangleF2(x, y, width, height));
    }

    @Override
    public boolean isVisible(int x, int y, int width, int height) {
        return this.isVisible((float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Gets an array of {@link Region2} objects each bounding a range of
     * character positions within the specified string.
     *
     * @param text The string to measure.
     * @param font The Font object defining the text format of the string.
     * @param layoutRect A {@link RectangleF2} struct specifying the layout
     * rectangle for the characters.
     * @param format A StringFormat representing the generic formats,text layout
     * information, and display manipulations for the string.
     * @return An array of {@link Region2} objects each bounding a range of
     * character positions within the specified string.
     */
    @Override
    public Region2[] measureCharacterRanges(String text, Font2 font, RectangleF2 layoutRect, StringFormat2 format) {
        // Empty text returns early, before font and format are checked.
        if ((text == null) || (text.length() == 0)) {
            return new Region2[0];
        }

        if (font == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }
        if (format == null) {
            throw new ArgumentException("Value of 'stringFormat' is invalid");
        }

        Region2 r = new Region2();
        // A non-positive width with a negative height returns the same new Region2 for every
        // range. A non-positive width alone, or a non-positive height, is replaced in the caller's
        // layoutRect by that region's bounds.
        if (layoutRect.getWidth() <= 0.0) {
            if (layoutRect.getHeight() < 0.0) {
                Region2[] arrayOfRegion2 = new Region2[format.getRanges().length];
                for (int j = 0; j < format.getRanges().length; j++) {
                    arrayOfRegion2[j] = r;
                }
                return arrayOfRegion2;
            }
            layoutRect.setWidth(r.getBounds().width);
        }

        if (layoutRect.getHeight() <= 0.0) {
            layoutRect.setHeight(r.getBounds().height);
        }

        CharacterRange[] ranges = format.getRanges();
        if ((ranges == null) || (ranges.length == 0)) {
            return new Region2[0];
        }

        // Each range has to lie within the text; one bad range makes the whole call throw.
        for (CharacterRange range : format.getRanges()) {
            if ((range.getFirst() + range.getLength() > text.length()) || (range.getFirst() < 0)) {
                throw new ArgumentException("Value of 'stringFormat' is invalid");
            }
        }

        GraphicsPath2[] arrayOfGraphicsPath = new GraphicsPath2[ranges.length];
        for (int i = 0; i < arrayOfGraphicsPath.length; i++) {
            arrayOfGraphicsPath[i] = new GraphicsPath2();
        }

        TextLayout localTextLayout = new TextLayout(this, text, font, getGraphics2D().getFontRenderContext(), format, layoutRect.getWidth(), layoutRect.getHeight(), true);

        GlyphRun localGlyphRun = localTextLayout.nextRun();
        while (localGlyphRun != null) {
            for (int k = 0; k < ranges.length; k++) {
                int m = ranges[k].getFirst();
                int n = ranges[k].getLength();
                // With a hotkey prefix set, a range whose text holds '&' loses one character from
                // its end.
                if ((text.substring(m, m + n).contains("&")) && (format.getHotkeyPrefix() != 0)) {
                    n--;
                }
                int i1 = m + n;

                int i3 = localGlyphRun.getStart();
                // Ranges that do not overlap the run's [start, end) are skipped for this run.
                if ((m >= localGlyphRun.getEnd()) || (i1 <= i3)) {
                    continue;
                }
                float f1;
                // f1 is the offset of the range start within the run. A range starting before the
                // run is clamped to the run start with offset 0. Example: run 0..10, range 3 with
                // length 4 gives f1 = getXOf(0,3) and f2 = getXOf(3,7).
                if (m > i3) {
                    f1 = localGlyphRun.getXOf(i3, m);
                } else {
                    f1 = 0.0F;
                    m = i3;
                }
                float f2;
                if (i1 < localGlyphRun.getEnd()) {
                    f2 = localGlyphRun.getXOf(m, i1);
                } else {
                    // A range that runs past the run's end takes the rest of the run's width.
                    f2 = localGlyphRun.getWidth() - f1;
                }

                // The box height covers the ascent part plus the descent. Vertical text advances
                // along y and moves left by the descent; horizontal text with line alignment 0
                // moves up by the run height.
                float f3 = localGlyphRun.getHeight() + localGlyphRun.getDescent();
                float f4 = localGlyphRun.getX();
                float f5 = localGlyphRun.getY();

                if (format.isDirectionVertical()) {
                    f5 += f1;
                    f4 -= localGlyphRun.getDescent();
                } else {
                    f4 += f1;
                    if (format.getLineAlignment() == 0) {
                        f5 -= localGlyphRun.getHeight();
                    }
                }
                // A box that reaches below the layout height is cut to fit. For vertical
                // right-to-left text it is shifted instead and its height reduced.
                if (localGlyphRun.getTop() + f3 > localTextLayout.getLayoutHeight()) {
                    float f6 = localTextLayout.getLayoutHeight() - localGlyphRun.getTop();
                    if ((format.isDirectionVertical()) && (format.isDirectionRightToLeft())) {
                        f4 += f6;
                        f3 -= f6;
                    } else {
                        f3 = f6;
                    }
                }
                // Position is truncated to int and size rounded up; vertical text swaps width and
                // height.
                if (format.isDirectionVertical()) {
                    arrayOfGraphicsPath[k].addRectangle((int) (f4 + layoutRect.getX()), (int) (f5 + layoutRect.getY()), (float) Math.ceil(f3), (float) Math.ceil(f2));
                } else {
                    arrayOfGraphicsPath[k].addRectangle((int) (f4 + layoutRect.getX()), (int) (f5 + layoutRect.getY()), (float) Math.ceil(f2), (float) Math.ceil(f3));
                }
            }
            localGlyphRun = localTextLayout.nextRun();
        }
        // The layout's transform, when present, is applied to every path before the paths become
        // regions.
        AffineTransform affineTransform = localTextLayout.getLayoutTransform();
        if (affineTransform != null) {
            for (GraphicsPath2 localGraphicsPath : arrayOfGraphicsPath) {
                localGraphicsPath.getNativePath().transform(affineTransform);
            }
        }

        Region2[] arrayOfRegion2 = new Region2[ranges.length];
        for (int j = 0; j < arrayOfRegion2.length; j++) {
            // A negative layout width or height gives the current clip region for that entry
            // instead of the measured path.
            if (!(layoutRect.getWidth() < 0.0F) && !(layoutRect.getHeight() < 0.0F)) {
                arrayOfRegion2[j] = new Region2(arrayOfGraphicsPath[j]);
            } else {
                arrayOfRegion2[j] = getClipRegion();
            }
        }
        return arrayOfRegion2;
    }

    @Override
    public SizeF2 measureString(String text, Font2 font) {
        // Unbounded in both directions and with no format.
        return measureStringCore(text, font, (StringFormat2) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[]) null);
    }

    @Override
    public SizeF2 measureString(String text, Font2 font, SizeF2 size) {
        return this.measureString(text, font, size.copy(), null);
    }

    @Override
    public SizeF2 measureString(String text, Font2 font, int maxWidth) {
        return this.measureString(text, font, maxWidth, null);
    }

    @Override
    public SizeF2 measureString(String text, Font2 font, SizeF2 size, StringFormat2 format) {
        return this.measureStringCore(text, font, format, size.getWidth(), size.getHeight(), null);
    }

    @Override
    public SizeF2 measureString(String text, Font2 font, int maxWidth, StringFormat2 format) {
        // maxWidth bounds the width, and the height gets the same large constant measureStringCore
        // uses for non-positive sizes.
        return this.measureStringCore(text, font, format, maxWidth, 2.1474836E09F, null);
    }

    @Override
    public SizeF2 measureString(String text, Font2 font, PointF3 origin, StringFormat2 format) {
        // The origin is not used; only text, font and format affect the size.
        return this.measureStringCore(text, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * @param text The string to measure.
     * @param font Font object defining the text format of the string.
     * @param size This {@code SizeF2} structure specifies the maximum layout
     * area for the text.
     * @param format The StringFormat object, which represents the formatting
     * information of the string.
     * @param charactersfitted receives the number of characters fitted by the
     * layout.
     * @param linesFilled receives the number of lines filled by the layout.
     * @return width and height.
     */
    @Override
    public SizeF2 measureString(String text, Font2 font, SizeF2 size, StringFormat2 format, int[] charactersfitted, int[] linesFilled) {
        // Both outputs are zeroed first; the core fills index 0 with fitted characters and index 1
        // with fitted lines.
        linesFilled[0] = 0;
        charactersfitted[0] = 0;

        int[] arrayOfInt = new int[2];

        SizeF2 localSizeF2 = measureStringCore(text, font, format, size.getWidth(), size.getHeight(), arrayOfInt);

        linesFilled[0] = arrayOfInt[1];
        charactersfitted[0] = arrayOfInt[0];

        return localSizeF2;
    }

    /**
     * Empty text returns an empty size before the font is checked. Non-positive width or height
     * becomes a large constant, so it acts as unbounded.
     */
    private SizeF2 measureStringCore(String text, Font2 font, StringFormat2 format, float width, float height, int[] charactersfitted) {
        if ((text == null) || (text.isEmpty())) {
            return SizeF2.EMPTY.copy();
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        Font2 localFont1 = font;
        if (width <= 0.0F) {
            width = 2.1474836E09F;
        }
        if (height <= 0.0F) {
            height = 2.1474836E09F;
        }
        if (charactersfitted != null) {
            charactersfitted[0] = 0;
            charactersfitted[1] = 0;
        }
        // The text rendering mode is read first and reapplied in the finally, which also rewrites
        // the text hints from that mode.
        int i = getTextRenderingMode();
        try {
            // The same script, font resolution, substitution and mark clean-up as drawString, but
            // without digit substitution or tab stops.
            String localObject1 = FontScripts.applyScript(font, FontScripts.applyScript(font.getName(), text));
            Font2 localFont2 = FontScripts.resolveFont(font, localObject1);
            String str1 = localFont2.getName();
            Font2 localFont3 = substituteFont(localFont2);
            if (!str1.equalsIgnoreCase(localFont3.getName())) {
                localFont3 = FontScripts.deriveFont(localFont3, localObject1, 1);
            }
            String str2 = normalizeCombiningMarks(stripNulls(localObject1));

            Font2 localFont4 = FontFactory.create(this, localFont3);
            Font2 localFont5 = FontFactory.create(this, localFont1);

            Font2 localObject2 = FontFactory.create(localFont4, format, getTextRenderingMode());

            TextLayout localTextLayout = new TextLayout(this, str2, localObject2, localFont5, getGraphics2D().getFontRenderContext(), format, width, height, true);

            int j = localTextLayout.getFittedChars();
            float f1 = localTextLayout.getWidth();
            float f2 = localTextLayout.getHeight();
            // For vertical formats the layout's width and height are swapped, so the result is in
            // page orientation.
            if ((format != null) && (format.isDirectionVertical())) {
                float f = f2;
                f2 = f1;
                f1 = f;
            }
            if (charactersfitted != null) {
                charactersfitted[0] = j;
                charactersfitted[1] = localTextLayout.getFittedLines();
            }
            // Unless the format has NoClip, the size is clamped to the box: a layout 130 wide in a
            // 100-wide box reports 100.
            if ((format == null) || (!format.isNoClip())) {
                if (f1 > width) {
                    f1 = width;
                }
                if (f2 > height) {
                    f2 = height;
                }
            }
            return new SizeF2(f1, f2);
        } finally {
            setTextRenderingMode(i);
        }
    }

    @Override
    public void multiplyTransform(Matrix2 matrix) {
        multiplyTransform(matrix, 0);
    }

    @Override
    public void multiplyTransform(Matrix2 matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        // A non-invertible matrix is rejected so the cached inverse can always be computed.
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }
        // Multiplies into the world transform with the given order, then refreshes the cached
        // inverse.
        applyTransform(matrix.getTransform(), order);
        transform = getAffine(this.getTransform());
    }

    @Override
    public void resetClip() {
        // This re-caches the inverse of the current transformState as well as resetting the clip.
        transform = getAffine(this.getTransform());
        // Removes the Graphics2D clip entirely; the cached inverse is recomputed as well.
        setClipShape((Shape) null);
    }

    @Override
    public void resetTransform() {
        // Resets the world transform in place, and the cached inverse becomes a new identity
        // transform.
        getTransformState().reset();
        transform = new AffineTransform();
    }

    /**
     * Rotates the local transform by the specified angle in degrees.
     *
     * @param angle The angle, in degrees, to rotate the local transform.
     */
    @Override
    public void rotate(float angle) {
        rotate(angle, 0);
    }

    /**
     * @param angle The angle, in degrees, to rotate the local transform.
     * @param order Specifies whether to append or prepend the rotation matrix.
     */
    @Override
    public void rotate(float angle, int order) {
        // Degrees are converted to radians for AWT, and the cached inverse is refreshed.
        applyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
        transform = getAffine(this.getTransform());
    }

    /**
     * Scales the local transform by the specified amounts.
     *
     * @param sx Scale factor in the x direction.
     * @param sy Scale factor in the y direction.
     */
    @Override
    public void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    /**
     * Scales the local transform by the specified amounts.
     *
     * @param sx Scale factor in the x direction.
     * @param sy Scale factor in the y direction.
     * @param order the order in which the scale matrix is applied.
     */
    @Override
    public void scale(float sx, float sy, int order) {
        // A zero factor would make the transform non-invertible, so scale(2, 0) throws and the
        // transform is left unchanged.
        if ((sx != 0.0F) && (sy != 0.0F)) {
            applyTransform(AffineTransform.getScaleInstance(sx, sy), order);
            transform = getAffine(this.getTransform());
            return;
        }
        throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
    }

    @Override
    public void setClip(RectangleF2 rect) {
        // The single-argument setClip overloads use mode 0, which replaces the current clip.
        setClip(rect.copy(), 0);
    }

    @Override
    public void setClip(GraphicsPath2 path) {
        setClip(path, 0);
    }

    @Override
    public void setClip(Rectangle2 rect) {
        setClip(rect.copy(), 0);
    }

    @Override
    public void setClip(GraphicsContext context) {
        setClip(context, 0);
    }

    @Override
    public void setClip(Region2 region) {
        setClip(region, 0);
    }

    /**
     * Combines the visible clip region of another {@link GraphicsContext} with
     * the current clip region using the specified combine mode.
     *
     * @param context {@link GraphicsContext} object.
     * @param combineMode the combine mode.
     */
    @Override
    public void setClip(GraphicsContext context, int combineMode) {
        // The other context's clip region is brought back to its device space through its base
        // transform (built by getInverseTransform, then inverted) and its world transform.
        if (context == null) {
            throw new NullPointerException();
        }
        final Region2 region = context.getClipRegion();
        AffineTransform invertedTransform = new AffineTransform();
        AffineTransform invertedBaseTransform = new AffineTransform();
        try {
            // When either inversion fails, the error is logged and an identity stays in place for
            // that step.
            invertedBaseTransform = getInverseTransform(context).createInverse();
            invertedTransform = context.getTransform().getTransform().createInverse();
        } catch (NoninvertibleTransformException e) {
            ErrorLogger.log(e.getMessage());
        }

        final Area area = region.toArea();
        // A region equal to a new Region2 (no clip) is used as it is, without either transform.
        if (!Region2.areEqual(region, new Region2())) {
            area.transform(invertedBaseTransform);
            area.transform(invertedTransform);
        }
        // The area is then mapped through this context's transforms and combined in applyClip.
        applyClip(area, combineMode);
    }

    @Override
    public void setClip(Rectangle2 rect, int combineMode) {
        setClip(RectangleF2.of(rect), combineMode);
    }

    @Override
    public void setClip(RectangleF2 rect, int combineMode) {
        // The rectangle becomes an Area in world coordinates; applyClip maps it to device space.
        this.applyClip(new Area(rect.toRectangle()), combineMode);
    }

    @Override
    public void setClip(Region2 region, int combineMode) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        // Infinite regions need special handling per mode, since their area cannot simply be
        // mapped and combined.
        if (region.isInfinite(this)) {
            applyRegionClip(region, combineMode);
            return;
        }
        // A clone of the region's area is passed rather than the area itself.
        applyClip((Area) region.toArea().clone(), combineMode);
    }

    @Override
    public void setClip(GraphicsPath2 path, int combineMode) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        // The path's native shape is converted and wrapped in an Area before it is combined.
        applyClip(new Area(ShapeConverter.convert(path.getNativePath())), combineMode);
    }

    /**
     * For an infinite region, replace (0) and union (2) both clear the clip. Intersect (1) clears
     * it only when the current clip is infinite as well, and otherwise intersects as usual. Modes
     * 3 to 5 combine normally, and other values throw.
     */
    private void applyRegionClip(Region2 region, int combineMode) {
        final Area saveClip = (Area) region.toArea().clone();
        boolean infiniteClip = this.getClipRegion().isInfinite(this);
        switch (combineMode) {
            case 0:
                this.setClipShape((Shape) null);
                break;
            case 1:
                if (infiniteClip) {
                    this.setClipShape((Shape) null);
                    break;
                }
                this.applyClip(saveClip, combineMode);
                break;
            case 2:
                this.setClipShape((Shape) null);
                break;
            case 3:
            case 4:
            case 5:
                this.applyClip(saveClip, combineMode);
                break;
            default:
                throw new ArgumentException();
        }
    }

    private void applyClip(Area saveClip, int combineMode) {
        // The area goes from world space through the world transform and then the base transform
        // into the device space of the Graphics2D clip.
        final Shape clip = AffineTransforms.toShape(AffineTransforms.compute(AffineTransforms.compute(saveClip, this.getTransform().getTransform()), getBaseTransform(this)));
        // mode 0 replaces the current clip area
        if (combineMode == 0) {
            transform = getAffine(this.getTransform());
            setClipShape(clip);
        } else {
            // Other modes combine with the current device clip, or with a new Region2's area when
            // there is none: 1 intersects, 2 unites, 3 keeps the symmetric difference, 4 removes
            // the new area from the old, and 5 removes the old from the new. Example: mode 4 with
            // old 0..100 and new 40..60 leaves 0..40 and 60..100.
            final Shape saveClip1 = this.getGraphics2D().getClip();
            final Shape oldClip = saveClip1 == null ? new Region2().toArea() : saveClip1;
            final Area ar1 = new Area(AffineTransforms.toShape(oldClip));
            final Area ar2 = new Area(clip);

            switch (combineMode) {
                case 1:
                    ar1.intersect(ar2);
                    this.setClipShape((Shape) ar1);
                    break;
                case 2:
                    ar1.add(ar2);
                    setClipShape((Shape) ar1);
                    break;
                case 3:
                    ar1.exclusiveOr(ar2);
                    setClipShape((Shape) ar1);
                    break;
                case 4:
                    ar1.subtract(ar2);
                    setClipShape((Shape) ar1);
                    break;
                case 5:
                    ar2.subtract(ar1);
                    setClipShape((Shape) ar2);
                    transform = getAffine(getTransform());
                    break;
                default:
                    throw new ArgumentException();
            }
        }
    }

    /**
     * Inverts a copy, so the caller's matrix is not changed.
     */
    static AffineTransform getAffine(Matrix2 matrix2) {
        Matrix2 matrix3 = matrix2.copy();
        matrix3.invert();
        return matrix3.getTransform();
    }

    /**
     * Sets the clip of the underlying graphics; a rectangle covering the
     * whole region bounds clears the clip.
     *
     * @param path native shape.
     */
    void setClipShape(Shape path) {
        // A Rectangle2D.Double smaller than the default region bounds in both width and height
        // becomes the clip. If either side reaches those bounds the clip is cleared, so it counts
        // as unbounded. Other shapes are set unchanged.
        if (path == null) {
            this.getGraphics2D().setClip(null);
        } else {
            final Shape nativeShape = AffineTransforms.compute(path);
            if (nativeShape instanceof Rectangle2D.Double) {
                final Rectangle saveClip = new Region2().getBounds();
                Rectangle2D.Double ra = (Rectangle2D.Double) nativeShape;
                if (!(ra.getWidth() >= saveClip.width) && !(ra.getHeight() >= saveClip.height)) {
                    this.getGraphics2D().setClip(ra);
                } else {
                    this.getGraphics2D().setClip(null);
                }
            } else {
                this.getGraphics2D().setClip(path);
            }
        }
    }

    /**
     * Builds the forward product of DPI ratio, page scale and unit scale with no conditions;
     * setClip(GraphicsContext) inverts the result.
     */
    static AffineTransform getInverseTransform(GraphicsContext context) {
        AffineTransform local1 = new AffineTransform();

        AffineTransform local2 = new AffineTransform();
        local2.scale(context.getDpiX() / AffineTransforms.getDefaultDpiX(), context.getDpiY() / AffineTransforms.getDefaultDpiY());
        local1.concatenate(local2);

        AffineTransform local3 = new AffineTransform();
        local3.scale(context.getPageScale(), context.getPageScale());
        local1.concatenate(local3);

        AffineTransform local4 = new AffineTransform();
        double scale = AffineTransforms.compute(context.getPageUnit(), 1, 1.0);
        local4.scale(scale, scale);
        local1.concatenate(local4);

        return local1;
    }

    /**
     * The DPI ratio is skipped when AffineTransforms.compute(pageUnit) is true, and the page scale
     * is skipped for page unit 1. Example: unit 1 with scale 2 ignores the 2.
     */
    static AffineTransform getBaseTransform(GraphicsContext context) {
        AffineTransform local1 = new AffineTransform();

        if (!AffineTransforms.compute(context.getPageUnit())) {
            AffineTransform local2 = new AffineTransform();
            local2.scale(context.getDpiX() / AffineTransforms.getDefaultDpiX(), context.getDpiY() / AffineTransforms.getDefaultDpiY());
            local1.concatenate(local2);
        }

        if (context.getPageUnit() != 1) {
            AffineTransform local3 = new AffineTransform();
            local3.scale(context.getPageScale(), context.getPageScale());
            local1.concatenate(local3);
        }

        AffineTransform local4 = new AffineTransform();
        double scale = AffineTransforms.compute(context.getPageUnit(), 1, 1.0);
        local4.scale(scale, scale);
        local1.concatenate(local4);

        return local1;
    }

    /**
     * A non-invertible base transform is logged and an identity is returned, so callers always
     * receive a transform.
     */
    static AffineTransform getInverseBaseTransform(GraphicsContext context) {
        AffineTransform local1 = getBaseTransform(context);
        try {
            return local1.createInverse();
        } catch (NoninvertibleTransformException local2) {
            ErrorLogger.log(local2.getMessage());
            return new AffineTransform();
        }
    }

    /**
     * Transforms the points in place by the current world transform.
     *
     * @param destSpace The coordinate space to transform to.
     * @param srcSpace The coordinate space to transform from.
     * @param points the points to transform.
     */
    @Override
    public void transformPoints(int destSpace, int srcSpace, PointF3[] points) {
        // The dest and src space arguments are not used; each point is mapped through the world
        // transform in place.
        final AffineTransform existing = this.getTransform().getTransform();
        final float[] tempPoints = new float[2];
        for (PointF3 point : points) {
            tempPoints[0] = point.getX();
            tempPoints[1] = point.getY();

            existing.transform(tempPoints, 0, tempPoints, 0, 1);

            point.setX(tempPoints[0]);
            point.setY(tempPoints[1]);
        }
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, Point3[] points) {
        final AffineTransform existing = this.getTransform().getTransform();
        final float[] tempPoints = new float[2];
        for (Point3 point : points) {
            tempPoints[0] = point.getX();
            tempPoints[1] = point.getY();

            existing.transform(tempPoints, 0, tempPoints, 0, 1);

            // The cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
            point.setX((int) tempPoints[0]);
            point.setY((int) tempPoints[1]);
        }
    }

    /**
     * Translates the clip region by x and y in x and y axis correspondingly.
     *
     * @param x x-coordinate of moving.
     * @param y y-coordinate of moving.
     */
    @Override
    public void translateClip(int x, int y) {
        this.translateClip((float) x, (float) y);
    }

    /**
     * Translates the clip region by x and y in x and y axis correspondingly.
     *
     * @param x x-coordinate of moving.
     * @param y y-coordinate of moving.
     */
    @Override
    public void translateClip(float x, float y) {
        // With no clip there is nothing to move and the call does nothing.
        if (this.getGraphics2D().getClip() != null) {
            Shape shape = this.getGraphics2D().getClip();

            AffineTransform transform2 = this.getTransform().getTransform();
            AffineTransform baseTransform = getBaseTransform(this);

            // The device clip is taken back to world space, moved there, and sent forward again.
            // Under a world scale of 2, translateClip(5, 0) moves the device clip 10 units before
            // base scaling.
            try {
                AffineTransform invertedTransform = transform2.createInverse();
                shape = baseTransform.createInverse().createTransformedShape(shape);
                shape = invertedTransform.createTransformedShape(shape);
            } catch (NoninvertibleTransformException e) {
                ErrorLogger.log(e.getMessage());
            }

            Shape translated = baseTransform.createTransformedShape(transform2.createTransformedShape(
                    AffineTransform.getTranslateInstance(x, y).createTransformedShape(shape)));

            setClipShape((Shape) new Area(translated));
        }
    }

    @Override
    public void translate(float dx, float dy) {
        this.translate(dx, dy, 0);
    }

    /**
     * @param dx translation along x.
     * @param dy translation along y.
     * @param order Specifies the order in which the transformation will be
     * applied.
     */
    @Override
    public void translate(float dx, float dy, int order) {
        // Applies the translation with the given order and refreshes the cached inverse.
        applyTransform(AffineTransform.getTranslateInstance(dx, dy), order);
        transform = getAffine(this.getTransform());
    }

    @Override
    public Region2 getClipRegion() {
        // No clip gives a new Region2, and an empty clip area gives a region marked empty.
        // Otherwise the device clip is mapped back through the inverse base transform and the
        // cached inverse world transform.
        Shape clip1 = getGraphics2D().getClip();

        if (clip1 == null) {
            return new Region2();
        }

        Area area = new Area(clip1);

        if (area.isEmpty()) {
            Region2 rgn = new Region2();
            rgn.setEmpty();
            return rgn;
        }

        return createRegion(area.createTransformedArea(getInverseBaseTransform(this)).createTransformedArea(transform));
    }

    private Region2 createRegion(Shape clip1) {
        if (clip1 == null) {
            return null;
        }
        final GraphicsPath2 path = GraphicsPath2.fromShape(clip1);
        return new Region2(path);
    }

    @Override
    public RectangleF2 getTransformedClipBounds() {
        // Only the bounding box of the clip is used. It is mapped back to world coordinates the
        // same way getClipRegion maps the clip, and the bounds of the result are returned.
        final Shape currentClip = this.getGraphics2D().getClip();
        Area clipArea;
        if (currentClip == null) {
            clipArea = new Region2().toArea();
        } else {
            clipArea = new Area(currentClip.getBounds2D());
        }
        Area res = clipArea.createTransformedArea(getInverseBaseTransform(this));
        final Rectangle2D bounds = new Area(res).createTransformedArea(getAffine(this.getTransform())).getBounds2D();
        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        return new RectangleF2((float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public int getCompositeQuality() {
        return compositeState.getQuality();
    }

    @Override
    public void setCompositeQuality(int compositeQuality) {
        compositeState.setQuality(compositeQuality);
    }

    @Override
    public int getCompositeMode() {
        return compositeState.getMode();
    }

    @Override
    public void setCompositeMode(int value) {
        // The mode is stored first. Modes 0, 1 and 4 ask for fast alpha interpolation and 2 and 3
        // for quality; any other value is stored with the hints unchanged.
        compositeState.setMode(value);
        final RenderingHints renderingHints
                = this.getGraphics2D().getRenderingHints();

        switch (value) {
            case 0:
            case 1:
            case 4:
                renderingHints.put(
                        RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED
                );
                break;
            case 2:
            case 3:
                renderingHints.put(
                        RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY
                );
                break;
            default:
                break;
        }

        this.getGraphics2D().setRenderingHints(renderingHints);
    }

    @Override
    public float getDpiX() {
        return dpiX;
    }

    @Override
    public float getDpiY() {
        return dpiY;
    }

    /**
     * Gets the interpolation mode, derived from the current rendering hints.
     *
     * @return interpolation
     */
    @Override
    public int getInterpolation() {
        // Works back from the AWT hint. Under bilinear a cached 3, 6 or 2 is kept, otherwise 3.
        // Under bicubic a cached 4, 7 or 1 is kept, otherwise 4. Nearest neighbour gives 5, and
        // any other or missing hint gives 0. Example: after setInterpolation(2) the cache is 7, so
        // 7 is returned.
        final RenderingHints renderingHints
                = this.getGraphics2D().getRenderingHints();
        if (renderingHints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            final Object value
                    = renderingHints.get(RenderingHints.KEY_INTERPOLATION);
            if (value == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                if (interpolationCache.intValue() == 3
                        || interpolationCache.intValue() == 6
                        || interpolationCache.intValue() == 2) {
                    return interpolationCache;
                }
                interpolationCache = 3;
            } else if (value == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (interpolationCache.intValue() == 4
                        || interpolationCache.intValue() == 7
                        || interpolationCache.intValue() == 1) {
                    return interpolationCache;
                }
                interpolationCache = 4;
            } else if (value == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                interpolationCache = 5;
            } else {
                interpolationCache = 0;
            }
        } else {
            interpolationCache = 0;
        }
        return interpolationCache;
    }

    @Override
    public void setInterpolation(int value) {
        // 0, 1, 3 and 6 select bilinear, with 0 and 1 cached as 3. 2, 4 and 7 select bicubic, with
        // 2 cached as 7. 5 selects nearest neighbour, and anything else throws before the hints
        // change.
        final RenderingHints renderingHints
                = this.getGraphics2D().getRenderingHints();

        switch (value) {
            case 0:
            case 1:
            case 3:
            case 6:
                interpolationMode = value;
                interpolationCache = (value != 1 && value != 0) ? value : 3;
                renderingHints.put(
                        RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR
                );
                break;
            case 2:
            case 4:
            case 7:
                interpolationMode = value;
                interpolationCache = (value == 2) ? 7 : value;
                renderingHints.put(
                        RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BICUBIC
                );
                break;
            case 5:
                interpolationMode = value;
                interpolationCache = value;
                renderingHints.put(
                        RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
                );
                break;
            default:
                throw new ArgumentException("InterpolationMode is wrong: " + value, "InterpolationMode");
        }

        this.getGraphics2D().setRenderingHints(renderingHints);
    }

    @Override
    public boolean isClipEmpty() {
        // Checks emptiness of the region built from the current device clip.
        return this.getClipRegion().isEmpty(this);
    }

    @Override
    public boolean isRegionEmpty() {
        // Also true when the clip is not empty but its visible part inside the image has no area.
        if (this.getClipRegion().isEmpty(this)) {
            return true;
        }
        return this.getVisibleClipBounds().isEmpty();
    }

    @Override
    public float getPageScale() {
        return pageScale;
    }

    @Override
    public void setPageScale(float value) {
        // Zero and negative scales are rejected so page-scale transforms stay invertible.
        if (value <= 0.0F) {
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");
        }
        this.pageScale = value;
    }

    @Override
    public int getPageUnit() {
        return pageUnit;
    }

    @Override
    public void setPageUnit(int value) {
        // Only 0 is rejected; any other integer is stored.
        if (value == 0) {
            throw new ArgumentException("Bad argument", "value");
        }
        this.pageUnit = value;
    }

    AffineTransform getEffectiveTransform() {
        // Combines the world transform with page unit and page scale; drawStringRuns installs this
        // transform while drawing text.
        return AffineTransforms.compute(this.getTransform().getTransform(), this.getPageUnit(), this.getPageScale());
    }

    @Override
    public int getAlignment() {
        return alignment;
    }

    @Override
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    @Override
    public Point3 getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(Point3 origin) {
        // The point is stored by reference, not copied.
        if (origin == null) {
            throw new ArgumentNullException("Argument cannot be null");
        }
        this.origin = origin;
    }

    int getRenderingModeValue() {
        return renderingMode;
    }

    @Override
    public int getSmoothingMode() {
        // Read back from the hints. Antialiasing on gives 4 with quality rendering or no rendering
        // hint, and 3 with speed rendering. Any other state gives 3, so setSmoothingMode(2) reads
        // back 4 and setSmoothingMode(1) reads back 3.
        RenderingHints renderingHints
                = this.getGraphics2D().getRenderingHints();

        if (renderingHints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            final Object value = renderingHints.get(RenderingHints.KEY_ANTIALIASING);
            if (value == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (renderingHints.containsKey(RenderingHints.KEY_RENDERING)) {
                    final Object v2 = renderingHints.get(RenderingHints.KEY_RENDERING);
                    if (v2 == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    }
                    if (v2 == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                return 4;
            }
            if (value == RenderingHints.VALUE_ANTIALIAS_DEFAULT) {
                return 3;
            }
        }
        return 3;
    }

    @Override
    public void setSmoothingMode(int value) {
        // Stored before validation, so an invalid value is kept in renderingMode even though the
        // call throws.
        this.renderingMode = value;
        final RenderingHints renderingHints
                = this.getGraphics2D().getRenderingHints();

        // 0, 1 and 3 turn antialiasing off with speed rendering, and 2 and 4 turn it on with
        // quality rendering.
        switch (value) {
            case 0:
            case 1:
            case 3:
                renderingHints.put(
                        RenderingHints.KEY_RENDERING,
                        RenderingHints.VALUE_RENDER_SPEED
                );
                renderingHints.put(
                        RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_OFF
                );
                break;
            case 2:
            case 4:
                renderingHints.put(
                        RenderingHints.KEY_RENDERING,
                        RenderingHints.VALUE_RENDER_QUALITY
                );
                renderingHints.put(
                        RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON
                );
                break;
            default:
                throw new ArgumentException("Invalid parameter used.");
        }

        this.getGraphics2D().setRenderingHints(renderingHints);
    }

    @Override
    public int getTextQuality() {
        return textQuality;
    }

    @Override
    public void setTextQuality(int value) {
        // Accepts 0 to 12 inclusive; the value is only stored and no hint changes.
        if ((value >= 0) && (value <= 12)) {
            this.textQuality = value;
            return;
        }
        throw new ArgumentException();
    }

    /**
     * Gets mode used by antialiasing filter while text is rendered to the
     * {@link GraphicsContext}.
     *
     * @return the textRenderingMode
     */
    @Override
    public int getTextRenderingMode() {
        return textRenderingMode;
    }

    /**
     * Sets mode used by antialiasing filter while text is rendered to the
     * {@link GraphicsContext}.
     *
     * @param textRenderingMode the textRenderingMode to set.
     */
    @Override
    public void setTextRenderingMode(int textRenderingMode) {
        // Modes 2, 4 and 5 set the same hints. An unknown value is stored, and the hints are
        // written back unchanged.
        this.textRenderingMode = textRenderingMode;

        final RenderingHints renderingHints
                = this.getGraphics2D().getRenderingHints();

        switch (textRenderingMode) {
            case 0:
                renderingHints.put(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                );
                renderingHints.put(
                        RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF
                );
                break;
            case 1:
                renderingHints.put(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF
                );
                renderingHints.put(
                        RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF
                );
                break;
            case 2:
                renderingHints.put(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                );
                renderingHints.put(
                        RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON
                );
                break;
            case 3:
                renderingHints.put(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_GASP
                );
                renderingHints.put(
                        RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF
                );
                break;
            case 4:
                renderingHints.put(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                );
                renderingHints.put(
                        RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON
                );
                break;
            case 5:
                renderingHints.put(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                );
                renderingHints.put(
                        RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON
                );
                break;
            default:
                break;
        }

        this.getGraphics2D().setRenderingHints(renderingHints);
    }

    /**
     * Gets a copy of the world transformation matrix for this
     * {@link GraphicsContext}.
     */
    @Override
    public Matrix2 getTransform() {
        // A copy is returned, so changing it does not affect drawing until it is passed back to
        // setTransform.
        return this.getTransformState().copy();
    }

    @Override
    public void setTransform(Matrix2 value) {
        if (value == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException("Value of 'value' is invalid");
        }
        // Copies into the existing state object rather than replacing it, then refreshes the
        // cached inverse.
        value.copyTo(getTransformState());
        transform = getAffine(this.getTransform());
    }

    @Override
    public Shape getClipBounds() {
        return clipBounds;
    }

    /**
     * Create new bitmap with particular scale.
     *
     * @param image current bitmap.
     * @param scaleX input scale value for horizontal axis.
     * @param scaleY input scale value for vertical axis.
     * @return scaled bitmap.
     */
    static Bitmap2 scaleBitmap(Bitmap2 image, float scaleX, float scaleY) {
        // Signs are dropped, so a negative factor scales but does not mirror. Factors within 1e-6
        // of 1 on both axes return the input bitmap itself, not a copy.
        float fabsX = Math.abs(scaleX);
        float fabsY = Math.abs(scaleY);

        if ((Math.abs(1.0f - fabsX) <= 1e-06F) && (Math.abs(1.0f - fabsY) <= 1e-06F)) {
            return image;
        }

        // Reciprocals are passed on: scaleX 2 gives sx 0.5.
        float sx = 1.0f / fabsX;
        float sy = 1.0f / fabsY;

        Bitmap2 target;
        // Read-only formats are first drawn into a new writable bitmap of the same size; other
        // formats are deep-cloned.
        if (RasterImage2.isReadOnly(image.getPixelFormat())) {
            target = new Bitmap2(image.getWidth(), image.getHeight(), 2498570);
            GraphicsContext.fromImage(target).drawImage(image, new Point3(0, 0));
        } else {
            target = (Bitmap2) image.deepClone();
        }

        final int fromWidth = image.getWidth();
        final int fromHeight = image.getHeight();
        // Pixels are copied into a [x][y] array of alpha, red, green and blue, adjusted by
        // PixelAdjuster, and written into the target at the same width and height.
        int[][][] pixels = new int[fromWidth][fromHeight][4];
        for (int i = 0; i < fromWidth; i++) {
            for (int j = 0; j < fromHeight; j++) {
                ArgbColor pixel = image.getRawPixel(i, j);
                pixels[i][j][0] = pixel.getAlpha() & 0xFF;
                pixels[i][j][1] = pixel.getRed() & 0xFF;
                pixels[i][j][2] = pixel.getGreen() & 0xFF;
                pixels[i][j][3] = pixel.getBlue() & 0xFF;
            }
        }
        PixelAdjuster.adjust(pixels, sx, sy);

        for (int i = 0; i < fromWidth; i++) {
            for (int j = 0; j < fromHeight; j++) {
                target.setPixel(i, j, ArgbColor.of(pixels[i][j][0], pixels[i][j][1], pixels[i][j][2], pixels[i][j][3]));
            }
        }

        return target;
    }

    private static String stripNulls(String paramString) {
        return paramString.replaceAll("\0", "");
    }

    private static Font2 substituteFont(Font2 paramFont) {
        // Emulated fonts are swapped for Times New Roman with the same style, size, flags, charset
        // and bold setting; other fonts pass through unchanged.
        if (FontFactory.isEmulated(paramFont)) {
            return new Font2("Times New Roman", paramFont.getStyle(), paramFont.getSize(), paramFont.getFlags(), paramFont.getCharset(), paramFont.getBold());
        }
        return paramFont;
    }

    @Override
    public RectangleF2 getVisibleClipBounds() {
        // An empty clip returns RectangleF2.EMPTY at once.
        if (getClipRegion().isEmpty(this)) {
            return RectangleF2.EMPTY;
        }
        Rectangle2D clipRect = getTransformedClipBounds().toRectangle();
        Rectangle2D imageRect = (Rectangle2D) clipBounds.clone();
        if (!(clipRect.getWidth() <= 0.0) && !(clipRect.getHeight() <= 0.0)) {
            // The image rectangle is mapped by the inverse world transform and intersected with
            // the clip bounds; Rectangle2D.intersect writes the result into clipRect.
            Rectangle2D.intersect(clipRect, getAffine(getTransform()).createTransformedShape(imageRect).getBounds2D(), clipRect);
            return new RectangleF2(clipRect);
        }
        return RectangleF2.EMPTY;
    }

    private void applyTransform(AffineTransform transform, int order) {
        // Multiplies in place on the state's own AffineTransform; callers then refresh the cached
        // inverse.
        Matrix2.multiply(getTransformState().getTransform(), transform, order);
    }

    @Override
    public void drawMetafile(
            final ImageInfo image,
            final PointF3[] metafileBounds,
            final GraphicsContext.PushOperationWithArgs callback) {
        // The frame rectangle and render mode are both taken from the image itself.
        drawMetafile(image, metafileBounds, image.getFrameRect(new int[1]), this.getRenderMode(image), callback);
    }

    @Override
    public void drawMetafile(
            final ImageInfo image,
            final Point3[] metafileBounds,
            final GraphicsContext.PushOperationWithArgs callback) {
        this.drawMetafile(image, PointF3.of(metafileBounds), callback);
    }

    @Override
    public void drawMetafile(
            final ImageInfo image,
            final Point3 metafileCorner,
            final GraphicsContext.PushOperationWithArgs callback) {
        this.drawMetafile(image, PointF3.of(metafileCorner), callback);
    }

    @Override
    public void drawMetafile(
            final ImageInfo image,
            final PointF3 metafileCorner,
            final GraphicsContext.PushOperationWithArgs callback) {
        drawMetafile(image, metafileCorner, image.getFrameRect(new int[1]), this.getRenderMode(image), callback);
    }

    @Override
    public void drawMetafile(
            final ImageInfo image,
            final Rectangle2 metafileBounds,
            final GraphicsContext.PushOperationWithArgs callback) {
        this.drawMetafile(image, RectangleF2.of(metafileBounds), callback);
    }

    @Override
    public void drawMetafile(
            final ImageInfo image,
            final RectangleF2 metafileDestinationRect,
            final GraphicsContext.PushOperationWithArgs callback) {
        drawMetafile(image, metafileDestinationRect, image.getFrameRect(new int[1]), this.getRenderMode(image), callback);
    }

    @Override
    public void drawMetafile(
            final ImageInfo image,
            final Point3 metafileCorner,
            final Rectangle2 metafileSourceRect,
            final int unit,
            final GraphicsContext.PushOperationWithArgs callback) {
        this.drawMetafile(image, PointF3.of(metafileCorner), RectangleF2.of(metafileSourceRect), unit, callback);
    }

    @Override
    public void drawMetafile(
            final ImageInfo image,
            final PointF3 metafileCorner,
            final RectangleF2 metafileSourceRect,
            final int unit,
            final GraphicsContext.PushOperationWithArgs callback) {
        // The factors relate the metafile's native bounds to the image size, and the source size
        // is converted from unit to unit 2 to find the destination's right and bottom edges.
        final Rectangle2D.Float nativeBounds = image.getMetafile().getBounds();

        final float scaleX = (float) nativeBounds.getWidth() / image.getWidth();
        final float scaleY = (float) nativeBounds.getHeight() / image.getHeight();

        final float dx = (float) AffineTransforms.compute(unit, 2, (double) metafileSourceRect.getWidth());
        final float dy = (float) AffineTransforms.compute(unit, 2, (double) metafileSourceRect.getHeight());

        this.drawMetafile(
                image,
                new PointF3[]{
                    metafileCorner,
                    new PointF3(metafileCorner.getX() + dx * scaleX, metafileCorner.getY()),
                    new PointF3(metafileCorner.getX(), metafileCorner.getY() + dy * scaleY)
                },
                metafileSourceRect, unit,
                callback);
    }

    @Override
    public void drawMetafile(
            final ImageInfo image,
            final Point3[] metafileDestinationPoints,
            final Rectangle2 metafileSourceRect,
            final int unit,
            final GraphicsContext.PushOperationWithArgs callback) {
        this.drawMetafile(image, PointF3.of(metafileDestinationPoints), RectangleF2.of(metafileSourceRect), unit, callback);
    }

    @Override
    public void drawMetafile(
            final ImageInfo image,
            final PointF3[] metafileDestinationPoints,
            final RectangleF2 metafileSourceRect,
            final int unit,
            final GraphicsContext.PushOperationWithArgs callback) {
        int targetUnit = 2;
        // The source rectangle is converted to unit 2, then a matrix is built that maps it onto
        // the three destination points.
        final RectangleF2 src = AffineTransforms.compute(unit, 2, metafileSourceRect);
        final Matrix2 mx2D = new Matrix2(src, metafileDestinationPoints);
        // A non-invertible mapping or a NaN determinant draws nothing.
        if (mx2D.isInvertible() && !Double.isNaN(mx2D.getTransform().getDeterminant())) {
            final AffineTransform at = mx2D.getTransform();
            final AffineTransform scaleTransform = this.getMetafileScale(image, unit);
            if (scaleTransform != null) {
                at.concatenate(scaleTransform);
            }
            // The clip is replaced by the destination parallelogram while the records play, then
            // set back to the saved region, also in replace mode.
            final Region2 clip = getClipRegion();
            setClip(this.createParallelogramPath(metafileDestinationPoints));
            playMetafile(image, callback, at);
            setClip(clip);
            return;
        }
    }

    @Override
    public void drawMetafile(
            final ImageInfo image,
            final Rectangle2 metafileDestinationRect,
            final Rectangle2 metafileSourceRect,
            final int unit,
            final GraphicsContext.PushOperationWithArgs callback) {
        this.drawMetafile(image, RectangleF2.of(metafileDestinationRect), RectangleF2.of(metafileSourceRect), unit, callback);
    }

    @Override
    public void drawMetafile(
            final ImageInfo image,
            final RectangleF2 metafileDestinationRect,
            final RectangleF2 metafileSourceRect,
            final int unit,
            final GraphicsContext.PushOperationWithArgs callback) {
        // The rectangle becomes its top-left, top-right and bottom-left corners for the
        // point-based overload.
        this.drawMetafile(image,
                new PointF3[]
                {
                    new PointF3(metafileDestinationRect.getLeft(), metafileDestinationRect.getTop()),
                    new PointF3(metafileDestinationRect.getRight(), metafileDestinationRect.getTop()),
                    new PointF3(metafileDestinationRect.getLeft(), metafileDestinationRect.getBottom())
                },
                metafileSourceRect, unit, callback);
    }

    private boolean canRenderNatively(final ImageInfo image) {
        // The cast to WmfMetafile runs only when the format supports EMF+, because && stops
        // evaluation early.
        return image.getFormat().supportsEmfPlus()
                && !((WmfMetafile) image.getMetafile()).isPlaceable();
    }

    private int getRenderMode(final ImageInfo image) {
        // 2 when the image can be rendered natively, otherwise 3.
        return this.canRenderNatively(image) ? 2 : 3;
    }

    /**
     * Plays the metafile records through the callback with the given
     * transform applied.
     */
    private void playMetafile(
            final ImageInfo image,
            final GraphicsContext.PushOperationWithArgs callback,
            final AffineTransform at) {
        // The final transform is the Graphics2D transform times the world transform times the
        // given one, since each preConcatenate puts its argument on the outside.
        final AffineTransform saveAffineTransform
                = this.getGraphics2D().getTransform();
        final float saveDpiX = this.dpiX;
        final float saveDpiY = this.dpiY;
        try {
            at.preConcatenate(this.transformState.getTransform());
            if (saveAffineTransform != null) {
                at.preConcatenate(saveAffineTransform);
            }
            this.getGraphics2D().setTransform(at);
            final Metafile2 metafile = image.getMetafile();
            final int type = metafile.getMetafileType();
            // For metafile types 4 and 5 the context's DPI becomes the EMF reference width and
            // height during playback; the outer finally restores both resolutions and the
            // transform.
            if (type == 4 || type == 5) {
                EmfMetafile emf = (EmfMetafile) metafile;
                this.dpiX = emf.getReferenceWidth();
                this.dpiY = emf.getReferenceHeight();
            }
            try {
                // Each record goes to the callback with this context, and the image is released in
                // a finally even if a callback throws.
                final ObjectIterator enumerator = image.iterateRecords(this);
                while (enumerator.hasNext()) {
                    callback.execute(image, (MetafileEntry) enumerator.next(), this, null);
                }
            } finally {
                image.release(this);
            }
        } finally {
            this.dpiX = saveDpiX;
            this.dpiY = saveDpiY;
            this.getGraphics2D().setTransform(saveAffineTransform);
        }
    }

    private AffineTransform getMetafileScale(
            final ImageInfo image,
            final int unit) {
        // Units other than 2 are scaled by the context DPI over the image resolution; unit 2 needs
        // no scale and returns null.
        if (unit != 2) {
            return AffineTransform.getScaleInstance(
                    this.getDpiX() / image.getHorizontalResolution(),
                    this.getDpiY() / image.getVerticalResolution());
        }
        return null;
    }

    /**
     * Builds the closed parallelogram spanned by three corner points.
     */
    private GraphicsPath2 createParallelogramPath(final PointF3[] bounds) {
        // The fourth corner is bounds[1] + bounds[2] - bounds[0], found through their midpoint.
        // Example: (0,0), (10,0) and (0,5) give a centre of (5, 2.5) and a fourth corner of (10,
        // 5).
        final PointF3 center = new PointF3(
                (bounds[1].getX() + bounds[2].getX()) / 2.0F,
                (bounds[1].getY() + bounds[2].getY()) / 2.0F);

        return new GraphicsPath2(
                new PointF3[]
                {
                    bounds[0],
                    bounds[1],
                    new PointF3(
                            2.0F * center.getX() - bounds[0].getX(),
                            2.0F * center.getY() - bounds[0].getY()),
                    bounds[2]
                },
                new byte[]{0, 1, 1, 1});
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to isEqual after the identity, null and type checks.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof RasterGraphics)) {
            return false;
        }

        return isEqual(this, obj);
    }

    /**
     * Compares clip, composite mode, interpolation fields, the Graphics2D object, clip stack, page
     * settings, alignment, origin, text settings, transform and clip bounds. Resolutions,
     * rendering mode and the image are not compared.
     */
    public static boolean isEqual(RasterGraphics obj, Object obj2) {
        if (obj == obj2) {
            return true;
        }
        if (obj2 == null) {
            return false;
        }
        if (!(obj2 instanceof RasterGraphics)) {
            return false;
        }

        RasterGraphics other = (RasterGraphics) obj2;
        Shape objClip = obj.getGraphics2D().getClip();
        Shape otherClip = other.getGraphics2D().getClip();
        if (objClip == null) {
            if (otherClip != null) {
                return false;
            }
        } else if (!objClip.equals(otherClip)) {
            GraphicsPath2 objPath2 = GraphicsPath2.fromShape(objClip);
            GraphicsPath2 otherPath2 = GraphicsPath2.fromShape(otherClip);
            if (!Arrays.equals(objPath2.getPathPoints(), otherPath2.getPathPoints())) {
                return false;
            }
        }
        if (obj.getCompositeMode() != other.getCompositeMode()) {
            return false;
        }
        if (obj.interpolationCache == null) {
            if (other.interpolationCache != null) {
                return false;
            }
        } else if (!obj.interpolationCache.equals(other.interpolationCache)) {
            return false;
        }
        if (obj.interpolationMode == null) {
            if (other.interpolationMode != null) {
                return false;
            }
        } else if (!obj.interpolationMode.equals(other.interpolationMode)) {
            return false;
        }
        if (obj.graphics2D == null) {
            if (other.graphics2D != null) {
                return false;
            }
        } else if (!obj.graphics2D.equals(other.graphics2D)) {
            return false;
        }
        if (obj.clipStack == null) {
            if (other.clipStack != null) {
                return false;
            }
        } else if (!obj.clipStack.equals(other.clipStack)) {
            return false;
        }
        // Compares the bit patterns, so NaN matches NaN while 0.0 and -0.0 differ.
        if (Float.floatToIntBits(obj.pageScale) != Float.floatToIntBits(other.pageScale)) {
            return false;
        }
        if (obj.pageUnit != other.pageUnit) {
            return false;
        }
        if (obj.alignment != other.alignment) {
            return false;
        }
        if (obj.origin == null) {
            if (other.origin != null) {
                return false;
            }
        } else if (!obj.origin.equals(other.origin)) {
            return false;
        }
        if (obj.textQuality != other.textQuality) {
            return false;
        }
        if (obj.textRenderingMode != other.textRenderingMode) {
            return false;
        }
        if (obj.transformState == null) {
            if (other.transformState != null) {
                return false;
            }
        } else if (!obj.transformState.equals(other.transformState)) {
            return false;
        }
        if (obj.clipBounds == null) {
            return other.clipBounds == null;
        }
        return obj.clipBounds.equals(other.clipBounds);
    }
}
