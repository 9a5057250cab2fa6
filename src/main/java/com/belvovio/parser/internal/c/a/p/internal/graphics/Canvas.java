/*
 * Defines an abstract drawing surface that subclasses fill in, plus two factories that choose the
 * concrete class by checking whether the image is a MetafileImage. Nearly every member is an
 * abstract drawing, clipping, text-measuring, transform or state operation. The few concrete
 * methods route transform work through the Graphics2D that each subclass returns from
 * getGraphics2D. Four nested helpers complete it: a PathIterator wrapper that snaps segment end
 * points toward the pixel grid and carries the resulting offsets from one segment to the next, a
 * Stroke that refuses to stroke, and two delegate types that run a boolean drawing callback either
 * directly or through AsyncInvoker with a begin/end pair.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.async.AsyncInvoker;
import com.belvovio.parser.internal.c.a.p.internal.async.AsyncWorkItem;
import com.belvovio.parser.internal.c.a.p.internal.drawing.GraphicsContainer2;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.GraphicsState2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.PlaybackCallback;
import com.belvovio.parser.internal.c.a.p.internal.metafile.MetafileSource;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IAsyncResult2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MulticastDelegate2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawBufferAccessor;
import com.belvovio.parser.internal.c.a.p.internal.util.ArrayConverter;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;

/**
 * Abstract base that implements Disposable. Callers normally get an instance from createCanvas or
 * createCachedCanvas, which pick among WmfGraphics, CachedMetafileGraphics and TextGraphics.
 */
public abstract class Canvas implements Disposable
{
    /**
     * Metafile images get a WmfGraphics and every other image gets a TextGraphics. Because
     * instanceof is false for null, a null imageBase takes the TextGraphics branch and is passed
     * to its constructor unchanged.
     */
    public static Canvas createCanvas(ImageBase imageBase)
    {
        if (imageBase instanceof MetafileImage) {
            return new WmfGraphics((MetafileImage)imageBase);
        }
        return new TextGraphics(imageBase);
    }

    /**
     * Makes the same decision as createCanvas, except that a MetafileImage gets a
     * CachedMetafileGraphics. Non-metafile and null input produce a TextGraphics exactly as in
     * createCanvas.
     */
    public static Canvas createCachedCanvas(ImageBase imageBase)
    {
        if (imageBase instanceof MetafileImage) {
            return new CachedMetafileGraphics((MetafileImage)imageBase);
        }
        return new TextGraphics(imageBase);
    }

    /**
     * Redeclared abstract so that each subclass must supply its own release logic to satisfy
     * Disposable.
     */
    @Override
    public abstract void dispose();

    public abstract void setColor(final Color2 p0);

    /**
     * Many of the overloads below come in pairs that differ only in integer versus float
     * coordinates, or Rectangle2 versus RectangleF2. A subclass must implement both members of
     * every such pair.
     */
    public abstract void drawImage(final Bitmap2 p0, final Rectangle2 p1, final float p2, final float p3);

    public abstract void drawImage(final Bitmap2 p0, final RectangleF2 p1, final float p2, final float p3);

    public abstract void drawImage(final Bitmap2 p0, final int p1, final int p2, final int p3, final int p4, final int p5, final int p6);

    public abstract void drawImage(final Bitmap2 p0, final float p1, final float p2, final float p3, final float p4, final float p5, final float p6);

    public abstract void drawBezier(final Bitmap2 p0, final PointF2 p1, final PointF2 p2, final PointF2 p3, final PointF2 p4);

    public abstract void drawBezier(final Bitmap2 p0, final ErrorLogger p1, final ErrorLogger p2, final ErrorLogger p3, final ErrorLogger p4);

    public abstract void drawBezier(final Bitmap2 p0, final float p1, final float p2, final float p3, final float p4, final float p5, final float p6, final float p7, final float p8);

    public abstract void drawCurve(final Bitmap2 p0, final ErrorLogger[] p1);

    public abstract void drawCurve(final Bitmap2 p0, final PointF2[] p1);

    public abstract void fillCurve(final Bitmap2 p0, final PointF2[] p1);

    public abstract void fillCurve(final Bitmap2 p0, final ErrorLogger[] p1);

    public abstract void drawCurve(final Bitmap2 p0, final ErrorLogger[] p1, final float p2, final int p3);

    public abstract void drawCurve(final Bitmap2 p0, final PointF2[] p1, final float p2, final int p3);

    public abstract void drawPolygon(final Bitmap2 p0, final ErrorLogger[] p1);

    public abstract void drawPolygon(final Bitmap2 p0, final PointF2[] p1);

    public abstract void drawCurve(final Bitmap2 p0, final PointF2[] p1, final float p2);

    public abstract void drawCurve(final Bitmap2 p0, final ErrorLogger[] p1, final float p2);

    public abstract void drawCurve(final Bitmap2 p0, final PointF2[] p1, final int p2, final int p3);

    public abstract void drawCurve(final Bitmap2 p0, final ErrorLogger[] p1, final int p2, final int p3, final float p4);

    public abstract void drawCurve(final Bitmap2 p0, final PointF2[] p1, final int p2, final int p3, final float p4);

    public abstract void drawRect(final Bitmap2 p0, final Rectangle2 p1);

    public abstract void drawRect(final Bitmap2 p0, final RectangleF2 p1);

    public abstract void drawRect(final Bitmap2 p0, final int p1, final int p2, final int p3, final int p4);

    public abstract void drawRect(final Bitmap2 p0, final float p1, final float p2, final float p3, final float p4);

    public abstract void drawItem(final TabStop p0, final Rectangle2 p1);

    public abstract void drawItem(final TabStop p0, final int p1, final int p2);

    public abstract void fillItem(final TabStop p0, final Rectangle2 p1);

    public abstract void drawImage(final ImageBase p0, final ErrorLogger p1);

    public abstract void drawImage(final ImageBase p0, final PointF2 p1);

    public abstract void drawImage(final ImageBase p0, final ErrorLogger[] p1);

    public abstract void drawImage(final ImageBase p0, final PointF2[] p1);

    public abstract void drawImage(final ImageBase p0, final Rectangle2 p1);

    public abstract void drawImage(final ImageBase p0, final RectangleF2 p1);

    public abstract void drawImage(final ImageBase p0, final int p1, final int p2);

    public abstract void drawImage(final ImageBase p0, final float p1, final float p2);

    public abstract void drawImage(final ImageBase p0, final Rectangle2 p1, final Rectangle2 p2, final int p3);

    public abstract void drawImage(final ImageBase p0, final RectangleF2 p1, final RectangleF2 p2, final int p3);

    public abstract void drawImage(final ImageBase p0, final ErrorLogger[] p1, final Rectangle2 p2, final int p3);

    public abstract void drawImage(final ImageBase p0, final PointF2[] p1, final RectangleF2 p2, final int p3);

    public abstract void drawImage(final ImageBase p0, final ErrorLogger[] p1, final Rectangle2 p2, final int p3, final ImageTransform p4);

    public abstract void drawImage(final ImageBase p0, final PointF2[] p1, final RectangleF2 p2, final int p3, final ImageTransform p4);

    public abstract void drawImage(final ImageBase p0, final int p1, final int p2, final int p3, final int p4);

    public abstract void drawImage(final ImageBase p0, final float p1, final float p2, final float p3, final float p4);

    public abstract void drawImage(final ImageBase p0, final int p1, final int p2, final Rectangle2 p3, final int p4);

    public abstract void drawImage(final ImageBase p0, final float p1, final float p2, final RectangleF2 p3, final int p4);

    public abstract void drawImage(final ImageBase p0, final Rectangle2 p1, final int p2, final int p3, final int p4, final int p5, final int p6);

    public abstract void drawImage(final ImageBase p0, final Rectangle2 p1, final float p2, final float p3, final float p4, final float p5, final int p6);

    public abstract void drawImage(final ImageBase p0, final Rectangle2 p1, final int p2, final int p3, final int p4, final int p5, final int p6, final ImageTransform p7);

    public abstract void drawImage(final ImageBase p0, final Rectangle2 p1, final float p2, final float p3, final float p4, final float p5, final int p6, final ImageTransform p7);

    /**
     * These overloads also accept a DrawTask, the nested delegate type declared at the end of this
     * class, whose draw method returns a boolean.
     */
    public abstract void drawImage(final ImageBase p0, final ErrorLogger[] p1, final Rectangle2 p2, final int p3, final ImageTransform p4, final DrawTask p5);

    public abstract void drawImage(final ImageBase p0, final PointF2[] p1, final RectangleF2 p2, final int p3, final ImageTransform p4, final DrawTask p5);

    public abstract void drawImage(final ImageBase p0, final ErrorLogger[] p1, final Rectangle2 p2, final int p3, final ImageTransform p4, final DrawTask p5, final int p6);

    public abstract void drawImage(final ImageBase p0, final PointF2[] p1, final RectangleF2 p2, final int p3, final ImageTransform p4, final DrawTask p5, final int p6);

    public abstract void drawImage(final ImageBase p0, final Rectangle2 p1, final int p2, final int p3, final int p4, final int p5, final int p6, final ImageTransform p7, final DrawTask p8);

    public abstract void drawImage(final ImageBase p0, final Rectangle2 p1, final float p2, final float p3, final float p4, final float p5, final int p6, final ImageTransform p7, final DrawTask p8);

    /**
     * RawBufferAccessor is the same type that DrawTask.draw receives as its only argument.
     */
    public abstract void drawImage(final ImageBase p0, final Rectangle2 p1, final int p2, final int p3, final int p4, final int p5, final int p6, final ImageTransform p7, final DrawTask p8, final RawBufferAccessor p9);

    public abstract void drawImage(final ImageBase p0, final Rectangle2 p1, final float p2, final float p3, final float p4, final float p5, final int p6, final ImageTransform p7, final DrawTask p8, final RawBufferAccessor p9);

    public abstract void drawImageFast(final ImageBase p0, final ErrorLogger p1);

    public abstract void drawImageFast(final ImageBase p0, final Rectangle2 p1);

    public abstract void drawImageFast(final ImageBase p0, final int p1, final int p2);

    public abstract void drawImageFast(final ImageBase p0, final int p1, final int p2, final int p3, final int p4);

    public abstract void drawImageClipped(final ImageBase p0, final Rectangle2 p1);

    public abstract void drawLine(final Bitmap2 p0, final PointF2 p1, final PointF2 p2);

    public abstract void drawLine(final Bitmap2 p0, final ErrorLogger p1, final ErrorLogger p2);

    public abstract void fillRect(final Bitmap2 p0, final int p1, final int p2, final int p3, final int p4);

    public abstract void fillRect(final Bitmap2 p0, final float p1, final float p2, final float p3, final float p4);

    public abstract void fillPolygon(final Bitmap2 p0, final PointF2[] p1);

    public abstract void fillPolygon(final Bitmap2 p0, final ErrorLogger[] p1);

    public abstract void drawPath(final Bitmap2 p0, final GraphicsPath2 p1);

    public abstract void fillRectAt(final Bitmap2 p0, final Rectangle2 p1, final float p2, final float p3);

    public abstract void fillRectAt(final Bitmap2 p0, final RectangleF2 p1, final float p2, final float p3);

    public abstract void fillPie(final Bitmap2 p0, final float p1, final float p2, final float p3, final float p4, final float p5, final float p6);

    public abstract void fillPie(final Bitmap2 p0, final int p1, final int p2, final int p3, final int p4, final int p5, final int p6);

    public abstract void fillClosedCurve(final Bitmap2 p0, final ErrorLogger[] p1);

    public abstract void fillClosedCurve(final Bitmap2 p0, final PointF2[] p1);

    public abstract void fillRect(final Bitmap2 p0, final RectangleF2 p1);

    public abstract void fillRect(final Bitmap2 p0, final Rectangle2 p1);

    public abstract void drawEllipse(final Bitmap2 p0, final float p1, final float p2, final float p3, final float p4);

    public abstract void drawEllipse(final Bitmap2 p0, final int p1, final int p2, final int p3, final int p4);

    public abstract void drawRects(final Bitmap2 p0, final RectangleF2[] p1);

    public abstract void drawRects(final Bitmap2 p0, final Rectangle2[] p1);

    public abstract void drawString(final String p0, final TextStyle p1, final Brush2 p2, final RectangleF2 p3);

    public abstract void drawString(final String p0, final TextStyle p1, final Brush2 p2, final PointF2 p3);

    public abstract void drawString(final String p0, final TextStyle p1, final Brush2 p2, final PointF2 p3, final ParagraphOptions p4);

    public abstract void drawString(final String p0, final TextStyle p1, final Brush2 p2, final RectangleF2 p3, final ParagraphOptions p4);

    public abstract void drawString(final String p0, final TextStyle p1, final Brush2 p2, final float p3, final float p4);

    public abstract void drawString(final String p0, final TextStyle p1, final Brush2 p2, final float p3, final float p4, final ParagraphOptions p5);

    public abstract void setPath(final GraphicsContainer2 p0);

    public abstract GraphicsContainer2 getPath();

    public abstract GraphicsContainer2 createPath(final Rectangle2 p0, final Rectangle2 p1, final int p2);

    public abstract GraphicsContainer2 createPath(final RectangleF2 p0, final RectangleF2 p1, final int p2);

    /**
     * The GraphicsState2 returned here is the type that restoreStateSnapshot accepts, so the two
     * are meant to be used as a capture/restore pair.
     */
    public abstract GraphicsState2 getStateSnapshot();

    public abstract void restoreStateSnapshot(final GraphicsState2 p0);

    public abstract void setBytes(final byte[] p0);

    public abstract void clipToRect(final Rectangle2 p0);

    public abstract void clipToRegion(final LineLayout p0);

    public abstract void fillPolygon(final Brush2 p0, final PointF2[] p1);

    public abstract void fillPolygon(final Brush2 p0, final ErrorLogger[] p1);

    public abstract void fillPolygon(final Brush2 p0, final PointF2[] p1, final int p2);

    public abstract void fillPolygon(final Brush2 p0, final ErrorLogger[] p1, final int p2);

    public abstract void fillPolygon(final Brush2 p0, final PointF2[] p1, final int p2, final float p3);

    public abstract void fillPolygon(final Brush2 p0, final ErrorLogger[] p1, final int p2, final float p3);

    public abstract void fillRect(final Brush2 p0, final Rectangle2 p1);

    public abstract void fillRect(final Brush2 p0, final RectangleF2 p1);

    public abstract void fillRect(final Brush2 p0, final float p1, final float p2, final float p3, final float p4);

    public abstract void fillRect(final Brush2 p0, final int p1, final int p2, final int p3, final int p4);

    public abstract void fillPath(final Brush2 p0, final GraphicsPath2 p1);

    public abstract void fillRectAt(final Brush2 p0, final Rectangle2 p1, final float p2, final float p3);

    public abstract void fillPie(final Brush2 p0, final int p1, final int p2, final int p3, final int p4, final int p5, final int p6);

    public abstract void fillPie(final Brush2 p0, final float p1, final float p2, final float p3, final float p4, final float p5, final float p6);

    public abstract void fillRegion(final Brush2 p0, final LineLayout p1);

    public abstract void drawPolygon(final Brush2 p0, final PointF2[] p1);

    public abstract void drawPolygon(final Brush2 p0, final ErrorLogger[] p1);

    public abstract void drawPolygon(final Brush2 p0, final ErrorLogger[] p1, final int p2);

    public abstract void drawPolygon(final Brush2 p0, final PointF2[] p1, final int p2);

    public abstract void drawRect(final Brush2 p0, final RectangleF2 p1);

    public abstract void drawRect(final Brush2 p0, final Rectangle2 p1);

    public abstract void drawRect(final Brush2 p0, final int p1, final int p2, final int p3, final int p4);

    public abstract void drawRect(final Brush2 p0, final float p1, final float p2, final float p3, final float p4);

    public abstract void drawRects(final Brush2 p0, final Rectangle2[] p1);

    public abstract void drawRects(final Brush2 p0, final RectangleF2[] p1);

    public abstract void flush();

    public abstract void setRenderHint(final int p0);

    public abstract Color2 applyColor(final Color2 p0);

    public abstract void setClip(final LineLayout p0);

    public abstract void clipToRectF(final RectangleF2 p0);

    public abstract void clipRect(final Rectangle2 p0);

    public abstract boolean isPointVisible(final ErrorLogger p0);

    public abstract boolean isRectVisible(final RectangleF2 p0);

    public abstract boolean isPointVisible(final PointF2 p0);

    public abstract boolean isBoxVisible(final Rectangle2 p0);

    public abstract boolean isPointVisible(final float p0, final float p1);

    public abstract boolean isPointVisible(final int p0, final int p1);

    public abstract boolean isRectVisible(final float p0, final float p1, final float p2, final float p3);

    public abstract boolean isRectVisible(final int p0, final int p1, final int p2, final int p3);

    public abstract LineLayout[] splitLines(final String p0, final TextStyle p1, final RectangleF2 p2, final ParagraphOptions p3);

    public abstract SizeF2 measureString(final String p0, final TextStyle p1);

    public abstract SizeF2 measureString(final String p0, final TextStyle p1, final SizeF2 p2);

    public abstract SizeF2 measureString(final String p0, final TextStyle p1, final int p2);

    public abstract SizeF2 measureString(final String p0, final TextStyle p1, final SizeF2 p2, final ParagraphOptions p3);

    public abstract SizeF2 measureString(final String p0, final TextStyle p1, final int p2, final ParagraphOptions p3);

    public abstract SizeF2 measureString(final String p0, final TextStyle p1, final PointF2 p2, final ParagraphOptions p3);

    public abstract SizeF2 measureString(final String p0, final TextStyle p1, final SizeF2 p2, final ParagraphOptions p3, final int[] p4, final int[] p5);

    public abstract void multiplyTransform(final Matrix2 p0);

    public abstract void multiplyTransform(final Matrix2 p0, final int p1);

    public abstract void save();

    public abstract void reset();

    public abstract void rotate(final float p0);

    public abstract void rotate(final float p0, final int p1);

    public abstract void scale(final float p0, final float p1);

    public abstract void rotateAround(final float p0, final float p1, final int p2);

    public abstract void setClipRect(final RectangleF2 p0);

    public abstract void setClipPath(final GraphicsPath2 p0);

    public abstract void setClipRect(final Rectangle2 p0);

    /**
     * Copies clipping from another Canvas instance. The int overload below adds a mode argument
     * whose meaning is left to the subclass.
     */
    public abstract void copyClipFrom(final Canvas p0);

    public abstract void setClipRegion(final LineLayout p0);

    public abstract void copyClipFrom(final Canvas p0, final int p1);

    public abstract void setClipRect(final Rectangle2 p0, final int p1);

    public abstract void setClipRect(final RectangleF2 p0, final int p1);

    public abstract void setClipRegion(final LineLayout p0, final int p1);

    public abstract void setClipPath(final GraphicsPath2 p0, final int p1);

    public abstract void transformPoints(final int p0, final int p1, final PointF2[] p2);

    public abstract void transformPoints(final int p0, final int p1, final ErrorLogger[] p2);

    public abstract void translate(final int p0, final int p1);

    public abstract void translate(final float p0, final float p1);

    public abstract void translateTransform(final float p0, final float p1);

    public abstract void rotateBy(final float p0, final float p1, final int p2);

    public abstract LineLayout getClipRegion();

    public abstract RectangleF2 getBrush();

    public abstract int getFontSize();

    public abstract void setCompositingMode(final int p0);

    public abstract int getFontStyle();

    public abstract void setAntialiasing(final int p0);

    public abstract float getLineWidth();

    public abstract float getMiterLimit();

    public abstract int getOpacity();

    public abstract void setQuality(final int p0);

    public abstract boolean isAntialiased();

    /**
     * Declares the checked NoninvertibleTransformException from java.awt.geom, so every caller
     * must catch it or declare it.
     */
    public abstract boolean isInvertible() throws NoninvertibleTransformException;

    public abstract float getScale();

    public abstract void setLineWidth(final float p0);

    public abstract int getStrokeCap();

    public abstract void setStrokeCap(final int p0);

    public abstract int getStrokeJoin();

    public abstract void setStrokeJoin(final int p0);

    public abstract ErrorLogger getStroke();

    public abstract void setStroke(final ErrorLogger p0);

    public abstract int getFillRule();

    public abstract void setFillRule(final int p0);

    public abstract int getTextAlign();

    public abstract void setTextAlign(final int p0);

    public abstract int getTextBaseline();

    public abstract void setTextBaseline(final int p0);

    public abstract Matrix2 getFont();

    public abstract void setFontMatrix(final Matrix2 p0);

    public abstract RectangleF2 getColor();

    /**
     * Each drawMetafile overload takes a ClippedDrawTask, whose draw method receives a
     * MetafileImage, a MetafileSource, a Canvas and a PlaybackCallback.
     */
    public abstract void drawMetafile(final MetafileImage p0, final PointF2[] p1, final ClippedDrawTask p2);

    public abstract void drawMetafile(final MetafileImage p0, final ErrorLogger[] p1, final ClippedDrawTask p2);

    public abstract void drawMetafile(final MetafileImage p0, final ErrorLogger p1, final ClippedDrawTask p2);

    public abstract void drawMetafile(final MetafileImage p0, final PointF2 p1, final ClippedDrawTask p2);

    public abstract void drawMetafile(final MetafileImage p0, final Rectangle2 p1, final ClippedDrawTask p2);

    public abstract void drawMetafile(final MetafileImage p0, final RectangleF2 p1, final ClippedDrawTask p2);

    public abstract void drawMetafile(final MetafileImage p0, final ErrorLogger p1, final Rectangle2 p2, final int p3, final ClippedDrawTask p4);

    public abstract void drawMetafile(final MetafileImage p0, final PointF2 p1, final RectangleF2 p2, final int p3, final ClippedDrawTask p4);

    public abstract void drawMetafile(final MetafileImage p0, final ErrorLogger[] p1, final Rectangle2 p2, final int p3, final ClippedDrawTask p4);

    public abstract void drawMetafile(final MetafileImage p0, final PointF2[] p1, final RectangleF2 p2, final int p3, final ClippedDrawTask p4);

    public abstract void drawMetafile(final MetafileImage p0, final Rectangle2 p1, final Rectangle2 p2, final int p3, final ClippedDrawTask p4);

    public abstract void drawMetafile(final MetafileImage p0, final RectangleF2 p1, final RectangleF2 p2, final int p3, final ClippedDrawTask p4);

    /**
     * Null-tolerant accessor: a null canvas yields null instead of throwing. Otherwise the result
     * is whatever the subclass returns from getGraphics2D.
     */
    public static Graphics2D unwrap(final Canvas canvas) {
        if (canvas == null) {
            return null;
        }
        return canvas.getGraphics2D();
    }

    /**
     * Backs unwrap, getTransform, setTransform and transform. If a subclass returns null here, the
     * three transform methods fail with a NullPointerException when they dereference it.
     */
    public abstract Graphics2D getGraphics2D();

    public abstract void drawImageWithMatrix(final ImageBase p0, final Matrix2 p1);

    /**
     * Reads the current AffineTransform of the underlying Graphics2D and converts it to a Matrix2.
     * Changing the returned value therefore does not change the canvas until setTransform is
     * called.
     */
    public Matrix2 getTransform() {
        return Matrix2.fromAffineTransform(this.getGraphics2D().getTransform());
    }

    /**
     * Replaces, rather than concatenates with, the Graphics2D transform, using the matrix
     * converted through toAffineTransform. A null matrix throws when toAffineTransform is called
     * on it.
     */
    public void setTransform(final Matrix2 matrix) {
        this.getGraphics2D().setTransform(matrix.toAffineTransform());
    }

    /**
     * Graphics2D.transform concatenates xform onto the existing transform, so repeated calls
     * accumulate. Use setTransform to start over.
     */
    public void transform(final AffineTransform xform) {
        this.getGraphics2D().transform(xform);
    }

    public abstract Shape getClipShape();

    public abstract LineLayout getCurrentClip();

    public abstract void setCurrentClip(final LineLayout p0);

    public abstract void clip(final Shape p0);

    public abstract SizeF2 measureStringWithSize(final String p0, final TextStyle p1, final int p2, final ParagraphOptions p3);

    public abstract void drawImageWithMatrix(final Bitmap2 p0, final GraphicsPath2 p1);

    /**
     * Wraps another PathIterator and, segment by segment, moves each end point toward the pixel
     * grid and shifts control points by the same offsets so that curves keep their shape. Because
     * prevX/prevY carry over between calls, currentSegment must be called once per segment, in
     * path order, before next().
     */
    protected static final class PixelAlignedPathIterator implements PathIterator
    {
        /**
         * The wrapped iterator. Iteration state and the winding rule come from it, while snapping
         * happens only on the coordinates it reports.
         */
        PathIterator source;
        /**
         * currentSegment uses the literals 0.5f and 0.0f, which match these constants.
         */
        private static final float HALF_PIXEL = 0.5f;
        private static final float ZERO = 0.0f;
        /**
         * Offset applied to the previous segment's end point, which is where the current segment
         * starts. Curve segments use it to shift their first control point.
         */
        private float prevX;
        private float prevY;
        /**
         * Offset applied to the most recent MOVETO point. A CLOSE segment copies it into
         * prevX/prevY because closing returns to that point.
         */
        private float startX;
        private float startY;

        /**
         * All offsets start at zero. If a path does not begin with a MOVETO, its first curve's
         * leading control point is therefore shifted by zero.
         */
        public PixelAlignedPathIterator(final PathIterator source) {
            this.prevX = 0.0f;
            this.prevY = 0.0f;
            this.startX = 0.0f;
            this.startY = 0.0f;
            this.source = source;
        }

        /**
         * Returns the index in the coordinate array where a segment's end x is stored, which
         * equals the number of control coordinates in front of it. MOVETO and LINETO give 0,
         * QUADTO gives 2 and CUBICTO gives 4. CLOSE, or any other value, gives -1, which
         * currentSegment treats as "no end point".
         */
        public static int segmentToPointCount(final int segmentId) {
            int res = -1;
            switch (segmentId) {
                case 0:
                case 1: {
                    res = 0;
                    break;
                }
                case 2: {
                    res = 2;
                    break;
                }
                case 3: {
                    res = 4;
                    break;
                }
            }
            return res;
        }

        /**
         * Advancing and end detection go straight to source. The offset state changes only in
         * currentSegment, so calling next() alone never updates prevX/prevY.
         */
        public void next() {
            this.source.next();
        }

        public boolean isDone() {
            return this.source.isDone();
        }

        /**
         * Runs through a temporary double array so that float callers share the double overload's
         * snapping and offset state. The results are then carried into pts through
         * ArrayConverter.copyToFloat. Per the PathIterator contract, pts must hold at least six
         * entries.
         */
        public int currentSegment(final float[] pts) {
            final double[] ds = new double[pts.length];
            final int result = this.currentSegment(ds);
            ArrayConverter.copyToFloat(ds, pts);
            return result;
        }

        // Snaps the segment's end point to the pixel grid and shifts the control points by the resulting offsets.
        public int currentSegment(final double[] pts) {
            // The source writes its unmodified coordinates into pts, and they are then adjusted in
            // place. Calling this twice for one segment would read this segment's own offset back
            // as prevX/prevY.
            final int originalSegment = this.source.currentSegment(pts);
            final int pointsCount = segmentToPointCount(originalSegment);
            // Only segments that have an end point are snapped. A CLOSE segment skips to the else
            // branch.
            if (pointsCount >= 0) {
                // The end point sits at pointsCount and pointsCount + 1, following the
                // PathIterator layout of control points first and end point last.
                final float originalX = (float)pts[pointsCount];
                final float originalY = (float)pts[pointsCount + 1];
                // Moves each coordinate to the centre of the pixel that contains it. For example,
                // 3.2 becomes 3.5 and -2.3 becomes -2.5.
                final float newX = (float)Math.floor(originalX + 0.0f) + 0.5f;
                final float newY = (float)Math.floor(originalY + 0.0f) + 0.5f;
                // The half-pixel value is stored and then immediately replaced by Math.round of
                // it. Math.round rounds halves toward positive infinity, so 3.5 becomes 4.0 and
                // -2.5 becomes -2.0. The stored end point therefore lands on floor + 1.
                pts[pointsCount] = newX;
                pts[pointsCount + 1] = newY;
                pts[pointsCount] = (double)Math.round(pts[pointsCount]);
                pts[pointsCount + 1] = (double)Math.round(pts[pointsCount + 1]);
                // Offsets are measured from the half-pixel value, not from the rounded value just
                // stored. With x = 3.2, offsetX is 0.3 even though pts now holds 4.0.
                final float offsetX = newX - originalX;
                final float offsetY = newY - originalY;
                // LINETO (1) has no control points, so it only updates prevX/prevY below. MOVETO
                // additionally records the offset for a later CLOSE.
                switch (originalSegment) {
                    case 0: {
                        this.startX = offsetX;
                        this.startY = offsetY;
                        break;
                    }
                    case 2: {
                        // A quadratic curve has one control point, shared by its start and end. It
                        // is shifted by the mean of the start offset (prev) and the end offset.
                        // With prev 0.3 and end offset 0.2, the control x moves by 0.25.
                        pts[0] += (offsetX + this.prevX) / 2.0f;
                        pts[1] += (offsetY + this.prevY) / 2.0f;
                        break;
                    }
                    case 3: {
                        // A cubic curve's first control point follows the start point's offset and
                        // its second follows the end point's offset. Each half of the curve thus
                        // moves with the endpoint it leans toward.
                        pts[0] += this.prevX;
                        pts[1] += this.prevY;
                        pts[2] += offsetX;
                        pts[3] += offsetY;
                        break;
                    }
                }
                // Runs for every segment that has an end point, so the next segment starts from
                // this segment's snapped end.
                this.prevX = offsetX;
                this.prevY = offsetY;
            }
            else {
                // After a CLOSE, drawing continues from the subpath start, so the previous offset
                // is restored to the one recorded at the last MOVETO.
                this.prevX = this.startX;
                this.prevY = this.startY;
            }
            // The segment type passes through unchanged. Only coordinates are altered.
            return originalSegment;
        }

        /**
         * Snapping moves points but never alters the fill rule, so the source's winding rule is
         * reported as is.
         */
        public int getWindingRule() {
            return this.source.getWindingRule();
        }
    }

    /**
     * A Stroke placeholder that cannot produce outlines. Any Graphics2D operation that asks it to
     * stroke a shape fails.
     */
    protected static final class DummyStroke implements Stroke
    {
        public Shape createStrokedShape(final Shape p) {
            // Fails on every call, whatever the input shape, including null, with a
            // NotSupportedException2 carrying the text "DummyStroke".
            throw new NotSupportedException2("DummyStroke");
        }
    }

    /**
     * Delegate holding a drawing callback that receives a RawBufferAccessor and reports success as
     * a boolean. It can run directly through draw(output) or asynchronously as a begin/end pair
     * through AsyncInvoker.
     */
    public abstract static class DrawTask extends MulticastDelegate2
    {
        public abstract boolean draw(final RawBufferAccessor p0);

        /**
         * Starts the callback asynchronously. The anonymous work item captures output and, when
         * AsyncInvoker runs it, stores the boolean result on this delegate through pushResult. The
         * returned IAsyncResult2 must later be passed to end.
         */
        public final IAsyncResult2 draw(final RawBufferAccessor output, final AsyncCallback2 callback, final Object state) {
            return AsyncInvoker.beginInvoke(new AsyncWorkItem(this, callback, state) {
                @Override
                public void invoke() {
                    // The result is stored on the delegate itself rather than in the work item,
                    // which is why end reads it back with peekResult.
                    DrawTask.this.pushResult(DrawTask.this.draw(output));
                }
            });
        }

        /**
         * Waits through AsyncInvoker.endInvoke and then reads the value that invoke pushed. The
         * cast unboxes the stored object, so a null value would throw a NullPointerException here.
         */
        public final boolean end(final IAsyncResult2 asyncResult) {
            AsyncInvoker.endInvoke(this, asyncResult);
            return (boolean)this.peekResult();
        }
    }

    /**
     * Same begin/end pattern as DrawTask, for metafile playback: the callback receives the image,
     * its MetafileSource, the target Canvas and a PlaybackCallback.
     */
    public abstract static class ClippedDrawTask extends MulticastDelegate2
    {
        public abstract boolean draw(final MetafileImage p0, final MetafileSource p1, final Canvas p2, final PlaybackCallback p3);

        /**
         * All four drawing arguments are captured by the work item and handed unchanged to the
         * abstract draw once AsyncInvoker runs it. asyncCallback and state go to AsyncWorkItem,
         * while callback goes to draw.
         */
        public final IAsyncResult2 draw(final MetafileImage image, final MetafileSource wmfSource, final Canvas canvas, final PlaybackCallback callback, final AsyncCallback2 asyncCallback, final Object state) {
            return AsyncInvoker.beginInvoke(new AsyncWorkItem(this, asyncCallback, state) {
                @Override
                public void invoke() {
                    ClippedDrawTask.this.pushResult(ClippedDrawTask.this.draw(image, wmfSource, canvas, callback));
                }
            });
        }

        /**
         * Must be given the IAsyncResult2 returned by the asynchronous draw. It waits through
         * endInvoke and then unboxes the boolean pushed by invoke.
         */
        public final boolean end(final IAsyncResult2 asyncResult) {
            AsyncInvoker.endInvoke(this, asyncResult);
            return (boolean)this.peekResult();
        }
    }
}
