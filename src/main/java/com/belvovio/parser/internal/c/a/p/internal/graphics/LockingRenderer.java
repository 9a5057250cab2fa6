/*
 * Wraps a TextGraphics built on the same bitmap behind the Canvas API, with a RenderLock taken
 * from that bitmap. The constructor captures both objects once, and after that each override hands
 * its arguments unchanged to the target. Drawing, filling, image, metafile and string output go
 * through runLocked, as do dispose, setColor, restore and flushCanvas. runLocked packs the call
 * into an Action2 and runs it between enter and exit on the lock. Getters, clipping, transforms,
 * measurement and most setters call the target at once and never touch the lock.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.p.internal.threading.RenderLock;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawBufferAccessor;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.SavedState;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Stroke2;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.NoninvertibleTransformException;

/**
 * Canvas that forwards every call to a {@link TextGraphics} target; drawing calls
 * run while the shared render lock is held, state accessors are forwarded directly.
 */
final class LockingRenderer extends Canvas {
    /**
     * Set once in the constructor from the bitmap and not reassigned in this class. Only
     * acquireLock and releaseLock use it, and only runLocked calls those two. Renderers whose
     * bitmaps return the same lock object therefore share it for their locked calls.
     */
    private RenderLock lock;
    /**
     * The TextGraphics that does the real work. Each override in this class ends in exactly one
     * call on it, whether locked or not. Results, side effects and unchecked exceptions are
     * therefore those of the target, and this class adds no checks of its own.
     */
    private TextGraphics target;

    /**
     * Takes both collaborators from the one bitmap: the lock from getSupportedDimensions and a new
     * TextGraphics built on it. A null bitmap fails at once with NullPointerException. A return
     * value that is not a RenderLock fails the cast with ClassCastException. A null return passes
     * the cast and only fails at the first enter, inside a locked call.
     */
    public LockingRenderer(Bitmap3 bitmap) {
        // The lock is read before the target is built, so if the cast throws, no TextGraphics is
        // created for this renderer.
        this.lock = (RenderLock)bitmap.getSupportedDimensions();
        // The target is created here rather than passed in, so no other code in this class can
        // reach it except through this renderer's methods or getGraphics2D.
        this.target = new TextGraphics(bitmap);
    }

    /**
     * A thin wrapper with no bookkeeping of its own. Two calls without a release mean two enter
     * calls on the RenderLock, with whatever effect that lock gives them.
     */
    private void acquireLock() {
        this.lock.enter();
    }

    /**
     * Must be paired with one earlier acquireLock. runLocked guarantees this pairing by calling it
     * from its finally block.
     */
    private void releaseLock() {
        this.lock.exit();
    }

    // Runs the action while holding the render lock, releasing it even on failure.
    private void runLocked(Action2 action) {
        // enter is called before the try, so if enter itself throws, the finally block never runs.
        // exit is then not called for a lock that was never taken.
        this.acquireLock();

        try {
            // Runs synchronously, so the target call completes before runLocked returns and
            // nothing is queued. Action2.run declares no checked exceptions, so only unchecked
            // exceptions and errors can leave here. Example: a RuntimeException thrown by
            // target.drawLine gives the order enter, the failing draw, exit. The exception then
            // reaches the drawLine caller unchanged.
            action.run();
        } finally {
            // Being in finally, the exit runs on both the normal and the exceptional path. A
            // failed draw therefore never leaves the lock entered for the next runLocked call.
            this.releaseLock();
        }
    }

    /**
     * Disposal runs while the lock is held, the same as drawing. The renderer keeps its target
     * reference afterwards. Any later call on this renderer still reaches the disposed
     * TextGraphics, and its effect is whatever TextGraphics does in that state.
     */
    @Override
    public void dispose() {
        // Each call allocates a new anonymous Action2. Inside it, the target is reached through
        // LockingRenderer.this, because the anonymous class has its own this.
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.dispose();
            }
        });
    }

    /**
     * Unlike the other setters in this class, setColor goes through runLocked. The colour change
     * is therefore made while the lock is held, in the same way as the drawing calls.
     */
    @Override
    public void setColor(final Color2 color) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.setColor(color);
            }
        });
    }

    /**
     * The parameters are final because the anonymous Action2 captures them. Java requires captured
     * locals to be final or effectively final. The explicit modifier also keeps the code valid
     * under source levels before effectively-final capture existed.
     */
    @Override
    public void drawBoxAt(final Bitmap2 bitmap, final Rectangle2 rect, final float x, final float y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawBoxAt(bitmap, rect, x, y);
            }
        });
    }

    /**
     * Same pattern as drawBoxAt but with a RectangleF2. The bitmap, rectangle and coordinates
     * reach the target as the same references and values, with no copy or range check made here.
     */
    @Override
    public void drawRectAt(final Bitmap2 bitmap, final RectangleF2 rect, final float x, final float y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawRectAt(bitmap, rect, x, y);
            }
        });
    }

    /**
     * Java picks this int form when all six coordinates are ints, and the float form below when
     * any of them is a float. Mixed arguments widen their ints to float. Each form forwards to the
     * matching target overload, so no rounding or conversion happens in this class.
     */
    @Override
    public void drawBezier(final Bitmap2 bitmap, final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawBezier(bitmap, x1, y1, x2, y2, x3, y3);
            }
        });
    }

    @Override
    public void drawBezier(final Bitmap2 bitmap, final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawBezier(bitmap, x1, y1, x2, y2, x3, y3);
            }
        });
    }

    /**
     * The eight-coordinate form keeps the argument order exactly, from (x1, y1) to (x4, y4).
     * Swapping pairs here would change which control point the target sees.
     */
    @Override
    public void drawBezier(final Bitmap2 bitmap, final float x1, final float y1, final float x2, final float y2, final float x3, final float y3, final float x4, final float y4) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawBezier(bitmap, x1, y1, x2, y2, x3, y3, x4, y4);
            }
        });
    }

    /**
     * The point-object forms pass the PointF2 and Point2 references themselves. This class keeps
     * no copy, so the target reads whatever state those objects hold at the moment it runs.
     */
    @Override
    public void drawBezier(final Bitmap2 bitmap, final PointF2 point1, final PointF2 point2, final PointF2 point3, final PointF2 point4) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawBezier(bitmap, point1, point2, point3, point4);
            }
        });
    }

    @Override
    public void drawBezier(final Bitmap2 bitmap, final Point2 point1, final Point2 point2, final Point2 point3, final Point2 point4) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawBezier(bitmap, point1, point2, point3, point4);
            }
        });
    }

    /**
     * The points array is captured by reference and handed to the target during this call. A null
     * or empty array is not filtered here, and anything the target throws for it still releases
     * the lock.
     */
    @Override
    public void drawCurve(final Bitmap2 bitmap, final Point2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawCurve(bitmap, points);
            }
        });
    }

    @Override
    public void drawCurve(final Bitmap2 bitmap, final PointF2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawCurve(bitmap, points);
            }
        });
    }

    /**
     * drawLines and drawPolyline are separate Canvas methods, and each forwards to the target
     * method of the same name. This class does not route one through the other.
     */
    @Override
    public void drawLines(final Bitmap2 bitmap, final PointF2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawLines(bitmap, points);
            }
        });
    }

    @Override
    public void drawLines(final Bitmap2 bitmap, final Point2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawLines(bitmap, points);
            }
        });
    }

    /**
     * The factor and mode arguments are passed through untouched. This class does not check their
     * ranges or meaning.
     */
    @Override
    public void drawCurve(final Bitmap2 bitmap, final Point2[] points, final float factor, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawCurve(bitmap, points, factor, mode);
            }
        });
    }

    @Override
    public void drawCurve(final Bitmap2 bitmap, final PointF2[] points, final float factor, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawCurve(bitmap, points, factor, mode);
            }
        });
    }

    @Override
    public void drawPolygon(final Bitmap2 bitmap, final Point2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawPolygon(bitmap, points);
            }
        });
    }

    @Override
    public void drawPolygon(final Bitmap2 bitmap, final PointF2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawPolygon(bitmap, points);
            }
        });
    }

    /**
     * This three-argument form takes a float factor, while the four-argument form below takes int
     * start and count. Which one runs depends only on the argument count and static types at the
     * call site.
     */
    @Override
    public void drawCurve(final Bitmap2 bitmap, final PointF2[] points, final float factor) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawCurve(bitmap, points, factor);
            }
        });
    }

    @Override
    public void drawCurve(final Bitmap2 bitmap, final Point2[] points, final float factor) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawCurve(bitmap, points, factor);
            }
        });
    }

    /**
     * Overload resolution matters here. A call drawCurve(b, pts, 2, 3) on a PointF2 array matches
     * both this (int, int) form and the (float, int) factor/mode form. Java chooses the more
     * specific int version, so it draws with start 2 and count 3. Writing drawCurve(b, pts, 2f, 3)
     * instead selects the factor/mode overload.
     */
    @Override
    public void drawCurve(final Bitmap2 bitmap, final PointF2[] points, final int start, final int count) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawCurve(bitmap, points, start, count);
            }
        });
    }

    /**
     * start, count and factor are forwarded as given, with no check against points.length. For
     * example, start 3 with count 4 on a five-element array reaches the target unchanged, and any
     * bounds failure comes from the target while the lock is held.
     */
    @Override
    public void drawCurve(final Bitmap2 bitmap, final Point2[] points, final int start, final int count, final float factor) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawCurve(bitmap, points, start, count, factor);
            }
        });
    }

    @Override
    public void drawCurve(final Bitmap2 bitmap, final PointF2[] points, final int start, final int count, final float factor) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawCurve(bitmap, points, start, count, factor);
            }
        });
    }

    /**
     * strokeBox and strokeRect forward under the lock with a Rectangle2 or a RectangleF2. Each
     * form calls the target method of the same name.
     */
    @Override
    public void strokeBox(final Bitmap2 bitmap, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.strokeBox(bitmap, rect);
            }
        });
    }

    @Override
    public void strokeRect(final Bitmap2 bitmap, final RectangleF2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.strokeRect(bitmap, rect);
            }
        });
    }

    /**
     * The int and float overloads pass x, y, width and height as given. A zero or negative width
     * or height is not rejected here.
     */
    @Override
    public void drawRectangle(final Bitmap2 bitmap, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawRectangle(bitmap, x, y, width, height);
            }
        });
    }

    @Override
    public void drawRectangle(final Bitmap2 bitmap, final float x, final float y, final float width, final float height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawRectangle(bitmap, x, y, width, height);
            }
        });
    }

    /**
     * The ImageData overloads are distinct from the ImageBase ones further down. The static type
     * of the first argument decides at compile time which target method runs.
     */
    @Override
    public void drawImage(final ImageData imageData, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImage(imageData, rect);
            }
        });
    }

    @Override
    public void drawImage(final ImageData imageData, final int x, final int y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImage(imageData, x, y);
            }
        });
    }

    @Override
    public void drawImageAt(final ImageData imageData, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageAt(imageData, rect);
            }
        });
    }

    /**
     * The ImageBase forms start here. Position, rectangle and point-array variants exist in both
     * int-based and float-based types, and each forwards to its exact counterpart on the target.
     */
    @Override
    public void drawImage(final ImageBase image, final Point2 point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImage(image, point);
            }
        });
    }

    @Override
    public void drawImage(final ImageBase image, final PointF2 point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImage(image, point);
            }
        });
    }

    /**
     * The array of destination points is passed as one reference. Its length is not checked in
     * this class, so a wrong-sized array is reported, if at all, by the target.
     */
    @Override
    public void drawImagePoints(final ImageBase image, final Point2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImagePoints(image, points);
            }
        });
    }

    @Override
    public void drawImagePoints(final ImageBase image, final PointF2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImagePoints(image, points);
            }
        });
    }

    /**
     * The Rectangle2 and RectangleF2 variants forward separately, so integer and floating
     * rectangles never convert into each other in this class.
     */
    @Override
    public void drawImage(final ImageBase image, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImage(image, rect);
            }
        });
    }

    @Override
    public void drawImage(final ImageBase image, final RectangleF2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImage(image, rect);
            }
        });
    }

    @Override
    public void drawImage(final ImageBase image, final int x, final int y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImage(image, x, y);
            }
        });
    }

    @Override
    public void drawImage(final ImageBase image, final float x, final float y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImage(image, x, y);
            }
        });
    }

    /**
     * The two rectangles keep their order: the caller's first rectangle is the target's first and
     * the second is its second. The mode value travels with them unchanged.
     */
    @Override
    public void drawImageBetween(final ImageBase image, final Rectangle2 rect1, final Rectangle2 rect2, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageBetween(image, rect1, rect2, mode);
            }
        });
    }

    @Override
    public void drawImageBetween(final ImageBase image, final RectangleF2 rect1, final RectangleF2 rect2, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageBetween(image, rect1, rect2, mode);
            }
        });
    }

    @Override
    public void drawImagePoints(final ImageBase image, final Point2[] points, final Rectangle2 rect, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImagePoints(image, points, rect, mode);
            }
        });
    }

    @Override
    public void drawImagePoints(final ImageBase image, final PointF2[] points, final RectangleF2 rect, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImagePoints(image, points, rect, mode);
            }
        });
    }

    /**
     * The ImageTransform is captured like any other argument and passed on without inspection.
     * This class gives null no special meaning.
     */
    @Override
    public void drawImagePoints(final ImageBase image, final Point2[] points, final Rectangle2 rect, final int mode, final ImageTransform transform) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImagePoints(image, points, rect, mode, transform);
            }
        });
    }

    @Override
    public void drawImagePoints(final ImageBase image, final PointF2[] points, final RectangleF2 rect, final int mode, final ImageTransform transform) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImagePoints(image, points, rect, mode, transform);
            }
        });
    }

    @Override
    public void drawImageAt(final ImageBase image, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageAt(image, x, y, width, height);
            }
        });
    }

    @Override
    public void drawImageRect(final ImageBase image, final float x, final float y, final float width, final float height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageRect(image, x, y, width, height);
            }
        });
    }

    /**
     * The coordinate-and-rectangle forms of drawImageTransformed put x and y before the rectangle.
     * The later overloads put the rectangle first, followed by four numbers. Both orders are kept
     * exactly as the target declares them.
     */
    @Override
    public void drawImageTransformed(final ImageBase image, final int x, final int y, final Rectangle2 rect, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageTransformed(image, x, y, rect, mode);
            }
        });
    }

    @Override
    public void drawImageTransformed(final ImageBase image, final float x, final float y, final RectangleF2 rect, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageTransformed(image, x, y, rect, mode);
            }
        });
    }

    /**
     * Seven-argument form with an int rectangle and int geometry. The float form below differs
     * only in the types of x, y, width and height.
     */
    @Override
    public void drawImageTransformed(final ImageBase image, final Rectangle2 rect, final int x, final int y, final int width, final int height, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageTransformed(image, rect, x, y, width, height, mode);
            }
        });
    }

    @Override
    public void drawImageTransformed(final ImageBase image, final Rectangle2 rect, final float x, final float y, final float width, final float height, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageTransformed(image, rect, x, y, width, height, mode);
            }
        });
    }

    @Override
    public void drawImageTransformed(final ImageBase image, final Rectangle2 rect, final int x, final int y, final int width, final int height, final int mode, final ImageTransform transform) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageTransformed(image, rect, x, y, width, height, mode, transform);
            }
        });
    }

    @Override
    public void drawImageTransformed(final ImageBase image, final Rectangle2 rect, final float x, final float y, final float width, final float height, final int mode, final ImageTransform transform) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageTransformed(image, rect, x, y, width, height, mode, transform);
            }
        });
    }

    /**
     * The DrawTask is carried into the locked region. If the target calls the task during the
     * draw, that callback runs while the lock is still held. A task that itself calls a locked
     * method on this renderer then enters the same lock a second time.
     */
    @Override
    public void drawImagePoints(final ImageBase image, final Point2[] points, final Rectangle2 rect, final int mode, final ImageTransform transform, final Canvas.DrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImagePoints(image, points, rect, mode, transform, task);
            }
        });
    }

    @Override
    public void drawImagePoints(final ImageBase image, final PointF2[] points, final RectangleF2 rect, final int mode, final ImageTransform transform, final Canvas.DrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImagePoints(image, points, rect, mode, transform, task);
            }
        });
    }

    /**
     * The extra int flags value is appended last and forwarded in that position. Nothing in this
     * class reads it.
     */
    @Override
    public void drawImagePoints(final ImageBase image, final Point2[] points, final Rectangle2 rect, final int mode, final ImageTransform transform, final Canvas.DrawTask task, final int flags) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImagePoints(image, points, rect, mode, transform, task, flags);
            }
        });
    }

    @Override
    public void drawImagePoints(final ImageBase image, final PointF2[] points, final RectangleF2 rect, final int mode, final ImageTransform transform, final Canvas.DrawTask task, final int flags) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImagePoints(image, points, rect, mode, transform, task, flags);
            }
        });
    }

    /**
     * Nine-argument forms add a DrawTask to the rectangle-first layout. The same rule applies: any
     * callback on the task made by the target happens inside the enter and exit of this call.
     */
    @Override
    public void drawImageTransformed(final ImageBase image, final Rectangle2 rect, final int x, final int y, final int width, final int height, final int mode, final ImageTransform transform, final Canvas.DrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageTransformed(image, rect, x, y, width, height, mode, transform, task);
            }
        });
    }

    @Override
    public void drawImageTransformed(final ImageBase image, final Rectangle2 rect, final float x, final float y, final float width, final float height, final int mode, final ImageTransform transform, final Canvas.DrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageTransformed(image, rect, x, y, width, height, mode, transform, task);
            }
        });
    }

    /**
     * The longest overloads carry ten arguments, ending with a RawBufferAccessor. The accessor is
     * captured by the Action2 and reaches the target in last position, still inside the lock.
     */
    @Override
    public void drawImageTransformed(final ImageBase image, final Rectangle2 rect, final int x, final int y, final int width, final int height, final int mode, final ImageTransform transform, final Canvas.DrawTask task, final RawBufferAccessor accessor) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageTransformed(image, rect, x, y, width, height, mode, transform, task, accessor);
            }
        });
    }

    @Override
    public void drawImageTransformed(final ImageBase image, final Rectangle2 rect, final float x, final float y, final float width, final float height, final int mode, final ImageTransform transform, final Canvas.DrawTask task, final RawBufferAccessor accessor) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageTransformed(image, rect, x, y, width, height, mode, transform, task, accessor);
            }
        });
    }

    /**
     * The drawImageAt forms taking a point, a rectangle or two ints forward to the same-named
     * target methods. The earlier five-argument drawImageAt with width and height is a separate
     * overload with its own forwarding.
     */
    @Override
    public void drawImageAt(final ImageBase image, final Point2 point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageAt(image, point);
            }
        });
    }

    @Override
    public void drawImageAt(final ImageBase image, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageAt(image, rect);
            }
        });
    }

    @Override
    public void drawImageAt(final ImageBase image, final int x, final int y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageAt(image, x, y);
            }
        });
    }

    /**
     * The int-based drawImageRect. The float-based overload with the same name appears earlier,
     * and Java chooses between them by the static types of the four numbers.
     */
    @Override
    public void drawImageRect(final ImageBase image, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageRect(image, x, y, width, height);
            }
        });
    }

    /**
     * Forwards a single rectangle for the image region. No clipping against the bitmap bounds is
     * done in this class.
     */
    @Override
    public void drawImageRegion(final ImageBase image, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageRegion(image, rect);
            }
        });
    }

    /**
     * Both endpoints go through in the order given. A line whose two points coincide is not
     * treated specially here.
     */
    @Override
    public void drawLine(final Bitmap2 bitmap, final PointF2 point1, final PointF2 point2) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawLine(bitmap, point1, point2);
            }
        });
    }

    @Override
    public void drawLine(final Bitmap2 bitmap, final Point2 point1, final Point2 point2) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawLine(bitmap, point1, point2);
            }
        });
    }

    /**
     * The Bitmap2 forms of drawEllipse take int or float geometry. The Brush2 form further down is
     * chosen instead when the first argument's static type is Brush2.
     */
    @Override
    public void drawEllipse(final Bitmap2 bitmap, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawEllipse(bitmap, x, y, width, height);
            }
        });
    }

    @Override
    public void drawEllipse(final Bitmap2 bitmap, final float x, final float y, final float width, final float height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawEllipse(bitmap, x, y, width, height);
            }
        });
    }

    @Override
    public void drawPolyline(final Bitmap2 bitmap, final Point2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawPolyline(bitmap, points);
            }
        });
    }

    @Override
    public void drawPolyline(final Bitmap2 bitmap, final PointF2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawPolyline(bitmap, points);
            }
        });
    }

    /**
     * The lock covers only this call. It does not stop other code from changing the GraphicsPath2
     * at the same time unless that code also goes through the same lock.
     */
    @Override
    public void drawPath(final Bitmap2 bitmap, final GraphicsPath2 path) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawPath(bitmap, path);
            }
        });
    }

    /**
     * Two glyph overloads, with an int rectangle or a float rectangle. Both take float x and y and
     * forward them unchanged.
     */
    @Override
    public void drawGlyphAt(final Bitmap2 bitmap, final Rectangle2 rect, final float x, final float y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawGlyphAt(bitmap, rect, x, y);
            }
        });
    }

    @Override
    public void drawGlyphAt(final Bitmap2 bitmap, final RectangleF2 rect, final float x, final float y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawGlyphAt(bitmap, rect, x, y);
            }
        });
    }

    /**
     * drawCubicCurve has int and float six-coordinate forms, resolved the same way as the
     * six-coordinate drawBezier overloads above.
     */
    @Override
    public void drawCubicCurve(final Bitmap2 bitmap, final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawCubicCurve(bitmap, x1, y1, x2, y2, x3, y3);
            }
        });
    }

    @Override
    public void drawCubicCurve(final Bitmap2 bitmap, final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawCubicCurve(bitmap, x1, y1, x2, y2, x3, y3);
            }
        });
    }

    /**
     * drawCurves is a separate method from drawCurve. Each forwards to its own target method with
     * the whole point array.
     */
    @Override
    public void drawCurves(final Bitmap2 bitmap, final Point2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawCurves(bitmap, points);
            }
        });
    }

    @Override
    public void drawCurves(final Bitmap2 bitmap, final PointF2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawCurves(bitmap, points);
            }
        });
    }

    /**
     * drawBox takes a single rectangle. drawBoxes below takes an array, and drawFrame takes four
     * numbers.
     */
    @Override
    public void drawBox(final Bitmap2 bitmap, final RectangleF2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawBox(bitmap, rect);
            }
        });
    }

    @Override
    public void drawBox(final Bitmap2 bitmap, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawBox(bitmap, rect);
            }
        });
    }

    @Override
    public void drawFrame(final Bitmap2 bitmap, final float x, final float y, final float width, final float height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawFrame(bitmap, x, y, width, height);
            }
        });
    }

    @Override
    public void drawFrame(final Bitmap2 bitmap, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawFrame(bitmap, x, y, width, height);
            }
        });
    }

    /**
     * The whole array of rectangles goes to the target in one call. The batch therefore runs
     * inside one enter and exit pair rather than one pair per rectangle.
     */
    @Override
    public void drawBoxes(final Bitmap2 bitmap, final RectangleF2[] rects) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawBoxes(bitmap, rects);
            }
        });
    }

    @Override
    public void drawBoxes(final Bitmap2 bitmap, final Rectangle2[] rects) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawBoxes(bitmap, rects);
            }
        });
    }

    /**
     * The text, TextStyle and Brush2 reach the target inside the lock. A null or empty string is
     * not filtered in this class.
     */
    @Override
    public void drawString(final String text, final TextStyle style, final Brush2 brush, final RectangleF2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawString(text, style, brush, rect);
            }
        });
    }

    @Override
    public void drawString(final String text, final TextStyle style, final Brush2 brush, final PointF2 point) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawString(text, style, brush, point);
            }
        });
    }

    /**
     * The ParagraphOptions variants add the options as the last argument, after the point,
     * rectangle or coordinates. Each one forwards to the matching target overload.
     */
    @Override
    public void drawString(final String text, final TextStyle style, final Brush2 brush, final PointF2 point, final ParagraphOptions options) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawString(text, style, brush, point, options);
            }
        });
    }

    @Override
    public void drawString(final String text, final TextStyle style, final Brush2 brush, final RectangleF2 rect, final ParagraphOptions options) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawString(text, style, brush, rect, options);
            }
        });
    }

    @Override
    public void drawString(final String text, final TextStyle style, final Brush2 brush, final float x, final float y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawString(text, style, brush, x, y);
            }
        });
    }

    @Override
    public void drawString(final String text, final TextStyle style, final Brush2 brush, final float x, final float y, final ParagraphOptions options) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawString(text, style, brush, x, y, options);
            }
        });
    }

    /**
     * From here through clipToRegion, the stroke, saved-state, byte and clip calls skip runLocked.
     * They call the target directly and never enter the lock.
     */
    @Override
    public void setStroke(Stroke2 stroke) {
        this.target.setStroke(stroke);
    }

    @Override
    public Stroke2 getStroke() {
        return this.target.getStroke();
    }

    /**
     * Returns the target's Stroke2 unchanged. runLocked cannot carry it back, because Action2.run
     * is void, so any method with a result in this class is forwarded directly.
     */
    @Override
    public Stroke2 createStroke(Rectangle2 rect1, Rectangle2 rect2, int mode) {
        return this.target.createStroke(rect1, rect2, mode);
    }

    @Override
    public Stroke2 createStroke(RectangleF2 rect1, RectangleF2 rect2, int mode) {
        return this.target.createStroke(rect1, rect2, mode);
    }

    /**
     * saveState and restoreState pass the SavedState object straight through. This class keeps no
     * record of it, so pairing a save with its restore is up to the caller and the target.
     */
    @Override
    public SavedState saveState() {
        return this.target.saveState();
    }

    @Override
    public void restoreState(SavedState state) {
        this.target.restoreState(state);
    }

    /**
     * The byte array reference is handed over directly, without the lock and without a copy made
     * in this class.
     */
    @Override
    public void setBytes(byte[] bytes) {
        this.target.setBytes(bytes);
    }

    /**
     * clipToRect and clipToRegion change clipping without the lock. A draw under the lock on
     * another thread can therefore overlap with a clip change made here.
     */
    @Override
    public void clipToRect(Rectangle2 rect) {
        this.target.clipToRect(rect);
    }

    @Override
    public void clipToRegion(LineLayout layout) {
        this.target.clipToRegion(layout);
    }

    /**
     * The Brush2 overloads of drawPolygon sit alongside the Bitmap2 ones above. The static type of
     * the first argument picks which target overload runs.
     */
    @Override
    public void drawPolygon(final Brush2 brush, final PointF2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawPolygon(brush, points);
            }
        });
    }

    @Override
    public void drawPolygon(final Brush2 brush, final Point2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawPolygon(brush, points);
            }
        });
    }

    /**
     * The int mode is forwarded as the third argument. The overloads below add a float factor as a
     * fourth argument.
     */
    @Override
    public void drawPolygon(final Brush2 brush, final PointF2[] points, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawPolygon(brush, points, mode);
            }
        });
    }

    @Override
    public void drawPolygon(final Brush2 brush, final Point2[] points, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawPolygon(brush, points, mode);
            }
        });
    }

    @Override
    public void drawPolygon(final Brush2 brush, final PointF2[] points, final int mode, final float factor) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawPolygon(brush, points, mode, factor);
            }
        });
    }

    @Override
    public void drawPolygon(final Brush2 brush, final Point2[] points, final int mode, final float factor) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawPolygon(brush, points, mode, factor);
            }
        });
    }

    /**
     * drawRect with a Brush2 is a separate method from drawRectangle and drawBox. Each forwards to
     * its own same-named target method.
     */
    @Override
    public void drawRect(final Brush2 brush, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawRect(brush, rect);
            }
        });
    }

    @Override
    public void drawRect(final Brush2 brush, final RectangleF2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawRect(brush, rect);
            }
        });
    }

    @Override
    public void drawEllipse(final Brush2 brush, final float x, final float y, final float width, final float height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawEllipse(brush, x, y, width, height);
            }
        });
    }

    @Override
    public void drawRectangle(final Brush2 brush, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawRectangle(brush, x, y, width, height);
            }
        });
    }

    /**
     * The int version is named drawScaledRectangle and the float version drawRectangleScaled. Each
     * forwards to the target method of the same name, so renaming one here also means renaming it
     * on Canvas and on TextGraphics.
     */
    @Override
    public void drawScaledRectangle(final Brush2 brush, final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawScaledRectangle(brush, x1, y1, x2, y2, x3, y3);
            }
        });
    }

    @Override
    public void drawRectangleScaled(final Brush2 brush, final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawRectangleScaled(brush, x1, y1, x2, y2, x3, y3);
            }
        });
    }

    /**
     * The GraphicsPath2 is forwarded with a Brush2 here, whereas drawPath above pairs a path with
     * a Bitmap2.
     */
    @Override
    public void drawShape(final Brush2 brush, final GraphicsPath2 path) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawShape(brush, path);
            }
        });
    }

    /**
     * fillBoxAt pairs a Rectangle2 with float x and y. There is no float-rectangle variant among
     * these overloads.
     */
    @Override
    public void fillBoxAt(final Brush2 brush, final Rectangle2 rect, final float x, final float y) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.fillBoxAt(brush, rect, x, y);
            }
        });
    }

    /**
     * The fillCurve overloads come in PointF2 and Point2 forms, with and without an int mode. The
     * array and the mode are forwarded unchanged.
     */
    @Override
    public void fillCurve(final Brush2 brush, final PointF2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.fillCurve(brush, points);
            }
        });
    }

    @Override
    public void fillCurve(final Brush2 brush, final Point2[] points) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.fillCurve(brush, points);
            }
        });
    }

    @Override
    public void fillCurve(final Brush2 brush, final Point2[] points, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.fillCurve(brush, points, mode);
            }
        });
    }

    @Override
    public void fillCurve(final Brush2 brush, final PointF2[] points, final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.fillCurve(brush, points, mode);
            }
        });
    }

    /**
     * fillArea has four overloads: RectangleF2, Rectangle2, and int or float x, y, width, height.
     * Java picks among the numeric forms by argument types, as with drawRectangle.
     */
    @Override
    public void fillArea(final Brush2 brush, final RectangleF2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.fillArea(brush, rect);
            }
        });
    }

    @Override
    public void fillArea(final Brush2 brush, final Rectangle2 rect) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.fillArea(brush, rect);
            }
        });
    }

    @Override
    public void fillArea(final Brush2 brush, final int x, final int y, final int width, final int height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.fillArea(brush, x, y, width, height);
            }
        });
    }

    @Override
    public void fillArea(final Brush2 brush, final float x, final float y, final float width, final float height) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.fillArea(brush, x, y, width, height);
            }
        });
    }

    /**
     * As with drawBoxes, the whole rectangle array is filled in a single locked call.
     */
    @Override
    public void fillBoxes(final Brush2 brush, final Rectangle2[] rects) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.fillBoxes(brush, rects);
            }
        });
    }

    @Override
    public void fillBoxes(final Brush2 brush, final RectangleF2[] rects) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.fillBoxes(brush, rects);
            }
        });
    }

    /**
     * The LineLayout is passed as the region to fill. The same type also serves the clip methods
     * below, where it is forwarded without the lock.
     */
    @Override
    public void drawRegion(final Brush2 brush, final LineLayout layout) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawRegion(brush, layout);
            }
        });
    }

    /**
     * restore runs under the lock, whereas save, reset and restoreState further down call the
     * target directly. Moving any of them between the two groups changes which of them enter the
     * lock.
     */
    @Override
    public void restore() {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.restore();
            }
        });
    }

    /**
     * Flushing goes through the lock. Output the target flushes is therefore emitted between enter
     * and exit, like the drawing calls.
     */
    @Override
    public void flushCanvas(final int mode) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.flushCanvas(mode);
            }
        });
    }

    /**
     * Returns whatever Color2 the target's applyPaint yields. Unlike setColor, this path does not
     * enter the lock.
     */
    @Override
    public Color2 applyPaint(Color2 color) {
        return this.target.applyPaint(color);
    }

    /**
     * clipToLayout, clipToRectangle and clipToBox forward without the lock. They differ only in
     * the argument type they accept.
     */
    @Override
    public void clipToLayout(LineLayout layout) {
        this.target.clipToLayout(layout);
    }

    @Override
    public void clipToRectangle(RectangleF2 rect) {
        this.target.clipToRectangle(rect);
    }

    @Override
    public void clipToBox(Rectangle2 rect) {
        this.target.clipToBox(rect);
    }

    /**
     * The containment and visibility queries return the target's answer directly. They do not wait
     * for a locked draw on another thread to finish.
     */
    @Override
    public boolean containsPoint(Point2 point) {
        return this.target.containsPoint(point);
    }

    @Override
    public boolean isRectangleVisible(RectangleF2 rect) {
        return this.target.isRectangleVisible(rect);
    }

    @Override
    public boolean containsVertex(PointF2 point) {
        return this.target.containsVertex(point);
    }

    @Override
    public boolean isBoxVisible(Rectangle2 rect) {
        return this.target.isBoxVisible(rect);
    }

    /**
     * The float and int point checks have distinct names, isPointVisible and isPointVisibleInt, so
     * no overload resolution is involved. The rectangle checks below follow the same scheme.
     */
    @Override
    public boolean isPointVisible(float x, float y) {
        return this.target.isPointVisible(x, y);
    }

    @Override
    public boolean isPointVisibleInt(int x, int y) {
        return this.target.isPointVisibleInt(x, y);
    }

    @Override
    public boolean isRectVisible(float x, float y, float width, float height) {
        return this.target.isRectVisible(x, y, width, height);
    }

    @Override
    public boolean isRectVisibleInt(int x, int y, int width, int height) {
        return this.target.isRectVisibleInt(x, y, width, height);
    }

    /**
     * The LineLayout array comes straight from the target. This class neither copies nor caches
     * it.
     */
    @Override
    public LineLayout[] layoutLines(String text, TextStyle style, RectangleF2 rect, ParagraphOptions options) {
        return this.target.layoutLines(text, style, rect, options);
    }

    /**
     * The measurement methods call the target without the lock and return its SizeF2 as is. Each
     * variant adds a size, an int width, options or a point, forwarded in the order the caller
     * gives.
     */
    @Override
    public SizeF2 measureString(String text, TextStyle style) {
        return this.target.measureString(text, style);
    }

    @Override
    public SizeF2 measureStringWithSize(String text, TextStyle style, SizeF2 size) {
        return this.target.measureStringWithSize(text, style, size);
    }

    @Override
    public SizeF2 measureStringWidth(String text, TextStyle style, int width) {
        return this.target.measureStringWidth(text, style, width);
    }

    @Override
    public SizeF2 measureStringFormatted(String text, TextStyle style, SizeF2 size, ParagraphOptions options) {
        return this.target.measureStringFormatted(text, style, size, options);
    }

    @Override
    public SizeF2 measureStringWrapped(String text, TextStyle style, int width, ParagraphOptions options) {
        return this.target.measureStringWrapped(text, style, width, options);
    }

    @Override
    public SizeF2 measureStringAt(String text, TextStyle style, PointF2 point, ParagraphOptions options) {
        return this.target.measureStringAt(text, style, point, options);
    }

    /**
     * charCounts and lineCounts are the caller's own arrays. Any values the target writes into
     * them are visible to the caller once this returns.
     */
    @Override
    public SizeF2 measure(String text, TextStyle style, SizeF2 size, ParagraphOptions options, int[] charCounts, int[] lineCounts) {
        return this.target.measure(text, style, size, options, charCounts, lineCounts);
    }

    /**
     * Transform changes start here, and each one goes directly to the target. The one-argument
     * applyMatrix and the form with an int mode call separate target overloads.
     */
    @Override
    public void applyMatrix(Matrix2 matrix) {
        this.target.applyMatrix(matrix);
    }

    @Override
    public void applyMatrix(Matrix2 matrix, int mode) {
        this.target.applyMatrix(matrix, mode);
    }

    /**
     * save and reset are forwarded directly, so unlike restore above they never enter the lock.
     */
    @Override
    public void save() {
        this.target.save();
    }

    @Override
    public void reset() {
        this.target.reset();
    }

    /**
     * rotate comes with and without an int mode. The angle is passed unchanged, and no unit
     * conversion is done here.
     */
    @Override
    public void rotate(float angle) {
        this.target.rotate(angle);
    }

    @Override
    public void rotate(float angle, int mode) {
        this.target.rotate(angle, mode);
    }

    @Override
    public void scale(float x, float y) {
        this.target.scale(x, y);
    }

    /**
     * rotateAbout and rotateBy both take two floats and a mode. They are distinct target methods,
     * and each is forwarded to its own.
     */
    @Override
    public void rotateAbout(float x, float y, int mode) {
        this.target.rotateAbout(x, y, mode);
    }

    @Override
    public void setTransform(Matrix2 matrix) {
        this.target.setTransform(matrix);
    }

    /**
     * translate takes ints and translateBy takes floats. They are separate names, so the argument
     * type alone does not choose between them.
     */
    @Override
    public void translate(int x, int y) {
        this.target.translate(x, y);
    }

    @Override
    public void translateBy(float x, float y) {
        this.target.translateBy(x, y);
    }

    @Override
    public void scaleBy(float x, float y) {
        this.target.scaleBy(x, y);
    }

    @Override
    public void rotateBy(float x, float y, int mode) {
        this.target.rotateBy(x, y, mode);
    }

    /**
     * setScale passes a single float to the target. getScale further down reads it back from the
     * target without the lock.
     */
    @Override
    public void setScale(float value) {
        this.target.setScale(value);
    }

    /**
     * The clip-combining methods take an optional int mode. Forms without a mode call the target's
     * one-argument overloads rather than supplying a default value here.
     */
    @Override
    public void clipRectangle(Rectangle2 rect, int mode) {
        this.target.clipRectangle(rect, mode);
    }

    @Override
    public void clipRegion(LineLayout layout, int mode) {
        this.target.clipRegion(layout, mode);
    }

    @Override
    public void clipRect(RectangleF2 rect, int mode) {
        this.target.clipRect(rect, mode);
    }

    @Override
    public void clipRegion(LineLayout layout) {
        this.target.clipRegion(layout);
    }

    @Override
    public void clipRect(RectangleF2 rect) {
        this.target.clipRect(rect);
    }

    @Override
    public void clipPath(GraphicsPath2 path) {
        this.target.clipPath(path);
    }

    @Override
    public void clipRectangle(Rectangle2 rect) {
        this.target.clipRectangle(rect);
    }

    @Override
    public void clipPath(GraphicsPath2 path, int mode) {
        this.target.clipPath(path, mode);
    }

    /**
     * Any Canvas may be passed, including another LockingRenderer. It goes to the target as is,
     * without entering either renderer's lock.
     */
    @Override
    public void clipToGraphics(Canvas canvas) {
        this.target.clipToGraphics(canvas);
    }

    @Override
    public void clipToGraphics(Canvas canvas, int mode) {
        this.target.clipToGraphics(canvas, mode);
    }

    /**
     * source and destination are forwarded as plain ints. The points array is the caller's own, so
     * any change the target makes to its elements is seen by the caller.
     */
    @Override
    public void transformPoints(int source, int destination, PointF2[] points) {
        this.target.transformPoints(source, destination, points);
    }

    @Override
    public void transformPoints(int source, int destination, Point2[] points) {
        this.target.transformPoints(source, destination, points);
    }

    /**
     * Getters from here on report the target's current state directly. This class stores no copies
     * of clip, bounds or rendering settings.
     */
    @Override
    public LineLayout getClipRegion() {
        return this.target.getClipRegion();
    }

    @Override
    public RectangleF2 getBounds() {
        return this.target.getBounds();
    }

    @Override
    public int getAntialiasing() {
        return this.target.getAntialiasing();
    }

    /**
     * Setters for rendering options are forwarded without the lock. The int values are not
     * range-checked in this class.
     */
    @Override
    public void setCompositeRule(int value) {
        this.target.setCompositeRule(value);
    }

    @Override
    public int getFontStyle() {
        return this.target.getFontStyle();
    }

    @Override
    public void setAlphaInterpolation(int value) {
        this.target.setAlphaInterpolation(value);
    }

    @Override
    public float getLineWidth() {
        return this.target.getLineWidth();
    }

    @Override
    public float getMiterLimit() {
        return this.target.getMiterLimit();
    }

    @Override
    public int getOpacity() {
        return this.target.getOpacity();
    }

    @Override
    public void setInterpolation(int value) {
        this.target.setInterpolation(value);
    }

    @Override
    public boolean isAntialiased() {
        return this.target.isAntialiased();
    }

    /**
     * Forwarded directly. NoninvertibleTransformException is a checked exception that Action2.run
     * could not throw, so any such exception from the target reaches the caller unchanged.
     */
    @Override
    public boolean isInvertible() throws NoninvertibleTransformException {
        return this.target.isInvertible();
    }

    @Override
    public float getScale() {
        return this.target.getScale();
    }

    @Override
    public int getStrokeCap() {
        return this.target.getStrokeCap();
    }

    @Override
    public void setResolution(int value) {
        this.target.setResolution(value);
    }

    @Override
    public int getStrokeJoin() {
        return this.target.getStrokeJoin();
    }

    @Override
    public void setRenderFlags(int value) {
        this.target.setRenderFlags(value);
    }

    /**
     * getOrigin and setOrigin pass the Point2 reference straight through. This class does not copy
     * the point in either direction.
     */
    @Override
    public Point2 getOrigin() {
        return this.target.getOrigin();
    }

    @Override
    public void setOrigin(Point2 point) {
        this.target.setOrigin(point);
    }

    @Override
    public int getFillRule() {
        return this.target.getFillRule();
    }

    @Override
    public void setAntialiasMode(int value) {
        this.target.setAntialiasMode(value);
    }

    @Override
    public int getTextAlign() {
        return this.target.getTextAlign();
    }

    @Override
    public void setAntialiasing(int value) {
        this.target.setAntialiasing(value);
    }

    @Override
    public int getTextBaseline() {
        return this.target.getTextBaseline();
    }

    @Override
    public void setTextAntialiasing(int value) {
        this.target.setTextAntialiasing(value);
    }

    @Override
    public Matrix2 getFont() {
        return this.target.getFont();
    }

    @Override
    public RectangleF2 getBoundsRect() {
        return this.target.getBoundsRect();
    }

    /**
     * Hands out the target's Graphics2D. Calls made on that object afterwards go straight to it
     * and do not pass through runLocked.
     */
    @Override
    public Graphics2D getGraphics2D() {
        return this.target.getGraphics2D();
    }

    /**
     * Placed among the accessors, but like the other draw calls it runs inside runLocked.
     */
    @Override
    public void drawImageWithMatrix(final ImageBase image, final Matrix2 matrix) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageWithMatrix(image, matrix);
            }
        });
    }

    /**
     * getClipShape, getClip, setClip and clip forward without the lock. They use the java.awt
     * Shape and the LineLayout type as the target declares them.
     */
    @Override
    public Shape getClipShape() {
        return this.target.getClipShape();
    }

    @Override
    public LineLayout getClip() {
        return this.target.getClip();
    }

    @Override
    public void setClip(LineLayout layout) {
        this.target.setClip(layout);
    }

    @Override
    public void clip(Shape shape) {
        this.target.clip(shape);
    }

    /**
     * Forwards to the target's same-named method without the lock, like the other measurement
     * calls.
     */
    @Override
    public SizeF2 measureStringWrappedLocal(String text, TextStyle style, int width, ParagraphOptions options) {
        return this.target.measureStringWrappedLocal(text, style, width, options);
    }

    /**
     * Twelve drawMetafile overloads follow, and each carries a ClippedDrawTask into the locked
     * region. If the target calls that task during drawing, the callback runs while the lock is
     * held.
     */
    @Override
    public void drawMetafile(final MetafileImage metafile, final PointF2[] points, final Canvas.ClippedDrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawMetafile(metafile, points, task);
            }
        });
    }

    @Override
    public void drawMetafile(final MetafileImage metafile, final Point2[] points, final Canvas.ClippedDrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawMetafile(metafile, points, task);
            }
        });
    }

    /**
     * The single-point and rectangle forms are resolved by static type, Point2 or PointF2, and
     * Rectangle2 or RectangleF2. Each one forwards to the same-shaped target overload.
     */
    @Override
    public void drawMetafile(final MetafileImage metafile, final Point2 point, final Canvas.ClippedDrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawMetafile(metafile, point, task);
            }
        });
    }

    @Override
    public void drawMetafile(final MetafileImage metafile, final PointF2 point, final Canvas.ClippedDrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawMetafile(metafile, point, task);
            }
        });
    }

    @Override
    public void drawMetafile(final MetafileImage metafile, final Rectangle2 rect, final Canvas.ClippedDrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawMetafile(metafile, rect, task);
            }
        });
    }

    @Override
    public void drawMetafile(final MetafileImage metafile, final RectangleF2 rect, final Canvas.ClippedDrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawMetafile(metafile, rect, task);
            }
        });
    }

    /**
     * These forms add a source rectangle and an int mode before the task. The order point, rect,
     * mode, task is kept exactly as declared.
     */
    @Override
    public void drawMetafile(final MetafileImage metafile, final Point2 point, final Rectangle2 rect, final int mode, final Canvas.ClippedDrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawMetafile(metafile, point, rect, mode, task);
            }
        });
    }

    @Override
    public void drawMetafile(final MetafileImage metafile, final PointF2 point, final RectangleF2 rect, final int mode, final Canvas.ClippedDrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawMetafile(metafile, point, rect, mode, task);
            }
        });
    }

    @Override
    public void drawMetafile(final MetafileImage metafile, final Point2[] points, final Rectangle2 rect, final int mode, final Canvas.ClippedDrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawMetafile(metafile, points, rect, mode, task);
            }
        });
    }

    @Override
    public void drawMetafile(final MetafileImage metafile, final PointF2[] points, final RectangleF2 rect, final int mode, final Canvas.ClippedDrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawMetafile(metafile, points, rect, mode, task);
            }
        });
    }

    /**
     * Two rectangles of the same type are forwarded in the caller's order, followed by the mode
     * and the task.
     */
    @Override
    public void drawMetafile(final MetafileImage metafile, final Rectangle2 rect1, final Rectangle2 rect2, final int mode, final Canvas.ClippedDrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawMetafile(metafile, rect1, rect2, mode, task);
            }
        });
    }

    @Override
    public void drawMetafile(final MetafileImage metafile, final RectangleF2 rect1, final RectangleF2 rect2, final int mode, final Canvas.ClippedDrawTask task) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawMetafile(metafile, rect1, rect2, mode, task);
            }
        });
    }

    /**
     * Despite the name, the arguments forwarded are a Bitmap2 and a GraphicsPath2. The call runs
     * under the lock like the other draw methods.
     */
    @Override
    public void drawImageWithMatrixAt(final Bitmap2 bitmap, final GraphicsPath2 path) {
        this.runLocked(new Action2() {
            @Override
            public void run() {
                LockingRenderer.this.target.drawImageWithMatrixAt(bitmap, path);
            }
        });
    }

    /**
     * Private void callback used only by runLocked. Because run returns nothing and declares no
     * checked exceptions, only void calls that throw unchecked exceptions fit into it without
     * extra handling.
     */
    private interface Action2 {
        void run();
    }
}
