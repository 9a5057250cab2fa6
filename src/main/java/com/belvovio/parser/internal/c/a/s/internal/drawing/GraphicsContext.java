/*
 * Defines the abstract drawing surface used by the rendering code: subclasses implement every
 * drawing, text, state and property operation declared here. The static fromImage factory picks an
 * implementation from the image's runtime type, and the static wrappers turn a Java2D Graphics2D
 * into a context or read one back out. The only concrete instance methods route transform access
 * through getGraphics6, so they work only in subclasses that return a usable Graphics2D from it.
 * The class declares no fields, so all drawing state lives in the subclasses.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawing;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.StateRecord;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.imaging7.RenderContext2;
import com.belvovio.parser.internal.c.a.s.internal.render3.GraphicsImage;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Implements IDisposable, so callers that obtain a context from fromImage or the wrappers are
 * expected to call dispose when done; what dispose releases is decided by the subclass.
 */
public abstract class GraphicsContext implements IDisposable
{
    /**
     * Callback type built on DelegateBase. A subclass supplies render, which receives the reader,
     * the content node, the target context and the render context together and reports its outcome
     * as a boolean.
     */
    public abstract static class Renderer extends DelegateBase
    {
        public abstract boolean render(ImageInfoReader reader, ContentNode content, GraphicsContext context, RenderContext2 renderContext);
    }

    /**
     * Chooses the implementation by instanceof checks in a fixed order, so the result's type
     * follows from the image's runtime class rather than from anything stored inside the image.
     */
    public static GraphicsContext fromImage(RasterImage2 image)
    {
        // Rejects null first, before any type test, so a null argument yields
        // ArgumentNullException rather than the unsupported-type error below.
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        // Tested before Bitmap2, so an object that is both an ImageInfoReader and a Bitmap2 is
        // wrapped in WmfGraphics and never reaches GraphicsImage.create.
        if (image instanceof ImageInfoReader)
            return new WmfGraphics((ImageInfoReader)image);
        if (image instanceof Bitmap2)
            return GraphicsImage.create((Bitmap2)image);
        // Any other RasterImage2 subtype ends here; the message carries the concrete class name
        // and the exception names the parameter "image".
        throw new ArgumentException("Unsupported image type: " + image.getClass().getName(), "image");
    }

    @Override
    public abstract void dispose();
    /**
     * The drawing operations come in parallel families that differ only in their arguments: a Pen2
     * or a Paint2, integer geometry (Rectangle2, Point2) or float geometry (RectangleF2, PointF2),
     * single shapes or arrays. Each overload is left to the subclass.
     */
    public abstract void drawBrush(Color2 color);
    public abstract void drawImageAt(Pen2 paint, Rectangle2 rect, float arg, float arg1);
    public abstract void drawRectAt(Pen2 paint, RectangleF2 rect, float arg, float arg1);
    public abstract void drawArc(Pen2 paint, float arg, float arg1, float arg2, float arg3, float arg4, float arg5);
    public abstract void drawPolygons(Pen2 paint, Point2[] points);
    public abstract void drawLines(Pen2 paint, PointF2[] points);
    public abstract void drawLinesScaled(Pen2 paint, PointF2[] points, float arg, int arg1);
    public abstract void fillPolygons(Pen2 paint, Point2[] points);
    public abstract void drawLinesOffset(Pen2 paint, PointF2[] points, int arg, int arg1, float arg2);
    public abstract void drawImage(Pen2 paint, Rectangle2 rect);
    public abstract void drawRect(Pen2 paint, RectangleF2 rect);
    /**
     * These variants take a RasterImage2 where the families above take a Pen2; several also take a
     * second rectangle, an int argument and an Effects value.
     */
    public abstract void drawPolygonOn(RasterImage2 image, Point2 point);
    public abstract void drawLineOn(RasterImage2 image, PointF2 point);
    public abstract void drawImageOn(RasterImage2 image, Rectangle2 rect);
    public abstract void drawRectOn(RasterImage2 image, RectangleF2 rect);
    public abstract void drawPointOn(RasterImage2 image, int arg, int arg1);
    public abstract void drawImageTiles(RasterImage2 image, Rectangle2 rect, Rectangle2 rect1, int arg);
    public abstract void drawRectTiles(RasterImage2 image, RectangleF2 rect, RectangleF2 rect1, int arg);
    public abstract void drawLinesTiles(RasterImage2 image, PointF2[] points, RectangleF2 rect, int arg);
    public abstract void drawPolygonsTiles(RasterImage2 image, Point2[] points, Rectangle2 rect, int arg, Effects effects);
    public abstract void drawLinesTilesClipped(RasterImage2 image, PointF2[] points, RectangleF2 rect, int arg, Effects effects);
    public abstract void drawBoundsOn(RasterImage2 image, int arg, int arg1, int arg2, int arg3);
    public abstract void drawBoundsOnF(RasterImage2 image, float arg, float arg1, float arg2, float arg3);
    public abstract void drawImageIndexed(RasterImage2 image, int arg, int arg1, Rectangle2 rect, int arg2);
    public abstract void drawImageClipped(RasterImage2 image, Rectangle2 rect, int arg, int arg1, int arg2, int arg3, int arg4, Effects effects);
    public abstract void drawImageClippedF(RasterImage2 image, Rectangle2 rect, float arg, float arg1, float arg2, float arg3, int arg4, Effects effects);
    public abstract void fillPointOn(RasterImage2 image, int arg, int arg1);
    public abstract void drawLineSegment(Pen2 paint, PointF2 point, PointF2 point1);
    public abstract void drawPolygonSegment(Pen2 paint, Point2 point, Point2 point1);
    public abstract void drawBounds(Pen2 paint, int arg, int arg1, int arg2, int arg3);
    public abstract void drawBoundsF(Pen2 paint, float arg, float arg1, float arg2, float arg3);
    public abstract void fillLines(Pen2 paint, PointF2[] points);
    public abstract void clipPolygons(Pen2 paint, Point2[] points);
    public abstract void drawPath(Pen2 paint, GraphicsPath2 path);
    public abstract void fillImageAt(Pen2 paint, Rectangle2 rect, float arg, float arg1);
    public abstract void fillRectAt(Pen2 paint, RectangleF2 rect, float arg, float arg1);
    public abstract void outlinePolygons(Pen2 paint, Point2[] points);
    public abstract void clipLines(Pen2 paint, PointF2[] points);
    public abstract void fillImage(Pen2 paint, Rectangle2 rect);
    public abstract void fillBounds(Pen2 paint, float arg, float arg1, float arg2, float arg3);
    public abstract void drawRects(Pen2 paint, RectangleF2[] rects);
    /**
     * Text is drawn from a string, a FontSpec and a Paint2, placed by a rectangle, a point or x
     * and y coordinates, with optional StringFormat2 layout.
     */
    public abstract void drawStringAt(String text, FontSpec fontSpec, Paint2 paint, RectangleF2 rect);
    public abstract void drawStringOnLine(String text, FontSpec fontSpec, Paint2 paint, PointF2 point);
    public abstract void drawStringOnLineLayout(String text, FontSpec fontSpec, Paint2 paint, PointF2 point, StringFormat2 stringFormat);
    public abstract void drawStringInRect(String text, FontSpec fontSpec, Paint2 paint, RectangleF2 rect, StringFormat2 stringFormat);
    public abstract void drawStringXY(String text, FontSpec fontSpec, Paint2 paint, float arg, float arg1, StringFormat2 stringFormat);
    /**
     * State handling is declared here but kept entirely in subclasses. StateRecord and
     * GraphicsState2 values are produced and consumed only by implementations, since this class
     * stores none.
     */
    public abstract void applyState(StateRecord stateRecord);
    public abstract StateRecord getState();
    public abstract StateRecord createState(RectangleF2 rect, RectangleF2 rect1, int arg);
    public abstract GraphicsState2 getTransformStack();
    public abstract void setTransformStack(GraphicsState2 graphicsState);
    public abstract void drawLinesAt(Paint2 paint, PointF2[] points, int arg, float arg1);
    public abstract void paintImage(Paint2 paint, Rectangle2 rect);
    public abstract void paintRect(Paint2 paint, RectangleF2 rect);
    public abstract void drawPathAt(Paint2 paint, GraphicsPath2 path);
    public abstract void drawImageFloatAt(Paint2 paint, Rectangle2 rect, float arg, float arg1);
    public abstract void drawArcAt(Paint2 paint, float arg, float arg1, float arg2, float arg3, float arg4, float arg5);
    public abstract void paintLines(Paint2 paint, PointF2[] points);
    public abstract void drawPolygonsIndexed(Paint2 paint, Point2[] points, int arg);
    public abstract void drawLinesIndexed(Paint2 paint, PointF2[] points, int arg);
    public abstract void fillRectWithPaint(Paint2 paint, RectangleF2 rect);
    public abstract void fillImageWithPaint(Paint2 paint, Rectangle2 rect);
    public abstract void drawBoundsAt(Paint2 paint, int arg, int arg1, int arg2, int arg3);
    public abstract void drawBoundsAtF(Paint2 paint, float arg, float arg1, float arg2, float arg3);
    public abstract void drawRectsAt(Paint2 paint, RectangleF2[] rects);
    public abstract void drawPointsAt(Paint2 paint, Brush2 brush);
    public abstract void restoreState();
    public abstract void drawPoint(Brush2 brush);
    /**
     * Measurement overloads take the same string and FontSpec pairing as the drawing calls,
     * optionally constrained by a rectangle, a size, an int or a point.
     */
    public abstract Brush2[] measureString(String str, FontSpec fontSpec, RectangleF2 rect, StringFormat2 stringFormat);
    public abstract SizeF2 measureStringSimple(String str, FontSpec fontSpec);
    public abstract SizeF2 measureStringWithFormat(String str, FontSpec fontSpec, SizeF2 sizeF, StringFormat2 stringFormat);
    public abstract SizeF2 measureStringAtIndex(String str, FontSpec fontSpec, int arg, StringFormat2 stringFormat);
    public abstract SizeF2 measureStringOnLine(String str, FontSpec fontSpec, PointF2 point, StringFormat2 stringFormat);
    public abstract void setTransformValue(Matrix2 matrix);
    public abstract void setTransformValueAt(Matrix2 matrix, int arg);
    public abstract void endLayer();
    public abstract void beginLayer();
    public abstract void setFloatInt(float arg, int arg1);
    public abstract void setFloatPair(float arg, float arg1);
    public abstract void setFloatPairIndexed(float arg, float arg1, int arg2);
    public abstract void setRect(RectangleF2 rect);
    public abstract void setImage(Rectangle2 rect);
    public abstract void setPoint(Brush2 brush);
    public abstract void setImageIndexed(Rectangle2 rect, int arg);
    public abstract void setRectIndexed(RectangleF2 rect, int arg);
    public abstract void setPointIndexed(Brush2 brush, int arg);
    public abstract void setPathIndexed(GraphicsPath2 path, int arg);
    public abstract void setOffset(float arg, float arg1);
    public abstract void setOffsetIndexed(float arg, float arg1, int arg2);
    public abstract Brush2 getPoint();
    public abstract RectangleF2 getRect();
    /**
     * Width, height, opacity, alpha, left, top, pen width, flags and mode are get/set pairs; the
     * scale values, point, rect and font are exposed only through getters.
     */
    public abstract int getWidth();
    public abstract void setWidth(int arg);
    public abstract int getHeight();
    public abstract void setHeight(int arg);
    public abstract float getScaleX();
    public abstract float getScaleY();
    public abstract int getOpacity();
    public abstract void setOpacity(int opacity);
    public abstract float getAlpha();
    public abstract void setAlpha(float arg);
    public abstract int getLeft();
    public abstract void setLeft(int arg);
    public abstract int getTop();
    public abstract void setTop(int arg);
    public abstract Point2 getBrush();
    public abstract void setBrush(Point2 point);
    public abstract int getPenWidth();
    public abstract void setPenWidth(int arg);
    public abstract int getFlags();
    public abstract void setFlags(int arg);
    public abstract int getMode();
    public abstract void setMode(int arg);
    public abstract Matrix2 getTransform13();
    public abstract void setTransformObject(Matrix2 matrix);
    public abstract RectangleF2 getFont();

    /**
     * Reads the live Graphics2D transform and converts it with Matrix2.fromAffineTransform. It
     * needs getGraphics6 to return a non-null Graphics2D, because a null there throws
     * NullPointerException.
     */
    public Matrix2 getNativeTransform()
    {
        return Matrix2.fromAffineTransform(getGraphics6().getTransform());
    }

    /**
     * Graphics2D.setTransform replaces the whole current transform rather than combining with it,
     * so anything applied earlier, for example through concatTransform, is discarded. A null
     * matrix throws NullPointerException when getTransform is called on it.
     */
    public void setNativeTransform(Matrix2 matrix)
    {
        getGraphics6().setTransform(matrix.getTransform());
    }

    /**
     * Graphics2D.transform concatenates, so the given transform acts on user coordinates before
     * the existing one. With a current scale of 2 and an added translate of (10, 0), the point (1,
     * 0) becomes (11, 0) and then (22, 0) on the device.
     */
    public void concatTransform(AffineTransform transform)
    {
        getGraphics6().transform(transform);
    }

    /**
     * getClip6 and getGraphics6 are the hooks the concrete transform methods above rely on; a
     * subclass must return the Graphics2D it actually draws into for those methods to have any
     * effect.
     */
    public abstract Shape getClip6();
    public abstract Graphics2D getGraphics6();

    /**
     * Tolerates a null context and returns null instead of throwing, so callers can pass an
     * optional context straight through.
     */
    public static Graphics2D getGraphicsOf(GraphicsContext context)
    {
        if (null == context)
            return null;
        return context.getGraphics6();
    }

    /**
     * Mirrors getGraphicsOf: a null Graphics2D gives a null context, and anything else is handed
     * to GraphicsImage.wrapGraphics3.
     */
    public static GraphicsContext wrapGraphics(Graphics2D graphics)
    {
        if (null == graphics)
            return null;
        return GraphicsImage.wrapGraphics3(graphics);
    }

    /**
     * Unlike wrapGraphics, this has no null check and passes the argument straight to
     * GraphicsImage.createCopy, so its behaviour on null is whatever that method does.
     */
    public static GraphicsContext wrapGraphicsAlt(Graphics2D graphics)
    {
        return GraphicsImage.createCopy(graphics);
    }
}
