/*
 * Serializes painting onto one Bitmap2 by wrapping a RasterGraphics built for that image and
 * running each draw, fill and drawString call under a RegionLock obtained from the same image. A
 * locked method packs its arguments into an anonymous Action2 whose run forwards them unchanged to
 * the delegate. runLocked takes the lock, runs the action and releases the lock in a finally
 * block, so the lock is released even when the delegate throws. dispose, resetClip and flushOutput
 * also take the lock, while the setter, getter, contains, intersects, measure, transform and
 * remaining clip methods call the delegate directly. The lock and the delegate are the only state,
 * and the constructor is the only place either is assigned.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.geometry.RenderingSettings;
import com.belvovio.parser.internal.imaging.internal.geometry.ValueHolder;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.rendering.GraphicsState2;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.rendering.ImageInfo;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.threading.RegionLock;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.NoninvertibleTransformException;

/**
 * Implements the GraphicsContext operations listed here only by forwarding to one RasterGraphics;
 * for each method, its one decision is whether the call runs under the lock. Because it is final
 * and package-private, it cannot be subclassed and cannot be named outside this package.
 */
final class SynchronizedGraphics extends GraphicsContext {

    /**
     * Does all of the real work: every overridden method here ends in exactly one call on this
     * object, and the constructor is the only place the field is set.
     */
    private RasterGraphics delegate;
    /**
     * This lock is shared with anything else that obtains the same RegionLock object, so drawing
     * done through this wrapper is serialized with any other code that locks that object.
     */
    private RegionLock lock;

    /**
     * The image supplies both the lock and the drawing target, so a wrapper built on an image
     * always locks whatever that image returns from getSaveFileTypes.
     */
    public SynchronizedGraphics(final Bitmap2 image) {
        // The lock is read before the delegate exists. A result that is not a RegionLock throws
        // ClassCastException here, before any RasterGraphics is built. A null result passes the
        // cast and fails only later, as a NullPointerException in acquire on the first locked
        // call.
        this.lock = (RegionLock) image.getSaveFileTypes();
        // Built after the lock, so a failed cast aborts construction before the RasterGraphics
        // constructor ever runs.
        this.delegate = new RasterGraphics(image);
    }

    /**
     * Blocks on the RegionLock. runLocked is the only caller, and it always pairs this with
     * release, so no public method returns with the lock still held.
     */
    private void acquire() {
        this.lock.lock();
    }

    /**
     * Called only from runLocked's finally block, after the action has returned or thrown, so it
     * runs on the same thread and in the same frame as the matching acquire.
     */
    private void release() {
        this.lock.unlock();
    }

    /**
     * A no-argument, void callback that lets every locked overload share one lock-and-release
     * path. Arguments reach the delegate through variables captured by the anonymous subclass,
     * which is why run needs no parameters and returns nothing.
     */
    private interface Action2 {
        void run();
    }

    // Runs the action while holding the image lock.
    private void runLocked(final Action2 action) {
        // Acquisition sits before the try. If taking the lock itself throws, the finally block is
        // never entered, and unlock is not called for a lock this thread does not hold.
        this.acquire();
        // Anything the action throws propagates to the caller after the finally block runs. For
        // example, if delegate.fill throws IllegalArgumentException, release runs first, and then
        // the exception reaches the code that called fill.
        try {
            action.run();
        } finally {
            // Without this finally, a single throwing delegate call would leave the lock held
            // after its method exits.
            this.release();
        }
    }

    /**
     * Disposal waits for the lock just as a draw does, so it cannot begin while another caller
     * holding the same RegionLock is inside a delegate call.
     */
    @Override
    public void dispose() {
        this.runLocked(new Action2() {
            public void run() {
                delegate.dispose();
            }
        });
    }

    /**
     * Fills the whole surface with one color. The ArgbColor reference goes through unchanged, and
     * any check of it is left to RasterGraphics.
     */
    @Override
    public void fill(final ArgbColor color) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.fill(color);
            }
        });
    }

    /**
     * These parameters are not declared final, yet the anonymous Action2 may read them because
     * Java treats never-assigned parameters as effectively final. Assigning to pen, block, x or y
     * anywhere in this method would make it fail to compile. The same holds for every non-final
     * overload below.
     */
    @Override
    public void draw(Pen2 pen, DxfBlockObject block, float x, float y) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, block, x, y);
            }
        });
    }

    /**
     * The caller evaluates the arguments before runLocked is entered, so the locked region covers
     * only the delegate call and not any work done to build the RectangleF2.
     */
    @Override
    public void draw(Pen2 pen, RectangleF2 rect, float x, float y) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, rect, x, y);
            }
        });
    }

    /**
     * Java picks between this form and the float form at compile time. draw(p, 0, 0, 10, 0, 5, 8)
     * has only int arguments and binds here. draw(p, 0, 0, 10, 0, 5, 8.5f) cannot pass the last
     * value as an int, so it binds to the float overload instead.
     */
    @Override
    public void draw(Pen2 p, int x1, int y1, int x2, int y2, int x3, int y3) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(p, x1, y1, x2, y2, x3, y3);
            }
        });
    }

    /**
     * Also chosen when int and float coordinates are mixed, since the int values widen to float.
     * The six values are forwarded in the order received.
     */
    @Override
    public void draw(Pen2 p, float x1, float y1, float x2, float y2, float x3, float y3) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(p, x1, y1, x2, y2, x3, y3);
            }
        });
    }

    /**
     * Takes four separate PointF3 objects rather than an array. The wrapper only passes the
     * references on, so the delegate sees the same objects the caller holds.
     */
    @Override
    public void draw(Pen2 pen, PointF3 pt1, PointF3 pt2, PointF3 pt3, PointF3 pt4) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, pt1, pt2, pt3, pt4);
            }
        });
    }

    /**
     * The Point3 twin of the overload above. The static types of the four point arguments decide
     * between the two, so one call cannot mix Point3 and PointF3.
     */
    @Override
    public void draw(Pen2 pen, Point3 pt1, Point3 pt2, Point3 pt3, Point3 pt4) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, pt1, pt2, pt3, pt4);
            }
        });
    }

    /**
     * The eight float coordinates are forwarded in the order received; this wrapper does no
     * reordering or conversion.
     */
    @Override
    public void draw(Pen2 p, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(p, x1, y1, x2, y2, x3, y3, x4, y4);
            }
        });
    }

    /**
     * The Point3 array reference itself is handed on, not a copy. The lock covers the delegate
     * call but not the array, so a caller that shares the array with other threads must keep it
     * unchanged until this returns.
     */
    @Override
    public void draw(Pen2 pen, Point3[] pts) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, pts);
            }
        });
    }

    /**
     * A null or empty PointF3 array reaches the delegate exactly as given; this wrapper applies no
     * length or null check.
     */
    @Override
    public void draw(Pen2 pen, PointF3[] pts) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, pts);
            }
        });
    }

    /**
     * Curve drawing is locked in the same way as the other draw calls, so a curve and a concurrent
     * fill through this wrapper cannot interleave on the delegate.
     */
    @Override
    public void drawCurve(Pen2 pen, PointF3[] pts) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawCurve(pen, pts);
            }
        });
    }

    /**
     * Apart from the Point3 element type, this forwards exactly as the PointF3 drawCurve above
     * does.
     */
    @Override
    public void drawCurve(Pen2 pen, Point3[] pts) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawCurve(pen, pts);
            }
        });
    }

    /**
     * tension and filMode are passed through untouched. Their allowed ranges are whatever
     * RasterGraphics accepts, since nothing here reads them.
     */
    @Override
    public void draw(Pen2 pen, Point3[] ptArr, float tension, int filMode) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, ptArr, tension, filMode);
            }
        });
    }

    /**
     * Same forwarding as the Point3 form above, but with float points; the pen, array, tension and
     * filMode keep their positions.
     */
    @Override
    public void draw(Pen2 pen, PointF3[] pts, float tension, int filMode) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, pts, tension, filMode);
            }
        });
    }

    /**
     * drawClosedCurve runs under the lock just like drawCurve; the only difference between them
     * here is which delegate method is called.
     */
    @Override
    public void drawClosedCurve(Pen2 pen, Point3[] pts) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawClosedCurve(pen, pts);
            }
        });
    }

    /**
     * The float-point variant. Nothing outside the locked region is touched.
     */
    @Override
    public void drawClosedCurve(Pen2 pen, PointF3[] pts) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawClosedCurve(pen, pts);
            }
        });
    }

    /**
     * Final parameters here and non-final ones elsewhere behave the same, because in both cases
     * the anonymous class only reads them.
     */
    @Override
    public void draw(final Pen2 pen, final PointF3[] pts, float tension) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(pen, pts, tension);
            }
        });
    }

    /**
     * The Point3 array with tension. Argument order is kept exactly as in the PointF3 form.
     */
    @Override
    public void draw(Pen2 pen, Point3[] ptArr, float tension) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, ptArr, tension);
            }
        });
    }

    /**
     * index and nPoints are not range-checked here. An out-of-range pair fails, if it fails at
     * all, inside the delegate call while the lock is held, and the finally block in runLocked
     * still releases the lock.
     */
    @Override
    public void draw(Pen2 pen, PointF3[] pts, int index, int nPoints) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, pts, index, nPoints);
            }
        });
    }

    /**
     * Adds tension after index and nPoints; all five arguments keep their order when forwarded.
     */
    @Override
    public void draw(Pen2 pen, Point3[] ptArr, int index, int nPoints, float tension) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, ptArr, index, nPoints, tension);
            }
        });
    }

    /**
     * The PointF3 counterpart of the overload above, with the same argument order.
     */
    @Override
    public void draw(Pen2 pen, PointF3[] ptArr, int index, int nPoints, float tension) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, ptArr, index, nPoints, tension);
            }
        });
    }

    /**
     * Draws a single DxfBlockObject with the pen. The same DxfBlockObject type also serves as the
     * destination or source argument in many of the image overloads below.
     */
    @Override
    public void draw(Pen2 pen, DxfBlockObject interest) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, interest);
            }
        });
    }

    /**
     * A RectangleF2 with no offset. The lone-rectangle forms of the DxfBlockObject and RectangleF2
     * types are both locked.
     */
    @Override
    public void draw(Pen2 pen, RectangleF2 rect) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, rect);
            }
        });
    }

    /**
     * Integer x, y, width and height are forwarded as ints with no conversion to float, so an
     * all-int call such as draw(pen, 0, 0, 100, 50) reaches the delegate's int overload.
     */
    @Override
    public void draw(Pen2 pen, int x, int y, int width, int height) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, x, y, width, height);
            }
        });
    }

    /**
     * The float form. Mixing ints and floats in one call selects this overload.
     */
    @Override
    public void draw(Pen2 pen, float x, float y, float width, float height) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, x, y, width, height);
            }
        });
    }

    /**
     * DwgObject drawing takes the same lock as pen and raster drawing, so all three kinds are
     * serialized with each other through this wrapper.
     */
    @Override
    public void draw(DwgObject metafile, DxfBlockObject destPoint) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(metafile, destPoint);
            }
        });
    }

    /**
     * The DwgObject at integer x and y, forwarded unchanged.
     */
    @Override
    public void draw(DwgObject metafile, int x, int y) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(metafile, x, y);
            }
        });
    }

    /**
     * drawScaled for a DwgObject is also locked; destPoint is a DxfBlockObject, as in the draw
     * form above.
     */
    @Override
    public void drawScaled(DwgObject metafile, DxfBlockObject destPoint) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawScaled(metafile, destPoint);
            }
        });
    }

    /**
     * From here on, the RasterImage2 overloads differ only in how the destination and source are
     * described; each forwards its arguments one to one inside runLocked.
     */
    @Override
    public void draw(RasterImage2 image, Point3 destPoint) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destPoint);
            }
        });
    }

    @Override
    public void draw(RasterImage2 image, PointF3 destPoint) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destPoint);
            }
        });
    }

    /**
     * The Point3 destination array is forwarded as the same array, not a copy.
     */
    @Override
    public void draw(RasterImage2 image, Point3[] destPoints) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destPoints);
            }
        });
    }

    @Override
    public void draw(RasterImage2 image, PointF3[] destPoints) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destPoints);
            }
        });
    }

    @Override
    public void draw(RasterImage2 image, DxfBlockObject destRect) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destRect);
            }
        });
    }

    @Override
    public void draw(RasterImage2 image, RectangleF2 destRect) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destRect);
            }
        });
    }

    /**
     * Integer placement. A call with int x and y binds here rather than to the float form below.
     */
    @Override
    public void draw(RasterImage2 image, int x, int y) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, x, y);
            }
        });
    }

    @Override
    public void draw(RasterImage2 image, float x, float y) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, x, y);
            }
        });
    }

    /**
     * mode is an int passed through without being read. destRect and srcRect are both
     * DxfBlockObject, so swapping them still compiles, and the wrapper would forward them swapped.
     */
    @Override
    public void draw(RasterImage2 image, final DxfBlockObject destRect, final DxfBlockObject srcRect, final int mode) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destRect, srcRect, mode);
            }
        });
    }

    /**
     * The RectangleF2 counterpart; the same note on argument order applies.
     */
    @Override
    public void draw(RasterImage2 image, final RectangleF2 destRect, final RectangleF2 srcRect, final int mode) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destRect, srcRect, mode);
            }
        });
    }

    /**
     * A destination point array paired with a DxfBlockObject source rectangle.
     */
    @Override
    public void draw(RasterImage2 image, final Point3[] destPoints, final DxfBlockObject srcRect, final int mode) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destPoints, srcRect, mode);
            }
        });
    }

    @Override
    public void draw(RasterImage2 image, final PointF3[] destPoints, final RectangleF2 srcRect, final int mode) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destPoints, srcRect, mode);
            }
        });
    }

    /**
     * The GraphicsState2 is forwarded by reference, so the delegate sees it in whatever state the
     * caller left it.
     */
    @Override
    public void draw(RasterImage2 image, final Point3[] destPoints, final DxfBlockObject srcRect, final int mode, final GraphicsState2 modifiers) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destPoints, srcRect, mode, modifiers);
            }
        });
    }

    @Override
    public void draw(RasterImage2 image, final PointF3[] destPoints, final RectangleF2 srcRect, final int mode, final GraphicsState2 modifiers) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destPoints, srcRect, mode, modifiers);
            }
        });
    }

    /**
     * An integer destination rectangle given as four separate ints.
     */
    @Override
    public void draw(RasterImage2 image, int x, int y, int width, int height) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, x, y, width, height);
            }
        });
    }

    @Override
    public void draw(RasterImage2 image, final float x, final float y, final float width, final float height) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, x, y, width, height);
            }
        });
    }

    /**
     * Integer x and y combined with a DxfBlockObject source and a mode.
     */
    @Override
    public void draw(RasterImage2 image, final int x, final int y, final DxfBlockObject srcRect, final int mode) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, x, y, srcRect, mode);
            }
        });
    }

    @Override
    public void draw(RasterImage2 image, final float x, final float y, final RectangleF2 srcRect, final int mode) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, x, y, srcRect, mode);
            }
        });
    }

    /**
     * A seven-argument form. Having final on some parameters and not on others makes no difference
     * to the forwarding.
     */
    @Override
    public void draw(RasterImage2 image, final DxfBlockObject destRect, final int x, final int y, final int width, final int height, final int mode) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(image, destRect, x, y, width, height, mode);
            }
        });
    }

    @Override
    public void draw(RasterImage2 image, final DxfBlockObject destRect, final float x, final float y, final float width, final float height, final int mode) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destRect, x, y, width, height, mode);
            }
        });
    }

    @Override
    public void draw(RasterImage2 image, final DxfBlockObject destRect, final int x, final int y, final int width, final int height, final int mode, final GraphicsState2 state) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(image, destRect, x, y, width, height, mode, state);
            }
        });
    }

    /**
     * int mode is non-final here while its neighbours are final; the anonymous class may still
     * read it because it is never assigned.
     */
    @Override
    public void draw(RasterImage2 image, final DxfBlockObject destRect, final float x, final float y, final float width, final float height, int mode, final GraphicsState2 state) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destRect, x, y, width, height, mode, state);
            }
        });
    }

    /**
     * Adds a PushOperation after the GraphicsState2; both are forwarded by reference.
     */
    @Override
    public void draw(RasterImage2 image, final Point3[] destPoints, final DxfBlockObject srcRect, final int mode, final GraphicsState2 state, final PushOperation operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(image, destPoints, srcRect, mode, state, operation);
            }
        });
    }

    @Override
    public void draw(RasterImage2 image, final PointF3[] destPoints, final RectangleF2 srcRect, final int mode, final GraphicsState2 state, final PushOperation operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(image, destPoints, srcRect, mode, state, operation);
            }
        });
    }

    /**
     * The argument order differs from the neighbouring overloads: the int index comes before the
     * GraphicsState2, and the int mode comes last. The wrapper forwards them in exactly that
     * order, so callers must follow this signature rather than the six-argument one above.
     */
    @Override
    public void draw(RasterImage2 img, final Point3[] destPoints, final DxfBlockObject srcRect, final int index, final GraphicsState2 modifiers, final PushOperation operation, final int mode) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(img, destPoints, srcRect, index, modifiers, operation, mode);
            }
        });
    }

    /**
     * flags comes after the PushOperation and, like mode, is forwarded without inspection.
     */
    @Override
    public void draw(RasterImage2 image, final PointF3[] destPoints, final RectangleF2 srcRect, final int mode, final GraphicsState2 state, final PushOperation operation, int flags) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destPoints, srcRect, mode, state, operation, flags);
            }
        });
    }

    /**
     * Combines integer source coordinates with state and operation; the nine arguments go through
     * in order.
     */
    @Override
    public void draw(RasterImage2 image, final DxfBlockObject destRect, final int x, final int y, final int width, final int height, final int mode, final GraphicsState2 state, final PushOperation operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(image, destRect, x, y, width, height, mode, state, operation);
            }
        });
    }

    @Override
    public void draw(RasterImage2 image, final DxfBlockObject destRect, final float x, final float y, final float width, final float height, final int mode, final GraphicsState2 state, final PushOperation operation) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(image, destRect, x, y, width, height, mode, state, operation);
            }
        });
    }

    /**
     * The PixelBuffer is passed by reference along with the other nine arguments. This class never
     * touches it, so any reads or writes happen in the delegate under the lock.
     */
    @Override
    public void draw(final RasterImage2 image, final DxfBlockObject destRect, final int x, final int y, final int width, final int height, final int mode, final GraphicsState2 state, final PushOperation operation, final PixelBuffer referenceBuffer) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(image, destRect, x, y, width, height, mode, state, operation, referenceBuffer);
            }
        });
    }

    /**
     * The float-coordinate twin of the PixelBuffer overload above.
     */
    @Override
    public void draw(final RasterImage2 image, final DxfBlockObject destRect, final float x, final float y, final float width, final float height, final int mode, final GraphicsState2 state, final PushOperation operation, final PixelBuffer referenceBuffer) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(image, destRect, x, y, width, height, mode, state, operation, referenceBuffer);
            }
        });
    }

    /**
     * drawScaled of a RasterImage2 at one Point3, locked like the other image calls.
     */
    @Override
    public void drawScaled(RasterImage2 image, Point3 destPoint) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawScaled(image, destPoint);
            }
        });
    }

    @Override
    public void drawScaled(RasterImage2 image, DxfBlockObject destRect) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawScaled(image, destRect);
            }
        });
    }

    @Override
    public void drawScaled(RasterImage2 image, int x, int y) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawScaled(image, x, y);
            }
        });
    }

    /**
     * Integer x, y, width and height for drawScaled, forwarded without conversion.
     */
    @Override
    public void drawScaled(RasterImage2 image, int x, int y, int width, int height) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawScaled(image, x, y, width, height);
            }
        });
    }

    /**
     * drawTiled is locked, and the fillRect DxfBlockObject is forwarded unchanged.
     */
    @Override
    public void drawTiled(RasterImage2 image, final DxfBlockObject fillRect) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.drawTiled(image, fillRect);
            }
        });
    }

    /**
     * The two-point form with float points.
     */
    @Override
    public void draw(final Pen2 pen, final PointF3 pt1, final PointF3 pt2) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(pen, pt1, pt2);
            }
        });
    }

    /**
     * The integer two-point form; Point3 arguments bind here.
     */
    @Override
    public void draw(Pen2 pen, Point3 pt1, Point3 pt2) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, pt1, pt2);
            }
        });
    }

    /**
     * drawScaled with a pen and an integer box.
     */
    @Override
    public void drawScaled(Pen2 pen, int x, int y, int width, int height) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawScaled(pen, x, y, width, height);
            }
        });
    }

    @Override
    public void drawScaled(Pen2 pen, float x, float y, float width, float height) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawScaled(pen, x, y, width, height);
            }
        });
    }

    /**
     * drawPolygon hands the PointF3 array over as is, without copying or checking it.
     */
    @Override
    public void drawPolygon(Pen2 pen, PointF3[] pts) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawPolygon(pen, pts);
            }
        });
    }

    @Override
    public void drawPolygon(Pen2 pen, Point3[] pts) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawPolygon(pen, pts);
            }
        });
    }

    /**
     * The GraphicsPath2 is forwarded by reference, so the caller and the delegate share the same
     * path object.
     */
    @Override
    public void drawPath(Pen2 pen, GraphicsPath2 path) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawPath(pen, path);
            }
        });
    }

    /**
     * scaleX and scaleY are forwarded as given; this wrapper does not validate them, including
     * zero or negative values.
     */
    @Override
    public void drawScaled(Pen2 pen, DxfBlockObject rect, float scaleX, float scaleY) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawScaled(pen, rect, scaleX, scaleY);
            }
        });
    }

    @Override
    public void drawScaled(Pen2 pen, RectangleF2 rect, float scaleX, float scaleY) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawScaled(pen, rect, scaleX, scaleY);
            }
        });
    }

    @Override
    public void drawScaled(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawScaled(pen, x1, y1, x2, y2, x3, y3);
            }
        });
    }

    @Override
    public void drawScaled(Pen2 pen, int x1, int y1, int x2, int y2, int x3, int y3) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawScaled(pen, x1, y1, x2, y2, x3, y3);
            }
        });
    }

    /**
     * drawBeziers forwards the Point3 array unchanged; any requirement on the point count is left
     * to the delegate.
     */
    @Override
    public void drawBeziers(Pen2 pen, Point3[] pts) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawBeziers(pen, pts);
            }
        });
    }

    @Override
    public void drawBeziers(Pen2 pen, PointF3[] pts) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawBeziers(pen, pts);
            }
        });
    }

    @Override
    public void drawScaled(Pen2 pen, RectangleF2 srcRect) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawScaled(pen, srcRect);
            }
        });
    }

    @Override
    public void drawScaled(Pen2 pen, DxfBlockObject srcRect) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawScaled(pen, srcRect);
            }
        });
    }

    /**
     * drawTiled with a pen and a float box.
     */
    @Override
    public void drawTiled(Pen2 pen, float x, float y, float width, float height) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawTiled(pen, x, y, width, height);
            }
        });
    }

    @Override
    public void drawTiled(Pen2 pen, int x, int y, int width, int height) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawTiled(pen, x, y, width, height);
            }
        });
    }

    /**
     * All the rectangles are drawn in one delegate call, so the lock is taken once for the whole
     * batch rather than once per rectangle.
     */
    @Override
    public void draw(Pen2 p, RectangleF2[] rects) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(p, rects);
            }
        });
    }

    /**
     * The DxfBlockObject array counterpart, also taking the lock once per batch.
     */
    @Override
    public void draw(Pen2 pen, DxfBlockObject[] rects) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.draw(pen, rects);
            }
        });
    }
    /**
     * Drawing the string holds the lock, while the measureString overloads below do not, so one
     * thread may measure text while another holds the lock to draw.
     */
    @Override
    public void drawString(final String s, final Font2 font, final Brush2 brush, final RectangleF2 layoutRect) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.drawString(s, font, brush, layoutRect);
            }
        });
    }

    @Override
    public void drawString(String s, Font2 font, Brush2 brush, PointF3 point) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawString(s, font, brush, point);
            }
        });
    }

    /**
     * The StringFormat2 is forwarded along with the point; this wrapper never reads the format.
     */
    @Override
    public void drawString(
            final String s,
            final Font2 font,
            final Brush2 brush,
            final PointF3 point,
            final StringFormat2 format) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawString(s, font, brush, point, format);
            }
        });
    }

    @Override
    public void drawString(
            final String s,
            final Font2 font,
            final Brush2 brush,
            final RectangleF2 layoutRect,
            final StringFormat2 format) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawString(s, font, brush, layoutRect, format);
            }
        });
    }

    /**
     * A float x and y position without a format.
     */
    @Override
    public void drawString(String s, Font2 font, Brush2 brush, float x, float y) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawString(s, font, brush, x, y);
            }
        });
    }

    @Override
    public void drawString(String s, Font2 font, Brush2 brush, float x, float y, StringFormat2 format) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawString(s, font, brush, x, y, format);
            }
        });
    }

    // =========================================================================
    // Unsynchronized operations
    // =========================================================================

    @Override
    public void setValueHolder(ValueHolder valueHolder) {
        // Runs without the lock, so it can change the delegate while another thread is inside a
        // locked draw on it. Callers that need a setting to stay fixed for a draw must order the
        // two calls themselves. The same holds for every unlocked setter in this class.
        delegate.setValueHolder(valueHolder);
    }

    /**
     * Returns the delegate's ValueHolder directly, with no locking or copying here.
     */
    @Override
    public ValueHolder getValue() {
        return delegate.getValue();
    }

    /**
     * Returns whatever the delegate builds from the two DxfBlockObject values and the index.
     */
    @Override
    public ValueHolder createHolder(
            DxfBlockObject layoutRect,
            DxfBlockObject clipRect,
            int index) {
        return delegate.createHolder(layoutRect, clipRect, index);
    }

    /**
     * The RectangleF2 form, selected by the static types of start and end.
     */
    @Override
    public ValueHolder createHolder(RectangleF2 start, RectangleF2 end, int index) {
        return delegate.createHolder(start, end, index);
    }

    /**
     * Returns the delegate's RenderingSettings without taking the lock.
     */
    @Override
    public RenderingSettings createCompatibleSurface() {
        return delegate.createCompatibleSurface();
    }

    @Override
    public void setSettings(RenderingSettings settings) {
        delegate.setSettings(settings);
    }

    /**
     * The byte array is passed by reference and is not copied here.
     */
    @Override
    public void setData(byte[] data) {
        delegate.setData(data);
    }

    @Override
    public void setBlock(DxfBlockObject block) {
        delegate.setBlock(block);
    }

    /**
     * setPoint and the later setOffset both take a PointF2 and both bypass the lock; they call
     * different delegate methods.
     */
    @Override
    public void setPoint(PointF2 offset) {
        delegate.setPoint(offset);
    }

    // =========================================================================
    // Synchronized fill operations
    // =========================================================================

    @Override
    public void fill(final Brush2 brush, final PointF3[] points) {
        // This and each fill overload below wrap exactly one delegate fill call in runLocked.
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, points);
            }
        });
    }

    @Override
    public void fill(final Brush2 brush, final Point3[] points) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, points);
            }
        });
    }

    /**
     * fillMode is forwarded without being read.
     */
    @Override
    public void fill(final Brush2 brush, final PointF3[] points, final int fillMode) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, points, fillMode);
            }
        });
    }

    @Override
    public void fill(final Brush2 brush, final Point3[] points, final int fillMode) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, points, fillMode);
            }
        });
    }

    /**
     * The angle float follows fillMode and is forwarded as given.
     */
    @Override
    public void fill(final Brush2 brush, final PointF3[] points, final int fillMode, final float angle) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, points, fillMode, angle);
            }
        });
    }

    @Override
    public void fill(final Brush2 brush, final Point3[] points, final int fillMode, final float angle) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, points, fillMode, angle);
            }
        });
    }

    /**
     * Fills a single DxfBlockObject region.
     */
    @Override
    public void fill(final Brush2 brush, final DxfBlockObject rect) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, rect);
            }
        });
    }

    @Override
    public void fill(final Brush2 brush, final RectangleF2 rect) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, rect);
            }
        });
    }

    /**
     * A float box; an int-only call binds to the next overload instead.
     */
    @Override
    public void fill(final Brush2 brush, final float x, final float y, final float width, final float height) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, x, y, width, height);
            }
        });
    }

    @Override
    public void fill(final Brush2 brush, final int x, final int y, final int width, final int height) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, x, y, width, height);
            }
        });
    }

    /**
     * The GraphicsPath2 is shared by reference with the delegate while it is filled.
     */
    @Override
    public void fill(final Brush2 brush, final GraphicsPath2 path) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, path);
            }
        });
    }

    /**
     * A destination DxfBlockObject plus float x and y, all forwarded together.
     */
    @Override
    public void fill(Brush2 brush, DxfBlockObject destRect, float x, float y) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, destRect, x, y);
            }
        });
    }

    /**
     * Six int coordinates; a call in which any value is a float binds to the float form below.
     */
    @Override
    public void fill(final Brush2 brush, final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, x1, y1, x2, y2, x3, y3);
            }
        });
    }

    @Override
    public void fill(final Brush2 brush, final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, x1, y1, x2, y2, x3, y3);
            }
        });
    }

    /**
     * fillPolygon forwards the PointF3 array as is, without checking or copying it.
     */
    @Override
    public void fillPolygon(final Brush2 brush, final PointF3[] points) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.fillPolygon(brush, points);
            }
        });
    }

    @Override
    public void fillPolygon(final Brush2 brush, final Point3[] points) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.fillPolygon(brush, points);
            }
        });
    }

    /**
     * fillMode is forwarded untouched to the Point3 polygon fill.
     */
    @Override
    public void fillPolygon(final Brush2 brush, final Point3[] points, final int fillMode) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.fillPolygon(brush, points, fillMode);
            }
        });
    }

    @Override
    public void fillPolygon(final Brush2 brush, final PointF3[] points, final int fillMode) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.fillPolygon(brush, points, fillMode);
            }
        });
    }

    /**
     * fillEllipse with a RectangleF2, locked like the other fills.
     */
    @Override
    public void fillEllipse(Brush2 brush, RectangleF2 rect) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillEllipse(brush, rect);
            }
        });
    }

    /**
     * fillRectangle with a DxfBlockObject, forwarded unchanged.
     */
    @Override
    public void fillRectangle(Brush2 brush, DxfBlockObject rect) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillRectangle(brush, rect);
            }
        });
    }

    /**
     * Integer ellipse bounds; an all-int call selects this over the float form.
     */
    @Override
    public void fillEllipse(Brush2 brush, int x, int y, int width, int height) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillEllipse(brush, x, y, width, height);
            }
        });
    }

    @Override
    public void fillEllipse(Brush2 brush, float x, float y, float width, float height) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fillEllipse(brush, x, y, width, height);
            }
        });
    }

    /**
     * The whole rectangle array is filled in one locked delegate call.
     */
    @Override
    public void fill(final Brush2 brush, final DxfBlockObject[] rects) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, rects);
            }
        });
    }

    @Override
    public void fill(Brush2 brush, RectangleF2[] rects) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, rects);
            }
        });
    }

    /**
     * A fill at a single PointF2 position.
     */
    @Override
    public void fill(final Brush2 brush, final PointF2 point) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.fill(brush, point);
            }
        });
    }

    /**
     * resetClip takes the lock, unlike setClipRect, setClipBlock, intersectClip, clipTo,
     * setClipPath and translateClip below, which all call the delegate directly.
     */
    @Override
    public void resetClip() {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.resetClip();
            }
        });
    }

    /**
     * Because it is locked, flushOutput waits for any draw that currently holds the lock; hints is
     * forwarded without being read.
     */
    @Override
    public void flushOutput(final int hints) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.flushOutput(hints);
            }
        });
    }

    /**
     * Returns the delegate's result without taking the lock.
     */
    @Override
    public ArgbColor replaceColor(ArgbColor nativeColor) {
        return delegate.replaceColor(nativeColor);
    }

    /**
     * setOffset bypasses the lock like the other setters.
     */
    @Override
    public void setOffset(PointF2 offset) {
        delegate.setOffset(offset);
    }

    /**
     * Changes clip state on the delegate without locking, so this can happen while another thread
     * is drawing.
     */
    @Override
    public void setClipRect(RectangleF2 bounds) {
        delegate.setClipRect(bounds);
    }

    @Override
    public void setClipBlock(DxfBlockObject block) {
        delegate.setClipBlock(block);
    }

    /**
     * This and the other contains and intersects overloads are answered by the delegate without
     * the lock.
     */
    @Override
    public boolean contains(Point3 point) {
        return delegate.contains(point);
    }

    @Override
    public boolean intersects(RectangleF2 rect) {
        return delegate.intersects(rect);
    }

    @Override
    public boolean contains(PointF3 point) {
        return delegate.contains(point);
    }

    @Override
    public boolean intersects(DxfBlockObject block) {
        return delegate.intersects(block);
    }

    /**
     * Float and int forms are selected by the argument types: contains(1, 2) binds to the int
     * form, while contains(1f, 2) binds to the float form.
     */
    @Override
    public boolean contains(float x, float y) {
        return delegate.contains(x, y);
    }

    @Override
    public boolean contains(int x, int y) {
        return delegate.contains(x, y);
    }

    @Override
    public boolean contains(float x, float y, float width, float height) {
        return delegate.contains(x, y, width, height);
    }

    @Override
    public boolean contains(int x, int y, int width, int height) {
        return delegate.contains(x, y, width, height);
    }

    /**
     * The PointF2 array comes straight from the delegate.
     */
    @Override
    public PointF2[] measureCharacters(String s, Font2 font, RectangleF2 layoutRect, StringFormat2 format) {
        return delegate.measureCharacters(s, font, layoutRect, format);
    }

    /**
     * Measurement runs unlocked, alongside any locked drawing.
     */
    @Override
    public SizeF2 measureString(String s, Font2 font) {
        return delegate.measureString(s, font);
    }

    @Override
    public SizeF2 measureString(String s, Font2 font, SizeF2 layoutSize) {
        return delegate.measureString(s, font, layoutSize);
    }

    @Override
    public SizeF2 measureString(String s, Font2 font, int width) {
        return delegate.measureString(s, font, width);
    }

    @Override
    public SizeF2 measureString(String s, Font2 font, SizeF2 layoutSize, StringFormat2 format) {
        return delegate.measureString(s, font, layoutSize, format);
    }

    @Override
    public SizeF2 measureString(String s, Font2 font, int width, StringFormat2 format) {
        return delegate.measureString(s, font, width, format);
    }

    @Override
    public SizeF2 measureString(String s, Font2 font, PointF3 point, StringFormat2 format) {
        return delegate.measureString(s, font, point, format);
    }

    /**
     * The two int arrays are passed by reference, so anything the delegate writes into them is
     * visible to the caller after this returns.
     */
    @Override
    public SizeF2 measureString(String s, Font2 font, SizeF2 layoutSize, StringFormat2 format, int[] extentsOut, int[] rowSpacingOut) {
        return delegate.measureString(s, font, layoutSize, format, extentsOut, rowSpacingOut);
    }

    /**
     * setTransform, multiplyTransform, rotate, scale and translate all run without the lock.
     */
    @Override
    public void setTransform(Matrix2 m) {
        delegate.setTransform(m);
    }

    /**
     * The order int is forwarded as given; this class does not interpret it.
     */
    @Override
    public void multiplyTransform(Matrix2 m, int order) {
        delegate.multiplyTransform(m, order);
    }

    @Override
    public void resetTransform() {
        delegate.resetTransform();
    }

    @Override
    public void resetTransformState() {
        delegate.resetTransformState();
    }

    /**
     * rotate forwards the rotation value only; the overload below adds the order.
     */
    @Override
    public void rotate(float rotation) {
        delegate.rotate(rotation);
    }

    @Override
    public void rotate(float rotation, int order) {
        delegate.rotate(rotation, order);
    }

    /**
     * scale forwards both factors as given.
     */
    @Override
    public void scale(float scaleX, float scaleY) {
        delegate.scale(scaleX, scaleY);
    }

    @Override
    public void scale(float scaleX, float scaleY, int order) {
        delegate.scale(scaleX, scaleY, order);
    }

    /**
     * intersectClip with a RectangleF2, unlocked.
     */
    @Override
    public void intersectClip(RectangleF2 bounds) {
        delegate.intersectClip(bounds);
    }

    @Override
    public void setClipPath(GraphicsPath2 path) {
        delegate.setClipPath(path);
    }

    @Override
    public void intersectClip(DxfBlockObject block) {
        delegate.intersectClip(block);
    }

    /**
     * The source context is passed as is; if it is another SynchronizedGraphics, this call takes
     * neither its lock nor this one.
     */
    @Override
    public void applyContext(GraphicsContext source) {
        delegate.applyContext(source);
    }

    @Override
    public void offset(PointF2 delta) {
        delegate.offset(delta);
    }

    @Override
    public void applyContext(GraphicsContext source, int order) {
        delegate.applyContext(source, order);
    }

    /**
     * The clipTo overloads are chosen by the static type of the first argument: DxfBlockObject,
     * RectangleF2, PointF2 or GraphicsPath2.
     */
    @Override
    public void clipTo(DxfBlockObject block, int order) {
        delegate.clipTo(block, order);
    }

    @Override
    public void clipTo(RectangleF2 bounds, int order) {
        delegate.clipTo(bounds, order);
    }

    @Override
    public void clipTo(PointF2 delta, int order) {
        delegate.clipTo(delta, order);
    }

    @Override
    public void clipTo(GraphicsPath2 path, int order) {
        delegate.clipTo(path, order);
    }

    /**
     * newWidth, newHeight and the vertex array are forwarded together without being checked.
     */
    @Override
    public void setPoints(int newWidth, int newHeight, PointF3[] polygonVertices) {
        delegate.setPoints(newWidth, newHeight, polygonVertices);
    }

    @Override
    public void setPoints(int width, int height, Point3[] polygonVertices) {
        delegate.setPoints(width, height, polygonVertices);
    }

    /**
     * setSize is unlocked, so it is not ordered against a draw running on another thread.
     */
    @Override
    public void setSize(int width, int height) {
        delegate.setSize(width, height);
    }

    @Override
    public void translateClip(float dx, float dy) {
        delegate.translateClip(dx, dy);
    }

    @Override
    public void translate(float dx, float dy) {
        delegate.translate(dx, dy);
    }

    /**
     * dx, dy and mode are forwarded in order.
     */
    @Override
    public void setDelta(float dx, float dy, int mode) {
        delegate.setDelta(dx, dy, mode);
    }

    /**
     * Getters from here return the delegate's values directly, without locking.
     */
    @Override
    public PointF2 getPoint() {
        return delegate.getPoint();
    }

    @Override
    public RectangleF2 getRectangle() {
        return delegate.getRectangle();
    }

    @Override
    public int getMode() {
        return delegate.getMode();
    }

    @Override
    public void setMode(int mode_) {
        delegate.setMode(mode_);
    }

    @Override
    public int getFlags() {
        return delegate.getFlags();
    }

    @Override
    public void setFlags(int flags) {
        delegate.setFlags(flags);
    }

    @Override
    public float getScale() {
        return delegate.getScale();
    }

    @Override
    public float getOpacity() {
        return delegate.getOpacity();
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public void setCount(int newCount) {
        delegate.setCount(newCount);
    }

    @Override
    public boolean isValid() {
        return delegate.isValid();
    }

    /**
     * NoninvertibleTransformException is a checked exception; whatever the delegate throws
     * propagates unchanged to the caller.
     */
    @Override
    public boolean isInvertible() throws NoninvertibleTransformException {
        return delegate.isInvertible();
    }

    @Override
    public float getRotation() {
        return delegate.getRotation();
    }

    @Override
    public void setPageScale(float pageScale) {
        delegate.setPageScale(pageScale);
    }

    @Override
    public int getIndex() {
        return delegate.getIndex();
    }

    @Override
    public void setIndex(int start) {
        delegate.setIndex(start);
    }

    @Override
    public int getLength() {
        return delegate.getLength();
    }

    @Override
    public void setLength(int length) {
        delegate.setLength(length);
    }

    @Override
    public Point3 getOrigin() {
        return delegate.getOrigin();
    }

    @Override
    public void setOrigin(Point3 origin) {
        delegate.setOrigin(origin);
    }

    @Override
    public int getAlpha() {
        return delegate.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        delegate.setAlpha(alpha);
    }

    @Override
    public int getSpacing() {
        return delegate.getSpacing();
    }

    @Override
    public void setSpacing(int spacing) {
        delegate.setSpacing(spacing);
    }

    @Override
    public int getStyle() {
        return delegate.getStyle();
    }

    @Override
    public void setStyle(int style) {
        delegate.setStyle(style);
    }

    /**
     * Returns the delegate's Matrix2 reference as it comes back from the delegate.
     */
    @Override
    public Matrix2 getMatrix() {
        return delegate.getMatrix();
    }

    /**
     * setTransform16 is unlocked like setTransform.
     */
    @Override
    public void setTransform16(Matrix2 matrix) {
        delegate.setTransform16(matrix);
    }

    @Override
    public RectangleF2 getBounds() {
        return delegate.getBounds();
    }

    /**
     * Every ImageInfo overload from here on is locked, and each forwards its PushOperationWithArgs
     * unchanged.
     */
    @Override
    public void draw(ImageInfo imageInfo, PointF3[] destPoints, PushOperationWithArgs operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(imageInfo, destPoints, operation);
            }
        });
    }

    @Override
    public void draw(ImageInfo imageInfo, Point3[] destPoints, PushOperationWithArgs operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(imageInfo, destPoints, operation);
            }
        });
    }

    @Override
    public void draw(ImageInfo imageInfo, Point3 destPoint, PushOperationWithArgs operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(imageInfo, destPoint, operation);
            }
        });
    }

    @Override
    public void draw(ImageInfo imageInfo, PointF3 destPoint, PushOperationWithArgs operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(imageInfo, destPoint, operation);
            }
        });
    }

    @Override
    public void draw(ImageInfo imageInfo, DxfBlockObject destRect, PushOperationWithArgs operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(imageInfo, destRect, operation);
            }
        });
    }

    @Override
    public void draw(ImageInfo imageInfo, RectangleF2 destRect, PushOperationWithArgs operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(imageInfo, destRect, operation);
            }
        });
    }

    /**
     * index sits between srcRect and the operation and is forwarded without being read.
     */
    @Override
    public void draw(ImageInfo imageInfo, Point3 destPoint, DxfBlockObject srcRect, int index, PushOperationWithArgs operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(imageInfo, destPoint, srcRect, index, operation);
            }
        });
    }

    @Override
    public void draw(ImageInfo imageInfo, PointF3 destPoint, RectangleF2 srcRect, int index, PushOperationWithArgs operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(imageInfo, destPoint, srcRect, index, operation);
            }
        });
    }

    @Override
    public void draw(ImageInfo imageInfo, Point3[] destPoints, DxfBlockObject srcRect, int index, PushOperationWithArgs operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(imageInfo, destPoints, srcRect, index, operation);
            }
        });
    }

    @Override
    public void draw(ImageInfo imageInfo, PointF3[] destPoints, RectangleF2 srcRect, int index, PushOperationWithArgs operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(imageInfo, destPoints, srcRect, index, operation);
            }
        });
    }

    @Override
    public void draw(ImageInfo imageInfo, DxfBlockObject destRect, DxfBlockObject srcRect, int index, PushOperationWithArgs operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(imageInfo, destRect, srcRect, index, operation);
            }
        });
    }

    @Override
    public void draw(ImageInfo imageInfo, RectangleF2 destRect, RectangleF2 srcRect, int index, PushOperationWithArgs operation) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(imageInfo, destRect, srcRect, index, operation);
            }
        });
    }

    /**
     * Returns the delegate's Graphics2D directly; drawing through that object does not pass
     * through runLocked.
     */
    @Override
    public Graphics2D getGraphics2D() {
        return (delegate.getGraphics2D());
    }

    /**
     * The Matrix2 is forwarded by reference to the locked delegate draw.
     */
    @Override
    public void draw(RasterImage2 image, Matrix2 modifiers) {
        this.runLocked(new Action2() {
            public void run() {
                delegate.draw(image, modifiers);
            }
        });
    }

    /**
     * Returns the delegate's Shape without locking.
     */
    @Override
    public Shape getClip4() {
        return (delegate.getClip4());
    }

    /**
     * drawOutline is locked like drawPath, and the GraphicsPath2 is shared by reference.
     */
    @Override
    public void drawOutline(Pen2 pen, GraphicsPath2 path) {
        runLocked(new Action2() {
            @Override
            public void run() {
                delegate.drawOutline(pen, path);
            }
        });
    }
}
