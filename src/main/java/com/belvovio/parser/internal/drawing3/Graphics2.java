/*
 * Defines the abstract drawing surface that the rest of the parser draws on, and picks a concrete
 * surface for each target: metafile images get a metafile surface and every other image gets a
 * RenderContext2. Shapes, images, text, clipping, transforms, quality settings and metafile record
 * playback are all declared abstract. Only the transform helpers and the AWT bridges are concrete,
 * and each of them works through the java.awt.Graphics2D that a surface exposes. fromAwt builds a
 * surface that copies an existing AWT context's resolution, clip, transform and hints, while wrap
 * takes over the context without copying any state. Nested helpers provide a path iterator that
 * snaps end points to pixel centres, a stroke that refuses to stroke, and two delegate types with
 * begin/end asynchronous invocation.
 */
package com.belvovio.parser.internal.drawing3;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.async.AsyncInvoker;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.async.AsyncWork;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.awt.ColorMath;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.awt.HintKeys;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.awt.NumberArrays;
import com.belvovio.parser.internal.imaging.codec2.FrameSet;
import com.belvovio.parser.internal.imaging.codec2.MetafileImage;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.imaging.PlaybackState;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.path.GraphicsContainer2;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.path.GraphicsPath2;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.path.Matrix2;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.path.canvas;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.util.FontStreamReader;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileRecord;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.AsyncCallback;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.IAsyncResult;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.IDisposable;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.MulticastDelegate;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;

/**
 * Defines a graphics drawing surface.
 */
public abstract class Graphics2 implements IDisposable {
    
    
    /**
     * Picks the surface by the runtime type of the image: a MetafileImage gets a WmfGraphics, and
     * any other image, including null, gets a RenderContext2. fromAwt casts this method's result
     * to RenderContext2, so that cast holds only while the bitmap it passes in is not a
     * MetafileImage.
     */
    public static Graphics2 forImage(AbstractImage image) {
        if (image instanceof MetafileImage) {
            return new WmfGraphics((MetafileImage) image);
        }
        return new RenderContext2(image);
    }

    /**
     * Same dispatch as forImage, except that a MetafileImage gets a MetafileGraphics instead of a
     * WmfGraphics; non-metafile images get the same RenderContext2 in both factories.
     */
    public static Graphics2 forRecording(AbstractImage image) {
        if (image instanceof MetafileImage) {
            return new MetafileGraphics((MetafileImage) image);
        }
        return new RenderContext2(image);
    }

    
    /**
     * Releases the resources used by this object.
     */
    @Override
    public abstract void dispose();

    public abstract void applyBrushColor(Color2 brushColor);

    public abstract void drawRectangleAt(Pen2 pen2, Rectangle2 rectangle, float x, float y);

    public abstract void drawRectangleAtF(Pen2 pen2, RectangleF2 rectangle, float x, float y);

    public abstract void drawArc(Pen2 pen2, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void drawArcF(Pen2 pen2, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawBezierF(Pen2 pen2, PointF2 start, PointF2 controlStart, PointF2 controlEnd, PointF2 end);

    public abstract void drawBezier(Pen2 pen2, Point2 start, Point2 controlStart, Point2 controlEnd, Point2 end);

    public abstract void drawBezierRaw(Pen2 pen2, float startX, float startY, float controlStartX, float controlStartY, float controlEndX, float controlEndY, float endX, float endY);

    public abstract void drawPolyline(Pen2 pen2, Point2[] points);

    public abstract void drawPolylineF(Pen2 pen2, PointF2[] points);

    public abstract void drawPolygonF(Pen2 pen2, PointF2[] points);

    public abstract void drawPolygon(Pen2 pen2, Point2[] points);

    public abstract void drawCurve(Pen2 pen2, Point2[] points, float tension, int fillMode);

    public abstract void drawCurveF(Pen2 pen2, PointF2[] points, float tension, int fillMode);

    public abstract void fillPolygon(Pen2 pen2, Point2[] points);

    public abstract void fillPolygonF(Pen2 pen2, PointF2[] points);

    public abstract void drawClosedCurveF(Pen2 pen2, PointF2[] points, float tension);

    public abstract void drawClosedCurve(Pen2 pen2, Point2[] points, float tension);

    public abstract void drawCurveRangeF(Pen2 pen2, PointF2[] points, int offset, int numberOfSegments);

    public abstract void drawCurveRangeTension(Pen2 pen, Point2[] points,  int offset,  int numberOfSegments, float tension);

    public abstract void drawCurveRangeTensionF(Pen2 pen, PointF2[] points,  int offset,  int numberOfSegments, float tension);

    public abstract void drawRectangle(Pen2 pen2, Rectangle2 rectangle);

    public abstract void drawRectangleF(Pen2 pen2, RectangleF2 rectangle);

    public abstract void drawRect(Pen2 pen2, int x, int y, int width, int height);

    public abstract void drawRectF(Pen2 pen2, float x, float y, float width, float height);

    public abstract void drawIcon(Icon icon, Rectangle2 targetRect);

    public abstract void drawIconAt(Icon icon, int x, int y);

    public abstract void drawIconStretched(Icon icon, Rectangle2 targetRect);

    public abstract void drawImage(AbstractImage image, Point2 point);

    public abstract void drawImageF(AbstractImage image, PointF2 point);

    public abstract void drawImagePoints(AbstractImage image, Point2[] destPoints);

    public abstract void drawImagePointsF(AbstractImage image, PointF2[] destPoints);

    public abstract void drawImageRect(AbstractImage image, Rectangle2 rect);

    public abstract void drawImageRectF(AbstractImage image, RectangleF2 rect);

    public abstract void drawImageAt(AbstractImage image, int x, int y);

    public abstract void drawImageAtF(AbstractImage image, float x, float y);

    public abstract void drawImageRegion(AbstractImage image, Rectangle2 rect, Rectangle2 srcRegion, int units);

    public abstract void drawImageRegionF(AbstractImage image, RectangleF2 rect, RectangleF2 srcRegion, int units);

    public abstract void drawImageWarp(AbstractImage image, Point2[] destPoints, Rectangle2 sourceRect, int units);

    public abstract void drawImageWarpF(AbstractImage image, PointF2[] destPoints, RectangleF2 sourceRect, int units);

    public abstract void drawImageWarpAttrs(AbstractImage image, Point2[] destPoints, Rectangle2 sourceRect,  int units, FrameSet frameSet);

    public abstract void drawImageWarpAttrsF(AbstractImage image, PointF2[] destPoints,  RectangleF2 sourceRect, int units, FrameSet frameSet);

    public abstract void drawImageRectInts(AbstractImage image,  int x,  int y,  int width,  int height);

    public abstract void drawImageRectFloats(AbstractImage image,  float x,  float y,  float width,  float height);

    public abstract void drawImageCropped(AbstractImage image, int x, int y, Rectangle2 cropRect, int units);

    public abstract void drawImageCroppedF(AbstractImage image, float x, float y, RectangleF2 cropRect, int units);

    public abstract void drawImageScaled(AbstractImage image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int units);

    public abstract void drawImageScaledF(AbstractImage image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int units);

    public abstract void drawImageScaledAttr(AbstractImage image,  Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int units, FrameSet attrs);

    public abstract void drawImageScaledAttrF(AbstractImage image,  Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int units, FrameSet attrs);

    /**
     * The callback overloads take a ReaderPredicate, whose invoke tests a FontStreamReader and
     * returns a boolean; the reader overloads below also receive the FontStreamReader itself.
     */
    public abstract void drawImageWarpCallback(AbstractImage image,  Point2[] destPoints, Rectangle2 sourceRect, int units, FrameSet attrs,  ReaderPredicate callback);

    public abstract void drawImageWarpCallbackF(AbstractImage image, PointF2[] destPoints, RectangleF2 sourceRect, int units, FrameSet attrs, ReaderPredicate callback);

    public abstract void drawImageWarpCallbackInt(AbstractImage image,  Point2[] destPoints, Rectangle2 sourceRect, int units, FrameSet attrs,  ReaderPredicate callback,  int pixelData);

    public abstract void drawImageWarpCallbackIntF(AbstractImage image, PointF2[] destPoints, RectangleF2 sourceRect, int units, FrameSet attrs, ReaderPredicate callback, int pixelData);

    public abstract void drawImageScaledCallback(AbstractImage image, Rectangle2 destRect,  int srcX, int srcY, int srcWidth, int srcHeight, int units,  FrameSet attrs, ReaderPredicate callback);

    public abstract void drawImageScaledCallbackF(AbstractImage image, Rectangle2 destRect,  float srcX, float srcY, float srcWidth, float srcHeight, int units,  FrameSet attrs, ReaderPredicate callback);

    public abstract void drawImageScaledReader(AbstractImage image,  Rectangle2 destRect,  int srcX, int srcY, int srcWidth, int srcHeight, int units,  FrameSet attrs, ReaderPredicate callback, FontStreamReader reader);

    public abstract void drawImageScaledReaderF(AbstractImage image,  Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int units,  FrameSet attrs, ReaderPredicate callback, FontStreamReader reader);

    public abstract void drawImageOpaque(AbstractImage image, Point2 point);

    public abstract void drawImageOpaqueRect(AbstractImage image, Rectangle2 destRect);

    public abstract void drawImageOpaqueAt(AbstractImage image, int x, int y);

    public abstract void drawImageOpaqueRectInts(AbstractImage image, int x, int y, int width, int height);

    public abstract void drawImageClipped(AbstractImage image, Rectangle2 destRect);

    public abstract void drawLineF(Pen2 pen2, PointF2 point1, PointF2 point2);

    public abstract void drawLine(Pen2 pen2, Point2 point1, Point2 point2);

    public abstract void fillRectangle(Pen2 pen2,  int x, int y, int width, int height);

    public abstract void fillRectangleF(Pen2 pen2,  float x, float y, float width, float height);

    public abstract void fillClosedCurveF(Pen2 pen2, PointF2[] points);

    public abstract void fillClosedCurve(Pen2 pen2, Point2[] points);

    public abstract void drawPath(Pen2 pen2, GraphicsPath2 path);

    public abstract void fillRectangleAt(Pen2 pen2,  Rectangle2 rect, float x, float y);

    public abstract void fillRectangleAtF(Pen2 pen2,  RectangleF2 rect, float x, float y);

    public abstract void fillArcF(Pen2 pen2,  float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void fillArc(Pen2 pen2,  int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void fillPolygonAlt(Pen2 pen2, Point2[] points);

    public abstract void fillPolygonAltF(Pen2 pen2, PointF2[] points);

    public abstract void fillRect(Pen2 pen2, Rectangle2 rect);

    public abstract void fillRectF(Pen2 pen2, RectangleF2 rect);

    public abstract void fillEllipseF(Pen2 pen2, float x, float y, float width, float height);

    public abstract void fillEllipse(Pen2 pen2, int x, int y, int width, int height);

    public abstract void drawRectangles(Pen2 pen2, Rectangle2[] rects);

    public abstract void drawRectanglesF(Pen2 pen2, RectangleF2[] rects);

    public abstract void drawText(String text, FontResource font, TransformablePaint transformablePaint, RectangleF2 rect);

    public abstract void drawTextAt(String text, FontResource font, TransformablePaint transformablePaint, PointF2 point);

    public abstract void drawTextAtFont(String stringValue, FontResource font, TransformablePaint transformablePaint, PointF2 source, Font2 font2);

    public abstract void drawTextRect(String text, FontResource fontResource, TransformablePaint transformablePaint, RectangleF2 rect, Font2 font);

    public abstract void drawTextXY(String text, FontResource font,  TransformablePaint transformablePaint, float x, float y);

    public abstract void drawTextXYFont(String text, FontResource font,  TransformablePaint transformablePaint, float x, float y, Font2 font2);

    public abstract void drawPathData(GraphicsContainer2 data);

    public abstract GraphicsContainer2 getPathData();

    public abstract GraphicsContainer2 createGradient(Rectangle2 rect1, Rectangle2 rect2, int gradientType);

    public abstract GraphicsContainer2 createGradientF(RectangleF2 rect1, RectangleF2 rect2, int gradientType);

    /**
     * getCanvas and applyCanvas exchange the same canvas type, so a state read from one surface
     * can be handed back to this one or to another.
     */
    public abstract canvas getCanvas();

    public abstract void applyCanvas(canvas state);

    public abstract void loadState(byte[] data);

    public abstract void clipToRect(Rectangle2 rect2);

    public abstract void clipToPath(Region2 region);

    /**
     * fromAwt uses setClipPath rather than clipToPath to install the clip copied from the AWT
     * context.
     */
    public abstract void setClipPath(Region2 region);

    public abstract void fillPaintPolygonF(TransformablePaint transformablePaint, PointF2[] points);

    public abstract void fillPaintPolygon(TransformablePaint transformablePaint, Point2[] points);

    public abstract void fillPaintPolygonModeF(TransformablePaint transformablePaint, PointF2[] points, int mode);

    public abstract void fillPaintPolygonMode(TransformablePaint transformablePaint, Point2[] points, int mode);

    public abstract void fillPaintPolygonModeTensionF(TransformablePaint transformablePaint, PointF2[] points, int mode, float tension);

    public abstract void fillPaintPolygonModeTension(TransformablePaint transformablePaint, Point2[] points, int mode, float tension);

    public abstract void fillPaintRect(TransformablePaint transformablePaint, Rectangle2 rect);

    public abstract void fillPaintRectF(TransformablePaint transformablePaint, RectangleF2 rect);

    public abstract void fillPaintRectFloats(TransformablePaint transformablePaint, float x, float y, float width, float height);

    public abstract void fillPaintRectInts(TransformablePaint transformablePaint, int x, int y, int width, int height);

    public abstract void fillPaintPath(TransformablePaint transformablePaint, GraphicsPath2 path);

    public abstract void fillPaintRectAt(TransformablePaint transformablePaint, Rectangle2 rect, float x, float y);

    public abstract void fillPaintArc(TransformablePaint transformablePaint, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void fillPaintArcF(TransformablePaint transformablePaint, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawPaintPolygonF(TransformablePaint transformablePaint, PointF2[] points);

    public abstract void drawPaintPolygon(TransformablePaint transformablePaint, Point2[] points);

    public abstract void drawPaintCurve(TransformablePaint transformablePaint, Point2[] points, int mode);

    public abstract void drawPaintCurveF(TransformablePaint transformablePaint, PointF2[] points, int mode);

    public abstract void drawPaintRectF(TransformablePaint transformablePaint, RectangleF2 rect);

    public abstract void drawPaintRect(TransformablePaint transformablePaint, Rectangle2 rect);

    public abstract void drawPaintRectInts(TransformablePaint transformablePaint, int x, int y, int width, int height);

    public abstract void drawPaintRectFloats(TransformablePaint transformablePaint, float x, float y, float width, float height);

    public abstract void drawPaintRects(TransformablePaint transformablePaint, Rectangle2[] rects);

    public abstract void drawPaintRectsF(TransformablePaint transformablePaint, RectangleF2[] rects);

    public abstract void fillPaintGraphicsPath(TransformablePaint transformablePaint, Region2 region);

    public abstract void clearState();

    public abstract void setAntiAliasing(int antiAliasingMode);

    public abstract Color2 convertColor(Color2 color);

    public abstract void intersectClipPath(Region2 region);

    public abstract void clipToRectF(RectangleF2 rect);

    public abstract void intersectClipRect(Rectangle2 rect);

    public abstract boolean containsPoint(Point2 point);

    public abstract boolean intersectsRectF(RectangleF2 rectangle);

    public abstract boolean containsPointF(PointF2 point);

    public abstract boolean intersectsRect(Rectangle2 rect2);

    public abstract boolean containsXY(float x, float y);

    public abstract boolean containsXYInt(int x, int y);

    public abstract boolean intersectsRectFloats(float x, float y, float width, float height);

    public abstract boolean intersectsRectInts(int x, int y, int width, int height);

    public abstract Region2[] getTextPaths(String text, FontResource font, RectangleF2 rect, Font2 font2);

    public abstract SizeF2 measureText(String text, FontResource font);

    public abstract SizeF2 measureText(String text, FontResource font, SizeF2 size);

    public abstract SizeF2 measureText(String text, FontResource font, int width);

    public abstract SizeF2 measureText(String text, FontResource font, SizeF2 size, Font2 font2);

    public abstract SizeF2 measureText(String text, FontResource font, int width, Font2 font2);

    public abstract SizeF2 measureText(String text, FontResource font, PointF2 point, Font2 font2);

    /**
     * Unlike the other measureText overloads, this one also receives two int arrays next to the
     * measured size.
     */
    public abstract SizeF2 measureTextFull(String text, FontResource font, SizeF2 size, Font2 font2, int[] charsFitted, int[] linesFilled);

    public abstract void applyMatrix(Matrix2 matrix);

    public abstract void applyMatrixOrder(Matrix2 matrix, int order);

    public abstract void resetClip();

    public abstract void resetTransform();

    public abstract void setOpacity(float opacity);

    public abstract void setOpacityMode(float opacity, int order);

    public abstract void translate(float dx, float dy);

    public abstract void scale(float sx, float sy);

    public abstract void shear(float shx, float shy);

    public abstract void translateOrder(float dx, float dy, int order);

    public abstract void setClipRectF(RectangleF2 rect);

    public abstract void clipToShape(GraphicsPath2 shape);

    public abstract void setClip(Rectangle2 rect);

    /**
     * The second overload adds an int mode; the single-argument overload takes only the source
     * surface.
     */
    public abstract void copyStateFrom(Graphics2 src);

    public abstract void copyStateFrom(Graphics2 src, int mode);

    public abstract void clipToRectMode(Rectangle2 rect, int mode);

    public abstract void clipToRectFMode(RectangleF2 rect, int mode);

    public abstract void clipToPathMode(Region2 region, int mode);

    public abstract void clipToShapeMode(GraphicsPath2 shape, int mode);

    public abstract void fillPolygonsAtF(int targetSpace, int sourceSpace, PointF2[] points);

    public abstract void fillPolygonsAt(int targetSpace, int sourceSpace, Point2[] points);

    public abstract void setOffset(int dx, int dy);

    public abstract void setOffsetOrder(float dx, float dy, int order);

    public abstract Region2 getClipPath();

    public abstract RectangleF2 getClipBounds();

    public abstract int getCompositingMode();

    public abstract void setCompositingMode(int mode);

    public abstract int getAlphaInterpolation();

    public abstract void setAlphaInterpolation(int alphaInterpolation);

    public abstract float getGamma();

    public abstract float getContrast();

    public abstract int getInterpolationMode();

    public abstract void setInterpolationMode(int interpolationMode);

    public abstract boolean isEmpty();

    /**
     * Declares the checked AWT NoninvertibleTransformException, so every caller must catch it or
     * pass it on.
     */
    public abstract boolean isInvertible() throws NoninvertibleTransformException;

    public abstract float getStrokeWidth();

    public abstract void setStrokeWidth( float strokeWidth);

    public abstract int getMiterLimit();

    public abstract void setMiterLimit( int miterLimit);

    public abstract int getPixelOffsetMode();

    public abstract void setPixelOffsetMode(int mode);

    public abstract Point2 getPosition();

    public abstract void setPosition(Point2 point2);

    public abstract int getRenderQuality();

    public abstract void setRenderQuality( int renderQuality);

    public abstract int getCompositingQuality();

    public abstract void setCompositingQuality( int compositingQuality);

    public abstract int getSmoothingMode();

    public abstract void setTextQuality(int alias);

    public abstract Matrix2 getTransformMatrix();

    /**
     * fromAwt uses this method to add the AWT transform onto the new surface's existing transform
     * instead of replacing it.
     */
    public abstract void concatenateMatrix(Matrix2 matrix2);

    public abstract RectangleF2 getVisibleClip();

    /**
     * Every playRecord method takes a RecordCallback, whose invoke receives the metafile, the
     * current MetafileRecord, a surface and a PlaybackState and returns a boolean.
     */
    public abstract void playRecordPolygonF(MetafileImage metafile, PointF2[] points, RecordCallback callback);

    public abstract void playRecordPolygon(MetafileImage metafile, Point2[] points, RecordCallback callback);

    public abstract void playRecordPoint(MetafileImage metafile, Point2 point, RecordCallback callback);

    public abstract void playRecordPointF(MetafileImage metafile, PointF2 point, RecordCallback callback);

    public abstract void playRecordRect(MetafileImage metafile, Rectangle2 rect2, RecordCallback callback);

    public abstract void playRecordRectF(MetafileImage metafile, RectangleF2 rect, RecordCallback callback);

    public abstract void playRecordImage(MetafileImage metafile, Point2 srcPoint, Rectangle2 destRect, int units, RecordCallback callback);

    public abstract void playRecordImageF(MetafileImage metafile, PointF2 srcPoint, RectangleF2 destRect, int units, RecordCallback callback);

    public abstract void playRecordImagePoints(MetafileImage metafile, Point2[] srcPoints, Rectangle2 destRect, int units, RecordCallback callback);

    public abstract void playRecordImagePointsF(MetafileImage metafile, PointF2[] srcPoints, RectangleF2 destRect, int units, RecordCallback callback);

    public abstract void playRecordRegion(MetafileImage metafile, Rectangle2 srcRect, Rectangle2 destRect, int units, RecordCallback callback);

    public abstract void playRecordRegionF(MetafileImage metafile, RectangleF2 srcRect, RectangleF2 destRect, int units, RecordCallback callback);

    /**
     * getMatrix, setMatrix, applyTransform and toAwt all act on the object returned here, so a
     * subclass must return a usable Graphics2D before any of them is called.
     */
    public abstract Graphics2D getGraphics();

    public abstract void drawImageMatrix(AbstractImage abstractImage, Matrix2 matrix);

    
    /**
     * Reads the live AWT transform and converts it; Graphics2D.getTransform returns a copy, so
     * changing the returned Matrix2 does not affect the surface until it is passed back through
     * setMatrix.
     */
    public Matrix2 getMatrix() {
        return Matrix2.fromTransform(getGraphics().getTransform());
    }

    /**
     * Replaces the whole AWT transform, discarding any translation, scale or rotation already set,
     * whereas applyTransform composes with it; a null argument fails on the toTransform call.
     */
    public void setMatrix(Matrix2 matrix2) {
        getGraphics().setTransform(matrix2.toTransform());
    }

    /**
     * Graphics2D.transform post-concatenates, so the argument acts on user coordinates before the
     * current transform; for example, with a current scale of 2 and an argument translate(10, 0),
     * the point (1, 0) goes to (11, 0) and then to (22, 0).
     */
    public void applyTransform(AffineTransform multiplied) {
        getGraphics().transform(multiplied);
    }

    /**
     * Returns the clip as an AWT Shape, whereas getClipPath returns it as a Region2.
     */
    public abstract Shape getClipShape();

    public abstract void fillPath(Pen2 pen, GraphicsPath2 path);

    
    /**
     * Null-tolerant bridge: a null surface gives null instead of a NullPointerException; otherwise
     * it returns whatever getGraphics returns.
     */
    public static Graphics2D toAwt(Graphics2 graphics) {
        if (graphics == null) {
            return null;
        }

        return graphics.getGraphics();
    }

    /**
     * Creates a drawing surface that takes over the resolution, clip, transform and
     * rendering hints of the given AWT graphics object and draws through it.
     */
    public static Graphics2 fromAwt(Graphics2D g) {
        // A null context gives a null surface instead of a failure further down.
        if (g == null) {
            return null;
        }

        RenderingHints hints = g.getRenderingHints();
        // The bitmap is sized to the full bounds of the context's device configuration, not to its
        // clip, and its pixel layout comes from createCompatibleImage.
        Rectangle bounds = g.getDeviceConfiguration().getBounds();
        int width = bounds.width;
        int height = bounds.height;
        Bitmap2 src = Bitmap2.fromBufferedImage(g.getDeviceConfiguration().createCompatibleImage(width, height));
        // Resolution is read from custom hint keys and cast to Number, so any value stored there
        // must be numeric; when a key is absent its axis falls back to the ColorMath default
        // independently, so only one axis may come from the hints.
        Number hx = (Number) hints.get(HintKeys.RESOLUTION_X);
        float dpiX = hx != null ? hx.floatValue() : ColorMath.defaultDpiX();
        Number hy = (Number) hints.get(HintKeys.RESOLUTION_Y);
        float dpiY = hy != null ? hy.floatValue() : ColorMath.defaultDpiY();
        // The resolution is set on the bitmap before the surface is created from it, so the
        // surface is built around a bitmap that already carries the copied dpi.
        src.setResolution(dpiX, dpiY);
        RenderContext2 render = (RenderContext2) forImage(src);
        AffineTransform matrix = g.getTransform();
        Shape clip = g.getClip();
        // The AWT clip is turned into a path-based Region2; when the context has no clip the
        // surface keeps its own default clip.
        if (clip != null) {
            render.setClipPath(new Region2(GraphicsPath2.fromShape(clip)));
        }
        if (matrix != null) {
            // The AWT transform is concatenated onto the new surface's transform rather than
            // replacing it.
            render.concatenateMatrix(Matrix2.fromTransform(matrix));
        }
        // Text quality is raised to 4 only when both text antialiasing and fractional metrics are
        // on; for example, antialiasing on with fractional metrics off leaves the text quality
        // unchanged.
        if (hints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING) && hints.containsKey(RenderingHints.KEY_FRACTIONALMETRICS)) {
            if (hints.get(RenderingHints.KEY_TEXT_ANTIALIASING).equals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
                    && hints.get(RenderingHints.KEY_FRACTIONALMETRICS).equals(RenderingHints.VALUE_FRACTIONALMETRICS_ON)) {
                render.setTextQuality(4);
            }
        }
        // The three AWT interpolation values map to 3 (bilinear), 7 (bicubic) and 5 (nearest
        // neighbour); any other value leaves the surface's interpolation mode as it was.
        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object interpolationMode = hints.get(RenderingHints.KEY_INTERPOLATION);
            if (interpolationMode.equals(RenderingHints.VALUE_INTERPOLATION_BILINEAR)) {
                render.setInterpolationMode(3);
            }
            if (interpolationMode.equals(RenderingHints.VALUE_INTERPOLATION_BICUBIC)) {
                render.setInterpolationMode(7);
            }
            if (interpolationMode.equals(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)) {
                render.setInterpolationMode(5);
            }
        }
        // Quality maps to 2 and speed to 1; the default rendering value matches neither branch and
        // leaves the setting untouched.
        if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
            Object renderMode = hints.get(RenderingHints.KEY_RENDERING);
            if (renderMode.equals(RenderingHints.VALUE_RENDER_QUALITY)) {
                render.setRenderQuality(2);
            }
            if (renderMode.equals(RenderingHints.VALUE_RENDER_SPEED)) {
                render.setRenderQuality(1);
            }
        }
        // This runs after the KEY_RENDERING block and writes the same setter, so antialiasing on
        // overrides it; for example, render quality plus antialiasing on ends with render quality
        // 4, not 2.
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            if (hints.get(RenderingHints.KEY_ANTIALIASING).equals(RenderingHints.VALUE_ANTIALIAS_ON)) {
                render.setRenderQuality(4);
            }
        }
        // Quality maps to 2 and speed to 1; the default alpha interpolation value leaves the
        // setting unchanged.
        if (hints.containsKey(RenderingHints.KEY_ALPHA_INTERPOLATION)) {
            Object alphaInterpolationMode = hints.get(RenderingHints.KEY_ALPHA_INTERPOLATION);
            if (alphaInterpolationMode.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY)) {
                render.setAlphaInterpolation(2);
            }
            if (alphaInterpolationMode.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED)) {
                render.setAlphaInterpolation(1);
            }
        }
        // AlphaComposite.equals compares both the rule and the extra alpha, so SrcOver with extra
        // alpha 0.5 matches neither constant and leaves the compositing mode unchanged.
        if (g.getComposite() != null) {
            if (g.getComposite().equals(AlphaComposite.Src)) {
                render.setCompositingMode(1);
            }
            if (g.getComposite().equals(AlphaComposite.SrcOver)) {
                render.setCompositingMode(0);
            }
        }
        // Done last, after every setter has run: the returned surface holds the caller's AWT
        // object, and the bitmap made above only supplies its size and resolution.
        render.graphics = g;
        return render;
    }

    /**
     * Wraps an AWT graphics object on a 1x1 bitmap without taking over its state.
     */
    public static Graphics2 wrap(Graphics2D g) {
        // No resolution, clip, transform or hints are copied here, and the RenderContext2 is built
        // directly on a 1x1 bitmap rather than through forImage.
        Bitmap2 bitmap = new Bitmap2(1, 1);
        RenderContext2 render = new RenderContext2(bitmap);
        render.graphics = g;
        return render;
    }


    /**
     * Path iterator that moves segment end points to pixel centres and shifts
     * the control points of curves accordingly.
     */
    protected static final class AlignedPathIterator implements PathIterator {

        /**
         * ZERO is added before flooring and leaves the value unchanged; HALF moves a floored
         * coordinate to the centre of its pixel.
         */
        private static final float ZERO = 0;
        private static final float HALF = 0.5f;

        /**
         * Returns the index of the segment's end point in the coordinate array,
         * or -1 for segments without one.
         */
        public static int mapSegmentType(int segment) {
            // Returns where the end point's x sits in the coordinate array: move and line store it
            // first, a quad after one control point, and a cubic after two; for example, a cubic's
            // end x is at index 4. SEG_CLOSE carries no point and gives -1.
            int index;
            switch (segment) {
                case SEG_MOVETO:
                case SEG_LINETO:
                    index = 0;
                    break;
                case SEG_QUADTO:
                    index = 2;
                    break;
                case SEG_CUBICTO:
                    index = 4;
                    break;
                default:
                    index = -1;
                    break;
            }
            return index;
        }

        /**
         * Every iteration call is forwarded here; only currentSegment adds behaviour, by rewriting
         * the coordinates the source fills in.
         */
        PathIterator source;

        /**
         * The offset applied to the previous segment's end point; the next curve moves its first
         * control point by it so that the control point stays attached to the point the curve
         * starts from.
         */
        private float lastDx = 0;
        private float lastDy = 0;
        /**
         * The offset given to the most recent move-to point; a close returns to that point, so its
         * offset becomes the last offset again.
         */
        private float moveDx = 0;
        private float moveDy = 0;

        public AlignedPathIterator(PathIterator source) {
            this.source = source;
        }

        /**
         * Advancing does not touch the offsets, so currentSegment must be called exactly once per
         * segment and in order: calling it twice for one curve would set the last offset to that
         * curve's own offset, and skipping a segment leaves it out of date.
         */
        @Override
        public void next() {
            source.next();
        }

        @Override
        public boolean isDone() {
            return source.isDone();
        }

        @Override
        public int currentSegment(float[] coords) {
            // Works through a double buffer of the same length, so the snapping logic exists only
            // once; coords must have room for six values, as PathIterator requires.
            double[] location = new double[coords.length];
            int segment = currentSegment(location);
            NumberArrays.copyToFloats(location, coords);
            return segment;
        }

        @Override
        public int currentSegment(double[] coords) {
            int segment = source.currentSegment(coords);
            int i = mapSegmentType(segment);
            float dx, dy;
            // Only move, line, quad and cubic segments have an end point to snap; a close takes
            // the else branch.
            if (i >= 0) {
                float x = (float)coords[i + 0];
                float y = (float)coords[i + 1];

                // floor, then align at middle
                float fx = (float)Math.floor(x + ZERO) + HALF;
                float fy = (float)Math.floor(y + ZERO) + HALF;

                // The end point keeps the half-pixel centre; dx and dy below use the same fx and
                // fy, so control points shift by the same offset as the end point.
                coords[i + 0] = fx;
                coords[i + 1] = fy;

                dx = fx - x;
                dy = fy - y;

                // A line needs only its end point moved. A quad's single control point moves by
                // the average of the previous end's offset and this end's offset; for example,
                // offsets 0.2 and 0.4 move it by 0.3. A cubic's first control point follows the
                // previous end point and its second follows this end point.
                switch (segment) {
                    case SEG_MOVETO:
                        moveDx = dx;
                        moveDy = dy;
                        break;
                    case SEG_QUADTO:
                        coords[0] += (dx + lastDx) / 2.0f;
                        coords[1] += (dy + lastDy) / 2.0f;
                        break;
                    case SEG_CUBICTO:
                        coords[0] += lastDx;
                        coords[1] += lastDy;
                        coords[2] += dx;
                        coords[3] += dy;
                        break;
                    default:
                        break;
                }

                // Kept for the next segment, whose curve control points depend on where this end
                // point was moved.
                lastDx = dx;
                lastDy = dy;
            } else {
                // A close moves the pen back to the start of the subpath, so the next curve's
                // first control point must follow that start's snap offset, not the offset of the
                // last end point.
                lastDx = moveDx;
                lastDy = moveDy;
            }

            return segment;
        }

        /**
         * Snapping moves coordinates only; the fill rule is passed through unchanged.
         */
        @Override
        public int getWindingRule() {
            return source.getWindingRule();
        }
    }

    /**
     * Placeholder stroke; creating a stroked shape is not supported.
     */
    protected static final class DummyStroke implements Stroke {
        /**
         * Every call throws NotImplementedException, so this stroke works only where
         * createStrokedShape is never called.
         */
        @Override
        public Shape createStrokedShape(Shape p) {
            throw new NotImplementedException("DummyStroke");
        }
    }

/**
 * Represent a method that defines a set of criteria.
 */
public abstract static class ReaderPredicate extends MulticastDelegate
{
    /**
     * Invokes this delegate as an asynchronous operation.
     * 
     * @param obj The object.
     * @param callback The callback.
     * @param result The state object.
     * @return An <b>IAsyncResult</b> that references the asynchronous operation.
     */
    public final IAsyncResult beginInvoke(final FontStreamReader obj, AsyncCallback callback, Object result)
    {
        // The captured FontStreamReader is tested by invoke inside the AsyncWork, and the boolean
        // outcome is stored on this delegate with pushResult so endInvoke can collect it.
        return AsyncInvoker.beginInvoke(new AsyncWork(this, callback, result) {
                @Override
                public void execute() {
                    ReaderPredicate.this.pushResult(ReaderPredicate.this.invoke(obj));
                }
            });
    }
    
    /**
     * Tests the given object.
     * 
     * @param obj The object.
     * @return <b>true</b> if parameter matches to given criteria.
     */
    public abstract boolean invoke(FontStreamReader obj);
    
    /**
     * Ends an asynchronous invocation.
     * 
     * @param result The asynchronous operation.
     * @return <b>true</b> if parameter matches to given criteria.
     */
    public final boolean endInvoke(IAsyncResult result)
    {
        // Completion is handled by AsyncInvoker first; the answer is then read from this delegate
        // with peekResult rather than from the IAsyncResult argument, and unboxed, so the work
        // must have pushed a Boolean.
        AsyncInvoker.endInvoke(this, result);
        return ((Boolean)peekResult()).booleanValue();
    }
}

/**
 * Callback delegate used by the playRecord methods; invoke receives the metafile, the record being
 * played, a surface and the PlaybackState, and returns a boolean that endInvoke hands back.
 */
public abstract static class RecordCallback extends MulticastDelegate
{
   
    /**
     * Same sequence as ReaderPredicate.endInvoke: AsyncInvoker finishes the call, then the Boolean
     * stored on this delegate by beginInvoke's work is peeked and unboxed.
     */
    public final boolean endInvoke(IAsyncResult result)
    {
        AsyncInvoker.endInvoke(this, result);
        return ((Boolean)peekResult()).booleanValue();
    }
    /**
     * All four playback arguments are captured as final so the AsyncWork can forward them to
     * invoke, and its result is stored on this delegate for endInvoke.
     */
    public final IAsyncResult beginInvoke(final MetafileImage image, final MetafileRecord record, final Graphics2 graphics, final PlaybackState state, AsyncCallback callback, Object result)
    {
        return AsyncInvoker.beginInvoke(new AsyncWork(this, callback, result) {
                @Override
                public void execute() {
                    RecordCallback.this.pushResult(RecordCallback.this.invoke(image, record, graphics, state));
                }
            });
    }
    public abstract boolean invoke(MetafileImage image, MetafileRecord record, Graphics2 graphics, PlaybackState state);
}
					
}
