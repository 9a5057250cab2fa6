/*
 * Draws shapes, raster images, metafiles and text onto a Java2D Graphics2D that comes either from
 * a Bitmap2's buffer or from a caller's context wrapped by the static factories. Outline calls
 * (lines, arcs, curves, polygons, rectangles) build a GraphicsPath2 and pass it to drawPath, which
 * hands it to PathDrawer; fill calls end in fillPath and PathFiller; raster drawImage overloads
 * forward to ImageDrawer. Text passes through font resolution, digit localization and mark cleanup
 * before TextLayout2 produces the lines to paint or measure. The world transform lives in
 * baseMatrix, and the clip lives on the Graphics2D in device space. currentTransform holds an
 * inverse of the world matrix so getClipRegion can map the device clip back, and saved states form
 * a linked stack headed by stateHead.
 */
package com.belvovio.parser.internal.graphics.render;

import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.composite.CompositeState;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.drawing.CharacterRange;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.Icon;
import com.belvovio.parser.internal.text.sst.ImageBase;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.Pen3;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.SizeF2;
import com.belvovio.parser.internal.text.sst.StringFormat2;
import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.emf.EmfMetafile;
import com.belvovio.parser.internal.emf.EmfRecord2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.emf.WmfMetafile;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.fonts.FontResolver;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsStateHolder;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsStateSnapshot;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.imaging.ImageAttributes;
import com.belvovio.parser.internal.c.a.b.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.text.layout.TextLayout2;
import com.belvovio.parser.internal.text.layout.TextLine;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.c.a.b.internal.rendering.PathDrawer;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.rendering.PathFiller;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.shapes.PathConverter;
import com.belvovio.parser.internal.barcode.core.SingleHelper;
import com.belvovio.parser.internal.barcode.core.TimeSpan2;
import com.belvovio.parser.internal.c.a.b.internal.util.Holder;

import java.awt.AlphaComposite;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Canvas implementation whose constructor is private, so instances come from create, wrapGraphics2
 * or createFromGraphics. Coordinates given to the public methods are world coordinates: they pass
 * through baseMatrix and then the page unit and page scale before they reach device pixels.
 */
public class GraphicsCanvas extends Canvas {
    private static final int MAX_VALUE = 0x7fffffff;

    /**
     * Starting smoothing level, used both for the field initializer and in the constructor; it
     * lies inside the 0 to 12 range that setSmoothingLevel accepts.
     */
    private static final int DEFAULT_LEVEL = 4;

    /**
     * Java2D context that receives every paint, transform, hint and clip change. It is
     * package-visible because wrapGraphics2 and createFromGraphics replace it after construction,
     * so code that keeps an earlier reference from getGraphics2 can end up holding a different
     * object.
     */
    Graphics2D graphics;

    /**
     * Bitmap the canvas was built from. fill reads its pixel format, setPixel writes into it and
     * flush flushes its buffer. In createFromGraphics it is a 1x1 bitmap that is not tied to the
     * swapped-in graphics.
     */
    Bitmap2 image;

    /**
     * Horizontal resolution copied from the bitmap. drawImageRecords replaces it with the
     * metafile's EMF width while records play and puts the saved value back in a finally block, so
     * getResolutionX reports the metafile value only during playback.
     */
    private float resolutionX;

    private float resolutionY;

    /**
     * Full bitmap rectangle at the origin, in pixels. setClip never changes it. getClip2 returns
     * it as is, and getVisibleClipBounds intersects the current clip bounds with it.
     */
    private Rectangle clipBounds;

    /**
     * Clip transformation relative to the page
     */
    private AffineTransform currentTransform = new AffineTransform();

    /**
     * Declared before pathDrawer because field initializers run in textual order, and pathDrawer
     * needs this instance when it is created; if the two were swapped, pathDrawer would receive
     * null.
     */
    private final PathFiller pathFiller = new PathFiller(this);

    /**
     * Stroke renderer for every outline method, sharing pathFiller so that both stroking and
     * filling paint through the same filler.
     */
    private final PathDrawer pathDrawer = new PathDrawer(this, pathFiller);

    /**
     * Receives every raster drawImage overload; this class adds no argument checks of its own
     * before forwarding.
     */
    private final ImageDrawer imageDrawer = new ImageDrawer(this);

    /**
     * Rejects a null bitmap and indexed pixel formats before touching the buffer, then takes a
     * Graphics2D from the buffer. The setters called next read and write that Graphics2D's
     * rendering hints, so graphics must be assigned before them.
     */
    private GraphicsCanvas(Bitmap2 image) {
        if (image == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }
        if (ImageBase.isFlagTwoSet(image.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }
        // These two pixel format codes are rejected with an OutOfMemoryException2 that has an
        // empty message, before any Graphics2D is obtained.
        if (image.getPixelFormat() == 397319 || image.getPixelFormat() == 1052676) {
            throw new OutOfMemoryException2("");
        }
        this.graphics = (Graphics2D) image.getBufferHolder().getBuffer().getGraphics();
        this.image = image;
        this.resolutionX = this.image.getResolutionX();
        this.resolutionY = this.image.getResolutionY();
        // Covers the whole bitmap in pixels; it is measured once here and never recomputed, even
        // when resolution or page settings change later.
        this.clipBounds = new java.awt.Rectangle(this.image.getWidth(), this.image.getHeight());
        // The compositing mode and quality getters and setters read and write this object, so it
        // must exist before anything calls them.
        this.stateStack = new CompositeState(this, 0, 0);
        // Defaults through the setters so the stored fields and the Graphics2D hints agree.
        // Interpolation 3 maps to bilinear, render quality 3 to speed with antialiasing off, and
        // text mode 0 to text antialiasing on with fractional metrics off.
        this.setInterpolation(3);
        this.setRotation(0);
        this.setRenderQuality(3);
        setSmoothingLevel(DEFAULT_LEVEL);
        setTextRenderingMode(0);
        // Identity world matrix; none of the setters called above read it, so assigning it after
        // them is harmless.
        this.baseMatrix = new TransformMatrix();
        this.graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        // Publishes the canvas and its resolution as custom rendering hints, so code that only
        // holds the Graphics2D can get back to them; wrapGraphics2 reads the two DPI keys the same
        // way.
        this.graphics.setRenderingHint(RenderingHintKeys.GRAPHICS_KEY, this);
        this.graphics.setRenderingHint(RenderingHintKeys.DPI_X_KEY, resolutionX);
        this.graphics.setRenderingHint(RenderingHintKeys.DPI_Y_KEY, resolutionY);
    }

    @Override
    public java.awt.Graphics2D getGraphics2() {
        // Returns the live context; after a factory swaps graphics, this returns the new one.
        return this.graphics;
    }

    // ~ Methods
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    public void dispose2() {
        // Disposes the current Graphics2D; later drawing calls on this canvas go to a disposed
        // context.
        this.getGraphics2().dispose();
    }

    @Override
    public void fill(DrawingColor color) {
        int mode = getCompositingMode();
        try {
            // Runs only when the bitmap format has transparency and the color is not fully opaque.
            // Each channel is snapped to a multiple of 255/alpha and compositing switches to mode
            // 1. For example, alpha 128 gives factor 1.992, and red 200 becomes round(100.4)=100,
            // then 100*1.992=199.2, cast to 199. Alpha 0 makes the factor infinite, and every
            // channel comes out 0.
            if (ImageBase.hasTransparency(this.image.getPixelFormat()) && (color.getAlpha() & 0xFF) < 0xff) {
                int alpha = color.getAlpha() & 0xFF;
                double factor = 255.0 / alpha;
                color = DrawingColor.fromRgba(
                        alpha,
                        (int) (Math.round((color.getRed() & 0xFF) / factor) * factor),
                        (int) (Math.round((color.getGreen() & 0xFF) / factor) * factor),
                        (int) (Math.round((color.getBlue() & 0xFF) / factor) * factor)
                );
                setCompositingMode(1);
            }
            // Saves the clip, clears it and fills the clip's own geometry as an Area instead, or
            // the infinite Pen3 area when there is no clip. The finally block puts back the paint
            // and then the exact saved clip shape.
            java.awt.Shape clip = this.getGraphics2().getClip();
            this.getGraphics2().setClip(null);
            java.awt.geom.Area area = new java.awt.geom.Area(clip == null ? new Pen3().toArea() : clip);
            java.awt.Paint paint = this.getGraphics2().getPaint();
            try {
                this.getGraphics2().setPaint(color.toAwtColor());
                this.getGraphics2().fill(area);
            } finally {
                this.getGraphics2().setPaint(paint);
                this.getGraphics2().setClip(clip);
            }
        } finally {
            // Put back in the outer finally, so the compositing mode chosen above never leaks out,
            // even when filling throws.
            setCompositingMode(mode);
        }
    }

    @Override
    public void drawArc(Pen2 pen, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen2 pen, Extent extent, float startAngle, float sweepAngle) {
        this.drawArc(pen, extent.getX(), extent.getY(), extent.getWidth(), extent.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Integer overload that casts every argument to float and uses the float path, so the two
     * overloads draw identical arcs.
     */
    @Override
    public void drawArc(Pen2 pen, int x, int y, int w, int h, int startAngle, int sweepAngle) {
        drawArc(pen, (float) x, (float) y, (float) w, (float) h, (float) startAngle, (float) sweepAngle);
    }

    /**
     * Every arc overload ends here. The arc becomes a one-figure path, and null checks for pen and
     * path happen in drawPath.
     */
    @Override
    public void drawArc(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    @Override
    public void drawBezier(Pen2 pen, PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4) {
        this.drawBezier(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    @Override
    public void drawBezier(Pen2 pen, IntPoint pt1, IntPoint pt2, IntPoint pt3, IntPoint pt4) {
        this.drawBezier(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    /**
     * Single cubic segment from four control points, stroked through the shared drawPath route.
     */
    @Override
    public void drawBezier(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
        this.drawPath(pen, path);
    }

    /**
     * The meaning of the point array (how many points per segment) is left to
     * GraphicsPath2.addBeziers.
     */
    @Override
    public void drawBeziers(Pen2 pen, IntPoint[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addBeziers(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawBeziers(Pen2 pen, PointF2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addBeziers(points);
        this.drawPath(pen, path);
    }

    /**
     * Defaults to tension 0.5 and fill mode 0; the fill mode is stored on the path even though the
     * path is only stroked.
     */
    @Override
    public void drawClosedCurve(Pen2 pen, PointF2[] points) {
        this.drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, IntPoint[] points) {
        this.drawClosedCurve(pen, points, 0.5f, 0);
    }

    /**
     * Closed cardinal curve; the path is built with fillMode so that GraphicsPath2 keeps it.
     */
    @Override
    public void drawClosedCurve(Pen2 pen, IntPoint[] points, float tension, int fillMode) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, PointF2[] points, float tension, int fillMode) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        this.drawPath(pen, path);
    }

    /**
     * Open curve with the default tension 0.5 over every point.
     */
    @Override
    public void drawCurve(Pen2 pen, IntPoint[] points) {
        this.drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF2[] points) {
        this.drawCurve(pen, points, 0.5f);
    }

    /**
     * The null check has to come here because points.length is read to get the segment count: n
     * points give n-1 segments starting at offset 0, so 4 points give 3 segments.
     */
    @Override
    public void drawCurve(Pen2 pen, PointF2[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException2("Value 'points' cannot be null");
        }
        this.drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(Pen2 pen, IntPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException2("Value 'points' cannot be null");
        }
        this.drawCurve(pen, points, 0, points.length - 1, tension);
    }

    /**
     * Keeps the caller's offset and segment count and adds the default tension 0.5.
     */
    @Override
    public void drawCurve(Pen2 pen, PointF2[] points, int offset, int numberOfSegments) {
        this.drawCurve(pen, points, offset, numberOfSegments, 0.5f);
    }

    @Override
    public void drawCurve(Pen2 pen, IntPoint[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurve(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    /**
     * Final float overload; how offset and segment count pick points is up to
     * GraphicsPath2.addCurve.
     */
    @Override
    public void drawCurve(Pen2 pen, PointF2[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurve(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawEllipse(Pen2 pen, Rectangle2 rect) {
        this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(Pen2 pen, Extent rect) {
        this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(Pen2 pen, int x, int y, int width, int height) {
        this.drawEllipse(pen, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Every ellipse overload ends here, and the ellipse is stroked as a path.
     */
    @Override
    public void drawEllipse(Pen2 pen, float x, float y, float width, float height) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addEllipse(x, y, width, height);
        this.drawPath(pen, path);
    }

    /**
     * Converts the icon to a bitmap and scales it into rect, passing rect.copy() instead of the
     * caller's own object.
     */
    @Override
    public void drawIcon(Icon icon, Rectangle2 rect) {
        if (icon == null) {
            throw new ArgumentNullException2("Value of 'icon' cannot be null");
        }
        this.drawImage(icon.toBitmap(), rect.copy());
    }

    /**
     * Draws the icon's bitmap at x, y; the size is chosen by the drawImage(ImageBase, int, int)
     * overload.
     */
    @Override
    public void drawIcon(Icon icon, int x, int y) {
        if (icon == null) {
            throw new ArgumentNullException2("Value of 'icon' cannot be null");
        }
        this.drawImage(icon.toBitmap(), x, y);
    }

    /**
     * Same conversion as drawIcon, but drawn through drawImageUnscaled at the rectangle's top-left
     * corner only.
     */
    @Override
    public void drawIconUnstretched(Icon icon, Rectangle2 rect) {
        if (icon == null) {
            throw new ArgumentNullException2("Value of 'icon' cannot be null");
        }
        this.drawImageUnscaled(icon.toBitmap(), rect.copy());
    }

    /**
     * The raster overloads from here down forward their arguments unchanged to imageDrawer; the
     * destination forms (point, three-point parallelogram, rectangle) are interpreted there.
     */
    @Override
    public void drawImage(ImageBase image, IntPoint point) {
        this.imageDrawer.draw(image, point);
    }

    @Override
    public void drawImage(ImageBase image, PointF2 point) {
        this.imageDrawer.draw(image, point);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints) {
        this.imageDrawer.draw(image, destPoints);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints) {
        this.imageDrawer.draw(image, destPoints);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 rect) {
        this.imageDrawer.draw(image, rect);
    }

    @Override
    public void drawImage(ImageBase image, Extent rect) {
        this.imageDrawer.draw(image, rect);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y) {
        this.imageDrawer.draw(image, x, y);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y) {
        this.imageDrawer.draw(image, x, y);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        this.imageDrawer.draw(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, Extent destRect, Extent srcRect, int srcUnit) {
        this.imageDrawer.draw(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit) {
        this.imageDrawer.draw(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, Extent srcRect, int srcUnit) {
        this.imageDrawer.draw(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y, int width, int height) {
        this.imageDrawer.draw(image, x, y, width, height);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y, float width, float height) {
        this.imageDrawer.draw(image, x, y, width, height);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit,
            ImageAttributes attributes) {
        this.imageDrawer.draw(image, destPoints, srcRect, srcUnit, attributes);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, Extent srcRect, int srcUnit,
            ImageAttributes attributes) {
        this.imageDrawer.draw(image, destPoints, srcRect, srcUnit, attributes);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y, Rectangle2 srcRect, int srcUnit) {
        this.imageDrawer.draw(image, x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y, Extent srcRect, int srcUnit) {
        this.imageDrawer.draw(image, x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight,
            int srcUnit) {
        this.imageDrawer.draw(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth,
            float srcHeight, int srcUnit) {
        this.imageDrawer.draw(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight,
            int srcUnit, ImageAttributes attributes) {
        this.imageDrawer.draw(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, attributes);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth,
            float srcHeight, int srcUnit, ImageAttributes attributes) {
        this.imageDrawer.draw(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, attributes);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit,
            ImageAttributes attributes, Canvas.ImageAbortCallback callback) {
        throw new NotImplementedException2();
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, Extent srcRect, int srcUnit,
            ImageAttributes attributes, Canvas.ImageAbortCallback callback) {
        throw new NotImplementedException2();
    }

    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit,
            ImageAttributes attributes, Canvas.ImageAbortCallback callback, int callbackData) {
        throw new NotImplementedException2();
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, Extent srcRect, int srcUnit,
            ImageAttributes attributes, Canvas.ImageAbortCallback callback, int callbackData) {
        throw new NotImplementedException2();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight,
            int srcUnit, ImageAttributes attributes, Canvas.ImageAbortCallback callback) {
        throw new NotImplementedException2();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth,
            float srcHeight, int srcUnit, ImageAttributes attributes, Canvas.ImageAbortCallback callback) {
        throw new NotImplementedException2();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight,
            int srcUnit, ImageAttributes attributes, Canvas.ImageAbortCallback callback, TimeSpan2 callbackData) {
        throw new NotImplementedException2();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth,
            float srcHeight, int srcUnit, ImageAttributes attributes, Canvas.ImageAbortCallback callback,
            TimeSpan2 callbackData) {
        throw new NotImplementedException2();
    }

    /**
     * Uses only the point's coordinates; the null image check happens in the (int, int) overload.
     */
    @Override
    public void drawImageUnscaled(ImageBase image, IntPoint point) {
        this.drawImageUnscaled(image, point.getX(), point.getY());
    }

    /**
     * Uses only the rectangle's x and y; its width and height do not change the result.
     */
    @Override
    public void drawImageUnscaled(ImageBase image, Rectangle2 rect) {
        this.drawImageUnscaled(image, rect.getX(), rect.getY());
    }

    /**
     * Drawing is done by drawImage(image, x, y), so the size on the page follows that overload's
     * rules.
     */
    @Override
    public void drawImageUnscaled(ImageBase image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }
        this.drawImage(image, x, y);
    }

    @Override
    public void drawImageUnscaled(ImageBase image, int x, int y, int width, int height) {
        this.drawImageUnscaled(image, x, y);
    }

    /**
     * Copies the part of the image that fits into rect and clips to rect. For example, a 100x50
     * rect and an 80x120 image draw source (0,0,80,50) with unit 2, inside the clip intersected
     * with rect by mode 1. Afterwards the raw device clip is written straight back to the
     * Graphics2D, bypassing setClipShape, so the exact earlier shape returns.
     */
    @Override
    public void drawImageUnscaledAndClipped(ImageBase image, Rectangle2 rect) {
        if (image == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }
        int width = Math.min(rect.getWidth(), image.getWidth());
        int height = Math.min(rect.getHeight(), image.getHeight());
        Shape clip = this.getGraphics2().getClip();
        this.setClip(rect, 1);
        this.drawImage(image, rect, 0, 0, width, height, 2);
        this.getGraphics2().setClip(clip);
    }

    @Override
    public void drawLine(Pen2 pen, PointF2 p1, PointF2 p2) {
        this.drawLine(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    @Override
    public void drawLine(Pen2 pen, IntPoint p1, IntPoint p2) {
        this.drawLine(
                pen,
                (float) p1.getX(),
                (float) p1.getY(),
                (float) p2.getX(),
                (float) p2.getY()
        );
    }

    @Override
    public void drawLine(Pen2 pen, int x1, int y1, int x2, int y2) {
        this.drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * A zero-length line returns before any path is built, so nothing is painted for it, not even
     * pen caps.
     */
    @Override
    public void drawLine(Pen2 pen, float x1, float y1, float x2, float y2) {
        if (x1 == x2 && y1 == y2) {
            return;
        }
        GraphicsPath2 path = new GraphicsPath2();
        path.addLine(x1, y1, x2, y2);
        this.drawPath(pen, path);
    }

    /**
     * Joins the points as one open polyline in a single path, so the joins between segments use
     * the pen's join style.
     */
    @Override
    public void drawLines(Pen2 pen, PointF2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addLines(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawLines(Pen2 pen, IntPoint[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addLines(points);
        this.drawPath(pen, path);
    }

    /**
     * Every outline method ends here. Both arguments are checked for null before pathDrawer
     * strokes the path under the current transform and clip.
     */
    @Override
    public void drawPath(Pen2 pen, GraphicsPath2 path) {
        if (pen == null) {
            throw new ArgumentNullException2("Value of 'pen' cannot be null");
        }
        if (path == null) {
            throw new ArgumentNullException2("Value of 'path' cannot be null");
        }
        this.pathDrawer.draw(pen, path);
    }

    @Override
    public void drawPie(Pen2 pen, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen2 pen, Extent rect, float startAngle, float sweepAngle) {
        this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * The pie outline, with both radii and the arc, is built by addPie and stroked.
     */
    @Override
    public void drawPie(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPie(Pen2 pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.drawPie(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    /**
     * Needs at least two points. Consecutive points are joined by lines, then closeIfOpen adds the
     * closing edge; 3 points give 2 explicit lines plus the closing one.
     */
    @Override
    public void drawPolygon(Pen2 pen, IntPoint[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        if (points == null) {
            throw new ArgumentNullException2("points");
        }
        if (points.length < 2) {
            throw new ArgumentException2("Invalid parameter used."); //$NON-NLS-1$
        }
        for (int i = 0; i < points.length - 1; i++) {
            path.addLine(points[i], points[i + 1]);
        }
        path.closeIfOpen();
        drawPath(pen, path);
    }

    /**
     * Float version of the polygon outline, with the same minimum of two points and the same
     * closing step.
     */
    @Override
    public void drawPolygon(Pen2 pen, PointF2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        if (points == null) {
            throw new ArgumentNullException2("points");
        }
        if (points.length < 2) {
            throw new ArgumentException2("Invalid parameter used."); //$NON-NLS-1$
        }
        for (int i = 0; i < points.length - 1; i++) {
            path.addLine(points[i], points[i + 1]);
        }
        path.closeIfOpen();
        drawPath(pen, path);
    }

    /**
     * Uses left/top instead of x/y; the rectangle is then stroked as a path.
     */
    @Override
    public void drawRectangle(Pen2 pen, Extent rect) {
        this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(Pen2 pen, Rectangle2 rect) {
        this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(Pen2 pen, float x, float y, float width, float height) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(x, y, width, height);
        this.drawPath(pen, path);
    }

    @Override
    public void drawRectangle(Pen2 pen, int x, int y, int width, int height) {
        this.drawRectangle(pen, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Draws each rectangle as its own path. A null array throws NullPointerException from the
     * loop, and an empty array draws nothing.
     */
    @Override
    public void drawRectangles(Pen2 pen, Extent[] rects) {
        for (Extent extent : rects) {
            this.drawRectangle(pen, extent.getLeft(), extent.getTop(), extent.getWidth(), extent.getHeight());
        }
    }

    @Override
    public void drawRectangles(Pen2 pen, Rectangle2[] rects) {
        for (Rectangle2 rect : rects) {
            this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    /**
     * Passes the extent as the layout box. The point overloads below pass infinite width and
     * height instead, so their text is laid out without a box.
     */
    @Override
    public void drawString(String s, FontWrapper font, TransformablePaint brush, Extent extent) {
        this.drawString(s, font, brush, extent.getX(), extent.getY(), extent.getWidth(), extent.getHeight(), null);
    }

    @Override
    public void drawString(String s, FontWrapper font, TransformablePaint brush, PointF2 point) {
        this.drawString(s, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String s, FontWrapper font, TransformablePaint brush, PointF2 point, StringFormat2 format) {
        this.drawString(s, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    @Override
    public void drawString(
            String s,
            FontWrapper font,
            TransformablePaint brush,
            Extent extent,
            StringFormat2 format
    ) {
        this.drawString(s, font, brush, extent.getX(), extent.getY(), extent.getWidth(), extent.getHeight(), format);
    }

    @Override
    public void drawString(String s, FontWrapper font, TransformablePaint brush, float x, float y) {
        this.drawString(s, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(
            String s,
            FontWrapper font,
            TransformablePaint brush,
            float x,
            float y,
            StringFormat2 format
    ) {
        this.drawString(s, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    /**
     * Shared text entry point. It validates brush and font and localizes digits when a format is
     * given, which can also replace the font through the holder. It then resolves the font family
     * and fallback, strips NUL characters and collapses repeated marks. After spacing is adjusted
     * and the antialiasing workaround is applied if needed, drawText paints, and the workaround is
     * undone at the end.
     */
    private void drawString(
            String s,
            FontWrapper sstFont,
            TransformablePaint brush,
            float x,
            float y,
            float width,
            float height,
            StringFormat2 format
    ) {
        if (brush == null) {
            throw new ArgumentNullException2("brush");
        }
        if (sstFont == null) {
            throw new ArgumentNullException2("font");
        }
        // Kept before localizeDigits can swap sstFont, so drawText also receives the caller's font
        // for layout.
        FontWrapper originalFont = sstFont;
        if (format != null) {
            Holder<FontWrapper> sstFontHolder = new Holder<FontWrapper>(sstFont);
            s = localizeDigits(s, format, sstFontHolder);
            sstFont = sstFontHolder.value;
        }

        String family = FontResolver.resolveFontName(sstFont, FontResolver.resolveFamilyName(sstFont.getName(), s));
        FontWrapper normalFont = FontResolver.withFamily(sstFont, family);
        String familyName = normalFont.getName();
        FontWrapper fallbackFont = toFallbackFont(normalFont);
        // adjustFont runs only when the fallback has a different family name from the resolved
        // one, so a font that was not substituted keeps its settings.
        if (!familyName.equalsIgnoreCase(fallbackFont.getName())) {
            fallbackFont = FontResolver.adjustFont(fallbackFont, family, 1);
        }
        String text = replaceCyrillicMarks(stripNulls(s));
        fallbackFont = FontUtils.adjustSpacing(fallbackFont, format, this.getTextRenderingMode());
        boolean applyWorkaround = applyFontWorkaround(fallbackFont, format, this.getTextRenderingMode());
        // Only when no format was given: a deep clone of the default format gets tab stops spaced
        // by FontUtils.getSpaceWidths from offset 0. A format supplied by the caller keeps its own
        // tab stops.
        if ((text.contains("\t")) && format == null) {
            format = (StringFormat2) StringFormat2.create().deepClone();
            format.setTabStops(0.0f, FontUtils.getSpaceWidths(this, fallbackFont));
        }
        this.drawText(text, fallbackFont, originalFont, brush, x, y, width, height, format);
        // Setting the stored mode again rewrites the text antialiasing hint from
        // textAntialiasMode, which undoes the OFF value put in place by applyFontWorkaround.
        if (applyWorkaround) {
            this.setTextRenderingMode(this.getTextRenderingMode());
        }
    }

    /**
     * Shifts the text along the direction across the lines according to format.getAlignment, sets
     * clip, brush and transform, and paints each TextLayout2 line. Every Graphics2D setting it
     * changes is put back in nested finally blocks.
     */
    private void drawText(
            String s,
            FontWrapper font,
            FontWrapper originalFont,
            TransformablePaint brush,
            float x,
            float y,
            float width,
            float height,
            StringFormat2 format
    ) {
        // A width of 0 means the text is unbounded horizontally, not that it is clipped to
        // nothing.
        if (width == 0) {
            width = Float.POSITIVE_INFINITY;
        }
        // The original box is kept for the clip rectangle, because alignment below can move x/y
        // and shrink width/height.
        float lineWidth = width;
        float lineHeight = height;
        float origX = x;
        float origY = y;
        if (format != null && format.getAlignment() != 0) {
            // Measures with an effectively unbounded size (about 2^31) along the flow direction,
            // so only the extent across the lines limits the measurement.
            SizeF2 textSize = this.measureString(
                    s,
                    font,
                    format,
                    format.hasDirectionVertical() ? 2.1474836E09F : width,
                    format.hasDirectionVertical() ? height : 2.1474836E09F,
                    null);
            float availableWidth = width;
            float availableHeight = height;
            // A NaN width makes the available space 0, so space becomes the negative text size,
            // which moves the text back by its own extent.
            if (SingleHelper.isNaN(width)) {
                availableHeight = 0;
                availableWidth = 0;
            }
            float space = format.hasDirectionVertical()
                    ? availableWidth - textSize.getWidth()
                    : availableHeight - textSize.getHeight();
            // Alignment 1 centres and any other non-zero value uses the full gap. For example,
            // with height 100 and text height 40, space is 60: alignment 1 moves y by 30 and
            // alignment 2 by 60, and height shrinks by the same amount.
            float adjust = format.getAlignment() == 1 ? space / 2 : space;

            if (format.hasDirectionVertical()) {
                // Vertical text moves along x, except for right-to-left text with alignment 2,
                // which keeps its x but still has its width reduced.
                if (!format.hasDirectionRightToLeft() || format.getAlignment() != 2) {
                    x = x + adjust;
                }
                if (!SingleHelper.isNaN(width)) {
                    width = width - adjust;
                }
            } else {
                y = y + adjust;
                if (!SingleHelper.isNaN(height)) {
                    height = height - adjust;
                }
            }
        }

        // Paint and transform are saved, then the brush and base transform are applied, so text
        // coordinates are in world units scaled by page unit and page scale, independent of
        // whatever transform the Graphics2D held before.
        Paint paint = this.getGraphics2().getPaint();
        AffineTransform transform = this.getGraphics2().getTransform();
        try {
            this.getGraphics2().setPaint(brush);
            this.getGraphics2().setTransform(getBaseTransform());
            // No clip is added when width is NaN or the format asks for no clipping. Otherwise the
            // existing clip is intersected with the original box, as long as neither dimension is
            // zero; an infinite box still takes this branch.
            boolean skipClip = SingleHelper.isNaN(width) || (format != null && format.hasNoClip());
            java.awt.Shape clipArea = null;
            if (!skipClip && width != 0 && height != 0) {
                clipArea = this.getGraphics2().getClip();
                this.getGraphics2().clip(new java.awt.geom.Rectangle2D.Float(origX, origY, lineWidth, lineHeight));
            }
            try {
                // Both fonts are converted to sized fonts for this canvas; the original font goes
                // to TextLayout2 next to the fallback.
                FontWrapper fontSize = FontUtils.computeFontSize(this, font);
                FontWrapper originalFontSize;
                if (originalFont == null) {
                    originalFontSize = originalFont;
                } else {
                    originalFontSize = FontUtils.computeFontSize(this, originalFont);
                }
                TextLayout2 textLayout2 = new TextLayout2(
                        this,
                        s,
                        fontSize,
                        originalFontSize,
                        this.getGraphics2().getFontRenderContext(),
                        format,
                        width,
                        height,
                        false);
                // Applied once before any line, so every line shares the layout's offset and
                // orientation.
                this.getGraphics2().transform(textLayout2.getTransform());
                TextLine textLine = textLayout2.nextLine();
                while (textLine != null) {
                    // Each line saves the transform and restores it after painting, so the shear
                    // for synthetic italics does not build up from line to line.
                    AffineTransform tr = this.getGraphics2().getTransform();
                    TransformMatrix matrix = new TransformMatrix();
                    matrix.copyFrom(TransformMatrix.wrap(tr));
                    float shiftX = 0;
                    // Synthetic italic: shear the text when the font itself has no slant
                    if (fontSize.isItalic2() && FontWrapper.toFont(fontSize).getItalicAngle() == 0
                            && !FontResolver.isVerticalFamily(fontSize.getFamily())) {
                        // Shear of -0.17 on x by y, applied only to fonts flagged italic whose
                        // face has no slant of its own and whose family is not vertical.
                        matrix.getTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0));
                        this.getGraphics2().setTransform(matrix.getTransform());
                        GraphicsPath2 path = new GraphicsPath2();
                        // The text box at (x, y) is sheared like the glyphs. shiftX is x minus a
                        // point interpolated from the first to the last path point by the
                        // ascent/height ratio, which moves the slanted text back toward where
                        // unsheared text would sit.
                        SizeF2 sizeF = this.measureString(s, fontSize, new PointF2(x, y), format).copy();
                        path.addRectangle(x, y, sizeF.getWidth(), sizeF.getHeight());
                        path.transform(TransformMatrix.wrap(AffineTransform.getShearInstance(-0.17, 0)));
                        FontMetrics metrics = this.getGraphics2().getFontMetrics(FontWrapper.toFont(fontSize));
                        if (path.getPointCount() > 0) {
                            shiftX = x - (path.getPoints()[0].getX() + (path.getLastPoint().getX() - path.getPoints()[0].getX()) * metrics.getAscent() / metrics.getHeight());
                        }
                    }
                    // Each line paints at the shared x, y plus the italic correction; the vertical
                    // placement of lines comes from the layout itself.
                    textLine.draw(this, x + shiftX, y);
                    getGraphics2().setTransform(tr);
                    textLine = textLayout2.nextLine();
                }
            } finally {
                // The base transform is restored first because Graphics2D.setClip reads its shape
                // in the current user space, and clipArea was captured under that same base
                // transform.
                if (!skipClip && width != 0 && height != 0) {
                    this.getGraphics2().setTransform(getBaseTransform());
                    this.getGraphics2().setClip(clipArea);
                }
            }
        } finally {
            // The transform and paint saved on entry are put back last, after the clip, whatever
            // happened inside.
            this.getGraphics2().setTransform(transform);
            this.getGraphics2().setPaint(paint);
        }
    }

    /**
     * Collects every signed integer or decimal (with '.' or ',') together with its start offset,
     * in two parallel lists. For example, "a -12.5 b 7" gives ["-12.5", "7"] at [2, 10].
     */
    private void findNumbers(String s, Holder<List<String>> resultList, Holder<List<Integer>> pos) {
        Pattern pattern = Pattern.compile(
                "((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)",
                Pattern.UNIX_LINES |
                        Pattern.CASE_INSENSITIVE |
                        Pattern.MULTILINE |
                        Pattern.DOTALL |
                        Pattern.UNICODE_CASE |
                        Pattern.CANON_EQ
        );
        Matcher matcher = pattern.matcher(s);
        matcher.reset();
        while (matcher.find()) {
            resultList.value.add(matcher.group(1));
            pos.value.add(matcher.start(1));
        }
    }

    /**
     * Rewrites ASCII digits in s with the digits of the format's substitution culture; it only
     * acts when the language id is positive and the method is 2 or 3, and otherwise returns s
     * unchanged. Culture names ending in "IN" are swapped for en-IN under method 2 and mr-IN under
     * method 3.
     */
    private String localizeDigits(String s, StringFormat2 format, Holder<FontWrapper> sstFontHolder) {
        int lcid = format.getDigitSubstitutionLanguage();
        int method = format.getDigitSubstitutionMethod();
        if (lcid > 0 && (method == 3 || method == 2)) {
            CultureInfo2 culture = new CultureInfo2(lcid);
            String res = s;
            if (culture.getName().endsWith("IN")) {
                if (method == 2) {
                    culture = new CultureInfo2("en-IN");
                } else {
                    culture = new CultureInfo2("mr-IN");
                }
            }
            Holder<List<String>> resultList = new Holder<List<String>>(new ArrayList<String>());
            Holder<List<Integer>> pos = new Holder<List<Integer>>(new ArrayList<Integer>());
            this.findNumbers(res, resultList, pos);
            List<int[]> subStrPos = new ArrayList<int[]>();
            // For cultures whose name starts with "ar", numbers separated only by whitespace are
            // grouped into runs, and each run is written in reverse number order.
            if (culture.getName().startsWith("ar")) {
                int i1 = 0;
                int i2 = 0;
                // Looks at the gap between number j and number j+1: a gap that is empty or only
                // whitespace keeps the run going, and any other text ends it. For example, "12 34
                // x 5" gives the runs {0,1} and {2,2}.
                for (int j = 0; j < pos.value.size() - 1; j++) {
                    String num = res.substring(
                            (pos.value.get(j)
                                    + resultList.value.get(j).length()
                            ),
                            pos.value.get(j + 1)
                    );
                    String[] words = num.split("[\\s]+");
                    if ((words.length == 1 && words[0].length() > 0) || words.length > 1) {
                        subStrPos.add(new int[]{i1, i2});
                        i1 = j + 1;
                    }
                    i2 = j + 1;
                }
                // The last run is closed only when at least one number was found; with no numbers,
                // subStrPos stays empty and the text is unchanged.
                if (!pos.value.isEmpty())
                    subStrPos.add(new int[]{i1, i2});
                culture.getNumberFormat().setDigitsCount(lcid);

                // Builds each run from its last number back to its first, keeping the separators
                // between them in reversed order. In runs of more than one number, a leading sign
                // moves to the end of its number. For example, "12 -3" becomes "3- 12" in culture
                // digits.
                for (int[] point : subStrPos) {
                    String newStr = "";

                    for (int i = 0; i <= point[1] - point[0]; i++) {
                        String digit = resultList.value.get(point[1] - i);
                        for (int k = 0; k < 10; k++) {
                            digit = digit.replaceAll(
                                    new Integer(k).toString(),
                                    culture.getNumberFormat().getDigits()[k]
                            );
                        }
                        if (point[1] > point[0]) {
                            if (digit.startsWith("+") || digit.startsWith("-")) {
                                digit = digit.substring(1) + digit.charAt(0);
                            }
                        }
                        newStr += digit;
                        if (i < point[1] - point[0]) {
                            newStr +=
                                    res.substring(
                                            (pos.value.get(point[1] - i - 1) + resultList.value.get(point[1] - i - 1).length()),
                                            pos.value.get(point[1] - i)
                                    );
                        }
                    }

                    // Splices the rewritten run over the span from the start of its first number
                    // to the end of its last, measured with offsets from the original scan.
                    res = res.substring(0, pos.value.get(point[0]))
                            + newStr
                            + res.substring(pos.value.get(point[1]) + resultList.value.get(point[1]).length());
                }
            } else {
                // For other cultures, each number keeps its place and only its digits 0 to 9 are
                // mapped one by one to the culture's digit strings.
                for (int i = 0; i < resultList.value.size(); i++) {
                    String newStr = resultList.value.get(i);
                    for (int k = 0; k < 10; k++) {
                        newStr = newStr.replaceAll(
                                new Integer(k).toString(),
                                culture.getNumberFormat().getDigits()[k]
                        );
                    }
                    res = res.substring(0, pos.value.get(i)) + newStr + res.substring(pos.value.get(i) + resultList.value.get(i).length());
                }
            }
            return res;
        }

        return s;
    }

    /**
     * For each of the four doubled marks listed, collapses runs of that mark down to a single one.
     * Passes repeat until a pass no longer shortens the string: three marks in a row become two,
     * then one, and the third pass changes nothing.
     */
    private String replaceCyrillicMarks(String s) {
        String prevS = null;
        for (String mark : new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"}) {
            while (true) {
                prevS = s;
                s = prevS.replaceAll(mark, mark.substring(1));
                if (s.length() == prevS.length()) {
                    break;
                }
            }
        }
        return s;
    }

    /**
     * Turns text antialiasing off and returns true only for one font family named here, when the
     * style is not plain, the hint mode is 2 and there is no generic typographic format. The
     * caller must set the text mode again afterwards to undo the change.
     */
    private boolean applyFontWorkaround(FontWrapper normalFont, StringFormat2 format, int hint) {
        if (normalFont.getName().equalsIgnoreCase("Arial")
                && (format == null || !format.isGenericTypographic())
                && hint == 2
                && normalFont.getStyle() != java.awt.Font.PLAIN) {
            java.awt.RenderingHints hints = this.getGraphics2().getRenderingHints();
            hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            this.getGraphics2().setRenderingHints(hints);
            return true;
        }
        return false;
    }

    // ~ Maintaining state ----------------------------------------------------------------------------------------------

    /**
     * Last pushed graphics state item
     */
    private GraphicsStateSnapshot stateHead = null;

    /**
     * Links the snapshot to the previous head, which forms a singly linked stack ordered newest
     * first.
     */
    private void pushState(GraphicsStateSnapshot state) {
        state.setParent(this.stateHead);
        this.stateHead = state;
    }

    /**
     * Moves the head down one level; restoreSnapshot only calls it after containsState has
     * confirmed that the target is in the chain.
     */
    private GraphicsStateSnapshot popState() {
        GraphicsStateSnapshot res = this.stateHead;
        this.stateHead = this.stateHead.getParent();
        return res;
    }

    /**
     * Walks from the newest snapshot through its parents and compares by identity, so an equal but
     * different snapshot object is not found.
     */
    private boolean containsState(GraphicsStateSnapshot state) {
        GraphicsStateSnapshot cur = this.stateHead;
        do {
            if (cur == state) {
                return true;
            }
            cur = cur.getParent();
        } while (cur != null);
        return false;
    }

    /**
     * Unwraps the holder and follows the same pop-and-restore path as restoreSnapshot.
     */
    @Override
    public void restoreState(GraphicsStateHolder state) {
        if (state == null) {
            throw new ArgumentNullException2("Value of 'container' cannot be null");
        }
        this.restoreSnapshot(state.getState());
    }

    /**
     * Pushes an encapsulated snapshot with the identity matrix and returns it wrapped in a holder
     * for restoreState.
     */
    @Override
    public GraphicsStateHolder saveState() {
        return new GraphicsStateHolder(this.createState(TransformMatrix.IDENTITY, true));
    }

    /**
     * The snapshot matrix maps srcRect onto the parallelogram formed by dst's top-left, top-right
     * and bottom-left corners. For example, dst (10,20,100,50) gives (10,20), (110,20) and
     * (10,70). It is then scaled evenly by a factor that DefaultsProvider derives from pageUnit
     * and the canvas page unit.
     */
    @Override
    public GraphicsStateHolder saveState(Rectangle2 dstRect, Rectangle2 srcRect, int pageUnit) {
        TransformMatrix matrix = new TransformMatrix(
                srcRect.copy(),
                new IntPoint[]{
                        new IntPoint(dstRect.getX(), dstRect.getY()),
                        new IntPoint(dstRect.getX() + dstRect.getWidth(), dstRect.getY()),
                        new IntPoint(dstRect.getX(), dstRect.getY() + dstRect.getHeight())
                }
        );
        float rescale = (float) DefaultsProvider.resolveValue(
                2,
                pageUnit,
                DefaultsProvider.resolveValue(this.getPageUnit(), 2, 1.0));
        matrix.scale(rescale, rescale);
        return new GraphicsStateHolder(this.createState(matrix, true));
    }

    /**
     * Float version of the previous overload, with the same corner mapping and unit rescale.
     */
    @Override
    public GraphicsStateHolder saveState(Extent dstRect, Extent srcRect, int pageUnit) {
        TransformMatrix matrix = new TransformMatrix(
                srcRect.copy(),
                new PointF2[]{
                        new PointF2(dstRect.getX(), dstRect.getY()),
                        new PointF2(dstRect.getX() + dstRect.getWidth(), dstRect.getY()),
                        new PointF2(dstRect.getX(), dstRect.getY() + dstRect.getHeight())
                }
        );
        float rescale = (float) DefaultsProvider.resolveValue(
                2,
                pageUnit,
                DefaultsProvider.resolveValue(this.getPageUnit(), 2, 1.0));
        matrix.scale(rescale, rescale);
        return new GraphicsStateHolder(this.createState(matrix, true));
    }

    /**
     * Creates the snapshot for this canvas with the given matrix and encapsulation flag and makes
     * it the new head of the stack.
     */
    private GraphicsStateSnapshot createState(TransformMatrix matrix, boolean encapsulated) {
        GraphicsStateSnapshot state = new GraphicsStateSnapshot(this, matrix, encapsulated);
        pushState(state);
        return state;
    }

    /**
     * Non-encapsulated snapshot with the identity matrix, pushed like any other.
     */
    @Override
    public GraphicsStateSnapshot saveSnapshot() {
        return this.createState(TransformMatrix.IDENTITY, false);
    }

    /**
     * Pops every snapshot above the target and then the target itself, then applies it to the
     * canvas. With a stack C, B, A (head C), restoring B pops C and B and leaves A as the head. A
     * snapshot that is not on the stack is ignored.
     */
    @Override
    public void restoreSnapshot(GraphicsStateSnapshot state) {
        if (this.containsState(state)) {
            for (GraphicsStateSnapshot cur = this.popState(); cur != state; cur = this.popState()) {
            }

            state.restoreTo(this);
        }
    }

    @Override
    public void drawBytes(byte[] bytes) {
        throw new NotImplementedException2();
    }

    /**
     * Combine mode 4 subtracts the rectangle from the current device clip.
     */
    @Override
    public void excludeClip(Rectangle2 rect) {
        this.setClip(rect, 4);
    }

    /**
     * Null regions are rejected here; an infinite region goes through applyClipAll in setClip,
     * where mode 4 subtracts it.
     */
    @Override
    public void excludeClip(Pen3 region) {
        if (region == null) {
            throw new ArgumentNullException2("region");
        }
        this.setClip(region, 4);
    }

    /**
     * Defaults to fill mode 0 and then, in the next overload, tension 0.5.
     */
    @Override
    public void fillClosedCurve(TransformablePaint brush, PointF2[] points) {
        this.fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, IntPoint[] points) {
        this.fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, PointF2[] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, IntPoint[] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    /**
     * The fill mode is stored on the path, so PathFiller sees how overlapping areas of the curve
     * should be filled.
     */
    @Override
    public void fillClosedCurve(TransformablePaint brush, PointF2[] points, int fillMode, float tension) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, IntPoint[] points, int fillMode, float tension) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    @Override
    public void fillEllipse(TransformablePaint brush, Rectangle2 rect) {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(TransformablePaint brush, Extent rect) {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(TransformablePaint brush, float x, float y, float w, float h) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addEllipse(x, y, w, h);
        this.fillPath(brush, path);
    }

    /**
     * Passes the int coordinates straight to addEllipse instead of going through the float
     * overload.
     */
    @Override
    public void fillEllipse(TransformablePaint brush, int x, int y, int w, int h) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addEllipse(x, y, w, h);
        this.fillPath(brush, path);
    }

    /**
     * Every fill method ends here; both arguments are checked for null before pathFiller paints
     * under the current transform and clip.
     */
    @Override
    public void fillPath(TransformablePaint brush, GraphicsPath2 path) {
        if (brush == null) {
            throw new ArgumentNullException2("Value of 'brush' cannot be null");
        }
        if (path == null) {
            throw new ArgumentNullException2("Value of 'path' cannot be null");
        }
        this.pathFiller.fill(brush, path);
    }

    @Override
    public void fillPie(TransformablePaint brush, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(TransformablePaint brush, int x, int y, int width, int height, int startAngle,
            int sweepAngle) {
        this.fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void fillPie(TransformablePaint brush, float x, float y, float width, float height, float startAngle,
            float sweepAngle) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        this.fillPath(brush, path);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, PointF2[] points) {
        this.fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, IntPoint[] points) {
        this.fillPolygon(brush, points, 0);
    }

    /**
     * Polyline through the points, closed with closeIfOpen and filled with the given fill mode;
     * fill mode 0 is the default from the two-argument overloads.
     */
    @Override
    public void fillPolygon(TransformablePaint brush, IntPoint[] points, int fillMode) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addLines(points);
        path.closeIfOpen();
        this.fillPath(brush, path);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, PointF2[] points, int fillMode) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addLines(points);
        path.closeIfOpen();
        this.fillPath(brush, path);
    }

    @Override
    public void fillRectangle(TransformablePaint brush, Extent rect) {
        this.fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(TransformablePaint brush, Rectangle2 rect) {
        this.fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(TransformablePaint brush, int x, int y, int w, int h) {
        this.fillRectangle(brush, (float) x, (float) y, (float) w, (float) h);
    }

    /**
     * Every rectangle fill overload ends here, painting the rectangle as a one-figure path.
     */
    @Override
    public void fillRectangle(TransformablePaint brush, float x, float y, float w, float h) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(x, y, w, h);
        this.fillPath(brush, path);
    }

    /**
     * Unlike drawRectangles, rejects a null or empty array. Each rectangle is filled as a separate
     * path, so where rectangles overlap a translucent brush is composited twice.
     */
    @Override
    public void fillRectangles(TransformablePaint brush, Rectangle2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException2("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException2("Value of 'rects' cannot be empty");
        }
        for (Rectangle2 rect : rects) {
            GraphicsPath2 path = new GraphicsPath2();
            path.addRectangle(rect);
            this.fillPath(brush, path);
        }
    }

    @Override
    public void fillRectangles(TransformablePaint brush, Extent[] rects) {
        if (rects == null) {
            throw new ArgumentNullException2("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException2("Value of 'rects' cannot be empty");
        }
        for (Extent rect : rects) {
            GraphicsPath2 path = new GraphicsPath2();
            path.addRectangle(rect);
            this.fillPath(brush, path);
        }
    }

    /**
     * The region is converted to a GraphicsPath2 with fromShape and filled like any other path.
     */
    @Override
    public void fillRegion(TransformablePaint brush, Pen3 region) {
        this.fillPath(brush, GraphicsPath2.fromShape((Object) region));
    }

    @Override
    public void flush2() {
        this.flush(0);
    }

    /**
     * The intention value is not read; the call flushes the bitmap's buffer whenever an image
     * exists.
     */
    @Override
    public void flush(int intention) {
        if (this.image != null) {
            this.image.getBufferHolder().getBuffer().flush();
        }
    }

    @Override
    public DrawingColor getNearestColor(DrawingColor color) {
        throw new NotImplementedException2();
    }

    /**
     * Combine mode 1 intersects with the current clip.
     */
    private void applyArea(Area area) {
        this.applyArea(area, 1);
    }

    @Override
    public void intersectClip(Pen3 region) {
        if (region == null) {
            throw new ArgumentNullException2("region");
        }
        // Intersecting with an infinite region would not change the clip, so it is skipped.
        if (!region.isInfiniteFor(this)) {
            this.applyArea(region.toArea());
        }
    }

    @Override
    public void intersectClip(Extent rect) {
        // The rectangle is in world coordinates; applyArea maps it to device space before
        // intersecting.
        this.applyArea(new java.awt.geom.Area(Extent.toRectangle2D(rect)));
    }

    @Override
    public void intersectClip(Rectangle2 rect) {
        this.applyArea(new java.awt.geom.Area(rect.toRectangle2D()));
    }

    @Override
    public boolean isPointVisible(IntPoint pt) {
        return isPointVisible(pt.getX(), pt.getY());
    }

    @Override
    public boolean isRectVisible(Extent rect) {
        // Tests the raw device clip without mapping rect through any transform. Shape.contains
        // returns true only when the rectangle lies wholly inside the clip, so a partial overlap
        // gives false; with no clip, everything counts as visible.
        Shape clip = this.getGraphics2().getClip();
        return clip == null || clip.contains(Extent.toRectangle2D(rect));
    }

    @Override
    public boolean isPointVisible(PointF2 pt) {
        return isPointVisible(pt.getX(), pt.getY());
    }

    @Override
    public boolean isRectVisible(Rectangle2 rect) {
        return isRectVisible(Extent.fromRectangle(rect));
    }

    @Override
    public boolean isPointVisible(float x, float y) {
        Shape clip = this.getGraphics2().getClip();
        // Checks the point against the device clip exactly as given, with no transform applied.
        return clip == null || clip.contains(x, y);
    }

    @Override
    public boolean isPointVisible(int x, int y) {
        return isPointVisible((float) x, (float) y);
    }

    @Override
    public boolean isRectVisible(float x, float y, float width, float height) {
        return isRectVisible(new Extent(x, y, width, height));
    }

    @Override
    public boolean isRectVisible(int x, int y, int width, int height) {
        return isRectVisible((float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Returns one region per character range in stringFormat, each the union of the rectangles the
     * range occupies on every laid-out line. Text is resolved and laid out the same way as in
     * drawString, but with the layout in measuring mode.
     */
    @Override
    public Pen3[] measureCharacterRegions(String sourceText, FontWrapper font, Extent layoutRect, StringFormat2 stringFormat) {
        if (sourceText == null || sourceText.length() == 0) {
            return new Pen3[0];
        }
        if (font == null) {
            throw new ArgumentNullException2("Value of 'font' cannot be null");
        }
        if (stringFormat == null) {
            throw new ArgumentException2("Value of 'stringFormat' is invalid");
        }
        Pen3 infiniteRegion = new Pen3();
        // A non-positive width with a negative height gives every range the same infinite region
        // object. Otherwise non-positive sizes are replaced with the infinite region's bounds,
        // which writes into the caller's layoutRect.
        if (layoutRect.getWidth() <= 0) {
            if (layoutRect.getHeight() < 0) {
                Pen3[] regions = new Pen3[stringFormat.getRanges().length];
                for (int i = 0; i < stringFormat.getRanges().length; i++) {
                    regions[i] = infiniteRegion;
                }
                return regions;
            } else {
                layoutRect.setWidth((float) infiniteRegion.getBounds().width);
            }
        }
        if (layoutRect.getHeight() <= 0) {
            layoutRect.setHeight((float) infiniteRegion.getBounds().height);
        }
        CharacterRange[] ranges = stringFormat.getRanges();
        if (ranges == null || ranges.length == 0) {
            return new Pen3[0];
        }
        for (CharacterRange range : stringFormat.getRanges()) {
            // Ranges must lie within sourceText, so a range with start 3 and length 5 on a
            // 6-character string throws.
            if (range.getStart() + range.getLength() > sourceText.length() || range.getStart() < 0) {
                throw new ArgumentException2("Value of 'stringFormat' is invalid");
            }
        }
        GraphicsPath2[] paths = new GraphicsPath2[ranges.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = new GraphicsPath2();
        }
        FontWrapper originalFont = font;
        String family = FontResolver.resolveFontName(font, FontResolver.resolveFamilyName(font.getName(), sourceText));
        FontWrapper normalFont = FontResolver.withFamily(font, family);
        String familyName = normalFont.getName();
        FontWrapper fallbackFont = toFallbackFont(normalFont);
        if (!familyName.equalsIgnoreCase(fallbackFont.getName())) {
            fallbackFont = FontResolver.adjustFont(fallbackFont, family, 1);
        }
        String text = replaceCyrillicMarks(stripNulls(sourceText));
        FontWrapper fontSize = FontUtils.computeFontSize(this, fallbackFont);
        FontWrapper originalFontSize = FontUtils.computeFontSize(this, originalFont);
        fontSize = FontUtils.adjustSpacing(fontSize, stringFormat, this.getTextRenderingMode());
        TextLayout2 textLayout2 = new TextLayout2(
                this,
                text,
                fontSize,
                originalFontSize,
                this.getGraphics2().getFontRenderContext(),
                stringFormat,
                layoutRect.getWidth(),
                layoutRect.getHeight(),
                true);
        TextLine textLine = textLayout2.nextLine();
        while (textLine != null) {
            for (int j = 0; j < ranges.length; j++) {

                int start = ranges[j].getStart();
                int len = ranges[j].getLength();
                // When hotkey prefixes are enabled and the range text contains '&', the range is
                // one character shorter, because the prefix character takes no space on the line.
                if (text.substring(start, start + len).contains("&") && stringFormat.getHotkeyPrefix() != 0) {
                    len--;
                }
                int end = start + len;
                int lineStart = textLine.getStart();
                int lineEnd = textLine.getEnd();
                int rangeStart = start;
                // Skips lines the range does not touch; a range that spans several lines adds one
                // rectangle per line.
                if (rangeStart >= lineEnd || end <= lineStart) {
                    continue;
                }
                float beginWidth = 0;
                // beginWidth is the width from the line start to the range start. For example,
                // with a line of 0..10 and a range of 3..7, beginWidth is width(0,3) and
                // rangeWidth is width(3,7). A range of 8..13 instead uses lineWidth minus
                // width(0,8).
                if (rangeStart > lineStart) {
                    beginWidth = textLine.getRangeWidth(lineStart, rangeStart);
                } else {
                    rangeStart = lineStart;
                }

                float rangeWidth = 0;
                if (end < lineEnd) {
                    rangeWidth = textLine.getRangeWidth(rangeStart, end);
                } else {
                    rangeWidth = textLine.getLineWidth() - beginWidth;

                }
                float rangeHeight = textLine.getAscent() + textLine.getDescent();
                float rangeTop = textLine.getTop();
                float rangeBaseline = textLine.getBaseline();
                // For horizontal text, rangeTop becomes the x offset and rangeBaseline the y.
                // Vertical text advances along the baseline instead, and its cross position moves
                // up by the descent.
                if (stringFormat.hasDirectionVertical()) {
                    rangeBaseline += beginWidth;
                    rangeTop -= textLine.getDescent();
                } else {
                    rangeTop += beginWidth;
                    if (stringFormat.getAlignment() == 0) {
                        rangeBaseline -= textLine.getAscent();
                    }
                }
                // Trims the rectangle at the bottom of the layout block. For example, with block
                // 30, line height 25 and range height 12, 37 > 30 gives startPos 5, so rangeHeight
                // becomes 5; vertical right-to-left text moves its top by 5 and shrinks by 5.
                if (textLine.getLineHeight() + rangeHeight > textLayout2.getBlockHeight()) {
                    float startPos = textLayout2.getBlockHeight() - textLine.getLineHeight();
                    if (stringFormat.hasDirectionVertical() && stringFormat.hasDirectionRightToLeft()) {
                        rangeTop += startPos;
                        rangeHeight -= startPos;
                    } else {
                        rangeHeight = startPos;
                    }
                }
                if (stringFormat.hasDirectionVertical()) {
                    // Vertical ranges swap width and height. The origin is truncated to int and
                    // the size rounded up, so the rectangles fully cover fractional glyph extents.
                    paths[j].addRectangle(
                            (int) (rangeTop + layoutRect.getX()),
                            (int) (rangeBaseline + layoutRect.getY()),
                            (float) Math.ceil(rangeHeight),
                            (float) Math.ceil(rangeWidth)
                    );
                } else {
                    paths[j].addRectangle(
                            (int) (rangeTop + layoutRect.getX()),
                            (int) (rangeBaseline + layoutRect.getY()),
                            (float) Math.ceil(rangeWidth),
                            (float) Math.ceil(rangeHeight)
                    );
                }

            }
            textLine = textLayout2.nextLine();
        }
        // The layout's offset transform, when present, is applied to every path at once after all
        // lines are processed.
        AffineTransform offset = textLayout2.getOffsetTransform();
        if (offset != null) {
            for (int i = 0; i < paths.length; i++) {
                paths[i].getNativePath().transform(offset);
            }
        }
        Pen3[] regions = new Pen3[ranges.length];
        for (int i = 0; i < regions.length; i++) {
            // After the adjustments above, layoutRect only stays negative in cases the earlier
            // branch did not replace; those ranges get the current clip region.
            if (layoutRect.getWidth() < 0 || layoutRect.getHeight() < 0) {
                regions[i] = getClipRegion();
            } else {
                regions[i] = new Pen3(paths[i]);
            }
        }
        return regions;
    }

    @Override
    public SizeF2 measureString(String s, FontWrapper font) {
        // Measures with no layout box or format.
        return this.measureString(s, font, (StringFormat2) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[]) null);
    }

    @Override
    public SizeF2 measureString(String s, FontWrapper font, SizeF2 layoutArea) {
        return this.measureString(s, font, layoutArea.copy(), null);
    }

    @Override
    public SizeF2 measureString(String s, FontWrapper font, int width) {
        // The width is used for wrapping, and the height is effectively unbounded (about 2^31).
        return this.measureString(s, font, width, null);
    }

    @Override
    public SizeF2 measureString(String s, FontWrapper font, SizeF2 layoutArea, StringFormat2 stringFormat) {
        return this.measureString(s, font, stringFormat, layoutArea.getWidth(), layoutArea.getHeight(), null);
    }

    @Override
    public SizeF2 measureString(String s, FontWrapper font, int width, StringFormat2 stringFormat) {
        return this.measureString(s, font, stringFormat, width, 2.1474836E09F, null);
    }

    @Override
    public SizeF2 measureString(String s, FontWrapper font, PointF2 origin, StringFormat2 stringFormat) {
        // The origin does not take part; measuring is unbounded in both directions with the given
        // format.
        return this.measureString(s, font, stringFormat, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Out-parameters are zeroed first, then filled from the inner call as characters laid out
     * (index 0) and lines (index 1); both arrays must have at least one element.
     */
    @Override
    public SizeF2 measureString(
            String s,
            FontWrapper font,
            SizeF2 layoutArea,
            StringFormat2 stringFormat,
            int[] linesFilled,
            int[] charsFitted) {
        charsFitted[0] = 0;
        linesFilled[0] = 0;
        int[] toReturn = new int[2];
        SizeF2 returnSize = this.measureString(s, font, stringFormat, layoutArea.getWidth(), layoutArea.getHeight(), toReturn).copy();
        charsFitted[0] = toReturn[0];
        linesFilled[0] = toReturn[1];
        return returnSize;
    }

    /**
     * Empty or null text returns an empty size before the font is checked, so a null font with
     * empty text does not throw. Non-positive layout sizes count as unbounded. For vertical
     * formats the result swaps width and height. Unless the format disables clipping, the size is
     * capped at the layout box, so text 140 wide in a box 100 wide reports 100.
     */
    private SizeF2 measureString(
            String s,
            FontWrapper stateFont,
            StringFormat2 strFormat,
            float layoutWidth,
            float layoutHeight,
            int[] codePointsPerLine) {
        if (s == null || s.isEmpty()) {
            return SizeF2.EMPTY.copy();
        }
        FontWrapper originalFont = stateFont;
        if (stateFont == null) {
            throw new ArgumentNullException2("font");
        }
        if (layoutWidth <= 0) {
            layoutWidth = 2.1474836E09F;
        }
        if (layoutHeight <= 0) {
            layoutHeight = 2.1474836E09F;
        }
        if (codePointsPerLine != null) {
            codePointsPerLine[0] = 0;
            codePointsPerLine[1] = 0;
        }
        // The mode read on entry is restored in the finally block, which rewrites the text hints
        // after measuring whatever happened during layout.
        int mode = getTextRenderingMode();
        try {
            String family = FontResolver.resolveFontName(stateFont, FontResolver.resolveFamilyName(
                    stateFont.getName(), s));
            FontWrapper normalFont = FontResolver.withFamily(stateFont, family);
            String familyName = normalFont.getName();
            FontWrapper fallbackFont = toFallbackFont(normalFont);
            if (!familyName.equalsIgnoreCase(fallbackFont.getName())) {
                fallbackFont = FontResolver.adjustFont(fallbackFont, family, 1);
            }
            String text = replaceCyrillicMarks(stripNulls(s));
            FontWrapper fontSize = FontUtils.computeFontSize(this, fallbackFont);
            FontWrapper originalFontSize = FontUtils.computeFontSize(this, originalFont);
            fontSize = FontUtils.adjustSpacing(fontSize, strFormat, this.getTextRenderingMode());
            TextLayout2 textLayout2 = new TextLayout2(
                    this,
                    text,
                    fontSize,
                    originalFontSize,
                    this.getGraphics2().getFontRenderContext(),
                    strFormat,
                    layoutWidth,
                    layoutHeight,
                    true);
            int charCount = 0;
            charCount = textLayout2.getSourceCount();
            float width = textLayout2.getWidth();
            float height = textLayout2.getHeight();
            if (strFormat != null && strFormat.hasDirectionVertical()) {
                float tmp = height;
                height = width;
                width = tmp;
            }
            if (codePointsPerLine != null) {
                codePointsPerLine[0] = charCount;
                codePointsPerLine[1] = textLayout2.getLineNumber();
            }
            if (strFormat == null || !strFormat.hasNoClip()) {
                if (width > layoutWidth) {
                    width = layoutWidth;
                }
                if (height > layoutHeight) {
                    height = layoutHeight;
                }
            }
            return new SizeF2(width, height);
        } finally {
            this.setTextRenderingMode(mode);
        }
    }

    @Override
    public void transform(TransformMatrix value) {
        this.transform(value, 0);
    }

    /**
     * Non-invertible matrices are rejected, because currentTransform must be the inverse of the
     * world matrix. The value is combined into baseMatrix according to transMode, and
     * currentTransform is then recomputed.
     */
    @Override
    public void transform(TransformMatrix value, int transMode) {
        if (value == null) {
            throw new ArgumentNullException2("Value of 'matrix' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException2("Value of 'matrix' is invalid");
        }
        this.concatenateTransform(value.getTransform(), transMode);
        this.currentTransform = normalizeMatrix(getTransformMatrix());
    }

    @Override
    public void resetClip() {
        // currentTransform is refreshed before the clip is cleared, so later clip reads start from
        // the present world matrix.
        this.currentTransform = normalizeMatrix(getTransformMatrix());
        this.setClipShape((java.awt.Shape) null);
    }

    @Override
    public void resetTransform() {
        // Sets the world matrix back to identity and makes currentTransform identity as well; the
        // device clip is left untouched.
        this.getBaseMatrix().reset();
        this.currentTransform = new AffineTransform();
    }

    @Override
    public void rotate(float angle) {
        this.rotate(angle, 0);
    }

    @Override
    public void rotate(float angle, int transMode) {
        // The angle is in degrees, converted to radians for AffineTransform.
        this.concatenateTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), transMode);
        this.currentTransform = normalizeMatrix(getTransformMatrix());
    }

    @Override
    public void scale(float xScalar, float yScalar) {
        this.scale(xScalar, yScalar, 0);
    }

    @Override
    public void scale(float xScalar, float yScalar, int transMode) {
        // A zero factor on either axis would make the world matrix singular, which the inverse
        // kept in currentTransform cannot allow.
        if (xScalar == 0 || yScalar == 0) {
            throw new ArgumentException2("Value of 'sx' or 'sy' is invalid");
        }
        this.concatenateTransform(AffineTransform.getScaleInstance(xScalar, yScalar), transMode);
        this.currentTransform = normalizeMatrix(getTransformMatrix());
    }

    @Override
    public void setClip(Extent rect) {
        this.setClip(rect.copy(), 0);
    }

    @Override
    public void setClip(GraphicsPath2 path) {
        this.setClip(path, 0);
    }

    @Override
    public void setClip(Rectangle2 rect) {
        this.setClip(rect.copy(), 0);
    }

    @Override
    public void setClip(Canvas g) {
        this.setClip(g, 0);
    }

    @Override
    public void setClip(Pen3 region) {
        this.setClip(region, 0);
    }

    /**
     * Copies another canvas's clip region. Unless that region equals the infinite one, it is
     * mapped back through the inverse of that canvas's device transform and then the inverse of
     * its world matrix, and the result goes through applyArea here. If an inversion fails, the
     * message is logged and the identity is used in its place.
     */
    @Override
    public void setClip(Canvas g, int combineMode) {
        if (g == null) {
            throw new NullPointerException();
        }
        Pen3 clip = g.getClipRegion();
        java.awt.geom.AffineTransform toQcTransm = new java.awt.geom.AffineTransform();
        java.awt.geom.AffineTransform toGdiTransm = new java.awt.geom.AffineTransform();
        try {
            toGdiTransm = toDeviceTransform(g).createInverse();
            toQcTransm = g.getTransformMatrix().getTransform().createInverse();
        } catch (NoninvertibleTransformException e) {
            Debug.writeMessage(e.getMessage());
        }
        java.awt.geom.Area clipArea = clip.toArea();
        if (!Pen3.equalRegions(clip, new Pen3())) {
            clipArea.transform(toGdiTransm);
            clipArea.transform(toQcTransm);
        }
        this.applyArea(clipArea, combineMode);
    }

    @Override
    public void setClip(Rectangle2 rect, int combineMode) {
        this.setClip(Extent.fromRectangle(rect), combineMode);
    }

    @Override
    public void setClip(Extent rect, int combineMode) {
        this.applyArea(new java.awt.geom.Area(Extent.toRectangle2D(rect)), combineMode);
    }

    /**
     * Infinite regions go through applyClipAll, because treating them as areas would turn "no
     * clip" into a very large rectangle. Finite regions pass a clone of their area to applyArea.
     */
    @Override
    public void setClip(Pen3 region, int combineMode) {
        if (region == null) {
            throw new ArgumentNullException2("region");
        }
        if (region.isInfiniteFor(this)) {
            this.applyClipAll(region, combineMode);
        } else {
            this.applyArea((java.awt.geom.Area) region.toArea().clone(), combineMode);
        }
    }

    /**
     * The path is converted to a Java2D shape and combined as an area in world coordinates.
     */
    @Override
    public void setClip(GraphicsPath2 path, int combineMode) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        this.applyArea(new java.awt.geom.Area(PathConverter.toShape(path.getNativePath())), combineMode);
    }

    /**
     * Handles infinite regions by combine mode. Replace (0) and union (2) remove the clip.
     * Intersect (1) removes it only when the current clip is already infinite and otherwise
     * intersects as usual. Modes 3 to 5 combine as areas, and any other mode throws.
     */
    private void applyClipAll(Pen3 region, int combineMode) {
        java.awt.geom.Area gdiRegion = (java.awt.geom.Area) region.toArea().clone();
        boolean isCurrentRegionInfinite = this.getClipRegion().isInfiniteFor(this);
        switch (combineMode) {
            case 0:
                this.setClipShape((java.awt.Shape) null);
                break;
            case 1:
                if (isCurrentRegionInfinite) {
                    this.setClipShape((java.awt.Shape) null);
                    break;
                }
                this.applyArea(gdiRegion, combineMode);
                break;
            case 2:
                this.setClipShape((java.awt.Shape) null);
                break;
            case 3:
            case 4:
            case 5:
                this.applyArea(gdiRegion, combineMode);
                break;
            default:
                throw new ArgumentException2();
        }
    }

    /**
     * Maps the area from world coordinates to device space through the world matrix and then the
     * page-unit and page-scale transform. It then either replaces the clip (mode 0) or combines it
     * with the current device clip, using the infinite area when there is none. Mode 1 intersects,
     * 2 unites, 3 xors, 4 subtracts the new area, and 5 keeps only the new area outside the
     * current clip. For example, mode 4 with current (0,0,100,100) and new (50,0,100,100) leaves
     * (0,0,50,100).
     */
    private void applyArea(java.awt.geom.Area path, int combineMode) {
        java.awt.Shape path2 = DefaultsProvider.simplifyShape(
                DefaultsProvider.transformArea(
                        DefaultsProvider.transformArea(path, this.getTransformMatrix().getTransform()),
                        getDefaultTransform(this)
                )
        );
        if (combineMode == 0) {
            // Replace mode and mode 5 refresh currentTransform, so getClipRegion maps the new clip
            // back through the matrix that was in force when it was set.
            this.currentTransform = normalizeMatrix(getTransformMatrix());
            setClipShape(path2);
        } else {
            java.awt.Shape currentClip = this.getGraphics2().getClip();
            java.awt.Shape baseClip = currentClip == null ? new Pen3().toArea() : currentClip;
            java.awt.geom.Area shape1 = new java.awt.geom.Area(DefaultsProvider.simplifyShape(baseClip));

            java.awt.geom.Area shape2 = new java.awt.geom.Area(path2);
            switch (combineMode) {
                case 1:
                    shape1.intersect(shape2);
                    setClipShape((java.awt.Shape) shape1);
                    break;

                case 2:
                    shape1.add(shape2);
                    setClipShape((java.awt.Shape) shape1);
                    break;

                case 3:
                    shape1.exclusiveOr(shape2);
                    setClipShape((java.awt.Shape) shape1);
                    break;

                case 4:
                    shape1.subtract(shape2);
                    setClipShape((java.awt.Shape) shape1);
                    break;

                case 5:
                    shape2.subtract(shape1);
                    setClipShape((java.awt.Shape) shape2);
                    this.currentTransform = normalizeMatrix(getTransformMatrix());
                    break;
                default:
                    throw new ArgumentException2();

            }
        }
    }

    /**
     * Despite its name, returns the inverse of the matrix. A clone is inverted, so the argument is
     * left as it was; for example, a translation by (10,5) gives (-10,-5).
     */
    private static AffineTransform normalizeMatrix(TransformMatrix value) {
        TransformMatrix clone = value.clone2();
        clone.invert();
        return clone.getTransform();
    }

    /**
     * Null clears the clip. A rectangle at least as wide or as tall as the infinite region's
     * bounds is also stored as no clip, so "infinite" stays represented as null. Other shapes are
     * set exactly as passed, not in their normalized form.
     */
    private void setClipShape(java.awt.Shape shape) {
        if (shape == null) {
            this.getGraphics2().setClip(null);
        } else {
            java.awt.Shape normalized = DefaultsProvider.normalizeShape(shape);
            if (normalized instanceof java.awt.geom.Rectangle2D.Double) {
                Rectangle initRect = new Pen3().getBounds();
                java.awt.geom.Rectangle2D.Double clipRegRect = (java.awt.geom.Rectangle2D.Double) normalized;
                if (clipRegRect.getWidth() >= initRect.width || clipRegRect.getHeight() >= initRect.height) {
                    this.getGraphics2().setClip(null);
                } else {
                    this.getGraphics2().setClip(clipRegRect);
                }
            } else {
                this.getGraphics2().setClip(shape);
            }
        }
    }

    /**
     * Chains three scales: canvas resolution over the default resolution, page scale, and the unit
     * factor from DefaultsProvider. For example, a canvas at twice the default resolution with
     * page scale 1.5 scales by 3 before the unit factor.
     */
    private static java.awt.geom.AffineTransform toDeviceTransform(Canvas g) {
        java.awt.geom.AffineTransform q = new java.awt.geom.AffineTransform();

        java.awt.geom.AffineTransform scaleToPt = new java.awt.geom.AffineTransform();
        scaleToPt.scale(g.getResolutionX() / DefaultsProvider.getDefaultResolutionX(),
                g.getResolutionY() / DefaultsProvider.getDefaultResolutionY());
        q.concatenate(scaleToPt);

        java.awt.geom.AffineTransform appScaleTransm = new java.awt.geom.AffineTransform();
        appScaleTransm.scale(g.getPageScale(), g.getPageScale());
        q.concatenate(appScaleTransm);
        java.awt.geom.AffineTransform unitScaleTransm = new java.awt.geom.AffineTransform();
        double scale = DefaultsProvider.resolveValue(g.getPageUnit(), 1, 1.0);
        unitScaleTransm.scale(scale, scale);
        q.concatenate(unitScaleTransm);
        return q;
    }

    /**
     * Like toDeviceTransform, except the resolution scale applies only to non-default page units
     * and the page scale only when the page unit is not 1. applyArea, translateClip and the clip
     * readers all use this variant.
     */
    private static AffineTransform getDefaultTransform(Canvas g) {
        AffineTransform q = new AffineTransform();
        if (!DefaultsProvider.isDefaultUnit(g.getPageUnit())) {
            AffineTransform scaleToPt = new java.awt.geom.AffineTransform();
            scaleToPt.scale(g.getResolutionX() / DefaultsProvider.getDefaultResolutionX(),
                    g.getResolutionY() / DefaultsProvider.getDefaultResolutionY());
            q.concatenate(scaleToPt);
        }
        if (g.getPageUnit() != 1) {
            AffineTransform appScaleTransm = new java.awt.geom.AffineTransform();
            appScaleTransm.scale(g.getPageScale(), g.getPageScale());
            q.concatenate(appScaleTransm);
        }
        AffineTransform unitScaleTransm = new java.awt.geom.AffineTransform();
        double scale = DefaultsProvider.resolveValue(g.getPageUnit(), 1, 1.0);
        unitScaleTransm.scale(scale, scale);
        q.concatenate(unitScaleTransm);
        return q;
    }

    /**
     * Falls back to the identity after logging when the page transform cannot be inverted, so clip
     * readers still return a result.
     */
    private static AffineTransform inverseOf(Canvas g) {
        AffineTransform q = getDefaultTransform(g);
        try {
            return q.createInverse();
        } catch (NoninvertibleTransformException e) {
            Debug.writeMessage(e.getMessage());
        }
        return new AffineTransform();
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, PointF2[] pts) {
        // Maps each point in place through a clone of the world matrix.
        AffineTransform matrix = this.getTransformMatrix().getTransform();
        float[] coords = new float[2];
        for (int k = 0; k < pts.length; k++) {
            coords[0] = pts[k].getX();
            coords[1] = pts[k].getY();
            matrix.transform(coords, 0, coords, 0, 1);
            pts[k].setX(coords[0]);
            pts[k].setY(coords[1]);
        }
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, IntPoint[] pts) {
        // Same in-place mapping; the cast to int truncates toward zero, so 3.7 becomes 3 and -3.7
        // becomes -3.
        AffineTransform matrix = this.getTransformMatrix().getTransform();
        float[] coords = new float[2];
        for (int k = 0; k < pts.length; k++) {
            coords[0] = pts[k].getX();
            coords[1] = pts[k].getY();
            matrix.transform(coords, 0, coords, 0, 1);
            pts[k].setX((int) coords[0]);
            pts[k].setY((int) coords[1]);
        }
    }

    @Override
    public void translateClip(int x, int y) {
        this.translateClip((float) x, (float) y);
    }

    @Override
    public void translateClip(float dx, float dy) {
        // Does nothing when there is no clip. Otherwise it maps the device clip back to world
        // space through the inverse page transform and the inverse world matrix, shifts it by (dx,
        // dy) and maps it forward again. If an inversion fails, the message is logged and the
        // shape keeps whatever mapping was already done.
        if (this.getGraphics2().getClip() != null) {
            java.awt.Shape clipRegion = this.getGraphics2().getClip();
            AffineTransform proc = this.getTransformMatrix().getTransform();
            AffineTransform defTrans = getDefaultTransform(this);
            try {
                AffineTransform matrixInv = proc.createInverse();
                clipRegion = defTrans.createInverse().createTransformedShape(clipRegion);
                clipRegion = matrixInv.createTransformedShape(clipRegion);
            } catch (NoninvertibleTransformException e) {
                Debug.writeMessage(e.getMessage());
            }
            java.awt.Shape translated = defTrans.createTransformedShape(proc.createTransformedShape(
                    AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(clipRegion)));
            setClipShape((java.awt.Shape) new Area(translated));
        }
    }

    @Override
    public void translateTransform(float dx, float dy) {
        this.translateTransform(dx, dy, 0);
    }

    @Override
    public void translateTransform(float dx, float dy, int transMode) {
        // The translation is in world units, combined into baseMatrix according to transMode.
        this.concatenateTransform(AffineTransform.getTranslateInstance(dx, dy), transMode);
        this.currentTransform = normalizeMatrix(getTransformMatrix());
    }

    @Override
    public Pen3 getClipRegion() {
        // No device clip means the infinite region, and an empty clip area gives a region
        // explicitly made empty. Any other clip is mapped from device to page space and then
        // through currentTransform into world coordinates.
        java.awt.Shape shape = this.getGraphics2().getClip();
        if (shape == null) {
            return new Pen3();
        }

        java.awt.geom.Area area = new java.awt.geom.Area(shape);
        if (area.isEmpty()) {
            Pen3 emptyRegion = new Pen3();
            emptyRegion.makeEmpty();
            return emptyRegion;
        }
        return regionFromShape(area.createTransformedArea(inverseOf(this)).createTransformedArea(this.currentTransform));
    }

    private Pen3 regionFromShape(Shape shape) {
        // Returns null for a null shape; otherwise wraps the shape's path in a new region.
        if (shape == null) {
            return null;
        }
        GraphicsPath2 path = GraphicsPath2.fromShape((Object) shape);
        return new Pen3(path);
    }

    @Override
    public Extent getClipBounds() {
        // Uses only the bounding box of the device clip, or the infinite area when there is none.
        // The box is mapped back through the inverse page transform and the inverse of the present
        // world matrix, and the bounds of the result are returned.
        Shape clip = this.getGraphics2().getClip();
        Area area;
        if (clip == null) {
            area = new Pen3().toArea();
        } else {
            area = new Area(clip.getBounds2D());
        }
        Area pageArea = area.createTransformedArea(inverseOf(this));
        Rectangle2D bounds2D = new Area(pageArea).createTransformedArea(normalizeMatrix(getTransformMatrix())).getBounds2D();
        double x = bounds2D.getX();
        double y = bounds2D.getY();
        double width = bounds2D.getWidth();
        double height = bounds2D.getHeight();
        return new Extent((float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public int getCompositingMode() {
        // The compositing mode lives in stateStack (its blend mode); fill switches it temporarily
        // and puts it back.
        return this.stateStack.getBlendMode();
    }

    @Override
    public void setCompositingMode(int value) {
        this.stateStack.setBlendMode(value);
    }

    @Override
    public int getCompositingQuality() {
        // The compositing quality is stored in stateStack's alpha slot.
        return this.stateStack.getAlpha();
    }

    @Override
    public void setCompositingQuality(int value) {
        // The value is stored, then mapped to the alpha interpolation hint: 0, 1 and 4 select
        // speed, and 2 and 3 select quality. Any other value is stored but leaves the hint
        // unchanged.
        this.stateStack.setAlpha(value);
        java.awt.RenderingHints hints = this.getGraphics2().getRenderingHints();
        switch (value) {
            case 0:
            case 1:
            case 4: {
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            }

            case 2:
            case 3: {
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            }

            default:
                break;
        }
        this.getGraphics2().setRenderingHints(hints);
    }

    @Override
    public float getResolutionX() {
        return this.resolutionX;
    }

    @Override
    public float getResolutionY() {
        return this.resolutionY;
    }

    // ~ Properties
    // --------------------------------------------------------------------------------------------------------------

    /**
     * Interpolation mode to use.
     */
    private Integer interpolationMode = 3;

    @Override
    public int getInterpolationMode() {
        return this.interpolationMode;
    }

    /**
     * Values 0, 1, 3 and 6 select bilinear, 2, 4 and 7 bicubic, and 5 nearest neighbour; any other
     * value throws ArgumentException2.
     */
    @Override
    public void setInterpolation(int value) {
        this.interpolationMode = value;
        java.awt.RenderingHints hints = this.getGraphics2().getRenderingHints();
        switch (value) {
            case 0:
            case 1:
            case 3:
            case 6: {
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            }

            case 2:
            case 4:
            case 7: {
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            }

            case 5: {
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            }

            default: {
                throw new ArgumentException2();
            }
        }
        this.getGraphics2().setRenderingHints(hints);
    }

    @Override
    public boolean isClipEmpty() {
        // Empty means the clip region itself is empty on this canvas.
        return getClipRegion().isEmptyFor(this);
    }

    @Override
    public boolean isVisibleClipEmpty() {
        // Also reports empty when the clip misses the bitmap's area, through getVisibleClipBounds.
        if (getClipRegion().isEmptyFor(this)) {
            return true;
        }
        return this.getVisibleClipBounds().isEmpty();
    }

    /**
     * Current page scale
     */
    private float pageScale = 1.0f;

    @Override
    public float getPageScale() {
        return this.pageScale;
    }

    @Override
    public void setPageScale(float value) {
        // Zero or negative scales are rejected. The scale feeds getDefaultTransform and
        // getBaseTransform, but a clip that is already set is not recomputed.
        if (value <= 0) {
            throw new ArgumentException2("PageScale property's value can not be less or equal to zero");
        }
        this.pageScale = value;
    }

    private int pageUnit = 1;

    @Override
    public int getPageUnit() {
        return this.pageUnit;
    }

    @Override
    public void setPageUnit(int value) {
        // Only 0 is rejected; every other unit value is stored as is.
        if (value == 0) {
            throw new ArgumentException2("Bad argument", "value");
        }
        this.pageUnit = value;
    }

    private int rotation = 0;

    @Override
    public int getRotation() {
        return this.rotation;
    }

    @Override
    public void setRotation(int value) {
        // Stored without validation; isTextRotated reads it.
        this.rotation = value;
    }

    private IntPoint pageOrigin = new IntPoint(0, 0);

    @Override
    public IntPoint getPageOrigin() {
        return this.pageOrigin;
    }

    @Override
    public void setPageOrigin(IntPoint point) {
        // Stores the caller's point object itself.
        if (point == null) {
            throw new ArgumentNullException2("Argument cannot be null");
        }
        this.pageOrigin = point;
    }

    @Override
    public int getTextAntialiasing() {
        // Derives the answer from the general antialiasing and rendering hints, not from the text
        // hint. Antialiasing on with speed rendering gives 3, and any other antialiasing-on case
        // gives 4; all remaining cases give 3.
        java.awt.RenderingHints hints = this.getGraphics2().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object val = hints.get(RenderingHints.KEY_ANTIALIASING);
            if (val == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object valueRender = hints.get(RenderingHints.KEY_RENDERING);
                    if (valueRender == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    }
                    if (valueRender == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                return 4;
            }
            if (val == RenderingHints.VALUE_ANTIALIAS_DEFAULT) {
                return 3;
            }
        }
        return 3;
    }

    private int smoothingMode = 0;

    @Override
    public void setRenderQuality(int value) {
        // The value is stored for isSmoothing. 0, 1 and 3 select speed rendering with antialiasing
        // off, 2 and 4 select quality with antialiasing on, and anything else throws once the
        // field has been updated.
        this.smoothingMode = value;
        java.awt.RenderingHints hints = this.getGraphics2().getRenderingHints();
        switch (value) {
            case 0:
            case 1:
            case 3: {
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            }

            case 2:
            case 4: {
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            }

            default: {
                throw new ArgumentException2("Invalid parameter used."); //$NON-NLS-1$
            }

        }
        this.getGraphics2().setRenderingHints(hints);
    }

    private int smoothingLevel = DEFAULT_LEVEL;

    @Override
    public int getSmoothingLevel() {
        return this.smoothingLevel;
    }

    @Override
    public void setSmoothingLevel(int value) {
        // Accepts 0 to 12 inclusive. The value is only stored and compared in equality checks; no
        // hint depends on it.
        if (value >= 0 && value <= 12) {
            this.smoothingLevel = value;
            return;
        }
        throw new ArgumentException2();
    }

    private int textAntialiasMode = 0;

    @Override
    public int getTextRenderingMode() {
        return this.textAntialiasMode;
    }

    @Override
    public void setTextRenderingMode(int value) {
        // Maps each mode to the text antialiasing and fractional metrics hints: 0 on/off, 1
        // off/off, 2, 4 and 5 on/on, 3 gasp/off. Any other value is stored, but the hints are
        // written back unchanged.
        this.textAntialiasMode = value;
        java.awt.RenderingHints hints = this.getGraphics2().getRenderingHints();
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

            case 2: {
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
        this.getGraphics2().setRenderingHints(hints);
    }

    // ~ Local properies
    // -------------------------------------------------------------------------------------------------------

    @Override
    public TransformMatrix getTransformMatrix() {
        // Returns a clone, so callers can modify the result without touching baseMatrix; changes
        // take effect only through setTransformMatrix or the transform methods.
        return getBaseMatrix().clone2();
    }

    /**
     * Holder of base (page) transformation
     */
    private TransformMatrix baseMatrix;

    /**
     * Compositing mode and quality state
     */
    private CompositeState stateStack;

    @Override
    public void setTransformMatrix(TransformMatrix matrix) {
        // Copies the values into baseMatrix without keeping the caller's object, then recomputes
        // the inverse in currentTransform. Null throws NullPointerException, and a singular matrix
        // throws ArgumentException2.
        if (matrix == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException2("Value of 'value' is invalid");
        }
        matrix.copyTo(this.getBaseMatrix());
        this.currentTransform = normalizeMatrix(getTransformMatrix());
    }

    @Override
    public java.awt.Shape getClip2() {
        // Returns the fixed full-bitmap rectangle, not the current clip.
        return this.clipBounds;
    }

    /**
     * Removes NUL characters from <code>text</code>.
     */
    private static String stripNulls(String text) {
        return text.replaceAll("\0", "");
    }

    private static FontWrapper toFallbackFont(FontWrapper normalFont) {
        // When FontUtils.needsCalibriWorkaround accepts the font, a fixed family is substituted
        // that keeps size, style, unit, charset and vertical flag; otherwise the same object is
        // returned.
        if (FontUtils.needsCalibriWorkaround(normalFont)) {
            return new FontWrapper(
                    "Times New Roman",
                    normalFont.getSize(),
                    normalFont.getStyle(),
                    normalFont.getUnit(),
                    normalFont.getCharset(),
                    normalFont.isVertical());
        }
        return normalFont;
    }

    @Override
    public Extent getVisibleClipBounds() {
        // Intersects the world-space clip bounds with the full bitmap rectangle mapped by the
        // inverse world matrix. For example, with a 200x100 bitmap, the identity matrix and clip
        // bounds (150,50,100,100), the result is (150,50,50,50).
        if (this.getClipRegion().isEmptyFor(this)) {
            return Extent.EMPTY;
        }
        java.awt.geom.Rectangle2D visibleClipBoundsInPageSpace =
                Extent.toRectangle2D(getClipBounds());
        java.awt.geom.Rectangle2D defaultClipInPageSpace =
                (java.awt.geom.Rectangle2D) this.clipBounds.clone();
        // Degenerate clip bounds return EMPTY before any intersection is attempted.
        if (visibleClipBoundsInPageSpace.getWidth() <= 0 || visibleClipBoundsInPageSpace.getHeight() <= 0) {
            return Extent.EMPTY;
        }
        java.awt.geom.AffineTransform pagesMatrix = normalizeMatrix(this.getTransformMatrix());
        java.awt.Shape visibleClipBoundsInDeviceSpace = pagesMatrix.createTransformedShape(defaultClipInPageSpace);
        java.awt.geom.Rectangle2D visibleClipBoundsInDeviceSpace2 = visibleClipBoundsInDeviceSpace.getBounds2D();
        java.awt.geom.Rectangle2D.intersect(
                visibleClipBoundsInPageSpace,
                visibleClipBoundsInDeviceSpace2,
                visibleClipBoundsInPageSpace);

        return new Extent(visibleClipBoundsInPageSpace);
    }

    // ~ MetafileImage

    @Override
    public void drawImage(MetafileImage image, PointF2[] destPoints, Canvas.ImagePredicateTask enumerator) {
        // Draws the whole metafile. Its bounds act as the source rectangle, in the unit chosen by
        // getMetafileUnit: 2 for playable metafiles that are not placeable-only, otherwise 3.
        drawImage(
                image,
                destPoints,
                image.getBounds(new int[1]),
                getMetafileUnit(image),
                enumerator);
    }

    @Override
    public void drawImage(MetafileImage image, IntPoint[] destPoints, Canvas.ImagePredicateTask enumerator) {
        // Converts the integer points to PointF2 and draws into the parallelogram they define.
        drawImage(image, PointF2.fromIntPoints(destPoints), enumerator);
    }

    @Override
    public void drawImage(MetafileImage image, IntPoint destPoint, Canvas.ImagePredicateTask enumerator) {
        drawImage(image, PointF2.fromIntPoint(destPoint), enumerator);
    }

    @Override
    public void drawImage(MetafileImage image, PointF2 destPoint, Canvas.ImagePredicateTask enumerator) {
        // Whole-metafile draw at a single point; the target size follows from the bounds, as
        // worked out in the PointF2 overload with a source rectangle.
        drawImage(
                image,
                destPoint,
                image.getBounds(new int[1]),
                getMetafileUnit(image),
                enumerator);
    }

    @Override
    public void drawImage(MetafileImage image, Rectangle2 destRect, Canvas.ImagePredicateTask enumerator) {
        // Converts the rectangle to an Extent and draws the whole metafile into it.
        drawImage(image, Extent.fromRectangle(destRect), enumerator);
    }

    @Override
    public void drawImage(MetafileImage image, Extent destRect, Canvas.ImagePredicateTask enumerator) {
        // Whole-metafile draw stretched to the extent, again using its bounds and the unit chosen
        // by getMetafileUnit.
        drawImage(
                image,
                destRect,
                image.getBounds(new int[1]),
                getMetafileUnit(image),
                enumerator);
    }

    @Override
    public void drawImage(
            MetafileImage image,
            IntPoint destPoint,
            Rectangle2 srcRect,
            int srcUnit,
            Canvas.ImagePredicateTask enumerator) {
        // Converts the point and source rectangle to float types; the placement is done by the
        // PointF2 overload.
        drawImage(image, PointF2.fromIntPoint(destPoint), Extent.fromRectangle(srcRect), srcUnit, enumerator);
    }

    @Override
    public void drawImage(
            MetafileImage image,
            PointF2 destPoint,
            Extent srcRect,
            int srcUnit,
            Canvas.ImagePredicateTask enumerator) {
        Rectangle2D.Float bounds = image.getSource().getBounds2();

        // Ratio of the source's bounds to the image size, applied to the converted source size.
        // For example, bounds 200 wide on an image 100 wide give scaleX 2, so a 50-unit source
        // width puts the right edge at x+100.
        float scaleX = (float) bounds.getWidth() / image.getWidth();
        float scaleY = (float) bounds.getHeight() / image.getHeight();
        float w = (float) DefaultsProvider.resolveValue(srcUnit, 2, (double) srcRect.getWidth());
        float h = (float) DefaultsProvider.resolveValue(srcUnit, 2, (double) srcRect.getHeight());
        drawImage(
                image,
                new PointF2[]{
                        destPoint,
                        new PointF2(destPoint.getX() + w * scaleX, destPoint.getY()),
                        new PointF2(destPoint.getX(), destPoint.getY() + h * scaleY)
                },
                srcRect,
                srcUnit,
                enumerator
        );
    }

    @Override
    public void drawImage(
            MetafileImage image,
            IntPoint[] destPoints,
            Rectangle2 srcRect,
            int srcUnit,
            Canvas.ImagePredicateTask enumerator) {
        // Integer types are converted, and drawing continues in the parallelogram overload.
        drawImage(image, PointF2.fromIntPoints(destPoints), Extent.fromRectangle(srcRect), srcUnit, enumerator);
    }

    @Override
    public void drawImage(
            MetafileImage image,
            PointF2[] destPoints,
            Extent srcRect,
            int srcUnit,
            Canvas.ImagePredicateTask enumerator) {

        // The source rectangle is converted to unit 2 first, so the matrix below always maps
        // unit-2 coordinates.
        srcRect = DefaultsProvider.resolveRect(srcUnit, 2, srcRect);

        // Maps the source rectangle onto the parallelogram given by destPoints: top-left,
        // top-right, bottom-left.
        TransformMatrix transf = new TransformMatrix(srcRect, destPoints);

        // check transformation
        if (!transf.isInvertible() || Double.isNaN(transf.getTransform().getDeterminant())) {
            // A singular or NaN mapping draws nothing, rather than playing records through a
            // degenerate transform.
            return;
        }

        // build transform for records playing
        java.awt.geom.AffineTransform matrix = transf.getTransform();
        // For units other than 2, an extra scale from the image DPI to the canvas DPI is applied
        // after the mapping.
        java.awt.geom.AffineTransform toEmf = getScaleTransform(image, srcUnit);
        if (toEmf != null) {
            matrix.concatenate(toEmf);
        }

        // save drawing state
        Pen3 clip = this.getClipRegion();
        this.setClip(this.toPath(destPoints));

        this.drawImageRecords(image, enumerator, matrix);

        // restore drawing state
        this.setClip(clip);
    }

    @Override
    public void drawImage(
            MetafileImage image,
            Rectangle2 destRect,
            Rectangle2 srcRect, int srcUnit,
            Canvas.ImagePredicateTask enumerator) {
        this.drawImage(
                image, Extent.fromRectangle(destRect),
                Extent.fromRectangle(srcRect), srcUnit, enumerator);
    }

    @Override
    public void drawImage(
            MetafileImage image,
            Extent destRect,
            Extent srcRect, int srcUnit,
            Canvas.ImagePredicateTask enumerator) {
        // Uses the extent's top-left, top-right and bottom-left corners as the three destination
        // points.
        this.drawImage(
                image,
                new PointF2[]{
                        new PointF2(destRect.getLeft(), destRect.getTop()),
                        new PointF2(destRect.getRight(), destRect.getTop()),
                        new PointF2(destRect.getLeft(), destRect.getBottom())
                },
                srcRect, srcUnit, enumerator);
    }

    private boolean isMetafileEmfPlus(MetafileImage image) {
        // Short-circuits on isPlayable, so the cast to WmfMetafile only runs when the header is
        // playable, and the source must then be of that type.
        return image.getHeader().isPlayable()
                && !((WmfMetafile) image.getSource()).hasPlaceableOnly();
    }

    private int getMetafileUnit(MetafileImage image) {
        return (isMetafileEmfPlus(image))
                ? 2
                : 3;
    }

    private void drawImageRecords(MetafileImage image, Canvas.ImagePredicateTask enumerator,
                                  java.awt.geom.AffineTransform matrix) {
        // The old transform and resolution are saved before anything changes, and put back in the
        // outer finally so playback leaves no trace on the canvas.
        java.awt.geom.AffineTransform oldTransform = this.getGraphics2().getTransform();
        float resolutionX = this.resolutionX;
        float resolutionY = this.resolutionY;
        try {
            // The final device transform is oldTransform × baseMatrix × matrix, so record
            // coordinates pass through the mapping, then the world matrix, then whatever the
            // Graphics2D already had.
            matrix.preConcatenate(this.baseMatrix.getTransform());

            if (oldTransform != null) {
                matrix.preConcatenate(oldTransform);
            }

            this.getGraphics2().setTransform(matrix);

            Metafile2 metafile = image.getSource();
            int metafileType = metafile.getMetafileType();
            // For metafile types 4 and 5, the canvas resolution takes the EMF width and height
            // values while records play.
            if (metafileType == 4 || metafileType == 5) {
                EmfMetafile metafile2 = (EmfMetafile) metafile;
                this.resolutionX = metafile2.getEmfWidth();
                this.resolutionY = metafile2.getEmfHeight();
            }

            try {
                Enumerator records = image.enumerateRecords(this);
                int record = 0;
                // Hands each record to the caller's enumerator along with this canvas; the counter
                // only counts. removeRecord runs in the finally block even if a callback throws.
                while (records.hasNext()) {
                    record++;
                    enumerator.apply(image, (EmfRecord2) records.next(), this, null);
                }
            } finally {
                image.removeRecord(this);
            }
        } finally {
            this.resolutionX = resolutionX;
            this.resolutionY = resolutionY;
            this.getGraphics2().setTransform(oldTransform);
        }
    }

    // ~ Standard methods -----------------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object value) {
        return isEqualTo(this, value);
    }

    /**
     * Compares the clip (identical, or equal path points), compositing quality, interpolation,
     * graphics, state head, page scale (by bits, so NaN equals NaN but 0.0 and -0.0 differ), unit,
     * rotation, origin, smoothing level, text mode, base matrix and bitmap rectangle. Resolution,
     * smoothingMode, compositing mode and currentTransform are not compared.
     */
    public static boolean isEqualTo(GraphicsCanvas thiz, Object other) {
        GraphicsCanvas thisQCurve2D = thiz;
        if (thisQCurve2D == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof GraphicsCanvas)) {
            return false;
        }

        GraphicsCanvas qcurve2D = (GraphicsCanvas) other;
        if (thisQCurve2D.getGraphics2().getClip() == null) {
            if (qcurve2D.getGraphics2().getClip() != null) {
                return false;
            }
        } else if (!thisQCurve2D.getGraphics2().getClip().equals(qcurve2D.getGraphics2().getClip())) {
            GraphicsPath2 path = GraphicsPath2.fromShape((Object) thisQCurve2D.getGraphics2().getClip());
            GraphicsPath2 path2 = GraphicsPath2.fromShape((Object) qcurve2D.getGraphics2().getClip());
            if (!Arrays.equals(path.getPoints(), path2.getPoints())) {
                return false;
            }
        }
        if (thisQCurve2D.getCompositingQuality() != qcurve2D.getCompositingQuality()) {
            return false;
        }
        if (thisQCurve2D.interpolationMode == null) {
            if (qcurve2D.interpolationMode != null) {
                return false;
            }
        } else if (!thisQCurve2D.interpolationMode.equals(qcurve2D.interpolationMode)) {
            return false;
        }
        if (thisQCurve2D.graphics == null) {
            if (qcurve2D.graphics != null) {
                return false;
            }
        } else if (!thisQCurve2D.graphics.equals(qcurve2D.graphics)) {
            return false;
        }
        if (thisQCurve2D.stateHead == null) {
            if (qcurve2D.stateHead != null) {
                return false;
            }
        } else if (!thisQCurve2D.stateHead.equals(qcurve2D.stateHead)) {
            return false;
        }
        if (Float.floatToIntBits(thisQCurve2D.pageScale) != Float.floatToIntBits(qcurve2D.pageScale)) {
            return false;
        }
        if (thisQCurve2D.pageUnit != qcurve2D.pageUnit) {
            return false;
        }
        if (thisQCurve2D.rotation != qcurve2D.rotation) {
            return false;
        }
        if (thisQCurve2D.pageOrigin == null) {
            if (qcurve2D.pageOrigin != null) {
                return false;
            }
        } else if (!thisQCurve2D.pageOrigin.equals(qcurve2D.pageOrigin)) {
            return false;
        }
        if (thisQCurve2D.smoothingLevel != qcurve2D.smoothingLevel) {
            return false;
        }
        if (thisQCurve2D.textAntialiasMode != qcurve2D.textAntialiasMode) {
            return false;
        }
        if (thisQCurve2D.baseMatrix == null) {
            if (qcurve2D.baseMatrix != null) {
                return false;
            }
        } else if (!thisQCurve2D.baseMatrix.equals(qcurve2D.baseMatrix)) {
            return false;
        }
        if (thisQCurve2D.clipBounds == null) {
            if (qcurve2D.clipBounds != null) {
                return false;
            }
        } else if (!thisQCurve2D.clipBounds.equals(qcurve2D.clipBounds)) {
            return false;
        }
        return true;
    }

    private void concatenateTransform(java.awt.geom.AffineTransform transf, int transMode) {
        // Combines transf into baseMatrix's transform according to transMode through
        // TransformMatrix.concatenate; each caller then recomputes currentTransform.
        TransformMatrix.concatenate(this.getBaseMatrix().getTransform(), transf, transMode);
    }

    private java.awt.geom.AffineTransform getScaleTransform(MetafileImage image, int srcUnit) {
        // Unit 2 needs no extra scale and gets null. Other units scale from image DPI to canvas
        // DPI; for example, a 300 DPI canvas and a 96 DPI image give 3.125.
        if (srcUnit != 2) {
            return java.awt.geom.AffineTransform.getScaleInstance(this.getResolutionX() / image.getDpiX(),
                    this.getResolutionY() / image.getDpiY());
        }
        return null;
    }

    private GraphicsPath2 toPath(PointF2[] destPoints) {
        // The fourth corner is found by reflecting point 0 through the midpoint of points 1 and 2.
        // For (0,0), (10,0) and (0,5), the midpoint is (5,2.5) and the corner is (10,5). The path
        // visits 0, 1, the corner, then 2, which goes round the parallelogram.
        PointF2 middle = new PointF2(
                (destPoints[1].getX() + destPoints[2].getX()) / 2F,
                (destPoints[1].getY() + destPoints[2].getY()) / 2F);
        return new GraphicsPath2(
                new PointF2[]{
                        destPoints[0], destPoints[1],
                        new PointF2(2 * middle.getX() - destPoints[0].getX(), 2 * middle.getY() - destPoints[0].getY()),
                        destPoints[2]
                },
                new byte[]{0, 1, 1, 1}
        );
    }

    private TransformMatrix getBaseMatrix() {
        return baseMatrix;
    }

    public java.awt.geom.AffineTransform getBaseTransform() {
        // The world matrix adjusted for page unit and page scale; drawText paints under it and
        // resets to it before restoring the clip.
        return DefaultsProvider.resolveTransform(getTransformMatrix().getTransform(), getPageUnit(), getPageScale());
    }

    public TransformMatrix normalizeMatrixIfNeeded() {
        // Returns the world matrix as it was on entry. When the unit-to-pixel factor differs from
        // 1 by more than 0.001 and the unit is not the default, this canvas's base matrix is also
        // scaled with mode 1, which the returned clone does not show.
        TransformMatrix transform = getTransformMatrix();
        if (Math.abs(DefaultsProvider.resolveValue(2, getPageUnit(), getResolutionY()) - 1.0F) > 0.001) {
            if (!DefaultsProvider.isDefaultUnit(getPageUnit())) {
                float scaleX = DefaultsProvider.resolveValue(2, getPageUnit(), getResolutionX());
                float scaleY = DefaultsProvider.resolveValue(2, getPageUnit(), getResolutionY());
                TransformMatrix scaleTransform = new TransformMatrix(scaleX, 0.0F, 0.0F, scaleY, 0.0F, 0.0F);
                transform(scaleTransform, 1);
            }
        }
        return transform;
    }

    public boolean isTextRotated() {
        // True for every rotation value except 4 and 2.
        return getRotation() != 4 && getRotation() != 2;
    }

    public boolean isSmoothing() {
        // True for the same two render-quality values that setRenderQuality maps to antialiasing
        // on.
        return smoothingMode == 4 || smoothingMode == 2;
    }

    public void setPixel(int x, int y, DrawingColor color) {
        // Writes straight into the bitmap with no clip, transform or compositing applied, and for
        // wrapped graphics not to the wrapped context.
        this.image.setPixel(x, y, color);
    }

    /**
     * Public route to the private constructor, with all of its pixel format checks.
     */
    public static GraphicsCanvas create(Bitmap2 image) {
        return new GraphicsCanvas(image);
    }

    public static GraphicsCanvas wrapGraphics2(Graphics2D graphics) {
        RenderingHints hints = graphics.getRenderingHints();
        // Sizes a compatible bitmap from the device bounds. When a dimension is Integer.MAX_VALUE
        // on SunGraphics2D, the bounds are read reflectively from its surfaceData; if that fails,
        // the message is logged and the device bounds are kept.
        Rectangle bounds = graphics.getDeviceConfiguration().getBounds();
        if ((bounds.width == Integer.MAX_VALUE || bounds.height == Integer.MAX_VALUE)
                && graphics.getClass().getName().equals("sun.java2d.SunGraphics2D")) {
            try {
                Object surface = graphics.getClass().getField("surfaceData").get(graphics);
                Object bounds2 = surface.getClass().getMethod("getBounds").invoke(surface);
                bounds = (Rectangle) bounds2;
            } catch (Exception e) {
                Debug.writeLine(e.getMessage());
            }
        }
        int w = bounds.width;
        int h = bounds.height;
        java.awt.image.BufferedImage registeredBitmap = graphics.getDeviceConfiguration().createCompatibleImage(w, h);
        Bitmap2 toDrawImage = Bitmap2.fromBufferedImage(registeredBitmap);
        // The resolution comes from the DPI hints the constructor publishes, falling back to
        // DefaultsProvider's defaults when they are absent.
        Number hintValue = (Number) hints.get(RenderingHintKeys.DPI_X_KEY);
        float resX = hintValue != null ? hintValue.floatValue() : DefaultsProvider.getDefaultResolutionX();
        hintValue = (Number) hints.get(RenderingHintKeys.DPI_Y_KEY);
        float resY = hintValue != null ? hintValue.floatValue() : DefaultsProvider.getDefaultResolutionY();
        toDrawImage.setResolution(resX, resY);
        GraphicsCanvas canvas = (GraphicsCanvas) Canvas.fromBitmap(toDrawImage);
        AffineTransform transform = graphics.getTransform();
        java.awt.Shape baseClipRegion = graphics.getClip();
        // The clip is set while the new canvas still has the identity world matrix, before the
        // transform is copied; reversing these two steps would map the clip through the copied
        // transform.
        if (baseClipRegion != null) {
            canvas.setClip(new Pen3(GraphicsPath2.fromShape((Object) baseClipRegion)));
        }

        if (transform != null) {
            canvas.setTransformMatrix(TransformMatrix.wrap(transform));
        }
        // Text mode 4 is chosen only when both text antialiasing and fractional metrics are on;
        // otherwise the constructor's mode 0 stays.
        if (hints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING) && hints.containsKey(RenderingHints.KEY_FRACTIONALMETRICS)) {
            if (hints.get(RenderingHints.KEY_TEXT_ANTIALIASING).equals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON) && hints.get(RenderingHints.KEY_FRACTIONALMETRICS).equals(RenderingHints.VALUE_FRACTIONALMETRICS_ON)) {
                canvas.setTextRenderingMode(4);
            }
        }
        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object interpHint = hints.get(RenderingHints.KEY_INTERPOLATION);
            if (interpHint.equals(RenderingHints.VALUE_INTERPOLATION_BILINEAR)) {
                canvas.setInterpolation(3);
            }
            if (interpHint.equals(RenderingHints.VALUE_INTERPOLATION_BICUBIC)) {
                canvas.setInterpolation(7);
            }
            if (interpHint.equals(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)) {
                canvas.setInterpolation(5);

            }
        }
        if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
            Object interpHint = hints.get(RenderingHints.KEY_RENDERING);
            if (interpHint.equals(RenderingHints.VALUE_RENDER_QUALITY)) {
                canvas.setRenderQuality(2);
            }
            if (interpHint.equals(RenderingHints.VALUE_RENDER_SPEED)) {
                canvas.setRenderQuality(1);
            }
        }
        // Runs after the rendering hint mapping, so antialiasing on overrides it with quality 4.
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            if (hints.get(RenderingHints.KEY_ANTIALIASING).equals(RenderingHints.VALUE_ANTIALIAS_ON)) {
                canvas.setRenderQuality(4);
            }
        }
        if (hints.containsKey(RenderingHints.KEY_ALPHA_INTERPOLATION)) {
            Object interpHint = hints.get(RenderingHints.KEY_ALPHA_INTERPOLATION);
            if (interpHint.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY)) {
                canvas.setCompositingQuality(2);
            }
            if (interpHint.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED)) {
                canvas.setCompositingQuality(1);
            }

        }
        // Only Src and SrcOver composites are recognised, as modes 1 and 0; other composites leave
        // the mode unchanged.
        if (graphics.getComposite() != null) {
            if (graphics.getComposite().equals(AlphaComposite.Src)) {
                canvas.setCompositingMode(1);
            }
            if (graphics.getComposite().equals(AlphaComposite.SrcOver)) {
                canvas.setCompositingMode(0);
            }
        }
        // The clip, hints and mode settings above were written to the bitmap's own Graphics2D.
        // After this swap, later setters act on the caller's context, which keeps its own earlier
        // clip and hints.
        canvas.graphics = graphics;
        return canvas;
    }

    public static GraphicsCanvas createFromGraphics(Graphics2D graphics2) {
        // The 1x1 bitmap only satisfies the constructor. The caller's graphics then replaces the
        // bitmap's, with no clip, transform or hints copied over, and the resolution taken from
        // the 1x1 bitmap.
        Bitmap2 image = new Bitmap2(1, 1);
        GraphicsCanvas result = new GraphicsCanvas(image);
        result.graphics = graphics2;
        return result;
    }

}
