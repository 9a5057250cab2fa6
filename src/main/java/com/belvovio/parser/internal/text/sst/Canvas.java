/*
 * Defines an abstract drawing surface whose many draw, fill, clip, transform, measure and state
 * methods are left to subclasses, plus static factories that pick a concrete subclass from the
 * kind of image or Graphics2D given. The only concrete instance methods read or change the
 * coordinate transform through getGraphics2, so every subclass must expose a Java2D Graphics2D for
 * them to work. Two nested task types wrap a boolean test so it can run through TaskScheduler.
 * schedule starts the test and stores its outcome, and execute, given the AsyncResult2 that
 * schedule returned, waits and hands the outcome back.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.TimeSpan2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsStateHolder;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsStateSnapshot;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Clip2;
import com.belvovio.parser.internal.core.api.graphics.internal.imaging.MetafileExtent;
import com.belvovio.parser.internal.c.a.b.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.core.api.graphics.internal.threading.TaskAction;
import com.belvovio.parser.internal.core.api.graphics.internal.threading.TaskScheduler;
import com.belvovio.parser.internal.emf.EmfRecord2;
import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Every member other than the static helpers, the three transform helpers and the nested tasks is
 * abstract, so a concrete canvas must implement the whole surface; it joins the Disposable
 * contract through dispose2.
 */
public abstract class Canvas implements Disposable {
    /**
     * Chooses the subclass by runtime type, checking MetafileImage before Bitmap2, so an image
     * matching both would get the recording canvas. A null image throws ArgumentNullException2
     * before any type test, and any other ImageBase subtype throws ArgumentException2 naming the
     * "image" parameter.
     */
    public static Canvas create(ImageBase image) {
        if (image == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }
        if (image instanceof MetafileImage) {
            return new WmfRecordingCanvas((MetafileImage) image);
        }
        if (image instanceof Bitmap2) {
            return GraphicsCanvas.create((Bitmap2) image);
        }
        throw new ArgumentException2("Unsupported image type: " + image.getClass().getName(), "image");
    }

    /**
     * Unlike create, a metafile here gets a BitmapRenderer rather than a WmfRecordingCanvas, and
     * nothing is rejected: null fails the instanceof test, so it and every non-metafile image,
     * Bitmap2 or not, go to GraphicsCanvas.fromImage, which decides how to handle them.
     */
    public static Canvas wrap(ImageBase image) {
        if (image instanceof MetafileImage) {
            return new BitmapRenderer((MetafileImage) image);
        }
        return GraphicsCanvas.fromImage(image);
    }

    /**
     * Redeclared abstract so each concrete canvas supplies its own release logic for the
     * Disposable contract.
     */
    @Override
    public abstract void dispose2();

    /**
     * Everything from here to the metafile overloads is only declared; this class never calls
     * these methods itself, so their behaviour, argument checks and null handling belong wholly to
     * each subclass.
     */
    public abstract void clear(DrawingColor color);

    public abstract void drawRectangle(Pen2 pen, Rectangle2 rect, float x, float y);

    public abstract void drawSize(Pen2 pen, Extent extent, float x, float y);

    /**
     * Each shape here comes in an int form and a float form under separate names, such as drawArc
     * and drawArcF or drawBezierInt and drawBezierF, so callers choose the coordinate type by name
     * rather than through overload resolution.
     */
    public abstract void drawArc(Pen2 pen, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void drawArcF(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawBezier(Pen2 pen, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4);

    public abstract void drawBezierInt(Pen2 pen, IntPoint point1, IntPoint point2, IntPoint point3, IntPoint point4);

    public abstract void drawBezierF(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

    public abstract void drawCurve(Pen2 pen, IntPoint[] points);

    public abstract void drawCurveF(Pen2 pen, PointF2[] points);

    public abstract void drawClosedCurveF(Pen2 pen, PointF2[] points);

    public abstract void drawClosedCurve(Pen2 pen, IntPoint[] points);

    /**
     * The tension and count arguments are plain float and int values with no range check in this
     * class; any limits on them come from the subclass.
     */
    public abstract void drawCurveTension(Pen2 pen, IntPoint[] points, float tension, int count);

    public abstract void drawCurveTensionF(Pen2 pen, PointF2[] points, float tension, int count);

    public abstract void drawPolygon(Pen2 pen, IntPoint[] points);

    public abstract void drawPolygonF(Pen2 pen, PointF2[] points);

    public abstract void drawCardinalSpline(Pen2 pen, PointF2[] points, float tension);

    public abstract void drawCardinalSplineInt(Pen2 pen, IntPoint[] points, float tension);

    public abstract void drawCurveSegment(Pen2 pen, PointF2[] points, int offset, int count);

    public abstract void drawCurveSegmentInt(Pen2 pen, IntPoint[] points, int offset, int count, float tension);

    public abstract void drawCurveSegmentF(Pen2 pen, PointF2[] points, int offset, int count, float tension);

    public abstract void drawRect(Pen2 pen, Rectangle2 rect);

    public abstract void drawExtent(Pen2 pen, Extent extent);

    public abstract void drawRectangleInt(Pen2 pen, int x, int y, int width, int height);

    public abstract void drawRectangleF(Pen2 pen, float x, float y, float width, float height);

    /**
     * drawIcon and drawIconScaled have identical parameter lists, so only the method name selects
     * the variant.
     */
    public abstract void drawIcon(Icon icon, Rectangle2 rect);

    public abstract void drawIconAt(Icon icon, int x, int y);

    public abstract void drawIconScaled(Icon icon, Rectangle2 rect);

    public abstract void drawImageAt(ImageBase image, IntPoint point);

    public abstract void drawImageAtF(ImageBase image, PointF2 point);

    public abstract void drawImageParallelogram(ImageBase image, IntPoint[] points);

    public abstract void drawImageParallelogramF(ImageBase image, PointF2[] points);

    public abstract void drawImageRect(ImageBase image, Rectangle2 rect);

    public abstract void drawImageExtent(ImageBase image, Extent extent);

    public abstract void drawImageAtXY(ImageBase image, int x, int y);

    public abstract void drawImageAtXYF(ImageBase image, float x, float y);

    public abstract void drawImageAtScaled(ImageBase image, IntPoint point);

    public abstract void drawImageScaledRect(ImageBase image, Rectangle2 rect);

    public abstract void drawImageScaledXY(ImageBase image, int x, int y);

    public abstract void drawImageScaledBounds(ImageBase image, int x, int y, int width, int height);

    public abstract void drawImageDestRect(ImageBase image, Rectangle2 rect);

    public abstract void drawImageBounds(ImageBase image, int x, int y, int width, int height);

    public abstract void drawImageBoundsF(ImageBase image, float x, float y, float width, float height);

    /**
     * unit, like the flags argument further down, is a plain int code with no constants declared
     * in this class; its meaning comes from the implementations that consume it.
     */
    public abstract void drawImageSourceRect(ImageBase image, Rectangle2 sourceRect, Rectangle2 destRect, int unit);

    public abstract void drawImageSourceExtent(ImageBase image, Extent sourceExtent, Extent destExtent, int unit);

    public abstract void drawImageParallelogramRect(ImageBase image, IntPoint[] points, Rectangle2 rect, int unit);

    public abstract void drawImageParallelogramExtent(ImageBase image, PointF2[] points, Extent extent, int unit);

    public abstract void drawImageParallelogramRectAttr(ImageBase image, IntPoint[] points, Rectangle2 rect, int unit, Clip2 attributes);

    public abstract void drawImageParallelogramExtentAttr(ImageBase image, PointF2[] points, Extent extent, int unit, Clip2 attributes);

    public abstract void drawImageXYRect(ImageBase image, int x, int y, Rectangle2 rect, int unit);

    public abstract void drawImageXYExtentF(ImageBase image, float x, float y, Extent extent, int unit);

    public abstract void drawImageRectInts(ImageBase image, Rectangle2 rect, int x, int y, int width, int height, int unit);

    public abstract void drawImageRectFloats(ImageBase image, Rectangle2 rect, float x, float y, float width, float height, int unit);

    public abstract void drawImageRectIntsAttr(ImageBase image, Rectangle2 rect, int x, int y, int width, int height, int unit, Clip2 attributes);

    public abstract void drawImageRectFloatsAttr(ImageBase image, Rectangle2 rect, float x, float y, float width, float height, int unit, Clip2 attributes);

    /**
     * These overloads take a PredicateTask callback, and the Span forms also take a TimeSpan2.
     * This class never invokes the callback itself, so when and whether test runs, and what a
     * false result does, are up to the subclass.
     */
    public abstract void drawImageParallelogramRectCallback(ImageBase image, IntPoint[] points, Rectangle2 rect, int unit, Clip2 attributes, PredicateTask callback);

    public abstract void drawImageParallelogramExtentCallback(ImageBase image, PointF2[] points, Extent extent, int unit, Clip2 attributes, PredicateTask callback);

    public abstract void drawImageParallelogramRectCallbackFlags(ImageBase image, IntPoint[] points, Rectangle2 rect, int unit, Clip2 attributes, PredicateTask callback, int flags);

    public abstract void drawImageParallelogramExtentCallbackFlags(ImageBase image, PointF2[] points, Extent extent, int unit, Clip2 attributes, PredicateTask callback, int flags);

    public abstract void drawImageRectIntsCallback(ImageBase image, Rectangle2 rect, int x, int y, int width, int height, int unit, Clip2 attributes, PredicateTask callback);

    public abstract void drawImageRectFloatsCallback(ImageBase image, Rectangle2 rect, float x, float y, float width, float height, int unit, Clip2 attributes, PredicateTask callback);

    public abstract void drawImageRectIntsCallbackSpan(ImageBase image, Rectangle2 rect, int x, int y, int width, int height, int unit, Clip2 attributes, PredicateTask callback, TimeSpan2 span);

    public abstract void drawImageRectFloatsCallbackSpan(ImageBase image, Rectangle2 rect, float x, float y, float width, float height, int unit, Clip2 attributes, PredicateTask callback, TimeSpan2 span);

    public abstract void drawLine(Pen2 pen, PointF2 point1, PointF2 point2);

    public abstract void drawLineInt(Pen2 pen, IntPoint point1, IntPoint point2);

    public abstract void drawEllipse(Pen2 pen, int x, int y, int width, int height);

    public abstract void drawEllipseF(Pen2 pen, float x, float y, float width, float height);

    public abstract void drawLines(Pen2 pen, PointF2[] points);

    public abstract void drawLinesInt(Pen2 pen, IntPoint[] points);

    public abstract void drawPath(Pen2 pen, GraphicsPath2 path);

    public abstract void drawRectangleAt(Pen2 pen, Rectangle2 rect, float x, float y);

    public abstract void drawExtentAt(Pen2 pen, Extent extent, float x, float y);

    public abstract void drawPie(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawPieInt(Pen2 pen, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void drawPolyline(Pen2 pen, PointF2[] points);

    public abstract void drawPolylineInt(Pen2 pen, IntPoint[] points);

    public abstract void drawBounds(Pen2 pen, Extent extent);

    public abstract void drawRectBounds(Pen2 pen, Rectangle2 rect);

    public abstract void drawRectangleOutlineF(Pen2 pen, float x, float y, float width, float height);

    public abstract void drawRectangleOutline(Pen2 pen, int x, int y, int width, int height);

    public abstract void drawExtents(Pen2 pen, Extent[] extents);

    public abstract void drawRects(Pen2 pen, Rectangle2[] rects);

    /**
     * The six drawString overloads share one name and are resolved by argument types: passing two
     * floats selects the x, y form, and adding a StringFormat2 selects its formatted sibling.
     */
    public abstract void drawString(String text, FontWrapper font, TransformablePaint brush, Extent extent);

    public abstract void drawString(String text, FontWrapper font, TransformablePaint brush, PointF2 origin);

    public abstract void drawString(String text, FontWrapper font, TransformablePaint brush, PointF2 origin, StringFormat2 format);

    public abstract void drawString(String text, FontWrapper font, TransformablePaint brush, Extent extent, StringFormat2 format);

    public abstract void drawString(String text, FontWrapper font, TransformablePaint brush, float x, float y);

    public abstract void drawString(String text, FontWrapper font, TransformablePaint brush, float x, float y, StringFormat2 format);

    /**
     * getState, setState and both beginContainer overloads use GraphicsStateHolder, so a holder
     * returned by any of them type-checks as an argument to setState.
     */
    public abstract void setState(GraphicsStateHolder state);

    public abstract GraphicsStateHolder getState();

    public abstract GraphicsStateHolder beginContainer(Rectangle2 sourceRect, Rectangle2 destRect, int unit);

    public abstract GraphicsStateHolder beginContainer(Extent sourceExtent, Extent destExtent, int unit);

    /**
     * GraphicsStateSnapshot is a separate type from GraphicsStateHolder, so snapshots and states
     * cannot be swapped for each other without a compile error.
     */
    public abstract GraphicsStateSnapshot getSnapshot();

    public abstract void restoreSnapshot(GraphicsStateSnapshot snapshot);

    /**
     * Takes a raw byte array with no offset or length argument, so the whole array is handed over
     * and its interpretation belongs to the subclass.
     */
    public abstract void appendRecord(byte[] data);

    public abstract void setClipRect(Rectangle2 rect);

    public abstract void setPen(Pen3 penData);

    public abstract void fillPolygonF(TransformablePaint brush, PointF2[] points);

    public abstract void fillPolygon(TransformablePaint brush, IntPoint[] points);

    public abstract void fillPolygonFMode(TransformablePaint brush, PointF2[] points, int mode);

    public abstract void fillPolygonMode(TransformablePaint brush, IntPoint[] points, int mode);

    public abstract void fillCurveF(TransformablePaint brush, PointF2[] points, int mode, float tension);

    public abstract void fillCurve(TransformablePaint brush, IntPoint[] points, int mode, float tension);

    public abstract void fillRect(TransformablePaint brush, Rectangle2 rect);

    public abstract void fillExtent(TransformablePaint brush, Extent extent);

    public abstract void fillRectF(TransformablePaint brush, float x, float y, float width, float height);

    public abstract void fillRectInt(TransformablePaint brush, int x, int y, int width, int height);

    public abstract void fillPath(TransformablePaint brush, GraphicsPath2 path);

    public abstract void fillRectAt(TransformablePaint brush, Rectangle2 rect, float x, float y);

    public abstract void fillPieInt(TransformablePaint brush, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void fillPie(TransformablePaint brush, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void fillClosedCurveF(TransformablePaint brush, PointF2[] points);

    public abstract void fillClosedCurve(TransformablePaint brush, IntPoint[] points);

    public abstract void fillClosedCurveMode(TransformablePaint brush, IntPoint[] points, int mode);

    public abstract void fillClosedCurveModeF(TransformablePaint brush, PointF2[] points, int mode);

    public abstract void fillBounds(TransformablePaint brush, Extent extent);

    public abstract void fillRectBounds(TransformablePaint brush, Rectangle2 rect);

    public abstract void fillEllipse(TransformablePaint brush, int x, int y, int width, int height);

    public abstract void fillEllipseF(TransformablePaint brush, float x, float y, float width, float height);

    public abstract void fillRects(TransformablePaint brush, Rectangle2[] rects);

    public abstract void fillExtents(TransformablePaint brush, Extent[] extents);

    public abstract void fillPen(TransformablePaint brush, Pen3 penData);

    public abstract void flush2();

    public abstract void setMode(int mode);

    public abstract DrawingColor toDeviceColor(DrawingColor color);

    public abstract void applyPen(Pen3 penData);

    public abstract void setClipExtent(Extent extent);

    public abstract void excludeClipRect(Rectangle2 rect);

    /**
     * Visibility queries come in int and float forms: isPointVisible(1, 2) with int literals binds
     * to the int overload, while isPointVisibleF(1f, 2f) binds to the float one.
     */
    public abstract boolean isPointVisible(IntPoint point);

    public abstract boolean isExtentVisible(Extent extent);

    public abstract boolean isPointVisibleF(PointF2 point);

    public abstract boolean isRectVisible(Rectangle2 rect);

    public abstract boolean isPointVisibleF(float x, float y);

    public abstract boolean isPointVisible(int x, int y);

    public abstract boolean isRectVisibleF(float x, float y, float width, float height);

    public abstract boolean isRectVisible(int x, int y, int width, int height);

    public abstract Pen3[] measureCharacterRanges(String text, FontWrapper font, Extent extent, StringFormat2 format);

    public abstract SizeF2 measureString(String text, FontWrapper font);

    public abstract SizeF2 measureString(String text, FontWrapper font, SizeF2 layoutArea);

    public abstract SizeF2 measureString(String text, FontWrapper font, int width);

    public abstract SizeF2 measureString(String text, FontWrapper font, SizeF2 layoutArea, StringFormat2 format);

    public abstract SizeF2 measureString(String text, FontWrapper font, int width, StringFormat2 format);

    public abstract SizeF2 measureString(String text, FontWrapper font, PointF2 origin, StringFormat2 format);

    /**
     * Java passes arrays by reference, so any values an implementation writes into
     * codepointsFitted or linesFilled are visible to the caller after the call returns.
     */
    public abstract SizeF2 measureString(String text, FontWrapper font, SizeF2 layoutArea, StringFormat2 format, int[] codepointsFitted, int[] linesFilled);

    public abstract void multiplyTransform(TransformMatrix matrix);

    /**
     * The int order argument is an unnamed code, as in the rotate, scale and shear overloads
     * below; the forms without it leave that choice to the implementation.
     */
    public abstract void multiplyTransform(TransformMatrix matrix, int order);

    public abstract void resetClip();

    public abstract void resetTransform();

    public abstract void rotate(float angle);

    public abstract void rotate(float angle, int order);

    public abstract void scale(float sx, float sy);

    public abstract void scale(float sx, float sy, int order);

    /**
     * The clip family offers set, intersect, exclude and combine forms taking rectangles, extents,
     * paths, Pen3 values or another Canvas; the combine forms add an int mode code.
     */
    public abstract void clipToExtent(Extent extent);

    public abstract void setClipPath(GraphicsPath2 path);

    public abstract void setClipFrom(Canvas canvas);

    public abstract void intersectClipRect(Rectangle2 rect);

    public abstract void clipToPen(Pen3 penData);

    public abstract void combineClipFrom(Canvas canvas, int mode);

    public abstract void combineClip(Rectangle2 rect, int mode);

    public abstract void combineClipExtent(Extent extent, int mode);

    public abstract void combineClipPen(Pen3 penData, int mode);

    public abstract void combineClipPath(GraphicsPath2 path, int mode);

    /**
     * count is passed separately from the array length, and this class does not compare the two;
     * which one governs is up to the implementation.
     */
    public abstract void drawPointsF(int mode, int count, PointF2[] points);

    public abstract void drawPoints(int mode, int count, IntPoint[] points);

    /**
     * translate is overloaded on int and float, so translate(3, 4) binds to the int form while
     * translate(3f, 4f) binds to the float form. Mixing the types, as in translate(3, 4f), also
     * selects the float form, because the int argument widens.
     */
    public abstract void translate(int dx, int dy);

    public abstract void translate(float dx, float dy);

    public abstract void shear(float sx, float sy);

    public abstract void shear(float sx, float sy, int order);

    /**
     * From here to getPaint2, each setter that exists takes the same type its getter returns, for
     * example getFont and setFont with TransformMatrix, so a value read can be written straight
     * back.
     */
    public abstract Pen3 getBounds4();

    public abstract Extent getPath();

    public abstract int getStrokeWidth();

    public abstract void setStrokeWidth(int width);

    public abstract int getCompositingMode();

    public abstract void setCompositingMode(int mode);

    public abstract float getMiterLimit();

    public abstract float getDashOffset();

    public abstract int getSmoothingMode();

    public abstract void setSmoothingMode(int mode);

    public abstract boolean isClipEmpty();

    public abstract boolean isClipVisible();

    public abstract float getAlpha();

    public abstract void setAlpha(float alpha);

    public abstract int getRenderQuality();

    public abstract void setRenderQuality(int quality);

    public abstract int getTextQuality();

    public abstract void setTextQuality(int quality);

    public abstract IntPoint getColor();

    public abstract void setColor(IntPoint color);

    public abstract int getTextAntialiasing();

    public abstract void setTextAntialiasing(int mode);

    public abstract int getSmoothingLevel();

    public abstract void setSmoothingLevel(int level);

    public abstract int getTextRenderingMode();

    public abstract void setTextRenderingMode(int mode);

    public abstract TransformMatrix getFont();

    public abstract void setFont(TransformMatrix matrix);

    public abstract Extent getPaint2();

    /**
     * The twelve drawMetafile overloads differ by point, array, rectangle or extent arguments and
     * resolve by static type. Each takes an ImagePredicateTask whose test receives the image, an
     * EmfRecord2, a Canvas and a MetafileExtent; this class never calls it, so per-record
     * behaviour is set by the subclass.
     */
    public abstract void drawMetafile(MetafileImage image, PointF2[] points, ImagePredicateTask predicate);

    public abstract void drawMetafile(MetafileImage image, IntPoint[] points, ImagePredicateTask predicate);

    public abstract void drawMetafile(MetafileImage image, IntPoint point, ImagePredicateTask predicate);

    public abstract void drawMetafile(MetafileImage image, PointF2 point, ImagePredicateTask predicate);

    public abstract void drawMetafile(MetafileImage image, Rectangle2 rect, ImagePredicateTask predicate);

    public abstract void drawMetafile(MetafileImage image, Extent extent, ImagePredicateTask predicate);

    public abstract void drawMetafile(MetafileImage image, IntPoint point, Rectangle2 rect, int unit, ImagePredicateTask predicate);

    public abstract void drawMetafile(MetafileImage image, PointF2 point, Extent extent, int unit, ImagePredicateTask predicate);

    public abstract void drawMetafile(MetafileImage image, IntPoint[] points, Rectangle2 rect, int unit, ImagePredicateTask predicate);

    public abstract void drawMetafile(MetafileImage image, PointF2[] points, Extent extent, int unit, ImagePredicateTask predicate);

    public abstract void drawMetafile(MetafileImage image, Rectangle2 sourceRect, Rectangle2 destRect, int unit, ImagePredicateTask predicate);

    public abstract void drawMetafile(MetafileImage image, Extent sourceExtent, Extent destExtent, int unit, ImagePredicateTask predicate);

    /**
     * Graphics2D.getTransform returns a copy of the current transform, so the wrapped matrix is a
     * snapshot: changing it afterwards does not affect later drawing unless it is passed back
     * through setTransform3.
     */
    public TransformMatrix getTransform2() {
        return TransformMatrix.wrap(this.getGraphics2().getTransform());
    }

    /**
     * Replaces the whole Graphics2D transform rather than composing with it, so any transform
     * already set on the Graphics2D is discarded; a null matrix throws NullPointerException at
     * matrix.getTransform().
     */
    public void setTransform3(TransformMatrix matrix) {
        this.getGraphics2().setTransform(matrix.getTransform());
    }

    /**
     * Graphics2D.transform composes the argument with the current transform so that it applies to
     * user coordinates first. With a current translation of (10, 0) and an applied scale of 2, the
     * point (1, 1) becomes (2, 2) and then (12, 2).
     */
    public void applyTransform(AffineTransform transform) {
        this.getGraphics2().transform(transform);
    }

    public abstract Shape getClip2();

    /**
     * Each of the three transform helpers above calls this afresh, so a subclass must return a
     * non-null Graphics2D whenever they may run; otherwise they throw NullPointerException.
     */
    public abstract Graphics2D getGraphics2();

    /**
     * A null canvas gives null; for any other canvas this returns whatever that subclass's
     * getGraphics2 yields.
     */
    public static Graphics2D unwrapGraphics(Canvas canvas) {
        if (canvas == null) {
            return null;
        }
        return canvas.getGraphics2();
    }

    /**
     * Returns null for null, otherwise delegates to GraphicsCanvas.wrapGraphics2.
     */
    public static Canvas wrapGraphics(Graphics2D graphics) {
        if (graphics == null) {
            return null;
        }
        return GraphicsCanvas.wrapGraphics2(graphics);
    }

    /**
     * Unlike wrapGraphics, this has no null guard and uses a different factory,
     * createFromGraphics, so a null Graphics2D reaches that factory unchanged.
     */
    public static Canvas wrapGraphicsDirect(Graphics2D graphics) {
        return GraphicsCanvas.createFromGraphics(graphics);
    }

    /**
     * Subclasses supply test, and the setResult and getResult inherited from AbstractRunnable
     * carry its outcome from schedule to execute. Both calls must be made on the same instance, in
     * that order.
     */
    public static abstract class PredicateTask extends AbstractRunnable {
        public abstract boolean test(TimeSpan2 span);

        // Runs test asynchronously and stores its outcome as this task's result.
        public final AsyncResult2 schedule(final TimeSpan2 span, ActionTask task, Object state) {
            // span is captured as final by the anonymous TaskAction, which also receives this
            // predicate, task and state; beginInvoke returns the AsyncResult2 handle that execute
            // later needs.
            return TaskScheduler.beginInvoke(new TaskAction(this, task, state) {
                @Override
                public void invoke() {
                    // Boxes the boolean with Boolean.valueOf because the result slot holds an
                    // Object; if test throws, this line stores no result.
                    PredicateTask.this.setResult(Boolean.valueOf(PredicateTask.this.test(span)));
                }
            });
        }

        // Waits for a scheduled test and returns its outcome.
        public final boolean execute(AsyncResult2 result) {
            // Must precede getResult, because the result is stored only inside invoke; pass the
            // handle returned by schedule.
            TaskScheduler.endInvoke(this, result);
            // The cast unboxes to boolean, so if no Boolean was stored, a null result throws
            // NullPointerException here.
            return (Boolean) getResult();
        }
    }

    /**
     * Follows the same schedule-then-execute pattern as PredicateTask, with a four-argument test;
     * it is the callback type taken by every drawMetafile overload.
     */
    public static abstract class ImagePredicateTask extends AbstractRunnable {
        public abstract boolean test(MetafileImage image, EmfRecord2 record, Canvas canvas, MetafileExtent extent);

        // Runs test asynchronously and stores its outcome as this task's result.
        public final AsyncResult2 schedule(final MetafileImage image, final EmfRecord2 record, final Canvas canvas, final MetafileExtent extent, ActionTask task, Object state) {
            // All four test arguments are captured as final, so the anonymous invoke can pass them
            // on when the scheduler runs it.
            return TaskScheduler.beginInvoke(new TaskAction(this, task, state) {
                @Override
                public void invoke() {
                    // Stores the boxed outcome exactly as PredicateTask does; an exception from
                    // test leaves no result stored by this line.
                    ImagePredicateTask.this.setResult(Boolean.valueOf(ImagePredicateTask.this.test(image, record, canvas, extent)));
                }
            });
        }

        // Waits for a scheduled test and returns its outcome.
        public final boolean execute(AsyncResult2 result) {
            // Same rule as PredicateTask.execute: call endInvoke with the handle from schedule
            // first, and note that a null result would throw NullPointerException on unboxing.
            TaskScheduler.endInvoke(this, result);
            return (Boolean) getResult();
        }
    }
}
