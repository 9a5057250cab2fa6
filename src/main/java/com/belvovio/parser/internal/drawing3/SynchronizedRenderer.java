/*
 * Serializes rendering onto a shared bitmap by wrapping a RenderContext2 built for that bitmap and
 * guarding its calls with a SyncLock taken from the same bitmap. Each drawing, filling, clearing,
 * flushing, disposing and metafile-enumeration call is packaged as an anonymous Action2 and handed
 * to runLocked. runLocked takes the lock, runs the delegate call on the calling thread and
 * releases the lock in a finally block. Transform, clip, container, save and restore, measurement,
 * visibility and property accessors call the delegate directly with no lock held. Every overload
 * forwards its arguments unchanged, so all rendering behaviour, validation and results come from
 * the delegate.
 */
package com.belvovio.parser.internal.drawing3;

import com.belvovio.parser.internal.imaging.codec2.FrameSet;
import com.belvovio.parser.internal.imaging.codec2.MetafileImage;
import com.belvovio.parser.internal.core.engine.imaging.internal.drawing2d.GraphicsContainer2;
import com.belvovio.parser.internal.core.engine.imaging.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.core.engine.imaging.internal.drawing2d.PathGeometry;
import com.belvovio.parser.internal.core.engine.imaging.internal.drawing2d.canvas;
import com.belvovio.parser.internal.core.engine.imaging.internal.threading.SyncLock;
import com.belvovio.parser.internal.core.engine.imaging.internal.util.FontStreamReader;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.NoninvertibleTransformException;

/**
 * Provides a synchronized surface for drawing.
 */
final class SynchronizedRenderer extends Graphics2 {
    /**
     * Lock obtained from the target bitmap in the constructor rather than created here, so any
     * other code that locks the same object excludes, and is excluded by, this renderer's wrapped
     * calls. It is held only for the span of one runLocked call.
     */
    private SyncLock lock;
    /**
     * Performs all real rendering. This class keeps no state besides the lock, so every setting
     * such as transform, clip, page unit or smoothing mode lives in the delegate and is shared by
     * locked and unlocked calls alike.
     */
    private RenderContext2 delegate;

    /**
     * Initializes a new instance of the {@link SynchronizedRenderer} class.
     *
     * @param bitmap The target bitmap to create the graphics for.
     */
    public SynchronizedRenderer(Bitmap2 bitmap) {
        // The bitmap's getSupportedTypes result is cast to SyncLock, so construction throws
        // ClassCastException if it returns another type. A null result passes the cast and only
        // fails later, with NullPointerException, at the first locked call.
        this.lock = (SyncLock) bitmap.getSupportedTypes();
        // The delegate is created only after the lock has been fetched and cast, so a failed cast
        // leaves no RenderContext2 behind.
        this.delegate = new RenderContext2(bitmap);
    }

    /**
     * Called only from runLocked; each lock() here is matched by the unlock() in release, which
     * runLocked places in its finally block.
     */
    private void acquire() {
        this.lock.lock();
    }

    private void release() {
        this.lock.unlock();
    }

    /**
     * Central helper: every locked method funnels through here. The action runs synchronously on
     * the caller's thread, with nothing queued or deferred, so the caller returns only after the
     * delegate has finished and the lock has been released.
     */
    private void runLocked(Action2 action) {
        // The lock is taken before the try block, so if lock() itself throws, the finally block is
        // never entered and no unlock is attempted for a lock that was never acquired.
        this.acquire();
        try {
            // Any unchecked exception from the delegate propagates to the caller unchanged.
            // Action2.run declares no checked exceptions, so only delegate calls without checked
            // exceptions can be wrapped this way.
            action.run();
        }
        finally {
            // Releasing in finally frees the lock even when the delegate throws; without it, one
            // failed draw would leave the lock held for every later caller.
            this.release();
        }
    }

    /**
     * Disposal runs under the same lock as drawing, so it cannot start while another thread is
     * inside a wrapped call on this renderer. The lock field is neither released nor cleared, so
     * calls made after disposal still acquire it before reaching the disposed delegate.
     */
    @Override
    public void dispose() {
        // Each locked call allocates a fresh anonymous Action2 that reads the outer delegate field
        // when run; every locked method below repeats this pattern.
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.dispose();
            }
        });
    }

    /**
     * Clearing is wrapped like a draw. The background parameter is declared final because an
     * anonymous class can read only final or effectively final locals.
     */
    @Override
    public void clear(final Color2 background) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.clear(background);
            }
        });
    }

    /**
     * The four arc overloads differ only in how the bounding box is given: an integer rectangle, a
     * float rectangle, or separate int or float coordinates. None of them converts or checks
     * values here, so a sweep of 0 or a negative width reaches the delegate exactly as given.
     */
    @Override
    public void drawArc(final Pen2 pen, final Rectangle2 rect, final float startAngle, final float sweepAngle) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawArc(pen, rect, startAngle, sweepAngle);
            }
        });
    }

    @Override
    public void drawArc(final Pen2 pen, final RectangleF2 rect, final float startAngle, final float sweepAngle) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawArc(pen, rect, startAngle, sweepAngle);
            }
        });
    }

    /**
     * All seven numeric arguments are ints and are passed without conversion, so Java picks the
     * delegate overload whose parameters match them most specifically.
     */
    @Override
    public void drawArc(final Pen2 pen, final int x, final int y, final int width, final int height, final int startAngle,
            final int sweepAngle) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawArc(pen, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    @Override
    public void drawArc(final Pen2 pen, final float x, final float y, final float width, final float height,
            final float startAngle, final float sweepAngle) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawArc(pen, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    /**
     * The four control points are captured by reference, not copied, before the lock is taken.
     * Only the delegate call itself runs inside the critical section.
     */
    @Override
    public void drawBezier(final Pen2 pen, final PointF2 pt1, final PointF2 pt2, final PointF2 pt3, final PointF2 pt4) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawBezier(pen, pt1, pt2, pt3, pt4);
            }
        });
    }

    @Override
    public void drawBezier(final Pen2 pen, final Point2 pt1, final Point2 pt2, final Point2 pt3, final Point2 pt4) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawBezier(pen, pt1, pt2, pt3, pt4);
            }
        });
    }

    /**
     * Pen plus four coordinate pairs, (x1, y1) through (x4, y4), are forwarded strictly by
     * position. Nothing checks them, so swapping a pair here would silently draw a different
     * curve.
     */
    @Override
    public void drawBezier(final Pen2 pen, final float x1, final float y1, final float x2, final float y2, final float x3,
            final float y3, final float x4, final float y4) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawBezier(pen, x1, y1, x2, y2, x3, y3, x4, y4);
            }
        });
    }

    /**
     * The point array is passed by reference. The lock covers the delegate's work but not the
     * array, so concurrent changes to its contents by the caller are outside what this class
     * guards. A null or empty array is forwarded as is.
     */
    @Override
    public void drawBeziers(final Pen2 pen, final Point2[] point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawBeziers(pen, point);
            }
        });
    }

    @Override
    public void drawBeziers(final Pen2 pen, final PointF2[] point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawBeziers(pen, point);
            }
        });
    }

    /**
     * Closed-curve drawing comes in Point2 and PointF2 pairs. The short forms pass only pen and
     * points; the long forms add tension then fill mode, both forwarded in the order received.
     */
    @Override
    public void drawClosedCurve(final Pen2 pen, final PointF2[] point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawClosedCurve(pen, point);
            }
        });
    }

    @Override
    public void drawClosedCurve(final Pen2 pen, final Point2[] point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawClosedCurve(pen, point);
            }
        });
    }

    @Override
    public void drawClosedCurve(final Pen2 pen, final Point2[] point, final float tension, final int fillMode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawClosedCurve(pen, point, tension, fillMode);
            }
        });
    }

    @Override
    public void drawClosedCurve(final Pen2 pen, final PointF2[] point, final float tension, final int fillMode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawClosedCurve(pen, point, tension, fillMode);
            }
        });
    }

    /**
     * Curve overloads come in Point2 and PointF2 variants, with optional tension and with
     * segment-count and start-index forms. Each forwards exactly what it receives inside the lock.
     */
    @Override
    public void drawCurve(final Pen2 pen, final Point2[] point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawCurve(pen, point);
            }
        });
    }

    @Override
    public void drawCurve(final Pen2 pen, final PointF2[] point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawCurve(pen, point);
            }
        });
    }

    @Override
    public void drawCurve(final Pen2 pen, final PointF2[] point, final float tension) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawCurve(pen, point, tension);
            }
        });
    }

    @Override
    public void drawCurve(final Pen2 pen, final Point2[] point, final float tension) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawCurve(pen, point, tension);
            }
        });
    }

    /**
     * This form takes a segment count and a start index but no tension. Like every drawCurve here
     * it forwards them untouched, so any range check against the array length happens in the
     * delegate, if at all.
     */
    @Override
    public void drawCurve(final Pen2 pen, final PointF2[] point, final int segments, final int bezierIndex) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawCurve(pen, point, segments, bezierIndex);
            }
        });
    }

    /**
     * The five-argument form adds tension after the segment count and start index; the argument
     * order here must match the delegate's, since all three trailing values are forwarded by
     * position.
     */
    @Override
    public void drawCurve(final Pen2 pen, final Point2[] point, final int segments, final int bezierIndex,
            final float tension) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawCurve(pen, point, segments, bezierIndex, tension);
            }
        });
    }

    @Override
    public void drawCurve(final Pen2 pen, final PointF2[] point, final int segments, final int bezierIndex, final float tension) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawCurve(pen, point, segments, bezierIndex, tension);
            }
        });
    }

    /**
     * Ellipse overloads mirror the arc ones without angles: rectangle, float rectangle, or
     * explicit int or float box, each forwarded under the lock.
     */
    @Override
    public void drawEllipse(final Pen2 pen, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawEllipse(pen, rect);
            }
        });
    }

    @Override
    public void drawEllipse(final Pen2 pen, final RectangleF2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawEllipse(pen, rect);
            }
        });
    }

    @Override
    public void drawEllipse(final Pen2 pen, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawEllipse(pen, x, y, width, height);
            }
        });
    }

    @Override
    public void drawEllipse(final Pen2 pen, final float x, final float y, final float width, final float height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawEllipse(pen, x, y, width, height);
            }
        });
    }

    /**
     * Icon overloads are wrapped in the lock exactly as shape drawing is. The icon object is
     * passed by reference together with either a target rectangle or an x, y position.
     */
    @Override
    public void drawIcon(final Icon icon, final Rectangle2 targetRect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawIcon(icon, targetRect);
            }
        });
    }

    @Override
    public void drawIcon(final Icon icon, final int x, final int y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawIcon(icon, x, y);
            }
        });
    }

    /**
     * The unstretched icon variant takes the same icon and rectangle as drawIcon but reaches a
     * separate delegate method, so the two are not interchangeable even though their parameters
     * match.
     */
    @Override
    public void drawIconUnstretched(final Icon icon, final Rectangle2 targetRect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawIconUnstretched(icon, targetRect);
            }
        });
    }

    /**
     * drawImage has many overloads below, grouped by how the destination is given: a single point,
     * a point array, a rectangle, explicit coordinates, or a destination plus a source rectangle
     * and source unit. Every one runs inside runLocked and forwards its arguments unchanged.
     */
    @Override
    public void drawImage(final AbstractImage image, final Point2 point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, point);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final PointF2 point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, point);
            }
        });
    }

    /**
     * The destination is a point array passed by reference; its length and contents are left for
     * the delegate to interpret.
     */
    @Override
    public void drawImage(final AbstractImage image, final Point2[] point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, point);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final PointF2[] point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, point);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, rect);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final RectangleF2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, rect);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final int x, final int y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, x, y);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final float x, final float y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, x, y);
            }
        });
    }

    /**
     * sourceUnit is an int code passed through untouched; its meaning is settled by the delegate,
     * not here.
     */
    @Override
    public void drawImage(final AbstractImage image, final Rectangle2 destRect, final Rectangle2 sourceRect, final int sourceUnit) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destRect, sourceRect, sourceUnit);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final RectangleF2 destRect, final RectangleF2 sourceRect,
            final int sourceUnit) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destRect, sourceRect, sourceUnit);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final Point2[] destPoints, final Rectangle2 sourceRect, final int sourceUnit) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destPoints, sourceRect, sourceUnit);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final PointF2[] destPoints, final RectangleF2 sourceRect,
            final int sourceUnit) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destPoints, sourceRect, sourceUnit);
            }
        });
    }

    /**
     * FrameSet attributes are forwarded by reference as the last argument; a null value is not
     * replaced or checked here.
     */
    @Override
    public void drawImage(final AbstractImage image, final Point2[] destPoints, final Rectangle2 sourceRect,
            final int sourceUnit, final FrameSet attrs) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destPoints, sourceRect, sourceUnit, attrs);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final PointF2[] destPoints, final RectangleF2 sourceRect,
            final int sourceUnit, final FrameSet attrs) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destPoints, sourceRect, sourceUnit, attrs);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, x, y, width, height);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final float x, final float y, final float width,
            final float height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, x, y, width, height);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final int x, final int y, final Rectangle2 sourceRect,
            final int sourceUnit) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, x, y, sourceRect, sourceUnit);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final float x, final float y, final RectangleF2 sourceRect,
            final int sourceUnit) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, x, y, sourceRect, sourceUnit);
            }
        });
    }

    /**
     * Source region given as separate srcX, srcY, srcWidth, srcHeight values rather than a
     * rectangle. The int and float variants reach different delegate overloads through ordinary
     * Java overload selection.
     */
    @Override
    public void drawImage(final AbstractImage image, final Rectangle2 destRect, final int srcX, final int srcY, final int srcWidth,
            final int srcHeight, final int sourceUnit) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, sourceUnit);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final Rectangle2 destRect, final float srcX, final float srcY,
            final float srcWidth, final float srcHeight, final int sourceUnit) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, sourceUnit);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final Rectangle2 destRect, final int srcX, final int srcY, final int srcWidth,
            final int srcHeight, final int sourceUnit, final FrameSet imageAttrs) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, sourceUnit, imageAttrs);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final Rectangle2 destRect, final float srcX, final float srcY,
            final float srcWidth, final float srcHeight, final int sourceUnit, final FrameSet imageAttrs) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, sourceUnit, imageAttrs);
            }
        });
    }

    /**
     * The callback is handed to the delegate while the lock is held, so if the delegate invokes it
     * during drawing, the callback runs on the calling thread inside the critical section, and
     * another thread waiting on the same lock stays blocked until this call returns.
     */
    @Override
    public void drawImage(final AbstractImage image, final Point2[] destPoints, final Rectangle2 sourceRect, final int sourceUnit,
            final FrameSet imageAttrs, final Graphics2.ImageCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destPoints, sourceRect, sourceUnit, imageAttrs, callback);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final PointF2[] destPoints, final RectangleF2 sourceRect,
            final int sourceUnit, final FrameSet imageAttrs, final Graphics2.ImageCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destPoints, sourceRect, sourceUnit, imageAttrs, callback);
            }
        });
    }

    /**
     * This form adds an int callbackData after the callback; it is forwarded unchanged with the
     * other six arguments.
     */
    @Override
    public void drawImage(final AbstractImage image, final Point2[] destPoints, final Rectangle2 sourceRect,
            final int sourceUnit, final FrameSet imageAttrs, final Graphics2.ImageCallback callback, final int callbackData) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destPoints, sourceRect, sourceUnit, imageAttrs, callback, callbackData);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final PointF2[] destPoints, final RectangleF2 sourceRect,
            final int sourceUnit, final FrameSet imageAttrs, final Graphics2.ImageCallback callback, final int callbackData) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destPoints, sourceRect, sourceUnit, imageAttrs, callback, callbackData);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final Rectangle2 destRect, final int srcX, final int srcY,
            final int srcWidth, final int srcHeight, final int sourceUnit, final FrameSet imageAttrs,
            final Graphics2.ImageCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, sourceUnit, imageAttrs, callback);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final Rectangle2 destRect, final float srcX, final float srcY,
            final float srcWidth, final float srcHeight, final int sourceUnit, final FrameSet imageAttrs,
            final Graphics2.ImageCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, sourceUnit, imageAttrs, callback);
            }
        });
    }


    /**
     * Here callbackData is a FontStreamReader object rather than an int, forwarded by reference
     * like every other argument.
     */
    @Override
    public void drawImage(final AbstractImage image, final Rectangle2 destRect, final int srcX, final int srcY,
            final int srcWidth, final int srcHeight, final int sourceUnit, final FrameSet imageAttrs,
            final Graphics2.ImageCallback callback, final FontStreamReader callbackData) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, sourceUnit, imageAttrs, callback, callbackData);
            }
        });
    }

    @Override
    public void drawImage(final AbstractImage image, final Rectangle2 destRect, final float srcX, final float srcY,
            final float srcWidth, final float srcHeight, final int sourceUnit, final FrameSet imageAttrs,
            final Graphics2.ImageCallback callback, final FontStreamReader callbackData) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, sourceUnit, imageAttrs, callback, callbackData);
            }
        });
    }

    /**
     * Unscaled image overloads take a point, a rectangle, a position, or a position with width and
     * height, and each forwards them under the lock.
     */
    @Override
    public void drawImageUnscaled(final AbstractImage image, final Point2 point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImageUnscaled(image, point);
            }
        });
    }

    @Override
    public void drawImageUnscaled(final AbstractImage image, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImageUnscaled(image, rect);
            }
        });
    }

    @Override
    public void drawImageUnscaled(final AbstractImage image, final int x, final int y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImageUnscaled(image, x, y);
            }
        });
    }

    @Override
    public void drawImageUnscaled(final AbstractImage image, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImageUnscaled(image, x, y, width, height);
            }
        });
    }

    /**
     * The clipped variant takes only an image and a rectangle; it is locked like the other image
     * calls.
     */
    @Override
    public void drawImageUnscaledAndClipped(final AbstractImage image, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImageUnscaledAndClipped(image, rect);
            }
        });
    }

    /**
     * Line overloads accept two points, either float or integer, or four scalar values forwarded
     * by position.
     */
    @Override
    public void drawLine(final Pen2 pen, final PointF2 pt1, final PointF2 pt2) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawLine(pen, pt1, pt2);
            }
        });
    }

    @Override
    public void drawLine(final Pen2 pen, final Point2 pt1, final Point2 pt2) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawLine(pen, pt1, pt2);
            }
        });
    }

    /**
     * The four ints are forwarded in the order received: (pen, 0, 0, 10, 20) reaches the delegate
     * as exactly those four numbers, with no arithmetic here.
     */
    @Override
    public void drawLine(final Pen2 pen, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawLine(pen, x, y, width, height);
            }
        });
    }

    @Override
    public void drawLine(final Pen2 pen, final float x, final float y, final float width, final float height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawLine(pen, x, y, width, height);
            }
        });
    }

    /**
     * Polyline drawing forwards the whole point array in one delegate call, so the full sequence
     * is drawn under a single lock acquisition rather than one per segment.
     */
    @Override
    public void drawLines(final Pen2 pen, final PointF2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawLines(pen, points);
            }
        });
    }

    @Override
    public void drawLines(final Pen2 pen, final Point2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawLines(pen, points);
            }
        });
    }

    /**
     * Path drawing is locked. strokePath at the end of the class takes the same pen and
     * PathGeometry and is locked in the same way, but calls a different delegate method.
     */
    @Override
    public void drawPath(final Pen2 pen, final PathGeometry path) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawPath(pen,path);
            }
        });
    }


    /**
     * Pie overloads follow the arc ones: integer or float rectangle, or explicit float or int box
     * with angles, each forwarded under the lock.
     */
    @Override
    public void drawPie(final Pen2 pen, final Rectangle2 rect, final float startAngle, final float sweepAngle) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawPie(pen, rect, startAngle, sweepAngle);
            }
        });
    }

    @Override
    public void drawPie(final Pen2 pen, final RectangleF2 rect, final float startAngle, final float sweepAngle) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawPie(pen, rect, startAngle, sweepAngle);
            }
        });
    }

    @Override
    public void drawPie(final Pen2 pen, final float x, final float y, final float width, final float height,
            final float startAngle, final float sweepAngle) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawPie(pen, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    @Override
    public void drawPie(final Pen2 pen, final int x, final int y, final int width, final int height, final int startAngle,
            final int sweepAngle) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawPie(pen, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    /**
     * Polygon outline drawing, with integer or float point arrays passed by reference.
     */
    @Override
    public void drawPolygon(final Pen2 pen, final Point2[] point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawPolygon(pen, point);
            }
        });
    }

    @Override
    public void drawPolygon(final Pen2 pen, final PointF2[] point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawPolygon(pen, point);
            }
        });
    }

    /**
     * Rectangle outlines from a float rectangle, an integer rectangle, or explicit float or int
     * coordinates; all four forward unchanged.
     */
    @Override
    public void drawRectangle(final Pen2 pen, final RectangleF2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawRectangle(pen, rect);
            }
        });
    }

    @Override
    public void drawRectangle(final Pen2 pen, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawRectangle(pen, rect);
            }
        });
    }

    @Override
    public void drawRectangle(final Pen2 pen, final float x, final float y, final float width, final float height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawRectangle(pen, x, y, width, height);
            }
        });
    }

    @Override
    public void drawRectangle(final Pen2 pen, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawRectangle(pen, x, y, width, height);
            }
        });
    }

    /**
     * The batch form sends the whole rectangle array in one locked delegate call, so the batch
     * cannot interleave with another thread's wrapped draw.
     */
    @Override
    public void drawRectangles(final Pen2 pen, final RectangleF2[] rects) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawRectangles(pen, rects);
            }
        });
    }

    @Override
    public void drawRectangles(final Pen2 pen, final Rectangle2[] rects) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawRectangles(pen, rects);
            }
        });
    }

    /**
     * Text drawing is locked, while the measureString overloads further down call the delegate
     * without the lock. Measuring and then drawing are therefore two separate steps, not one
     * atomic operation.
     */
    @Override
    public void drawString(final String text, final FontResource font, final TransformablePaint paint, final RectangleF2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawString(text, font, paint, rect);
            }
        });
    }

    @Override
    public void drawString(final String text, final FontResource font, final TransformablePaint paint, final PointF2 point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawString(text, font, paint, point);
            }
        });
    }

    /**
     * The Font2 format argument is forwarded as the last parameter, after either the point or the
     * rectangle; the point and rectangle forms reach distinct delegate methods.
     */
    @Override
    public void drawString(final String text, final FontResource font, final TransformablePaint paint, final PointF2 point,
            final Font2 format) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawString(text, font, paint, point, format);
            }
        });
    }

    @Override
    public void drawString(final String text, final FontResource font, final TransformablePaint paint, final RectangleF2 rect,
            final Font2 format) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawString(text, font, paint, rect, format);
            }
        });
    }

    /**
     * Scalar x and y form of drawString; the coordinates are floats and pass through unchanged.
     */
    @Override
    public void drawString(final String text, final FontResource font, final TransformablePaint paint, final float x,
            final float y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawString(text, font, paint, x, y);
            }
        });
    }

    @Override
    public void drawString(final String text, final FontResource font, final TransformablePaint paint, final float x,
            final float y, final Font2 format) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawString(text, font, paint, x, y, format);
            }
        });
    }

    /**
     * Container, save and restore calls bypass runLocked and reach the delegate directly with no
     * lock held. The container object passed in is the caller's to supply; this class keeps no
     * record of open containers.
     */
    @Override
    public void endContainer(final GraphicsContainer2 container) {
        this.delegate.endContainer(container);
    }

    /**
     * Returns the delegate's GraphicsContainer2 as is; the caller must hand it back to
     * endContainer, since nothing here pairs begin with end.
     */
    @Override
    public GraphicsContainer2 beginContainer() {
        return this.delegate.beginContainer();
    }

    /**
     * The rectangle forms pass two rectangles and an int operation code straight through; no lock
     * is taken.
     */
    @Override
    public GraphicsContainer2 beginContainer(final Rectangle2 rect1, final Rectangle2 rect2, final int operation) {
        return this.delegate.beginContainer(rect1, rect2, operation);
    }

    @Override
    public GraphicsContainer2 beginContainer(final RectangleF2 rect1, final RectangleF2 rect2, final int operation) {
        return this.delegate.beginContainer(rect1, rect2, operation);
    }

    /**
     * save returns the delegate's canvas object and restore hands such an object back. Neither is
     * tracked here, so matching each restore to its save is the caller's job.
     */
    @Override
    public canvas save() {
        return this.delegate.save();
    }

    @Override
    public void restore(final canvas other) {
        this.delegate.restore(other);
    }

    /**
     * The byte array is forwarded by reference without copying and without the lock.
     */
    @Override
    public void addMetafileComment(final byte[] saveRecordData) {
        this.delegate.addMetafileComment(saveRecordData);
    }

    /**
     * Clip exclusion by rectangle or GraphicsPath2 changes delegate state without the lock, so it
     * affects whichever locked draw runs next on the shared delegate, from any thread.
     */
    @Override
    public void excludeClip(final Rectangle2 region) {
        this.delegate.excludeClip(region);
    }

    @Override
    public void excludeClip(final GraphicsPath2 path) {
        this.delegate.excludeClip(path);
    }

    /**
     * Fill methods take a TransformablePaint instead of a Pen2 and are locked like the draw
     * methods.
     */
    @Override
    public void fillClosedCurve(final TransformablePaint paint, final PointF2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillClosedCurve(paint, points);
            }
        });
    }

    @Override
    public void fillClosedCurve(final TransformablePaint paint, final Point2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillClosedCurve(paint, points);
            }
        });
    }

    @Override
    public void fillClosedCurve(final TransformablePaint paint, final PointF2[] points, final int fillMode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillClosedCurve(paint, points, fillMode);
            }
        });
    }

    @Override
    public void fillClosedCurve(final TransformablePaint paint, final Point2[] points, final int fillMode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillClosedCurve(paint, points, fillMode);
            }
        });
    }

    /**
     * fillMode comes before tension in these overloads, the reverse of drawClosedCurve's (tension,
     * fillMode) order; each wrapper forwards its own order unchanged, so the two must not be mixed
     * up when calling.
     */
    @Override
    public void fillClosedCurve(final TransformablePaint paint, final PointF2[] points, final int fillMode, final float tension) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillClosedCurve(paint, points, fillMode, tension);
            }
        });
    }

    @Override
    public void fillClosedCurve(final TransformablePaint paint, final Point2[] points, final int fillMode, final float tension) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillClosedCurve(paint, points, fillMode, tension);
            }
        });
    }

    /**
     * Filled ellipse from a float or integer rectangle, or explicit float or int box, each
     * forwarded under the lock.
     */
    @Override
    public void fillEllipse(final TransformablePaint paint, final RectangleF2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillEllipse(paint, rect);
            }
        });
    }

    @Override
    public void fillEllipse(final TransformablePaint paint, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillEllipse(paint, rect);
            }
        });
    }

    @Override
    public void fillEllipse(final TransformablePaint paint, final float x, final float y, final float width, final float height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillEllipse(paint, x, y, width, height);
            }
        });
    }

    @Override
    public void fillEllipse(final TransformablePaint paint, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillEllipse(paint, x, y, width, height);
            }
        });
    }

    /**
     * Filling a PathGeometry; compare fillRegion below, which takes a GraphicsPath2 and reaches a
     * different delegate method.
     */
    @Override
    public void fillPath(final TransformablePaint paint, final PathGeometry path) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillPath(paint, path);
            }
        });
    }

    /**
     * Filled pie from an integer rectangle or explicit float or int coordinates with angles,
     * locked like drawPie.
     */
    @Override
    public void fillPie(final TransformablePaint paint, final Rectangle2 rect, final float startAngle, final float sweepAngle) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillPie(paint, rect, startAngle, sweepAngle);
            }
        });
    }

    @Override
    public void fillPie(final TransformablePaint paint, final float x, final float y, final float width, final float height,
            final float startAngle, final float sweepAngle) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillPie(paint, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    @Override
    public void fillPie(final TransformablePaint paint, final int x, final int y, final int width, final int height,
            final int startAngle, final int sweepAngle) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillPie(paint, x, y, width, height, startAngle, sweepAngle);
            }
        });
    }

    /**
     * Polygon fills with and without an int fillMode, for integer and float point arrays; all four
     * forward unchanged.
     */
    @Override
    public void fillPolygon(final TransformablePaint paint, final PointF2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillPolygon(paint, points);
            }
        });
    }

    @Override
    public void fillPolygon(final TransformablePaint paint, final Point2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillPolygon(paint, points);
            }
        });
    }

    @Override
    public void fillPolygon(final TransformablePaint paint, final Point2[] points, final int fillMode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillPolygon(paint, points, fillMode);
            }
        });
    }

    @Override
    public void fillPolygon(final TransformablePaint paint, final PointF2[] points, final int fillMode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillPolygon(paint, points, fillMode);
            }
        });
    }

    /**
     * Rectangle fills mirror drawRectangle's four overloads, substituting paint for pen.
     */
    @Override
    public void fillRectangle(final TransformablePaint paint, final RectangleF2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillRectangle(paint, rect);
            }
        });
    }

    @Override
    public void fillRectangle(final TransformablePaint paint, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillRectangle(paint, rect);
            }
        });
    }

    @Override
    public void fillRectangle(final TransformablePaint paint, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillRectangle(paint, x, y, width, height);
            }
        });
    }

    @Override
    public void fillRectangle(final TransformablePaint paint, final float x, final float y, final float width, final float height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillRectangle(paint, x, y, width, height);
            }
        });
    }

    /**
     * Batch fill sends the whole array in one locked delegate call.
     */
    @Override
    public void fillRectangles(final TransformablePaint paint, final Rectangle2[] rects) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillRectangles(paint, rects);
            }
        });
    }

    @Override
    public void fillRectangles(final TransformablePaint paint, final RectangleF2[] rects) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillRectangles(paint, rects);
            }
        });
    }

    /**
     * fillRegion takes a GraphicsPath2, the same type excludeClip and intersectClip accept, while
     * fillPath takes a PathGeometry.
     */
    @Override
    public void fillRegion(final TransformablePaint paint, final GraphicsPath2 path) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillRegion(paint, path);
            }
        });
    }

    /**
     * Flushing is locked so it does not run while another thread is inside a wrapped draw on this
     * renderer.
     */
    @Override
    public void flush() {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.flush();
            }
        });

    }

    /**
     * The int overload forwards its value unchanged inside the lock.
     */
    @Override
    public void flush(final int value) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.flush(value);
            }
        });
    }

    /**
     * Value-returning queries such as this one go straight to the delegate. runLocked cannot carry
     * a result back as written, since Action2.run returns void.
     */
    @Override
    public Color2 getNearestColor(Color2 color) {
        return this.delegate.getNearestColor(color);
    }

    /**
     * Clip intersection changes delegate state without the lock; the GraphicsPath2, float and
     * integer rectangle overloads all forward directly.
     */
    @Override
    public void intersectClip(GraphicsPath2 path) {
        this.delegate.intersectClip(path);
    }

    @Override
    public void intersectClip(RectangleF2 rect) {
        this.delegate.intersectClip(rect);
    }

    @Override
    public void intersectClip(Rectangle2 rect) {
        this.delegate.intersectClip(rect);
    }

    /**
     * Visibility tests for points, rectangles and scalar coordinates return the delegate's answer
     * directly, unlocked.
     */
    @Override
    public boolean isVisible(Point2 point) {
        return this.delegate.isVisible(point);
    }

    @Override
    public boolean isVisible(RectangleF2 rect) {
        return this.delegate.isVisible(rect);
    }

    @Override
    public boolean isVisible(PointF2 point) {
        return this.delegate.isVisible(point);
    }

    @Override
    public boolean isVisible(Rectangle2 rect) {
        return this.delegate.isVisible(rect);
    }

    @Override
    public boolean isVisible(float x, float y) {
        return this.delegate.isVisible(x, y);
    }

    @Override
    public boolean isVisible(int x, int y) {
        return this.delegate.isVisible(x, y);
    }

    @Override
    public boolean isVisible(float x, float y, float width, float height) {
        return this.delegate.isVisible(x, y, width, height);
    }

    @Override
    public boolean isVisible(int x, int y, int width, int height) {
        return this.delegate.isVisible(x, y, width, height);
    }

    /**
     * Returns the delegate's GraphicsPath2 array as is, without the lock.
     */
    @Override
    public GraphicsPath2[] measureCharacterRanges(String text, FontResource font, RectangleF2 rect, Font2 format) {
        return this.delegate.measureCharacterRanges(text, font, rect, format);
    }

    /**
     * Text measurement overloads forward text, font and the optional layout area, width, origin
     * and format straight to the delegate and return its SizeF2 unchanged.
     */
    @Override
    public SizeF2 measureString(String text, FontResource font) {
        return this.delegate.measureString(text, font);
    }

    @Override
    public SizeF2 measureString(String text, FontResource font, SizeF2 layoutArea) {
        return this.delegate.measureString(text, font, layoutArea);
    }

    @Override
    public SizeF2 measureString(String text, FontResource font, int width) {
        return this.delegate.measureString(text, font, width);
    }

    @Override
    public SizeF2 measureString(String text, FontResource font, SizeF2 layoutArea, Font2 format) {
        return this.delegate.measureString(text, font, layoutArea, format);
    }

    @Override
    public SizeF2 measureString(String text, FontResource font, int width, Font2 format) {
        return this.delegate.measureString(text, font, width, format);
    }

    @Override
    public SizeF2 measureString(String text, FontResource font, PointF2 origin, Font2 format) {
        return this.delegate.measureString(text, font, origin, format);
    }

    /**
     * The codepointsFitted and linesFilled arrays are passed by reference, so any values the
     * delegate writes into them are visible to the caller afterwards. This wrapper neither
     * allocates nor checks them.
     */
    @Override
    public SizeF2 measureString(String text, FontResource font, SizeF2 layoutArea, Font2 format, int[] codepointsFitted,
            int[] linesFilled) {
        return this.delegate.measureString(text, font, layoutArea, format, codepointsFitted, linesFilled);
    }

    /**
     * Transform changes modify the shared delegate state without the lock; the order argument in
     * the two-argument forms is an int code forwarded unchanged.
     */
    @Override
    public void multiplyTransform(Matrix2 matrix) {
        this.delegate.multiplyTransform(matrix);
    }

    @Override
    public void multiplyTransform(Matrix2 matrix, int order) {
        this.delegate.multiplyTransform(matrix, order);
    }

    /**
     * Resets go straight to the delegate; a reset here affects the next draw from any thread using
     * this renderer.
     */
    @Override
    public void resetClip() {
        this.delegate.resetClip();
    }

    @Override
    public void resetTransform() {
        this.delegate.resetTransform();
    }

    /**
     * Rotation, scaling and translation each come with and without an int order argument,
     * forwarded without the lock.
     */
    @Override
    public void rotateTransform(float angle) {
        this.delegate.rotateTransform(angle);
    }

    @Override
    public void rotateTransform(float angle, int order) {
        this.delegate.rotateTransform(angle, order);
    }

    @Override
    public void scaleTransform(float sx, float sy) {
        this.delegate.scaleTransform(sx, sy);
    }

    @Override
    public void scaleTransform(float sx, float sy, int order) {
        this.delegate.scaleTransform(sx, sy, order);
    }

    /**
     * setClip has ten overloads: five source kinds (RectangleF2, PathGeometry, Rectangle2,
     * Graphics2, GraphicsPath2), each with and without an order argument. All of them bypass the
     * lock.
     */
    @Override
    public void setClip(RectangleF2 target) {
        this.delegate.setClip(target);
    }

    @Override
    public void setClip(PathGeometry path) {
        this.delegate.setClip(path);
    }

    @Override
    public void setClip(Rectangle2 target) {
        this.delegate.setClip(target);
    }

    /**
     * The argument may itself be a SynchronizedRenderer; it is forwarded as a plain Graphics2
     * without taking either object's lock.
     */
    @Override
    public void setClip(Graphics2 g) {
        this.delegate.setClip(g);
    }

    @Override
    public void setClip(GraphicsPath2 path) {
        this.delegate.setClip(path);
    }

    @Override
    public void setClip(Graphics2 g, int order) {
        this.delegate.setClip(g, order);
    }

    @Override
    public void setClip(Rectangle2 rect, int order) {
        this.delegate.setClip(rect, order);
    }

    @Override
    public void setClip(RectangleF2 target, int order) {
        this.delegate.setClip(target, order);
    }

    @Override
    public void setClip(GraphicsPath2 path, int order) {
        this.delegate.setClip(path, order);
    }

    @Override
    public void setClip(PathGeometry path, int order) {
        this.delegate.setClip(path, order);
    }

    /**
     * Both int offsets and the point array go to the delegate; the array is passed by reference,
     * so whatever the delegate writes into it is seen by the caller.
     */
    @Override
    public void transformPoints(int dx, int dy, PointF2[] points) {
        this.delegate.transformPoints(dx, dy, points);
    }

    @Override
    public void transformPoints(int dx, int dy, Point2[] points) {
        this.delegate.transformPoints(dx, dy, points);
    }

    /**
     * Clip translation by int or float offsets, forwarded without the lock.
     */
    @Override
    public void translateClip(int dx, int dy) {
        this.delegate.translateClip(dx, dy);
    }

    @Override
    public void translateClip(float dx, float dy) {
        this.delegate.translateClip(dx, dy);
    }

    @Override
    public void translateTransform(float dx, float dy) {
        this.delegate.translateTransform(dx, dy);
    }

    @Override
    public void translateTransform(float dx, float dy, int order) {
        this.delegate.translateTransform(dx, dy, order);
    }

    /**
     * Returns the delegate's clip objects directly, with no lock taken.
     */
    @Override
    public GraphicsPath2 getClip() {
        return this.delegate.getClip();
    }

    @Override
    public RectangleF2 getClipBounds() {
        return this.delegate.getClipBounds();
    }

    /**
     * Quality, interpolation, page unit, smoothing, text and compositing settings all follow one
     * pattern: each getter and setter reads or writes the delegate directly, with the int codes
     * passed through untouched and no lock held.
     */
    @Override
    public int getCompositingQuality() {
        return this.delegate.getCompositingQuality();
    }

    @Override
    public void setCompositingQuality(int compositingQuality) {
        this.delegate.setCompositingQuality(compositingQuality);
    }

    @Override
    public int getInterpolationMode() {
        return this.delegate.getInterpolationMode();
    }

    @Override
    public void setInterpolationMode(int interpolationMode) {
        this.delegate.setInterpolationMode(interpolationMode);
    }

    /**
     * Resolution values come straight from the delegate.
     */
    @Override
    public float getDpiX() {
        return this.delegate.getDpiX();
    }

    @Override
    public float getDpiY() {
        return this.delegate.getDpiY();
    }

    @Override
    public int getPageUnit() {
        return this.delegate.getPageUnit();
    }

    @Override
    public void setPageUnit(int pageUnit) {
        this.delegate.setPageUnit(pageUnit);
    }

    /**
     * Clip emptiness is reported by the delegate without locking.
     */
    @Override
    public boolean isClipEmpty() {
        return this.delegate.isClipEmpty();
    }

    /**
     * Declares NoninvertibleTransformException and lets the delegate's exception propagate. It
     * could not be routed through runLocked as written, because Action2.run declares no checked
     * exceptions.
     */
    @Override
    public boolean isVisibleClipEmpty() throws NoninvertibleTransformException {
        return this.delegate.isVisibleClipEmpty();
    }

    /**
     * Page scale is a float read and written directly on the delegate.
     */
    @Override
    public float getPageScale() {
        return this.delegate.getPageScale();
    }

    @Override
    public void setPageScale(float pageScale) {
        this.delegate.setPageScale(pageScale);
    }

    @Override
    public int getPixelOffsetMode() {
        return this.delegate.getPixelOffsetMode();
    }

    @Override
    public void setPixelOffsetMode(int pixelOffsetMode) {
        this.delegate.setPixelOffsetMode(pixelOffsetMode);
    }

    @Override
    public int getSmoothingMode() {
        return this.delegate.getSmoothingMode();
    }

    @Override
    public void setSmoothingMode(int smoothingMode) {
        this.delegate.setSmoothingMode(smoothingMode);
    }

    /**
     * The rendering origin Point2 is passed to and from the delegate by reference.
     */
    @Override
    public Point2 getRenderingOrigin() {
        return this.delegate.getRenderingOrigin();
    }

    @Override
    public void setRenderingOrigin(Point2 origin) {
        this.delegate.setRenderingOrigin(origin);
    }

    @Override
    public int getTextContrast() {
        return this.delegate.getTextContrast();
    }

    @Override
    public void setTextContrast(int textContrast) {
        this.delegate.setTextContrast(textContrast);
    }

    @Override
    public int getTextRenderingHint() {
        return this.delegate.getTextRenderingHint();
    }

    @Override
    public void setTextRenderingHint(int textRenderingHint) {
        this.delegate.setTextRenderingHint(textRenderingHint);
    }

    @Override
    public int getCompositingMode() {
        return this.delegate.getCompositingMode();
    }

    @Override
    public void setCompositingMode(int compositingMode) {
        this.delegate.setCompositingMode(compositingMode);
    }

    /**
     * Transform get and set forward the Matrix2 directly, unlocked.
     */
    @Override
    public Matrix2 getTransform() {
        return this.delegate.getTransform();
    }

    @Override
    public void setTransform(Matrix2 matrix) {
        this.delegate.setTransform(matrix);
    }

    /**
     * Returns the delegate's visible clip bounds directly.
     */
    @Override
    public RectangleF2 getVisibleClipBounds() {
        return this.delegate.getVisibleClipBounds();
    }

    /**
     * Metafile enumeration is locked. These parameters are not declared final, which compiles only
     * because Java 8 and later let anonymous classes capture effectively final locals; reassigning
     * any of them in the method body would break that capture.
     */
    @Override
    public void enumerateMetafile(MetafileImage metafile, PointF2[] destPoints, Graphics2.MetafileCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.enumerateMetafile(metafile, destPoints, callback);
            }
        });
    }

    @Override
    public void enumerateMetafile(MetafileImage metafile, Point2[] destPoints, Graphics2.MetafileCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.enumerateMetafile(metafile, destPoints, callback);
            }
        });
    }

    @Override
    public void enumerateMetafile(MetafileImage metafile, Point2 destPoint, Graphics2.MetafileCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.enumerateMetafile(metafile, destPoint, callback);
            }
        });
    }

    @Override
    public void enumerateMetafile(MetafileImage metafile, PointF2 destPoint, Graphics2.MetafileCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.enumerateMetafile(metafile, destPoint, callback);
            }
        });
    }

    @Override
    public void enumerateMetafile(MetafileImage metafile, Rectangle2 destRect, Graphics2.MetafileCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.enumerateMetafile(metafile, destRect, callback);
            }
        });
    }

    @Override
    public void enumerateMetafile(MetafileImage metafile, RectangleF2 destRect, Graphics2.MetafileCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.enumerateMetafile(metafile, destRect, callback);
            }
        });
    }

    /**
     * Source-rectangle forms forward five arguments in the order metafile, destination, srcRect,
     * srcUnit, callback. A callback the delegate invokes runs while this thread holds the lock.
     */
    @Override
    public void enumerateMetafile(MetafileImage metafile, Point2 destPoint, Rectangle2 srcRect, int srcUnit,
            Graphics2.MetafileCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.enumerateMetafile(metafile, destPoint, srcRect, srcUnit, callback);
            }
        });
    }

    @Override
    public void enumerateMetafile(MetafileImage metafile, PointF2 destPoint, RectangleF2 srcRect, int srcUnit,
            Graphics2.MetafileCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.enumerateMetafile(metafile, destPoint, srcRect, srcUnit, callback);
            }
        });
    }

    @Override
    public void enumerateMetafile(MetafileImage metafile, Point2[] destPoints, Rectangle2 srcRect, int srcUnit,
            Graphics2.MetafileCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.enumerateMetafile(metafile, destPoints, srcRect, srcUnit, callback);
            }
        });
    }

    @Override
    public void enumerateMetafile(MetafileImage metafile, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit,
            Graphics2.MetafileCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.enumerateMetafile(metafile, destPoints, srcRect, srcUnit, callback);
            }
        });
    }

    @Override
    public void enumerateMetafile(MetafileImage metafile, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit,
            Graphics2.MetafileCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.enumerateMetafile(metafile, destRect, srcRect, srcUnit, callback);
            }
        });
    }

    @Override
    public void enumerateMetafile(MetafileImage metafile, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit,
            Graphics2.MetafileCallback callback) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.enumerateMetafile(metafile, destRect, srcRect, srcUnit, callback);
            }
        });
    }

    /**
     * Returns the delegate's java.awt.Graphics2D without locking. Drawing done directly on that
     * object does not pass through runLocked, so this class's lock does not serialize it.
     */
    @Override
    public Graphics2D getGraphics2D() {
        return this.delegate.getGraphics2D();
    }

    /**
     * The non-final parameters are captured as effectively final, as in enumerateMetafile, and the
     * call is locked like the other drawImage overloads.
     */
    @Override
    public void drawImage(AbstractImage image, Matrix2 matrix) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawImage(image, matrix);
            }
        });
    }

    /**
     * Returns the delegate's Shape directly, unlocked.
     */
    @Override
    public Shape getShape() {
        return this.delegate.getShape();
    }

    /**
     * Stroking is locked and forwards the pen and PathGeometry unchanged.
     */
    @Override
    public void strokePath(final Pen2 pen, final PathGeometry path) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                delegate.strokePath(pen,path);
            }
        });
    }

    /**
     * An action to be executed under the lock.
     */
    private interface Action2 {
		/**
		 * Runs this action.
		 */
        void run();
    }
}
