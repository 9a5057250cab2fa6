/*
 * Draws onto an image through its AWT Graphics2D and implements a graphics API for shapes, images,
 * text, clips and transforms. Most outlines become a GraphicsPath2 stroked by ShapeRenderer, fills
 * go to ShapePainter and images to ImageRenderer. Text passes font substitution, digit
 * localization and mark cleanup before TextLayout2 lays it out line by line. Coordinates reach the
 * device through the world matrix, then page unit, page scale and resolution; the field transform
 * caches the inverse of the world matrix, and the transform methods here refresh it. Clips live on
 * the native graphics in device space: applyClipArea combines them and getClip maps them back
 * through the inverse mappings, while saved states form a linked stack that restore unwinds.
 */
package com.belvovio.parser.internal.core.awt.imaging.internal.drawing;

import com.belvovio.parser.internal.core.awt.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.awt.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.awt.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.awt.imaging.internal.collections.RecordIterator;
import com.belvovio.parser.internal.core.awt.imaging.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.core.awt.imaging.internal.drawing2d.GraphicsContainer2;
import com.belvovio.parser.internal.core.awt.imaging.internal.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.core.awt.imaging.internal.drawing2d.GraphicsState;
import com.belvovio.parser.internal.core.awt.imaging.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.core.awt.imaging.internal.fonts.FontSubstitution;
import com.belvovio.parser.internal.core.awt.imaging.internal.geometry.PathConverter;
import com.belvovio.parser.internal.core.awt.imaging.internal.geometry.PathData;
import com.belvovio.parser.internal.core.awt.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.core.awt.imaging.internal.helpers.BitmapScaler;
import com.belvovio.parser.internal.core.awt.imaging.internal.helpers.FontHelper;
import com.belvovio.parser.internal.core.awt.imaging.internal.helpers.RenderingKeys;
import com.belvovio.parser.internal.core.awt.imaging.internal.helpers.UnitConverter;
import com.belvovio.parser.internal.core.awt.imaging.internal.images.ImageAttributes2;
import com.belvovio.parser.internal.core.awt.imaging.internal.images.Metafile2;
import com.belvovio.parser.internal.core.awt.imaging.internal.layout.TextLayout2;
import com.belvovio.parser.internal.core.awt.imaging.internal.layout.TextLine2;
import com.belvovio.parser.internal.core.awt.imaging.internal.records.ExtendedHeader;
import com.belvovio.parser.internal.core.awt.imaging.internal.records.MetafileHeader;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileRecord;
import com.belvovio.parser.internal.core.awt.imaging.internal.records.ResolutionHeader;
import com.belvovio.parser.internal.core.awt.imaging.internal.refs.Holder;
import com.belvovio.parser.internal.core.awt.imaging.internal.state.CompositingState;
import com.belvovio.parser.internal.core.awt.imaging.internal.system.FloatFormatter;
import com.belvovio.parser.internal.core.awt.imaging.internal.system.FontStreamReader;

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
 * Extends Graphics2 by funnelling its many overloads into a few working forms. Integer and
 * rectangle variants convert to floats, shapes become paths or AWT shapes for the renderers, and
 * clip and transform calls go through a few private helpers that keep the native clip and the
 * cached inverse in step with matrix.
 */
class RenderContext2 extends Graphics2 {
    /**
     * Graphics of the image's buffered surface; every hint, clip, paint and transform change in
     * this class reads from and writes to it.
     */
    Graphics2D canvas;

    /**
     * Pixel offset mode as stored by setPixelOffsetMode, with no validation; usesAntialias checks
     * it against 2 and 4.
     */
    private int layoutMode = 0;
    /**
     * Normalized interpolation value reported by getInterpolationMode; it may be overwritten there
     * when the native hint disagrees with it.
     */
    private Integer interpolationMode = 3;
    /**
     * Raw value last passed to setInterpolationMode, for example 1 while interpolationMode holds
     * 3.
     */
    Integer lastInterpolationMode = 3;

    /**
     * Holds compositing mode and quality; clear switches its mode temporarily and puts it back.
     */
    private final CompositingState stateHandler;

    /**
     * Raw value passed to setSmoothingMode; getSmoothingMode derives its answer from native hints
     * instead, so a stored 2 reads back as 4.
     */
    private int renderQuality = 0;
    /**
     * Text contrast, kept within 0 to 12 by setTextContrast.
     */
    private int maxLevel = 4;
    /**
     * Last text rendering hint value; values with no case in setTextRenderingHint are still stored
     * here.
     */
    private int textAntialiasMode;

    AbstractImage image;

    /**
     * Copied from the image at construction; playRecords replaces both while a metafile with
     * header type 4 or 5 is replayed and restores them afterwards.
     */
    private float dpiX;
    private float dpiY;

    /**
     * World matrix; getTransform hands out copies while getMatrixHolder exposes this live
     * instance.
     */
    Matrix2 matrix;
    /**
     * Any nonzero unit is accepted by setPageUnit; buildTransform and currentFontTransform read
     * it.
     */
    private int pageUnit = 1;
    private float pageScale = 1f;

    /**
     * Despite its name this holds the inverse of the world matrix, produced by toAffine; getClip
     * uses it to map device clips back to world coordinates.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Device bounds, sized to the image at construction; getVisibleClipBounds intersects clips
     * with it.
     */
    Rectangle bounds;

    /**
     * Rendering origin as set by the caller; the same instance is stored and returned.
     */
    private Point2 origin = new Point2(0, 0);

    /**
     * Top of the saved-state stack; each GraphicsState links to the one below, and null means
     * nothing is saved.
     */
    private GraphicsState stateStack = null;

    /**
     * ShapePainter handles fills and strokePath, while outlines from drawPath go to shapeRenderer.
     */
    @Deprecated
    private final ShapePainter painter = new ShapePainter(this);
    private final ShapeRenderer shapeRenderer = new ShapeRenderer(this);
    private final ImageRenderer imageRenderer = new ImageRenderer(this);

    private static final int UNBOUNDED = 2147483647;

    /**
     * Creates graphics that draw onto the given image.
     *
     * @param image Underlying bitmap. Can not be null.
     */
    RenderContext2(AbstractImage image) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        // Indexed images are rejected before any native graphics is obtained, so no Graphics2D is
        // left open on failure.
        if (AbstractImage.isIndexedFormat(image.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }

        // The canvas must be assigned before the hint setters below, since each of them reads and
        // rewrites the native graphics' hints.
        this.canvas = (Graphics2D) image.getBackend().getSurface().getBufferedImage().getGraphics();

        this.image = image;
        // Starts with an identity world matrix.
        setMatrixHolder(new Matrix2());

        this.getNativeGraphics().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        // Defaults: interpolation 3 selects bilinear, text hint 0 turns text antialiasing on with
        // fractional metrics off, smoothing 3 selects speed without antialiasing, and text
        // contrast is 4.
        setInterpolationMode(3);
        setTextRenderingHint(0);
        setSmoothingMode(3);
        setTextContrast(4);

        // Resolution comes from the image, so unit conversions and buildTransform follow the
        // image's own dpi.
        this.dpiX = this.image.getHorizontalResolution();
        this.dpiY = this.image.getVerticalResolution();

        // Set the default bounds for the graphics object.
        this.bounds = new Rectangle(this.image.getWidth(), this.image.getHeight());

        this.stateHandler = new CompositingState(this);

        // Custom hint keys carry this context and its resolution on the native graphics, so code
        // holding only the Graphics2D can reach them.
        canvas.setRenderingHint(RenderingKeys.KEY_GRAPHICS, this);

        canvas.setRenderingHint(RenderingKeys.KEY_DPI_X, this.dpiX);
        canvas.setRenderingHint(RenderingKeys.KEY_DPI_Y, this.dpiY);
    }

    /**
     * Returns the live world matrix; changing it directly does not refresh the cached inverse held
     * in transform.
     */
    Matrix2 getMatrixHolder() {
        return matrix;
    }

    private void setMatrixHolder(Matrix2 matrixHolder) {
        this.matrix = matrixHolder;
    }

    @Override
    public Graphics2D getNativeGraphics() {
        return canvas;
    }

    boolean usesAntialias() {
        // Pixel offset modes 2 and 4 report no antialiasing; every other stored value reports
        // true.
        return getPixelOffsetMode() != 4 && getPixelOffsetMode() != 2;
    }

    @Override
    public void dispose() {
        // Disposes the native graphics only; the image itself stays usable.
        getNativeGraphics().dispose();
    }

    @Override
    public void clear(Color2 color) {
        // The compositing mode is captured first so the outer finally can restore it even if
        // filling fails.
        int state = getCompositingMode();
        try {
            // Only an image with alpha and a color whose alpha is below 255 take this branch;
            // opaque colors are filled unchanged.
            if (AbstractImage.isAlphaFormat(image.getColorFormat()) && (color.getAlpha() & 0xFF) < 255) {
                int alpha = color.getAlpha() & 0xFF;
                // Each channel is snapped to a multiple of 255/alpha. With alpha 51, alphaC is 5,
                // so red 203 becomes round(40.6) * 5 = 205 and blue 7 becomes round(1.4) * 5 = 5.
                double alphaC = 255.0 / alpha;
                int r = (int) (Math.round((color.getRed() & 0xFF) / alphaC) * alphaC);
                int g = (int) (Math.round((color.getGreen() & 0xFF) / alphaC) * alphaC);
                int b = (int) (Math.round((color.getBlue() & 0xFF) / alphaC) * alphaC);
                color = Color2.fromArgb(alpha, r, g, b);
                // Compositing mode 1 is set only for this translucent fill and undone in the outer
                // finally.
                setCompositingMode(1);
            }
            Graphics2D g2 = getNativeGraphics();

            // The clip is lifted while filling and the clip shape itself is filled, so the painted
            // area matches the clip; with no clip, the area of a fresh Region2 is filled instead.
            Shape clip = g2.getClip();
            g2.setClip(null);

            Area area = new Area(clip != null ? clip : new Region2().getArea());
            Paint paint = g2.getPaint();
            try {
                g2.setPaint(color.toAwtColor());
                g2.fill(area);
            } finally {
                // Paint and clip are restored even when the fill fails, leaving the native
                // graphics as the caller had it.
                g2.setPaint(paint);
                g2.setClip(clip);
            }
        } finally {
            setCompositingMode(state);
        }
    }

    @Override
    public void drawArc(Pen2 pen, Rectangle2 rectangle, float startAngle, float sweepAngle) {
        drawArc(pen, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen2 pen, RectangleF2 rectangle, float startAngle, float sweepAngle) {
        drawArc(pen, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen2 pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        drawArc(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void drawArc(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Arcs, like most outlines here, are built as a GraphicsPath2 and stroked through
        // drawPath, so pen handling lives in ShapeRenderer.
        GraphicsPath2 path = new GraphicsPath2();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        drawPath(pen, path);
    }

    @Override
    public void drawBezier(Pen2 pen, PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4) {
        drawBezier(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    @Override
    public void drawBezier(Pen2 pen, Point2 pt1, Point2 pt2, Point2 pt3, Point2 pt4) {
        drawBezier(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    @Override
    public void drawBezier(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
        // Goes to shapeRenderer directly, the same target drawPath uses.
        shapeRenderer.draw(pen, path);
    }

    @Override
    public void drawBeziers(Pen2 pen, Point2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addBeziers(points);
        drawPath(pen, path);
    }

    @Override
    public void drawBeziers(Pen2 pen, PointF2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addBeziers(points);
        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, PointF2[] points) {
        // Defaults to tension 0.5 and path fill mode 0.
        drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, Point2[] points) {
        drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, Point2[] points, float tension, int mode) {
        GraphicsPath2 path = new GraphicsPath2(mode);
        path.addClosedCurve(points, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, PointF2[] points, float tension, int mode) {
        GraphicsPath2 path = new GraphicsPath2(mode);
        path.addClosedCurve(points, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen2 pen, Point2[] points) {
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF2[] points) {
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF2[] points, float tension) {
        if (points == null)
            throw new ArgumentNullException("Value 'points' cannot be null");

        // An array of n points gives n - 1 segments starting at offset 0: four points give three
        // segments, and an empty array passes -1.
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(Pen2 pen, Point2[] points, float tension) {
        if (points == null)
            throw new ArgumentNullException("Value 'points' cannot be null");

        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF2[] points, int offset, int numberOfSegments) {
        drawCurve(pen, points, offset, numberOfSegments, 0.5f);
    }

    @Override
    public void drawCurve(Pen2 pen, Point2[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath2 path = new GraphicsPath2();
        // Offset and segment count are passed to the path unchanged; no range check is made here.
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
    public void drawEllipse(Pen2 pen, Rectangle2 rectangle) {
        drawEllipse(pen, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
    }

    @Override
    public void drawEllipse(Pen2 pen, RectangleF2 rectangle) {
        drawEllipse(pen, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
    }

    @Override
    public void drawEllipse(Pen2 pen, int x, int y, int width, int height) {
        drawEllipse(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawEllipse(Pen2 pen, float x, float y, float width, float height) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addEllipse(x, y, width, height);
        shapeRenderer.draw(pen, path);
    }

    @Override
    public void drawIcon(Icon icon, Rectangle2 bounds) {
        // A null icon fails here before toBitmap is reached; a copy of the bounds is passed on.
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        drawImage(icon.toBitmap(), bounds.copy());
    }

    @Override
    public void drawIcon(Icon icon, int x, int y) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        drawImage((AbstractImage) icon.toBitmap(), x, y);
    }

    @Override
    public void drawIconUnstretched(Icon icon, Rectangle2 targetRect) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        drawImageUnscaled(icon.toBitmap(), targetRect.copy());
    }

    @Override
    public void drawImage(AbstractImage image, Point2 destPoint) {
        // Every image overload with a working implementation forwards its arguments unchanged to
        // imageRenderer, which handles placement, source units and attributes.
        imageRenderer.drawImage(image, destPoint);
    }

    @Override
    public void drawImage(AbstractImage image, PointF2 destPoint) {
        imageRenderer.drawImage(image, destPoint);
    }

    @Override
    public void drawImage(AbstractImage image, Point2[] destPoints) {
        imageRenderer.drawImage(image, destPoints);
    }

    @Override
    public void drawImage(AbstractImage image, PointF2[] destPoints) {
        imageRenderer.drawImage(image, destPoints);
    }

    @Override
    public void drawImage(AbstractImage image, Rectangle2 destRect) {
        imageRenderer.drawImage(image, destRect);
    }

    @Override
    public void drawImage(AbstractImage image, RectangleF2 destRect) {
        imageRenderer.drawImage(image, destRect);
    }

    @Override
    public void drawImage(AbstractImage image, int x, int y) {
        imageRenderer.drawImage(image, x, y);
    }

    @Override
    public void drawImage(AbstractImage image, float x, float y) {
        imageRenderer.drawImage(image, x, y);
    }

    @Override
    public void drawImage(AbstractImage image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(AbstractImage image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(AbstractImage image, Point2[] destPoints, Rectangle2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(AbstractImage image, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(AbstractImage image, int x, int y, int width, int height) {
        imageRenderer.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(AbstractImage image, float x, float y, float width, float height) {
        imageRenderer.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(AbstractImage image, Point2[] destPoints, Rectangle2 srcRect, int srcUnit, ImageAttributes2 imageAttr) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit, imageAttr);
    }

    @Override
    public void drawImage(AbstractImage image, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit, ImageAttributes2 imageAttr) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit, imageAttr);
    }

    @Override
    public void drawImage(AbstractImage image, int x, int y, Rectangle2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(AbstractImage image, float x, float y, RectangleF2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(AbstractImage image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit) {
        imageRenderer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(AbstractImage image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit) {
        imageRenderer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(AbstractImage image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes2 imageAttrs) {
        imageRenderer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttrs);
    }

    @Override
    public void drawImage(AbstractImage image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes2 imageAttrs) {
        imageRenderer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttrs);
    }

    @Override
    public void drawImage(AbstractImage image, Point2[] destPoints, Rectangle2 srcRect, int srcUnit, ImageAttributes2 imageAttrs, Graphics2.ImageAbortCallback callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(AbstractImage image, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit, ImageAttributes2 imageAttrs, Graphics2.ImageAbortCallback callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(AbstractImage image, Point2[] destPoints, Rectangle2 srcRect, int srcUnit, ImageAttributes2 imageAttrs, Graphics2.ImageAbortCallback callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(AbstractImage image, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit, ImageAttributes2 imageAttrs, Graphics2.ImageAbortCallback callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(AbstractImage image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes2 imageAttrs, Graphics2.ImageAbortCallback imageCallback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(AbstractImage image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes2 imageAttrs, Graphics2.ImageAbortCallback imageCallback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(AbstractImage image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes2 imageAttr, Graphics2.ImageAbortCallback predicate, FontStreamReader callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(AbstractImage image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes2 imageAttr, Graphics2.ImageAbortCallback predicate, FontStreamReader callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(AbstractImage image, Matrix2 matrix) {
        imageRenderer.drawImage(image, matrix, false);
    }

    @Override
    public void drawImageUnscaled(AbstractImage image, Point2 point) {
        // Only the point's coordinates are used.
        drawImageUnscaled(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageUnscaled(AbstractImage image, Rectangle2 rect) {
        // Only the rectangle's corner is used; its width and height play no part.
        drawImageUnscaled(image, rect.getX(), rect.getY());
    }

    @Override
    public void drawImageUnscaled(AbstractImage image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        // The destination size equals the image's pixel width and height, so the image is drawn at
        // its own pixel size.
        drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    /**
     * Width and height are ignored.
     */
    @Override
    public void drawImageUnscaled(AbstractImage image, int x, int y, int width, int height) {
        drawImageUnscaled(image, x, y);
    }

    @Override
    public void drawImageUnscaledAndClipped(AbstractImage image, Rectangle2 rect) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        // The source region is the overlap of rectangle and image sizes: a 50x40 rectangle over an
        // 80x30 image reads source 0,0,50,30.
        int width = Math.min(rect.getWidth(), image.getWidth());
        int height = Math.min(rect.getHeight(), image.getHeight());
        // The native clip is saved and restored directly on the Graphics2D, bypassing the world
        // mapping that setClip applies.
        Shape clip = getNativeGraphics().getClip();
        // Mode 1 intersects the rectangle with the current clip, so any existing clipping still
        // applies.
        setClip(rect, 1);
        drawImage(image, rect, 0, 0, width, height, 2);
        getNativeGraphics().setClip(clip);
    }

    @Override
    public void drawLine(Pen2 pen, PointF2 pt1, PointF2 pt2) {
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    @Override
    public void drawLine(Pen2 pen, Point2 pt1, Point2 pt2) {
        drawLine(pen, (float) pt1.getX(), (float) pt1.getY(), (float) pt2.getX(), (float) pt2.getY());
    }

    @Override
    public void drawLine(Pen2 pen, int x1, int y1, int x2, int y2) {
        drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public void drawLine(Pen2 pen, float x1, float y1, float x2, float y2) {
        // A zero-length line returns before any path is built, so nothing is drawn for it.
        if ((x1 == x2) && (y1 == y2)) {
            return;
        }

        GraphicsPath2 path = new GraphicsPath2();
        path.addLine(x1, y1, x2, y2);
        drawPath(pen, path);
    }

    @Override
    public void drawLines(Pen2 pen, PointF2[] points) {
        // Polylines go straight to shapeRenderer rather than through drawPath; both end in the
        // same call.
        GraphicsPath2 path = new GraphicsPath2();
        path.addLines(points);
        shapeRenderer.draw(pen, path);
    }

    @Override
    public void drawLines(Pen2 pen, Point2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addLines(points);
        shapeRenderer.draw(pen, path);
    }

    /**
     * Scales the world matrix by the conversion factor from unit 2 to the current page unit, but
     * returns the matrix as it was before that scaling.
     */
    Matrix2 buildState() {
        Matrix2 result = getTransform();

        // The scale is applied only when that factor at dpiY differs from 1 by more than 0.001 and
        // the page unit is not a display unit; otherwise the world matrix is left untouched.
        if (Math.abs(UnitConverter.convertUnits(2, getPageUnit(), getDpiY()) - 1.0F) > 0.001
                && !UnitConverter.isDisplayUnit(getPageUnit())) {
            // X and Y factors are each computed with their own resolution.
            float scaleX = UnitConverter.convertUnits(2, getPageUnit(), getDpiX());
            float scaleY = UnitConverter.convertUnits(2, getPageUnit(), getDpiY());

            Matrix2 newMatrix = new Matrix2(
                    scaleX, 0.0F,
                    0.0F, scaleY,
                    0.0F, 0.0F
            );
            // Mode 1 is handed on to Matrix2.combine through multiplyTransform, which also
            // refreshes the cached inverse.
            multiplyTransform(newMatrix, 1);
        }

        // result was copied before the multiplication, so the caller receives the unscaled matrix
        // while this context keeps the scaled one.
        return result;
    }

    @Override
    public void drawPath(Pen2 pen, GraphicsPath2 path) {
        // Every outline routed through drawPath ends in ShapeRenderer.draw.
        shapeRenderer.draw(pen, path);
    }

    @Override
    public void strokePath(Pen2 pen, GraphicsPath2 path) {
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        int pointCount = path.getPointCount();
        PathData type = path.getInternalPath();

        for (int i = 0; i < pointCount; i++) {
            type.advance();
        }

        // Stroking goes through ShapePainter with the path itself, unlike drawPath, which uses
        // shapeRenderer.
        this.painter.drawPath(pen, path, null, true);
    }

    @Override
    public void drawPie(Pen2 pen, Rectangle2 rectangle, float startAngle, float sweepAngle) {
        drawPie(pen, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen2 pen, RectangleF2 rectangle, float startAngle, float sweepAngle) {
        drawPie(pen, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath2 path = new GraphicsPath2();
        // The pie outline is built by GraphicsPath2.addPie and stroked through drawPath like the
        // other outlines.
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        drawPath(pen, path);
    }

    @Override
    public void drawPie(Pen2 pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        drawPie(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void drawPolygon(Pen2 pen, Point2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addPolygon(points);
        drawPath(pen, path);
    }

    @Override
    public void drawPolygon(Pen2 pen, PointF2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addPolygon(points);
        drawPath(pen, path);
    }

    @Override
    public void drawRectangle(Pen2 pen, RectangleF2 rectangleF) {
        // Delegates to the float overload, which builds the rectangle path.
        drawRectangle(pen, rectangleF.getLeft(), rectangleF.getTop(), rectangleF.getWidth(), rectangleF.getHeight());
    }

    @Override
    public void drawRectangle(Pen2 pen, Rectangle2 rectangle) {
        drawRectangle(pen, rectangle.getLeft(), rectangle.getTop(), rectangle.getWidth(), rectangle.getHeight());
    }

    @Override
    public void drawRectangle(Pen2 pen, float x, float y, float width, float height) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(x, y, width, height);
        shapeRenderer.draw(pen, path);
    }

    @Override
    public void drawRectangle(Pen2 pen, int x, int y, int width, int height) {
        drawRectangle(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawRectangles(Pen2 pen, RectangleF2[] rectangleFs) {
        // Each rectangle is stroked on its own; an empty array draws nothing and, unlike
        // fillRectangles, raises no error.
        for (RectangleF2 rect : rectangleFs) {
            drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawRectangles(Pen2 pen, Rectangle2[] rectangles) {
        for (Rectangle2 rect : rectangles) {
            drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawString(String text, FontResource font, TransformablePaint brush, RectangleF2 layoutRectangle) {
        // Rectangle overloads bound the layout by the rectangle's size; point overloads pass
        // infinite width and height, which drawText treats as unbounded and leaves unclipped.
        drawString(text, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), null);
    }

    @Override
    public void drawString(String text, FontResource font, TransformablePaint brush, PointF2 origin) {
        drawString(text, font, brush, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, FontResource font, TransformablePaint brush, PointF2 origin, Font2 format) {
        drawString(text, font, brush, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    @Override
    public void drawString(String text, FontResource font, TransformablePaint brush, RectangleF2 layoutRectangle, Font2 format) {
        drawString(text, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), format);
    }

    @Override
    public void drawString(String text, FontResource font, TransformablePaint brush, float x, float y) {
        drawString(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, FontResource font, TransformablePaint brush, float x, float y, Font2 format) {
        drawString(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    private void drawString(String text, FontResource font, TransformablePaint brush, float x, float y, float maxWidth, float maxHeight, Font2 format) {
        // Brush and font are checked before any text processing, so a failure leaves the graphics
        // unchanged.
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        // The font as given travels to the layout next to the substituted and adjusted font that
        // draws the glyphs.
        FontResource originalFont = font;

        // Digit localization runs first, on the raw text, and only when a format is supplied.
        if (format != null) {
            text = localizeDigits(text, format);
        }

        // Text is normalized twice, first by font name and then by font, before a font is chosen
        // for the resulting characters.
        text = FontSubstitution.normalizeText(font, FontSubstitution.normalizeText(font.getName(), text));
        FontResource modifiedFont = FontSubstitution.selectFont(font, text);
        String sourceFontFamily = modifiedFont.getName();
        modifiedFont = substituteFont(modifiedFont);
        // When substitution changed the family, compared ignoring case, the font is recalculated
        // for the text under the new family.
        if (!(sourceFontFamily.equalsIgnoreCase(modifiedFont.getName()))) {
            modifiedFont = FontSubstitution.recalculateFont(modifiedFont, text, 1);
        }

        // Null characters are removed before repeated combining marks collapse, so a null between
        // two equal marks no longer keeps them apart and they merge into one.
        text = collapseDiacritics(stripNulls(text));

        // Format adjustments come last and depend on the current text rendering hint.
        FontResource newFont = FontHelper.adjustForFormat(modifiedFont, format, getTextRenderingHint());
        // May switch native text antialiasing off; the flag records whether it did, so the hints
        // can be restored after drawing.
        boolean hintApplied = applyArialHint(newFont, format, getTextRenderingHint());

        // Tab stops are only added when no format was given: a copy of the generic typographic
        // format gets stops spaced by the final font's tab width. A caller's own format is used as
        // is.
        if (text.contains("\t") && (format == null)) {
            // Deep-cloning means the tab stops are set on a private copy rather than on the
            // generic format.
            Font2 newFormat = (Font2) Font2.getGenericTypographic().deepClone();
            newFormat.setTabStops(0.0F, FontHelper.getTabWidth(this, newFont));
            format = newFormat;
        }

        drawText(text, newFont, originalFont, brush, x, y, maxWidth, maxHeight, format);

        // Reapplying the stored hint rewrites the native text hints, undoing the antialiasing
        // change made by applyArialHint.
        if (hintApplied)
            setTextRenderingHint(getTextRenderingHint());
    }

    private void drawText(String text, FontResource font, FontResource originalFont, TransformablePaint brush, float x, float y, float maxWidth, float maxHeight, Font2 format) {
        // A zero maximum width is read as unbounded, so a layout rectangle of width 0 places no
        // width limit on the text.
        if (maxWidth == 0.0F) {
            maxWidth = Float.POSITIVE_INFINITY;
        }

        // The unadjusted limits and start point are kept for the clip rectangle, which must cover
        // the caller's box rather than the area left after the offset.
        float maxWidthInitial = maxWidth;
        float maxHeightInitial = maxHeight;

        float x0 = x;
        float y0 = y;

        // A nonzero alignment shifts the start across the line direction: along x for vertical
        // text, along y otherwise. Measuring uses a very large extent across lines so the whole
        // block's size is known.
        if (format != null && format.getAlignment() != 0) {
            SizeF2 textSize = measureText(
                    text, font, format, format.isVertical() ? 2.1474836E09F : maxWidth, format.isVertical() ? maxHeight : 2.1474836E09F, null);

            float freeWidth = maxWidth;
            float freeHeight = maxHeight;
            // With an unbounded width both free extents become 0, so the offset turns negative:
            // horizontal text 20 high moves up by 10 with alignment 1 and by 20 with any other
            // nonzero alignment.
            if (FloatFormatter.isInfinity(maxWidth)) {
                freeHeight = 0.0F;
                freeWidth = 0.0F;
            }

            // Example for horizontal text: maxHeight 100 and text height 20 leave 80 free;
            // alignment 1 offsets by 40, any other nonzero value by 80, and maxHeight shrinks to
            // 60 or 20.
            float free = format.isVertical() ? freeWidth - textSize.getWidth() : freeHeight - textSize.getHeight();
            float offset = format.getAlignment() == 1 ? free / 2.0F : free;

            if (format.isVertical()) {
                // Vertical right-to-left text with alignment 2 keeps its x; every other vertical
                // case moves by the offset.
                if (!format.isRightToLeft() || format.getAlignment() != 2)
                    x += offset;

                // Finite limits shrink by the offset so the layout stays inside the original box;
                // infinite limits stay as they are.
                if (!FloatFormatter.isInfinity(maxWidth)) {
                    maxWidth -= offset;
                }
            } else {
                y += offset;
                if (!FloatFormatter.isInfinity(maxHeight)) {
                    maxHeight -= offset;
                }
            }
        }

        // Native paint and transform are saved here and restored in the outer finally, whatever
        // layout or drawing does.
        Paint oldPaint = getNativeGraphics().getPaint();
        AffineTransform oldTransform = getNativeGraphics().getTransform();

        try {
            getNativeGraphics().setPaint(brush);
            // Text is drawn in a space built from the world matrix plus page unit and scale,
            // replacing whatever native transform was set.
            getNativeGraphics().setTransform(currentFontTransform());

            // Clipping needs a finite width and a format without the no-clip flag; a zero width or
            // height skips it, and the inner finally tests the same condition so it only restores
            // a clip changed here.
            boolean clipped = !FloatFormatter.isInfinity(maxWidth) && (format == null || !format.isNoClip());

            Shape clip = null;
            if (clipped && maxWidth != 0.0F && maxHeight != 0.0F) {
                clip = getNativeGraphics().getClip();
                // Graphics2D.clip interprets this rectangle in the font transform just set and
                // intersects it with any existing clip.
                getNativeGraphics().clip(new Rectangle2D.Float(x0, y0, maxWidthInitial, maxHeightInitial));
            }

            try {
                // Both fonts are scaled for this context; the original font stays null if it was
                // null.
                FontResource finalFont = FontHelper.scaleFont(this, font);
                FontResource finalFontOriginal = originalFont == null ? originalFont
                        : FontHelper.scaleFont(this, originalFont);

                TextLayout2 layoutEngine = new TextLayout2(this,
                        text, finalFont, finalFontOriginal, getNativeGraphics().getFontRenderContext(), format, maxWidth, maxHeight, false);

                // The layout's own transform is appended once; each line then starts from the
                // result.
                getNativeGraphics().transform(layoutEngine.getLayoutTransform());

                for (TextLine2 line = layoutEngine.nextLine(); line != null; line = layoutEngine.nextLine()) {
                    // Each line's starting transform is saved and reset after the line, so a shear
                    // added for italics does not pile up across lines.
                    AffineTransform transStart = getNativeGraphics().getTransform();

                    Matrix2 mt = new Matrix2();
                    mt.multiply(Matrix2.fromAffineTransform(transStart));

                    float bugShift = 0.0F;
                    // Emulate italic with a shear when the font itself has no italic angle
                    if (finalFont.isItalic() && FontResource.toAwtFont(finalFont).getItalicAngle() == 0.0F) {
                        // A shear of -0.17 on x is appended to the line transform and made current
                        // before the line is drawn.
                        mt.getNativeTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
                        getNativeGraphics().setTransform(mt.getNativeTransform());

                        GraphicsPath2 tmpForRotation = new GraphicsPath2();

                        // The whole text is measured and its box sheared the same way to find how
                        // far the shear moves the glyphs.
                        SizeF2 size = measureString(text, finalFont, new PointF2(x, y), format).copy();
                        tmpForRotation.addRectangle(x, y, size.getWidth(), size.getHeight());
                        tmpForRotation.transform(Matrix2.fromAffineTransform(AffineTransform.getShearInstance(-0.17, 0.0)));

                        FontMetrics metrics = getNativeGraphics().getFontMetrics(FontResource.toAwtFont(finalFont));

                        if (tmpForRotation.getPointCount() > 0) {
                            // The shift is x minus a point interpolated between the first and last
                            // sheared box points at the fraction ascent/height; with ascent 12 and
                            // height 16 the point lies three quarters of the way along.
                            bugShift = x - (tmpForRotation.getPathPoints()[0].getX()
                                    + (tmpForRotation.getLastPoint().getX() - tmpForRotation.getPathPoints()[0].getX())
                                    * metrics.getAscent() / metrics.getHeight());
                        }
                    }

                    // Image brushes are prepared against this context before each line and
                    // released in a finally, even when drawing fails.
                    if (brush instanceof ImageBrush) {
                        ImageBrush brush2 = (ImageBrush) brush;
                        brush2.prepare(this);

                        try {
                            line.draw(this, x + bugShift, y);
                        } finally {
                            brush2.release(this);
                        }
                    } else {
                        line.draw(this, x + bugShift, y);
                    }

                    getNativeGraphics().setTransform(transStart);
                }
            } finally {
                // The clip captured under the font transform is restored under that same
                // transform, because Graphics2D interprets setClip shapes in current user space.
                if (clipped && maxWidth != 0.0F && maxHeight != 0.0F) {
                    getNativeGraphics().setTransform(currentFontTransform());
                    getNativeGraphics().setClip(clip);
                }
            }
        } finally {
            getNativeGraphics().setTransform(oldTransform);
            getNativeGraphics().setPaint(oldPaint);
        }
    }

    /**
     * Collects every match of an optional sign, digits and an optional comma or dot fraction, with
     * its start offset, in order of appearance. For "a -12,5 b 7" it yields "-12,5" at 2 and "7"
     * at 10; the two lists grow in step, so index i of one pairs with index i of the other.
     */
    private void collectNumberSpans(String text, Holder<List<String>> numsItems,
                                    Holder<List<Integer>> numsPosItems) {
        String pattern = "((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)";

        Pattern numbersPattern = Pattern.compile(pattern, 235);
        Matcher matcher = numbersPattern.matcher(text);
        matcher.reset();
        while (matcher.find()) {
            numsItems.value.add(matcher.group(1));
            numsPosItems.value.add(Integer.valueOf(matcher.start(1)));
        }
    }

    private String localizeDigits(String text, Font2 format) {
        // Nothing changes unless the format names a positive language id with substitution method
        // 2 or 3; otherwise the text is returned as passed.
        int localeId = format.getDigitSubstitutionLanguage();

        if (localeId > 0 &&
                (format.getDigitSubstitutionMethod() == 3 || format.getDigitSubstitutionMethod() == 2)) {
            CultureInfo2 culture = new CultureInfo2(localeId);

            String resultText = text;

            // Cultures whose name ends in IN are swapped for en-IN under method 2 and mr-IN under
            // method 3, so the digits come from that culture.
            if (culture.getName().endsWith("IN")) {
                if (format.getDigitSubstitutionMethod() == 2) {
                    culture = new CultureInfo2("en-IN");
                } else {
                    culture = new CultureInfo2("mr-IN");
                }
            }

            Holder<List<String>> numsItems = new Holder<List<String>>(new ArrayList<String>());
            Holder<List<Integer>> numsPosItems = new Holder<List<Integer>>(new ArrayList<Integer>());

            collectNumberSpans(resultText, numsItems, numsPosItems);

            if (culture.getName().startsWith("ar")) {
                // numbers separated only by whitespace form one group whose order is reversed
                List<int[]> groupsToReplace = new ArrayList<int[]>();
                // Example: in "12 34 x 5" only a space separates 12 and 34, so they share group
                // [0,1]; the gap " x " splits into two pieces, closing that group, and 5 forms
                // [2,2].
                int groupStart = 0;
                int groupEnd = 0;

                for (int index = 0; index < numsPosItems.value.size() - 1; index++) {
                    String[] splitByNoise = resultText.substring(
                            numsPosItems.value.get(index) + numsItems.value.get(index).length(), numsPosItems.value.get(index + 1))
                            .split("[\\s]+");
                    if (splitByNoise.length == 1 && splitByNoise[0].length() > 0
                            || splitByNoise.length > 1) {
                        groupsToReplace.add(new int[]{groupStart, groupEnd});
                        groupStart = index + 1;
                    }
                    groupEnd = index + 1;
                }
                // The last open group is added only when a number was found, so text without
                // digits passes through untouched.
                if (!numsPosItems.value.isEmpty())
                    groupsToReplace.add(new int[]{groupStart, groupEnd});

                // The culture's number format takes the original language id before its native
                // digits are read.
                culture.getNumberFormat().setDigitSubstitutionLanguage(localeId);

                for (int[] current : groupsToReplace) {
                    StringBuilder builder = new StringBuilder();
                    // Items are written from the group's end backwards, with the original gaps
                    // between them, so group [0,1] of "12 34" becomes "34 12" in native digits.
                    for (int index = 0; index <= (current[1] - current[0]); index++) {
                        // Only the first comma or dot becomes the culture's decimal separator;
                        // each ASCII digit 0 to 9 is then replaced by the culture's native digit
                        // string.
                        String item = numsItems.value.get(current[1] - index).replaceFirst("[\\.,]", culture.getNumberFormat().getDecimalSeparator());
                        for (int num = 0; num < 10; num++)
                            item = item.replaceAll(String.valueOf(num), culture.getNumberFormat().getNativeDigits()[num]);

                        // move the sign to the end inside a group
                        if (current[1] > current[0]
                                && (item.startsWith("+") || item.startsWith("-")))
                            item = item.substring(1) + item.charAt(0);
                        builder.append(item);

                        if (index < (current[1] - current[0])) {
                            builder.append(resultText,
                                    numsPosItems.value.get(current[1] - index - 1) + numsItems.value.get(current[1] - index - 1).length(),
                                    numsPosItems.value.get(current[1] - index));
                        }
                    }
                    // The whole group, from its first item's start to its last item's end, is
                    // replaced by the rebuilt text.
                    resultText = resultText.substring(0, numsPosItems.value.get(current[0])) + builder
                            + resultText.substring(numsPosItems.value.get(current[1]) + numsItems.value.get(current[1]).length());
                }
            } else {
                // Other cultures keep number order: each span is converted in place, separator
                // first and digits next.
                int size = numsItems.value.size();
                for (int num = 0; num < size; num++) {
                    String item = numsItems.value.get(num).replaceFirst("[\\.,]", culture.getNumberFormat().getDecimalSeparator());

                    for (int index = 0; index < 10; index++)
                        item = item.replaceAll(String.valueOf(index), culture.getNumberFormat().getNativeDigits()[index]);

                    resultText = resultText.substring(0, numsPosItems.value.get(num)) + item
                            + resultText.substring(numsPosItems.value.get(num) + numsItems.value.get(num).length());
                }
            }

            return resultText;
        }

        return text;
    }

    /**
     * Collapses runs of each combining mark U+0483 to U+0486 to a single mark. Each replaceAll
     * pass halves a run, rounding up, and the loop repeats until the length stops changing: a run
     * of five becomes three, then two, then one. Marks separated by other characters, or runs of
     * different marks, are left alone.
     */
    private String collapseDiacritics(String text) {
        String compare;
        do {
            compare = text;
            text = text.replaceAll("\u0483\u0483", "\u0483");
        } while (text.length() != compare.length());

        do {
            compare = text;
            text = text.replaceAll("\u0484\u0484", "\u0484");
        } while (text.length() != compare.length());

        do {
            compare = text;
            text = text.replaceAll("\u0485\u0485", "\u0485");
        } while (text.length() != compare.length());

        do {
            compare = text;
            text = text.replaceAll("\u0486\u0486", "\u0486");
        } while (text.length() != compare.length());
        return text;
    }

    /**
     * Applies only to a font whose family equals the checked name ignoring case, with a nonzero
     * style, text hint 2 and no hint override in the format. It switches native text antialiasing
     * off and returns true so drawString can restore the hints; the stored textAntialiasMode is
     * left unchanged.
     */
    private boolean applyArialHint(FontResource font, Font2 format, int antialiassing) {
        if (font.getName().equalsIgnoreCase("Arial") &&
                (format == null || !format.hasHintOverride()) &&
                antialiassing == 2 &&
                font.getStyle() != 0) {
            RenderingHints hints = getNativeGraphics().getRenderingHints();
            hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            getNativeGraphics().setRenderingHints(hints);
            return true;
        }
        return false;
    }

    /**
     * The new state links to the previous top, forming a singly linked stack through
     * GraphicsState.
     */
    private void pushState(GraphicsState state) {
        state.setPrevious(this.stateStack);
        this.stateStack = state;
    }

    /**
     * Requires a non-empty stack; restore only calls it after containsState has found its target
     * there.
     */
    private GraphicsState popState() {
        GraphicsState state = this.stateStack;
        this.stateStack = this.stateStack.getPrevious();
        return state;
    }

    /**
     * Compares by identity, so an equal but different GraphicsState is not found.
     */
    private boolean containsState(GraphicsState target) {
        GraphicsState state = this.stateStack;
        while (state != null) {
            if (state == target) {
                return true;
            }
            state = state.getPrevious();
        }
        return false;
    }

    @Override
    public void endContainer(GraphicsContainer2 container) {
        if (container == null) {
            throw new ArgumentNullException("Value of 'container' cannot be null");
        }
        // Restoring the container's state also drops every state saved after beginContainer.
        restore(container.getState());
    }

    @Override
    public GraphicsContainer2 beginContainer() {
        // A plain container pushes an identity matrix flagged as a container.
        return new GraphicsContainer2(createState(Matrix2.IDENTITY, true));
    }

    @Override
    public GraphicsContainer2 beginContainer(Rectangle2 dstRect, Rectangle2 srcRect, int unit) {
        // The container matrix maps srcRect onto the parallelogram with dstRect's top-left,
        // top-right and bottom-left corners; the state holding it is pushed like save, so
        // endContainer or restore unwinds it.
        Matrix2 containerMatrix = new Matrix2(srcRect.copy(),
                new Point2[]{new Point2(dstRect.getX(), dstRect.getY()), new Point2(dstRect.getX() + dstRect.getWidth(), dstRect.getY()), new Point2(dstRect.getX(), dstRect.getY() + dstRect.getHeight())});
        // The uniform scale nests two UnitConverter conversions through unit 2, from the current
        // page unit and the given unit, and applies equally to x and y.
        float scale = (float) UnitConverter.convertUnits(2, unit, UnitConverter.convertUnits(getPageUnit(), 2, 1.0));
        containerMatrix.scale(scale, scale);
        return new GraphicsContainer2(createState(containerMatrix, true));
    }

    @Override
    public GraphicsContainer2 beginContainer(RectangleF2 dstRect, RectangleF2 srcRect, int unit) {
        Matrix2 containerMatrix = new Matrix2(srcRect.copy(),
                new PointF2[]{new PointF2(dstRect.getX(), dstRect.getY()), new PointF2(dstRect.getX() + dstRect.getWidth(), dstRect.getY()), new PointF2(dstRect.getX(), dstRect.getY() + dstRect.getHeight())});
        float scale = (float) UnitConverter.convertUnits(2, unit, UnitConverter.convertUnits(getPageUnit(), 2, 1.0));
        containerMatrix.scale(scale, scale);
        return new GraphicsContainer2(createState(containerMatrix, true));
    }

    /**
     * Every new state is pushed at once, so save, beginContainer and their restores share one
     * stack.
     */
    private GraphicsState createState(Matrix2 stateMatrix, boolean isContainer) {
        GraphicsState state = new GraphicsState(this, stateMatrix, isContainer);
        pushState(state);
        return state;
    }

    @Override
    public GraphicsState save() {
        // Saves with an identity matrix and the non-container flag; restore with the returned
        // state unwinds to it.
        return createState(Matrix2.IDENTITY, false);
    }

    @Override
    public void restore(GraphicsState state) {
        // A state not on the stack, such as one already restored, is ignored. Otherwise states are
        // popped down to and including it before restoreTo applies it: after save A and save B,
        // restore(A) pops B and A, and a second restore(A) does nothing.
        if (containsState(state)) {
            for (GraphicsState popped = popState(); popped != state; popped = popState()) {
            }
            state.restoreTo(this);
        }
    }

    @Override
    public void addMetafileComment(byte[] data) {
        throw new NotImplementedException();
    }

    @Override
    public void excludeClip(Rectangle2 rect) {
        // Mode 4 subtracts the rectangle from the current clip.
        setClip(rect, 4);
    }

    @Override
    public void excludeClip(Region2 region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        setClip(region, 4);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, PointF2[] points) {
        // Default fill mode 0; the next overload adds the default tension of 0.5.
        fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, Point2[] points) {
        fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, PointF2[] points, int mode) {
        fillClosedCurve(brush, points, mode, 0.5F);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, Point2[] points, int mode) {
        fillClosedCurve(brush, points, mode, 0.5F);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, PointF2[] points, int mode, float tension) {
        GraphicsPath2 path = new GraphicsPath2(mode);
        path.addClosedCurve(points, tension);
        fillPath(brush, path);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, Point2[] points, int mode, float tension) {
        GraphicsPath2 path = new GraphicsPath2(mode);
        path.addClosedCurve(points, tension);
        fillPath(brush, path);
    }

    @Override
    public void fillEllipse(TransformablePaint brush, Rectangle2 rect) {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(TransformablePaint brush, RectangleF2 rect) {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(TransformablePaint brush, float x, float y, float width, float height) {
        // Ellipses are filled as AWT shapes by ShapePainter without building a GraphicsPath2.
        painter.fill(brush, new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void fillEllipse(TransformablePaint brush, int x, int y, int width, int height) {
        fillEllipse(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillPath(TransformablePaint brush, GraphicsPath2 path) {
        // Path fills from closed curves, pies, polygons and integer rectangles all end here.
        painter.fillPath(brush, path);
    }

    @Override
    public void fillPie(TransformablePaint brush, Rectangle2 rect, float startAngle, float sweepAngle) {
        fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(TransformablePaint brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void fillPie(TransformablePaint brush, float x, float y, float width, float height,
            float startAngle, float sweepAngle) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, PointF2[] points) {
        fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, Point2[] points) {
        fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, Point2[] points, int mode) {
        GraphicsPath2 path = new GraphicsPath2(mode);
        // The points are joined as lines and the figure closed, so the last point connects back to
        // the first even when the caller did not repeat it.
        path.addLines(points);
        path.closeFigure();
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, PointF2[] points, int mode) {
        GraphicsPath2 path = new GraphicsPath2(mode);
        path.addLines(points);
        path.closeFigure();
        fillPath(brush, path);
    }

    @Override
    public void fillRectangle(TransformablePaint brush, RectangleF2 rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(TransformablePaint brush, Rectangle2 rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(TransformablePaint brush, int x, int y, int width, int height) {
        fillRectangle(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillRectangle(TransformablePaint brush, float x, float y, float width, float height) {
        // For image brushes with wrap mode 4, the brush's transform matrix is saved and put back
        // after the fill, so any change made to it while filling does not last.
        if (brush instanceof ImageBrush && ((ImageBrush) brush).getWrapMode() == 4) {
            Matrix2 savedTransform = ((ImageBrush) brush).getTransformMatrix();
            try {
                painter.fill(brush, new Rectangle2D.Float(x, y, width, height));
            } finally {
                ((ImageBrush) brush).setTransformMatrix(savedTransform);
            }
        } else {
            painter.fill(brush, new Rectangle2D.Float(x, y, width, height));
        }
    }

    @Override
    public void fillRectangles(TransformablePaint brush, Rectangle2[] rects) {
        // Null or empty arrays are rejected here, unlike drawRectangles.
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (Rectangle2 rect : rects) {
            // Integer rectangles go through fillPath one at a time; the float overload below hands
            // the internal path to painter.fill instead.
            GraphicsPath2 path = new GraphicsPath2();
            path.addRectangle(rect);
            fillPath(brush, path);
        }
    }

    @Override
    public void fillRectangles(TransformablePaint brush, RectangleF2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (RectangleF2 rect : rects) {
            GraphicsPath2 path = new GraphicsPath2();
            path.addRectangle(rect);
            painter.fill(brush, path.getInternalPath());
        }
    }

    @Override
    public void fillRegion(TransformablePaint brush, Region2 region) {
        // Regions are filled by ShapePainter as given.
        painter.fill(brush, region);
    }

    @Override
    public void flush() {
        flush(0);
    }

    @Override
    public void flush(int intention) {
        // Flushes the image's buffered surface; the intention argument is not consulted.
        if (image != null) {
            image.getBackend().getSurface().getBufferedImage().flush();
        }
    }

    @Override
    public Color2 getNearestColor(Color2 color) {
        throw new NotImplementedException();
    }

    private void intersectClipArea(Area area) {
        // Mode 1 makes applyClipArea intersect the area with the current clip.
        applyClipArea(area, 1);
    }

    @Override
    public void intersectClip(Region2 region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        // Intersecting with an infinite region cannot shrink the clip, so it is skipped.
        if (!region.isInfinite(this)) {
            intersectClipArea(region.getArea());
        }
    }

    @Override
    public void intersectClip(RectangleF2 rect) {
        intersectClipArea(new Area(rect.toRectangle2D()));
    }

    @Override
    public void intersectClip(Rectangle2 rect) {
        intersectClipArea(new Area(rect.toAwtRectangle()));
    }

    @Override
    public boolean isVisible(Point2 point) {
        // Points are tested directly against the native clip, without world or page mapping; with
        // no clip every point counts as visible.
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(RectangleF2 rect) {
        Shape clip = getNativeGraphics().getClip();
        // A rectangle is visible only when the clip contains all of it; a partial overlap returns
        // false.
        return clip == null || clip.contains(RectangleF2.asRectangle2D(rect));
    }

    @Override
    public boolean isVisible(PointF2 point) {
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(Rectangle2 rect) {
        return isVisible(RectangleF2.fromRectangle(rect));
    }

    @Override
    public boolean isVisible(float x, float y) {
        Shape clip = getNativeGraphics().getClip();
        return clip == null || clip.contains(x, y);
    }

    @Override
    public boolean isVisible(int x, int y) {
        return isVisible((float) x, (float) y);
    }

    @Override
    public boolean isVisible(float x, float y, float width, float height) {
        return isVisible(new RectangleF2(x, y, width, height));
    }

    @Override
    public boolean isVisible(int x, int y, int width, int height) {
        return isVisible((float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public Region2[] measureCharacterRanges(String text, FontResource font, RectangleF2 layoutRect, Font2 format) {
        // Null or empty text yields an empty array before font and format are checked.
        if (text != null && text.length() != 0) {
            if (font == null) {
                throw new ArgumentNullException("Value of 'font' cannot be null");
            }
            if (format == null) {
                throw new ArgumentException("Value of 'stringFormat' is invalid");
            }
            Region2 region = new Region2();
            // A non-positive width with a negative height returns the same fresh Region2 in every
            // slot; otherwise non-positive extents take the bounds of a fresh Region2. These
            // writes change the caller's layoutRect.
            if (layoutRect.getWidth() <= 0.0) {
                if (layoutRect.getHeight() < 0.0) {
                    Region2[] regions = new Region2[format.getCharacterRanges().length];
                    for (int i = 0; i < format.getCharacterRanges().length; i++) {
                        regions[i] = region;
                    }
                    return regions;
                }
                layoutRect.setWidth(region.getBounds().width);
            }
            if (layoutRect.getHeight() <= 0.0) {
                layoutRect.setHeight(region.getBounds().height);
            }
            CharacterRange2[] ranges = format.getCharacterRanges();
            if (ranges != null && ranges.length != 0) {
                for (CharacterRange2 range : format.getCharacterRanges()) {
                    // Each range must start at zero or later and end within the text; one bad
                    // range rejects the whole call.
                    if (range.getFirst() + range.getLength() > text.length() || range.getFirst() < 0) {
                        throw new ArgumentException("Value of 'stringFormat' is invalid");
                    }
                }
                GraphicsPath2[] paths = new GraphicsPath2[ranges.length];
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = new GraphicsPath2();
                }
                // This layout uses the font as given, without the substitution and scaling that
                // measureText and drawText apply.
                TextLayout2 layoutEngine = new TextLayout2(this,
                        text, font, getNativeGraphics().getFontRenderContext(), format, layoutRect.getWidth(), layoutRect.getHeight(), true);
                for (TextLine2 line = layoutEngine.nextLine(); line != null; line = layoutEngine.nextLine()) {
                    for (int i = 0; i < ranges.length; i++) {
                        int start = ranges[i].getFirst();
                        int length = ranges[i].getLength();
                        // With a hotkey prefix mode set, a range containing an ampersand is
                        // shortened by one character.
                        if (text.substring(start, start + length).contains("&") && format.getHotkeyPrefix() != 0) {
                            length--;
                        }
                        int end = start + length;
                        int lineStart = line.getStart();
                        // Only lines that overlap the range contribute, so a range spanning two
                        // lines adds one rectangle per line.
                        if (start < line.getEnd() && end > lineStart) {
                            float offset;
                            // The offset is the width of the line's text before the range; a range
                            // starting before the line is moved to the line start with zero
                            // offset.
                            if (start > lineStart) {
                                offset = line.measure(lineStart, start);
                            } else {
                                offset = 0.0F;
                                start = lineStart;
                            }
                            float rangeWidth = end < line.getEnd() ? line.measure(start, end) : line.getWidth() - offset;
                            float lineHeight = line.getAscent() + line.getDescent();
                            float lineX = line.getX();
                            float lineY = line.getY();
                            float left;
                            // Vertical text moves the offset along y and places the box left of
                            // the line by its descent; horizontal text moves along x and, for
                            // alignment 0, shifts up by the ascent.
                            if (format.isVertical()) {
                                lineY += offset;
                                left = lineX - line.getDescent();
                            } else {
                                left = lineX + offset;
                                if (format.getAlignment() == 0) {
                                    lineY -= line.getAscent();
                                }
                            }
                            // A line reaching below the layout height is cut to the space left;
                            // vertical right-to-left text instead moves its left edge by the
                            // overflow and shortens the height by it.
                            if (line.getTop() + lineHeight > layoutEngine.getLayoutHeight()) {
                                float overflow = layoutEngine.getLayoutHeight() - line.getTop();
                                if (format.isVertical() && format.isRightToLeft()) {
                                    left += overflow;
                                    lineHeight -= overflow;
                                } else {
                                    lineHeight = overflow;
                                }
                            }
                            if (format.isVertical()) {
                                // Positions are truncated to int and sizes rounded up; vertical
                                // text swaps the roles of width and height.
                                paths[i].addRectangle((int) (left + layoutRect.getX()), (int) (lineY + layoutRect.getY()), (float) Math.ceil(lineHeight),
                                        (float) Math.ceil(rangeWidth));
                            } else {
                                paths[i].addRectangle((int) (left + layoutRect.getX()), (int) (lineY + layoutRect.getY()), (float) Math.ceil(rangeWidth),
                                        (float) Math.ceil(lineHeight));
                            }
                        }
                    }
                }
                // Any region transform from the layout is applied to every path before the regions
                // are built.
                AffineTransform regionTransform = layoutEngine.getRegionTransform();
                if (regionTransform != null) {
                    for (GraphicsPath2 path : paths) {
                        path.getInternalPath().transform(regionTransform);
                    }
                }
                Region2[] regions = new Region2[ranges.length];
                for (int i = 0; i < regions.length; i++) {
                    // Non-negative extents give the path-based region; a negative width or height,
                    // which can remain after the checks above, gives the current clip for every
                    // range.
                    if (!(layoutRect.getWidth() < 0.0F) && !(layoutRect.getHeight() < 0.0F)) {
                        regions[i] = new Region2(paths[i]);
                    } else {
                        regions[i] = getClip();
                    }
                }
                return regions;
            }
            return new Region2[0];
        }
        return new Region2[0];
    }

    @Override
    public SizeF2 measureString(String text, FontResource font) {
        // Measures with no format and unbounded extents.
        return measureText(text, font, (Font2) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[]) null);
    }

    @Override
    public SizeF2 measureString(String text, FontResource font, SizeF2 layoutArea) {
        return measureString(text, font, layoutArea.copy(), null);
    }

    @Override
    public SizeF2 measureString(String text, FontResource font, int width) {
        return measureString(text, font, width, null);
    }

    @Override
    public SizeF2 measureString(String text, FontResource font, SizeF2 layoutArea, Font2 format) {
        return measureText(text, font, format, layoutArea.getWidth(), layoutArea.getHeight(), null);
    }

    @Override
    public SizeF2 measureString(String text, FontResource font, int width, Font2 format) {
        // A width-only request uses a very large height, so only the width limits wrapping.
        return measureText(text, font, format, width, 2.1474836E09F, null);
    }

    @Override
    public SizeF2 measureString(String text, FontResource font, PointF2 origin, Font2 format) {
        // The origin does not affect the size; only text, font and format are measured.
        return measureText(text, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public SizeF2 measureString(String text, FontResource font, SizeF2 preferredSize, Font2 format, int[] fitCharCount, int[] linesFilled) {
        // Both out arrays are zeroed first and then receive lines filled (index 0) and characters
        // fitted (index 1) from measureText; each needs at least one element.
        linesFilled[0] = 0;
        fitCharCount[0] = 0;

        int[] linesFilledArray = new int[2];
        SizeF2 result = measureText(text, font, format, preferredSize.getWidth(), preferredSize.getHeight(), linesFilledArray);

        linesFilled[0] = linesFilledArray[0];
        fitCharCount[0] = linesFilledArray[1];

        return result;
    }

    private SizeF2 measureText(String text, FontResource font, Font2 format, float width, float height, int[] linesFilled) {
        // Null or empty text yields a copy of the empty size before the font is checked.
        if ((text == null) || (text.isEmpty())) {
            return SizeF2.EMPTY.copy();
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        FontResource originalFont = font;

        // Use unlimited size for non-positive values
        if (width <= 0.0F) {
            width = 2.1474836E09F;
        }

        if (height <= 0.0F) {
            height = 2.1474836E09F;
        }

        // linesFilled, when given, must hold two entries: lines in 0 and fitted characters in 1.
        if (linesFilled != null) {
            linesFilled[0] = 0;
            linesFilled[1] = 0;
        }

        // The text rendering hint is saved and reapplied in finally, so the native text hints are
        // reset after measuring.
        int transform = getTextRenderingHint();

        try {
            // Follows the same substitution, normalization and cleanup steps as drawString, so
            // measured and drawn text use the same font and characters.
            text = FontSubstitution.normalizeText(font, FontSubstitution.normalizeText(font.getName(), text));
            FontResource modifiedFont = FontSubstitution.selectFont(font, text);
            String sourceFontFamily = modifiedFont.getName();
            modifiedFont = substituteFont(modifiedFont);
            if (!(sourceFontFamily.equalsIgnoreCase(modifiedFont.getName()))) {
                modifiedFont = FontSubstitution.recalculateFont(modifiedFont, text, 1);
            }

            text = collapseDiacritics(stripNulls(text));

            // Unlike drawText, the font is scaled before the format adjustments are applied.
            FontResource scaledFont = FontHelper.scaleFont(this, modifiedFont);
            FontResource finalFontOriginal = FontHelper.scaleFont(this, originalFont);
            font = FontHelper.adjustForFormat(scaledFont, format, getTextRenderingHint());

            TextLayout2 layoutEngine = new TextLayout2(this,
                    text, font, finalFontOriginal, getNativeGraphics().getFontRenderContext(), format, width, height, true);

            int lines = layoutEngine.getLinesFilled();
            float textWidth = layoutEngine.getTextWidth();
            float textHeight = layoutEngine.getTextHeight();

            // For vertical text the layout's width and height are swapped before being reported.
            if ((format != null) && (format.isVertical())) {
                float tmp = textHeight;
                textHeight = textWidth;
                textWidth = tmp;
            }

            if (linesFilled != null) {
                linesFilled[0] = lines;
                linesFilled[1] = layoutEngine.getCharactersFitted();
            }

            // if the size is not the guiding parameter then restrict it by the layout area
            if ((format == null) || !format.isNoClip()) {
                // Example: text laid out 180 wide in a 150 wide area reports 150 unless the format
                // sets no-clip.
                if (textWidth > width) {
                    textWidth = width;
                }

                if (textHeight > height) {
                    textHeight = height;
                }
            }

            return new SizeF2(textWidth, textHeight);
        } finally {
            setTextRenderingHint(transform);
        }
    }

    @Override
    public void multiplyTransform(Matrix2 matrix) {
        multiplyTransform(matrix, 0);
    }

    /**
     * Multiply the world transformation matrix by the given matrix.
     */
    @Override
    public void multiplyTransform(Matrix2 matrix, int mode) {
        // Null or non-invertible matrices are rejected before anything changes, keeping the world
        // matrix invertible so its inverse can always be cached.
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        } else if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        // The world matrix is combined in place according to mode, then the cached inverse is
        // rebuilt from it.
        applyTransform(matrix.getNativeTransform(), mode);
        transform = toAffine(getTransform());
    }

    @Override
    public void resetClip() {
        // Resetting the clip also re-caches the inverse of the current world matrix.
        transform = toAffine(getTransform());
        // A null shape removes all clipping from the native graphics.
        applyClipShape(null);
    }

    /**
     * Reset world transformation matrix
     */
    @Override
    public void resetTransform() {
        // The live matrix is reset in place; the inverse of identity is identity, so the cache is
        // set directly.
        getMatrixHolder().reset();
        transform = new AffineTransform();
    }

    @Override
    public void rotateTransform(float angle) {
        rotateTransform(angle, 0);
    }

    @Override
    public void rotateTransform(float angle, int mode) {
        // Angles are in degrees: 90 becomes pi/2 radians before combining.
        applyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), mode);
        transform = toAffine(getTransform());
    }

    @Override
    public void scaleTransform(float sx, float sy) {
        scaleTransform(sx, sy, 0);
    }

    @Override
    public void scaleTransform(float sx, float sy, int mode) {
        // A zero factor would make the world matrix singular, so either one raises an error and
        // nothing changes.
        if ((sx != 0.0F) && (sy != 0.0F)) {
            applyTransform(AffineTransform.getScaleInstance(sx, sy), mode);
            transform = toAffine(getTransform());
        } else {
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
        }
    }

    @Override
    public void setClip(RectangleF2 rect) {
        // Rectangles are copied before use; every setClip overload without a mode replaces the
        // clip with mode 0.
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
    public void setClip(Graphics2 g) {
        setClip(g, 0);
    }

    @Override
    public void setClip(Region2 region) {
        setClip(region, 0);
    }

    @Override
    public void setClip(Graphics2 g, int mode) {
        // The other graphics' clip is read as a region, then mapped out of that graphics' scale
        // and world matrix before being combined here.
        if (g == null) {
            throw new NullPointerException();
        }

        Region2 region = g.getClip();

        AffineTransform inverted = new AffineTransform();
        AffineTransform scaleThis = new AffineTransform();

        // If either inversion fails, a warning is logged and the transforms not yet computed stay
        // identity, so the area is combined partly or wholly unmapped.
        try {
            // undo the scaling of the other graphics
            scaleThis = buildScale(g).createInverse();

            inverted = g.getTransform().getNativeTransform().createInverse();
        } catch (NoninvertibleTransformException e) {
            DiagnosticLog.warn(e.getMessage());
        }

        Area area = region.getArea();

        // A region equal to a fresh Region2 is passed on without mapping.
        if (!Region2.areEqual(region, new Region2())) {
            area.transform(scaleThis);
            area.transform(inverted);
        }

        applyClipArea(area, mode);
    }

    @Override
    public void setClip(Rectangle2 rect, int mode) {
        setClip(RectangleF2.fromRectangle(rect), mode);
    }

    @Override
    public void setClip(RectangleF2 rect, int mode) {
        applyClipArea(new Area(rect.toRectangle2D()), mode);
    }

    @Override
    public void setClip(Region2 region, int mode) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        // Infinite regions go through applyRegion, which can clear the clip instead of building an
        // unbounded area.
        if (region.isInfinite(this)) {
            applyRegion(region, mode);
            return;
        }
        applyClipArea((Area) region.getArea().clone(), mode);
    }

    @Override
    public void setClip(GraphicsPath2 path, int mode) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        // The path's internal geometry is converted to an AWT shape and applied like any other
        // area.
        applyClipArea(new Area(PathConverter.toShape(path.getInternalPath())), mode);
    }

    /**
     * Combines an infinite region: replace (0) and union (2) clear the clip; intersect (1) clears
     * it only when the current clip is also infinite and otherwise uses the region's area; 3 to 5
     * combine that area as usual; other modes throw.
     */
    private void applyRegion(Region2 region, int mode) {
        Area areaInfinite = (Area) region.getArea().clone();
        boolean isInfinite = getClip().isInfinite(this);
        switch (mode) {
            case 0:
                applyClipShape(null);
                break;
            case 1:
                if (isInfinite) {
                    applyClipShape(null);
                    break;
                }
                applyClipArea(areaInfinite, mode);
                break;
            case 2:
                applyClipShape(null);
                break;
            case 3:
            case 4:
            case 5:
                applyClipArea(areaInfinite, mode);
                break;
            default:
                throw new ArgumentException();
        }
    }

    /**
     * Maps area from world coordinates to device space (world matrix, then page and resolution
     * scaling) and combines it with the native clip: 0 replaces, 1 intersects, 2 unites, 3 takes
     * the exclusive or, 4 removes the new area from the clip, 5 keeps the new area minus the clip.
     */
    private void applyClipArea(Area area, int mode) {
        Shape affine = UnitConverter.normalizeShape(UnitConverter.transformShape(UnitConverter.transformShape(area, getTransform().getNativeTransform()),
                buildTransform(this)));

        if (mode == 0) {
            // Replacing the clip also refreshes the cached inverse world matrix.
            transform = toAffine(getTransform());

            applyClipShape(affine);
        } else {
            Shape clip = getNativeGraphics().getClip();
            // With no native clip, the current region is taken from a fresh Region2.
            Shape currentClip = (clip == null) ? new Region2().getArea() : clip;
            Area newRegion = new Area(UnitConverter.normalizeShape(currentClip));
            Area andRegion = new Area(affine);

            switch (mode) {
                case 1:
                    newRegion.intersect(andRegion);
                    applyClipShape(newRegion);
                    break;
                case 2:
                    newRegion.add(andRegion);
                    applyClipShape(newRegion);
                    break;
                case 3:
                    newRegion.exclusiveOr(andRegion);
                    applyClipShape(newRegion);
                    break;
                case 4:
                    newRegion.subtract(andRegion);
                    applyClipShape(newRegion);
                    break;
                case 5:
                    // Mode 5 reverses the operands: with a clip spanning x 0 to 100 and a new area
                    // spanning x 50 to 150, the result spans x 100 to 150.
                    andRegion.subtract(newRegion);
                    applyClipShape(andRegion);
                    // Mode 5 also refreshes the cached inverse, as mode 0 does.
                    transform = toAffine(getTransform());
                    break;
                default:
                    throw new ArgumentException();
            }
        }
    }

    /**
     * Returns the inverse of the given matrix as an affine transform.
     */
    static AffineTransform toAffine(Matrix2 matrix) {
        // Inverting a copy leaves the caller's matrix untouched; the returned transform belongs to
        // the copy.
        Matrix2 copy = matrix.copy();
        copy.invert();
        return copy.getNativeTransform();
    }

    void applyClipShape(Shape shape) {
        if (shape == null) {
            getNativeGraphics().setClip(null);
        } else {
            // The shape is simplified first so a rectangular clip can be recognized as
            // Rectangle2D.Double and compared against the full bounds.
            Shape rebuilt = UnitConverter.simplifyShape(shape);

            if (rebuilt instanceof Rectangle2D.Double) {
                // The full bounds come from a fresh Region2, not from this context's bounds field.
                Rectangle bounds = new Region2().getBounds();
                Rectangle2D.Double shapeRect = (Rectangle2D.Double) rebuilt;

                // a rectangle covering the whole canvas is treated as no clip
                if (!(shapeRect.getWidth() >= bounds.width) && !(shapeRect.getHeight() >= bounds.height)) {
                    getNativeGraphics().setClip(shapeRect);
                } else {
                    getNativeGraphics().setClip(null);
                }
            } else {
                getNativeGraphics().setClip(shape);
            }
        }
    }

    /**
     * Concatenates three factors: resolution over default resolution, page scale, and the factor
     * converting one page unit into unit 1. For an image at twice the default resolution with page
     * scale 2, each axis scales by 2 * 2 = 4 times that unit factor.
     */
    static AffineTransform buildScale(Graphics2 graphics) {
        AffineTransform out = new AffineTransform();

        AffineTransform dpi = new AffineTransform();
        dpi.scale(graphics.getDpiX() / UnitConverter.getDefaultDpiX(),
                graphics.getDpiY() / UnitConverter.getDefaultDpiY());
        out.concatenate(dpi);

        AffineTransform page = new AffineTransform();
        page.scale(graphics.getPageScale(), graphics.getPageScale());
        out.concatenate(page);

        AffineTransform unit = new AffineTransform();
        double scaleUnit = UnitConverter.convertUnits(graphics.getPageUnit(), 1, 1.0);
        unit.scale(scaleUnit, scaleUnit);
        out.concatenate(unit);

        return out;
    }

    /**
     * Uses the same factors as buildScale, but the resolution ratio is skipped for display page
     * units and the page scale is skipped when the page unit is 1; the unit factor is always
     * applied. Clip areas pass through this transform on their way to device space.
     */
    static AffineTransform buildTransform(Graphics2 graphics) {
        AffineTransform out = new AffineTransform();

        if (!UnitConverter.isDisplayUnit(graphics.getPageUnit())) {
            AffineTransform dpi = new AffineTransform();
            dpi.scale(graphics.getDpiX() / UnitConverter.getDefaultDpiX(),
                    graphics.getDpiY() / UnitConverter.getDefaultDpiY());
            out.concatenate(dpi);
        }

        if (graphics.getPageUnit() != 1) {
            AffineTransform page = new AffineTransform();
            page.scale(graphics.getPageScale(), graphics.getPageScale());
            out.concatenate(page);
        }

        AffineTransform unit = new AffineTransform();
        double scaleUnit = UnitConverter.convertUnits(graphics.getPageUnit(), 1, 1.0);
        unit.scale(scaleUnit, scaleUnit);
        out.concatenate(unit);

        return out;
    }

    /**
     * Inverse of buildTransform; a singular transform, for example from a zero resolution, logs a
     * warning and yields identity.
     */
    static AffineTransform invertedTransform(Graphics2 g) {
        AffineTransform out = buildTransform(g);

        try {
            return out.createInverse();
        } catch (NoninvertibleTransformException e) {
            DiagnosticLog.warn(e.getMessage());

            return new AffineTransform();
        }
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, PointF2[] points) {
        // Each point is mapped through the world matrix alone and overwritten in place; both space
        // arguments are not consulted.
        AffineTransform transform = getTransform().getNativeTransform();

        float[] pointsT = new float[2];

        for (PointF2 point : points) {
            pointsT[0] = point.getX();
            pointsT[1] = point.getY();

            transform.transform(
                    pointsT, 0, pointsT, 0, 1);

            point.setX(pointsT[0]);
            point.setY(pointsT[1]);
        }
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, Point2[] points) {
        AffineTransform transform = getTransform().getNativeTransform();

        float[] xPoints = new float[2];

        for (Point2 point : points) {
            xPoints[0] = point.getX();
            xPoints[1] = point.getY();

            transform.transform(
                    xPoints, 0, xPoints, 0, 1);

            // Results are truncated toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
            point.setX((int) xPoints[0]);
            point.setY((int) xPoints[1]);
        }
    }

    @Override
    public void translateClip(int x, int y) {
        translateClip((float) x, (float) y);
    }

    @Override
    public void translateClip(float x, float y) {
        // Without a native clip there is nothing to move.
        if (getNativeGraphics().getClip() != null) {
            Shape clip = getNativeGraphics().getClip();

            AffineTransform transform = getTransform().getNativeTransform();
            AffineTransform scaleO = buildTransform(this);

            // The clip is taken back to world coordinates by undoing the page transform and then
            // the world matrix, so x and y are world units. If an inversion fails, a warning is
            // logged and the translation applies to the partly mapped shape.
            try {
                AffineTransform inverse = transform.createInverse();
                clip = scaleO.createInverse().createTransformedShape(clip);
                clip = inverse.createTransformedShape(clip);
            } catch (NoninvertibleTransformException e) {
                DiagnosticLog.warn(e.getMessage());
            }

            // The translated shape is mapped forward in reverse order, world matrix then page
            // transform, and set through applyClipShape.
            Shape shape = scaleO.createTransformedShape(transform.createTransformedShape(
                    AffineTransform.getTranslateInstance(x, y).createTransformedShape(clip)));

            applyClipShape(new Area(shape));
        }
    }

    @Override
    public void translateTransform(float x, float y) {
        translateTransform(x, y, 0);
    }

    @Override
    public void translateTransform(float x, float y, int mode) {
        // Translation combines in place by mode and refreshes the cached inverse like the other
        // transform calls.
        applyTransform(AffineTransform.getTranslateInstance(x, y), mode);
        transform = toAffine(getTransform());
    }

    @Override
    public Region2 getClip() {
        // Returns the clip in world coordinates: no native clip gives a fresh Region2, an empty
        // one an emptied region, and anything else is mapped back through the inverse page
        // transform and then the cached inverse world matrix.
        Shape clip = getNativeGraphics().getClip();

        if (clip == null) {
            return new Region2();
        }

        Area targetArea = new Area(clip);

        if (targetArea.isEmpty()) {
            Region2 out = new Region2();
            out.makeEmpty();
            return out;
        }

        return toRegion(targetArea
                .createTransformedArea(invertedTransform(this))
                .createTransformedArea(transform));
    }

    private Region2 toRegion(Shape shape) {
        // A null shape yields null instead of a region.
        if (shape == null) {
            return null;
        }

        GraphicsPath2 path = GraphicsPath2.fromShape(shape);
        return new Region2(path);
    }

    @Override
    public RectangleF2 getClipBounds() {
        // Works on the bounding box of the clip, not its exact shape, and maps the box back as
        // getClip does but recomputes the inverse world matrix instead of using the cache; under a
        // rotated world matrix the result bounds the rotated box.
        Shape clip = getNativeGraphics().getClip();
        Area area;

        if (clip == null) {
            area = new Region2().getArea();
        } else {
            area = new Area(clip.getBounds2D());
        }

        Area targetArea = area
                .createTransformedArea(invertedTransform(this));

        Rectangle2D bounds = new Area(targetArea)
                .createTransformedArea(toAffine(getTransform())).getBounds2D();

        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();

        return new RectangleF2(
                (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public int getCompositingMode() {
        // Compositing mode and quality live in stateHandler rather than in fields here.
        return stateHandler.getMode();
    }

    @Override
    public void setCompositingMode(int mode) {
        stateHandler.setMode(mode);
    }

    @Override
    public int getCompositingQuality() {
        return stateHandler.getQuality();
    }

    @Override
    public void setCompositingQuality(int mode) {
        // The quality is stored for every value; only 0 to 4 change the alpha interpolation hint,
        // 0, 1 and 4 to speed and 2 and 3 to quality.
        stateHandler.setQuality(mode);

        RenderingHints hints = getNativeGraphics().getRenderingHints();

        switch (mode) {
            case 0:
            case 1:
            case 4:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            case 2:
            case 3:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            default:
                break;
        }

        getNativeGraphics().setRenderingHints(hints);
    }

    @Override
    public float getDpiX() {
        return dpiX;
    }

    @Override
    public float getDpiY() {
        return dpiY;
    }

    @Override
    public int getInterpolationMode() {
        // Derives the mode from the native interpolation hint and keeps the stored value only
        // while it agrees with that hint. After setInterpolationMode(2) the stored 7 is returned
        // while bicubic is set; if the hint becomes nearest neighbor, 5 is stored and returned. A
        // missing or unknown hint yields 0.
        RenderingHints hints = getNativeGraphics().getRenderingHints();

        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_INTERPOLATION);

            if (value == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                if (interpolationMode.intValue() == 3
                        || interpolationMode.intValue() == 6
                        || interpolationMode.intValue() == 2) {
                    return interpolationMode;
                }
                interpolationMode = 3;
            } else if (value == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (interpolationMode.intValue() == 4
                        || interpolationMode.intValue() == 7
                        || interpolationMode.intValue() == 1) {
                    return interpolationMode;
                }
                interpolationMode = 4;
            } else if (value == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                interpolationMode = 5;
            } else {
                interpolationMode = 0;
            }
        } else {
            interpolationMode = 0;
        }

        return interpolationMode;
    }

    @Override
    public void setInterpolationMode(int interpolationMode) {
        RenderingHints hints = getNativeGraphics().getRenderingHints();

        // Requests 0, 1, 3 and 6 select bilinear, 2, 4 and 7 bicubic, and 5 nearest neighbor;
        // lastInterpolationMode keeps the request, while interpolationMode stores 3 for 0 and 1
        // and 7 for 2. Any other value throws before the hints change.
        switch (interpolationMode) {
            case 0:
            case 1:
            case 3:
            case 6:
                this.lastInterpolationMode = interpolationMode;
                this.interpolationMode = (interpolationMode != 1
                        && interpolationMode != 0) ? interpolationMode : 3;
                hints.put(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 2:
            case 4:
            case 7:
                this.lastInterpolationMode = interpolationMode;
                this.interpolationMode = (interpolationMode == 2) ? 7 : interpolationMode;
                hints.put(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case 5:
                this.lastInterpolationMode = interpolationMode;
                this.interpolationMode = interpolationMode;
                hints.put(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            default:
                throw new ArgumentException("InterpolationMode is wrong: " + interpolationMode,
                        "InterpolationMode");
        }

        getNativeGraphics().setRenderingHints(hints);
    }

    @Override
    public boolean isClipEmpty() {
        // Emptiness is judged on the world-coordinate region built by getClip.
        Region2 region = getClip();

        return region.isEmpty(this);
    }

    @Override
    public boolean isVisibleClipEmpty() {
        // An empty clip answers true at once; otherwise the visible bounds, which also take the
        // device bounds into account, decide.
        if (getClip().isEmpty(this)) {
            return true;
        }

        return getVisibleClipBounds().isEmpty();
    }

    @Override
    public float getPageScale() {
        return pageScale;
    }

    @Override
    public void setPageScale(float pageScale) {
        // Zero and negative scales are rejected; there is no upper bound.
        if (pageScale <= 0.0F) {
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");
        }

        this.pageScale = pageScale;
    }

    @Override
    public int getPageUnit() {
        return pageUnit;
    }

    @Override
    public void setPageUnit(int pageUnit) {
        // Only 0 is rejected; every other value is stored unchecked.
        if (pageUnit == 0)
            throw new ArgumentException("Bad argument", "value");

        this.pageUnit = pageUnit;
    }

    AffineTransform currentFontTransform() {
        // World matrix with page unit and scale applied; drawText makes it the native transform
        // for text and for its clip.
        return UnitConverter.applyPageTransform(getTransform().getNativeTransform(), getPageUnit(), getPageScale());
    }

    @Override
    public int getPixelOffsetMode() {
        return layoutMode;
    }

    @Override
    public void setPixelOffsetMode(int layoutMode) {
        // Stored without validation.
        this.layoutMode = layoutMode;
    }

    @Override
    public Point2 getRenderingOrigin() {
        return origin;
    }

    @Override
    public void setRenderingOrigin(Point2 origin) {
        if (origin == null)
            throw new ArgumentNullException("Argument cannot be null");

        // The caller's instance is stored, not a copy.
        this.origin = origin;
    }

    int getRenderQuality() {
        return renderQuality;
    }

    @Override
    public int getSmoothingMode() {
        // Reads the native hints rather than renderQuality: antialiasing on reports 4 unless
        // rendering is set to speed, which reports 3; any other state reports 3.
        RenderingHints hints = getNativeGraphics().getRenderingHints();

        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object value = hints.get(RenderingHints.KEY_ANTIALIASING);

            if (value == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object rendering = hints.get(RenderingHints.KEY_RENDERING);

                    if (rendering == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    }

                    if (rendering == RenderingHints.VALUE_RENDER_SPEED)
                        return 3;
                }

                return 4;
            }

            if (value == RenderingHints.VALUE_ANTIALIAS_DEFAULT)
                return 3;
        }

        return 3;
    }

    @Override
    public void setSmoothingMode(int renderQuality) {
        // The raw value is stored before validation, so an unsupported value stays in
        // renderQuality even though the exception below follows.
        this.renderQuality = renderQuality;

        RenderingHints hints = getNativeGraphics().getRenderingHints();
        // 0, 1 and 3 select speed without antialiasing; 2 and 4 select quality with antialiasing.
        switch (renderQuality) {
            case 0:
            case 1:
            case 3:
                hints.put(RenderingHints.KEY_RENDERING,
                        RenderingHints.VALUE_RENDER_SPEED);
                hints.put(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            case 2:
            case 4:
                hints.put(RenderingHints.KEY_RENDERING,
                        RenderingHints.VALUE_RENDER_QUALITY);
                hints.put(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            default:
                throw new ArgumentException("Invalid parameter used.");
        }
        getNativeGraphics().setRenderingHints(hints);
    }

    @Override
    public int getTextContrast() {
        return maxLevel;
    }

    @Override
    public void setTextContrast(int maxLevel) {
        // Accepts 0 to 12 inclusive; anything else throws and keeps the old contrast.
        if (maxLevel >= 0 && maxLevel <= 12) {
            this.maxLevel = maxLevel;
            return;
        }

        throw new ArgumentException();
    }

    @Override
    public int getTextRenderingHint() {
        return textAntialiasMode;
    }

    @Override
    public void setTextRenderingHint(int textAntialiasMode) {
        // The value is stored first; values outside 0 to 5 leave the native hints as they were. 0,
        // 2, 4 and 5 turn text antialiasing on, 1 turns it off and 3 selects gasp; fractional
        // metrics are on for 2, 4 and 5.
        this.textAntialiasMode = textAntialiasMode;

        RenderingHints hints = getNativeGraphics().getRenderingHints();
        switch (textAntialiasMode) {
            case 0:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 1:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 2:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 4:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 5:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            default:
                break;
        }

        getNativeGraphics().setRenderingHints(hints);
    }

    @Override
    public Matrix2 getTransform() {
        // Returns a copy, so changes to the result take effect only when passed to setTransform.
        return getMatrixHolder().copy();
    }

    @Override
    public void setTransform(Matrix2 value) {
        // Same checks as multiplyTransform, keeping the world matrix invertible.
        if (value == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        } else if (!value.isInvertible()) {
            throw new ArgumentException("Value of 'value' is invalid");
        }

        // The value is copied into the existing holder; the caller's matrix is not kept.
        value.copyTo(getMatrixHolder());

        transform = toAffine(getTransform());
    }

    @Override
    public Shape getDeviceBounds() {
        // Returns the stored Rectangle itself, so a caller that changes it also changes what
        // getVisibleClipBounds intersects with.
        return bounds;
    }

    /**
     * Returns a bitmap resampled by BitmapScaler with the reciprocal of each scale's magnitude.
     * Scales within 0.000001 of 1 return the input itself; otherwise a new bitmap is filled. Signs
     * are ignored: toScaleX of -2 uses 1/2.
     */
    static Bitmap2 scaleBitmap(Bitmap2 image, float toScaleX, float toScaleY) {
        float widthScale = Math.abs(toScaleX);
        float heightScale = Math.abs(toScaleY);

        if ((Math.abs(1f - widthScale) <= 0.000001f) && (Math.abs(1f - heightScale) <= 0.000001f)) {
            return image;
        }

        float targetScaleX = 1 / widthScale;
        float targetScaleY = 1 / heightScale;

        Bitmap2 out;

        if (AbstractImage.isIndexedFormat(image.getPixelFormat())) {
            // A graphics cannot be created on an indexed image, as the constructor shows, so
            // indexed input is redrawn onto a new bitmap of the same size that can be written to.
            out = new Bitmap2(image.getWidth(), image.getHeight(), 2498570);
            Graphics2.fromImage(out).drawImage(image, new Point2(0, 0));
        } else {
            out = (Bitmap2) image.deepClone();
        }

        // Pixels are read from the input image, not from out.
        int width = image.getWidth();
        int height = image.getHeight();

        // channels per pixel: alpha, red, green, blue
        int[][][] data = new int[width][height][4];

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                Color2 current = image.getPixel(i, j);

                data[i][j][0] = current.getAlpha() & 0xFF;
                data[i][j][1] = current.getRed() & 0xFF;
                data[i][j][2] = current.getGreen() & 0xFF;
                data[i][j][3] = current.getBlue() & 0xFF;
            }
        }

        // The output loop writes back the same width-by-height area that was read.
        BitmapScaler.scale(data, targetScaleX, targetScaleY);

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                out.setPixel(i, j, Color2.fromArgb(data[i][j][0], data[i][j][1], data[i][j][2], data[i][j][3]));
            }
        }

        return out;
    }

    private static String stripNulls(String sourceString) {
        // Removes every U+0000 character.
        return sourceString.replaceAll("\0", "");
    }

    private static FontResource substituteFont(FontResource initial) {
        // When FontHelper reports that substitution is needed, a fixed fallback family is used
        // with the original size, style, unit, character set and vertical flag; otherwise the same
        // instance is returned.
        if (FontHelper.needsSubstitution(initial)) {
            return new FontResource("Times New Roman",
                    initial.getSize(),
                    initial.getStyle(), initial.getUnit(), initial.getCharSet(), initial.isVerticalFont());
        }
        return initial;
    }

    @Override
    public RectangleF2 getVisibleClipBounds() {
        // An empty clip yields RectangleF2.EMPTY.
        if (getClip().isEmpty(this)) {
            return RectangleF2.EMPTY;
        }
        Rectangle2D clipBounds = getClipBounds().toRectangle2D();
        Rectangle2D deviceBounds = (Rectangle2D) bounds.clone();
        if (!(clipBounds.getWidth() <= 0.0) && !(clipBounds.getHeight() <= 0.0)) {
            // The device rectangle is mapped into world coordinates by the inverse world matrix
            // and intersected with the clip bounds, written into clipBounds, so only the part of
            // the clip on the canvas remains.
            Rectangle2D.intersect(clipBounds, toAffine(getTransform()).createTransformedShape(deviceBounds).getBounds2D(), clipBounds);
            return new RectangleF2(clipBounds);
        }
        return RectangleF2.EMPTY;
    }

    private void applyTransform(AffineTransform transform, int mode) {
        // Combines into the live matrix in place; each caller refreshes transform afterwards.
        Matrix2.combine(getMatrixHolder().getNativeTransform(), transform, mode);
    }

    @Override
    public void enumerateMetafile(Metafile2 metafile, PointF2[] destPoints, Graphics2.RecordCallback callback) {
        // Without a source rectangle, the metafile's bounds and a unit chosen by getMetafileUnit
        // are used.
        enumerateMetafile(metafile, destPoints, metafile.getBounds(new int[1]), getMetafileUnit(metafile), callback);
    }

    @Override
    public void enumerateMetafile(Metafile2 metafile, Point2[] destPoints, Graphics2.RecordCallback callback) {
        enumerateMetafile(metafile, PointF2.fromPoints(destPoints), callback);
    }

    @Override
    public void enumerateMetafile(Metafile2 metafile, Point2 destPoint, Graphics2.RecordCallback callback) {
        enumerateMetafile(metafile, PointF2.fromPoint(destPoint), callback);
    }

    @Override
    public void enumerateMetafile(Metafile2 metafile, PointF2 destPoint, Graphics2.RecordCallback callback) {
        enumerateMetafile(metafile, destPoint, metafile.getBounds(new int[1]), getMetafileUnit(metafile), callback);
    }

    @Override
    public void enumerateMetafile(Metafile2 metafile, Rectangle2 destRect, Graphics2.RecordCallback callback) {
        enumerateMetafile(metafile, RectangleF2.fromRectangle(destRect), callback);
    }

    @Override
    public void enumerateMetafile(Metafile2 metafile, RectangleF2 destRect, Graphics2.RecordCallback callback) {
        enumerateMetafile(metafile, destRect, metafile.getBounds(new int[1]), getMetafileUnit(metafile), callback);
    }

    @Override
    public void enumerateMetafile(Metafile2 metafile, Point2 destPoint, Rectangle2 srcRect, int unit, Graphics2.RecordCallback callback) {
        enumerateMetafile(metafile, PointF2.fromPoint(destPoint), RectangleF2.fromRectangle(srcRect), unit, callback);
    }

    @Override
    public void enumerateMetafile(Metafile2 metafile, PointF2 destPoint, RectangleF2 srcRect, int unit, Graphics2.RecordCallback callback) {
        // Builds three destination corners from the point: the source size, converted to unit 2
        // and scaled by header bounds over metafile size, gives the offsets. Header bounds of
        // 200x100 on a 100x50 metafile double both extents.
        Rectangle2D.Float headerBounds = metafile.getHeader().getBounds();
        float scaleX = (float) headerBounds.getWidth() / metafile.getWidth();
        float scaleY = (float) headerBounds.getHeight() / metafile.getHeight();
        float width = (float) UnitConverter.convertUnits(unit, 2, (double) srcRect.getWidth());
        float height = (float) UnitConverter.convertUnits(unit, 2, (double) srcRect.getHeight());
        enumerateMetafile(metafile, new PointF2[]{destPoint, new PointF2(destPoint.getX() + width * scaleX, destPoint.getY()),
                new PointF2(destPoint.getX(), destPoint.getY() + height * scaleY)}, srcRect, unit, callback);
    }

    @Override
    public void enumerateMetafile(Metafile2 metafile, Point2[] destPoints, Rectangle2 srcRect, int unit, Graphics2.RecordCallback callback) {
        enumerateMetafile(metafile, PointF2.fromPoints(destPoints), RectangleF2.fromRectangle(srcRect), unit, callback);
    }

    @Override
    public void enumerateMetafile(Metafile2 metafile, PointF2[] destPoints, RectangleF2 srcRect, int unit, Graphics2.RecordCallback callback) {
        int pixelUnit = 2;
        // Maps the source rectangle onto the parallelogram of destPoints; a singular or NaN
        // mapping skips the metafile with no drawing and no error. Otherwise playback is clipped
        // to the parallelogram and the earlier clip is set again afterwards.
        RectangleF2 pixelRect = UnitConverter.convertUnits(unit, 2, srcRect);
        Matrix2 recordMatrix = new Matrix2(pixelRect, destPoints);
        if (recordMatrix.isInvertible() && !Double.isNaN(recordMatrix.getNativeTransform().getDeterminant())) {
            AffineTransform recordTransform = recordMatrix.getNativeTransform();
            // For units other than 2, records are scaled by this context's resolution over the
            // metafile's.
            AffineTransform scale = getMetafileScale(metafile, unit);
            if (scale != null) {
                recordTransform.concatenate(scale);
            }
            Region2 savedClip = getClip();
            setClip(buildParallelogram(destPoints));
            playRecords(metafile, callback, recordTransform);
            setClip(savedClip);
            return;
        }
    }

    @Override
    public void enumerateMetafile(Metafile2 metafile, Rectangle2 destRect, Rectangle2 srcRect, int unit, Graphics2.RecordCallback callback) {
        enumerateMetafile(metafile, RectangleF2.fromRectangle(destRect), RectangleF2.fromRectangle(srcRect), unit, callback);
    }

    @Override
    public void enumerateMetafile(Metafile2 metafile, RectangleF2 destRect, RectangleF2 srcRect, int unit, Graphics2.RecordCallback callback) {
        enumerateMetafile(metafile, new PointF2[]{new PointF2(destRect.getLeft(), destRect.getTop()), new PointF2(destRect.getRight(), destRect.getTop()),
                new PointF2(destRect.getLeft(), destRect.getBottom())}, srcRect, unit, callback);
    }

    private boolean isScalableMetafile(Metafile2 metafile) {
        // The header must be an ExtendedHeader for the cast to succeed.
        return metafile.getInfo().isScalable() && !((ExtendedHeader) metafile.getHeader()).isDeviceBased();
    }

    private int getMetafileUnit(Metafile2 metafile) {
        // Scalable metafiles that are not device-based use unit 2, all others unit 3.
        return isScalableMetafile(metafile) ? 2 : 3;
    }

    private void playRecords(Metafile2 metafile, Graphics2.RecordCallback callback, AffineTransform recordTransform) {
        // Replays each record through the callback under a combined transform and, for header
        // types 4 and 5, under the metafile's resolution. Transform and resolution are restored in
        // finally even when the callback throws.
        AffineTransform oldTransform = getNativeGraphics().getTransform();
        float oldDpiX = this.dpiX;
        float oldDpiY = this.dpiY;
        try {
            // preConcatenate places the world matrix and then the old native transform outside the
            // record mapping, so record coordinates pass through the record, world and native
            // transforms in that order.
            recordTransform.preConcatenate(matrix.getNativeTransform());
            if (oldTransform != null) {
                recordTransform.preConcatenate(oldTransform);
            }
            getNativeGraphics().setTransform(recordTransform);
            MetafileHeader header = metafile.getHeader();
            int type = header.getType();
            if (type == 4 || type == 5) {
                ResolutionHeader resolution = (ResolutionHeader) header;
                this.dpiX = resolution.getDpiX();
                this.dpiY = resolution.getDpiY();
            }
            try {
                RecordIterator records = metafile.enumerateRecords(this);
                while (records.hasNext()) {
                    callback.onRecord(metafile, (MetafileRecord) records.next(), this, null);
                }
            } finally {
                // endEnumeration runs whether the records were exhausted or an error occurred.
                metafile.endEnumeration(this);
            }
        } finally {
            this.dpiX = oldDpiX;
            this.dpiY = oldDpiY;
            getNativeGraphics().setTransform(oldTransform);
        }
    }

    private AffineTransform getMetafileScale(Metafile2 metafile, int unit) {
        // Unit 2 needs no extra scale and yields null, which the caller skips.
        if (unit != 2) {
            return AffineTransform.getScaleInstance(getDpiX() / metafile.getHorizontalResolution(), getDpiY() / metafile.getVerticalResolution());
        }
        return null;
    }

    private GraphicsPath2 buildParallelogram(PointF2[] points) {
        // the fourth corner mirrors the first point through the middle of the second and third
        PointF2 center = new PointF2((points[1].getX() + points[2].getX()) / 2.0F, (points[1].getY() + points[2].getY()) / 2.0F);
        return new GraphicsPath2(new PointF2[]{points[0], points[1], new PointF2(2.0F * center.getX() - points[0].getX(), 2.0F * center.getY() - points[0].getY()), points[2]},
                new byte[]{0, 1, 1, 1});
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof RenderContext2)) {
            return false;
        }

        // Two contexts are equal when sameState finds matching clip, compositing quality,
        // interpolation values, canvas, saved states, page settings, pixel offset mode, origin,
        // contrast, text hint, world matrix and bounds.
        return RenderContext2.sameState(this, obj);
    }

    public static boolean sameState(RenderContext2 object1, Object object2) {
        if (object1 == object2) {
            return true;
        }

        if (object2 == null) {
            return false;
        }

        if (!(object2 instanceof RenderContext2)) {
            return false;
        }

        RenderContext2 someObj = (RenderContext2) object2;

        Shape obj1Clip = object1.getNativeGraphics().getClip();
        Shape obj2Clip = someObj.getNativeGraphics().getClip();

        // Clips match when equal or, failing that, when their path points are identical, so shapes
        // built differently from the same points still match.
        if (obj1Clip == null) {
            if (obj2Clip != null) {
                return false;
            }
        } else if (!obj1Clip.equals(obj2Clip)) {
            GraphicsPath2 path1 = GraphicsPath2.fromShape(obj1Clip);
            GraphicsPath2 path2 = GraphicsPath2.fromShape(obj2Clip);

            if (!Arrays.equals(path1.getPathPoints(), path2.getPathPoints())) {
                return false;
            }
        }

        if (object1.getCompositingQuality() != someObj.getCompositingQuality()) {
            return false;
        }

        if (object1.interpolationMode == null) {
            if (someObj.interpolationMode != null) {
                return false;
            }
        } else if (!object1.interpolationMode.equals(someObj.interpolationMode)) {
            return false;
        }
        if (object1.lastInterpolationMode == null) {
            if (someObj.lastInterpolationMode != null) {
                return false;
            }
        } else if (!object1.lastInterpolationMode.equals(someObj.lastInterpolationMode)) {
            return false;
        }
        if (object1.canvas == null) {
            if (someObj.canvas != null) {
                return false;
            }
        } else if (!object1.canvas.equals(someObj.canvas)) {
            return false;
        }
        if (object1.stateStack == null) {
            if (someObj.stateStack != null) {
                return false;
            }
        } else if (!object1.stateStack.equals(someObj.stateStack)) {
            return false;
        }
        // Page scales compare by bit pattern: 0.0 and -0.0 differ, while two NaN values match.
        if (Float.floatToIntBits(object1.pageScale) != Float
                .floatToIntBits(someObj.pageScale)) {
            return false;
        }
        if (object1.pageUnit != someObj.pageUnit) {
            return false;
        }

        if (object1.layoutMode != someObj.layoutMode) {
            return false;
        }

        if (object1.origin == null) {
            if (someObj.origin != null) {
                return false;
            }
        } else if (!object1.origin.equals(someObj.origin)) {
            return false;
        }
        if (object1.maxLevel != someObj.maxLevel) {
            return false;
        }
        if (object1.textAntialiasMode != someObj.textAntialiasMode) {
            return false;
        }
        if (object1.matrix == null) {
            if (someObj.matrix != null) {
                return false;
            }
        } else if (!object1.matrix.equals(someObj.matrix)) {
            return false;
        }
        // Bounds are compared last; two null bounds count as equal.
        if (object1.bounds == null) {
            return someObj.bounds == null;
        }
        return object1.bounds.equals(someObj.bounds);
    }
}
