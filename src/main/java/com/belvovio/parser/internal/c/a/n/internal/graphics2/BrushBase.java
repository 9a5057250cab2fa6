/*
 * Provides the shared base for brushes that act as a java.awt.Paint: each subclass supplies a
 * concrete Paint through createPaint, and createContext hands rendering to that paint after
 * combining the brush's own Matrix2 transform with the caller's xform. setTransform and the
 * multiply helpers accept only invertible matrices, while translate, rotate and scale edit the
 * held transform in place. Disposal is a flag that subclasses read through isDisposed and set
 * through markDisposed, and clonePaint replaces the transform reference a shallow clone would
 * otherwise share.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PathOperation;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DeepCloneable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.core.shared.dotnet.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.shared.dotnet.system.exceptions.ArgumentNullException;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public abstract class BrushBase implements DeepCloneable, Disposable, Paint, Cloneable {
    /**
     * Starts as new Matrix2(); setTransform writes into this object through copyTo instead of
     * replacing it, and clonePaint is the only place the field is reassigned.
     */
    private Matrix2 transform = new Matrix2();
    protected boolean disposed = false;

    protected abstract Paint createPaint();

    @Override
    public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds,
                                      Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return createPaintContext(colorModel, deviceBounds, userBounds, xform, hints);
    }

    protected PaintContext createPaintContext(ColorModel colorModel, Rectangle deviceBounds,
                                              Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // The transform is concatenated with xform using order 1 only when it is invertible; a
        // brush scaled to zero, for example, is painted with xform alone.
        if (copyTransform().isInvertible())
            Matrix2.concat(xform, transform.getTransform(), 1);
        // Brushes backed by an image are painted as a texture of that image
        if (this instanceof PathOperation) {
            RasterImage2 r = ((PathOperation) this).getImage();
            // The wrapping brush uses wrap mode 0 and a destination rectangle from 0,0 to the
            // image's full width and height.
            return new TextureBrush(r, 0, new Rectangle2(0, 0, r.getWidth(), r.getHeight()))
                    .createPaint().createContext(colorModel, deviceBounds, userBounds, xform, hints);
        }
        return createPaint().createContext(colorModel, deviceBounds, userBounds, xform, hints);
    }

    protected boolean isDisposed() {
        return disposed;
    }

    protected void markDisposed() {
        disposed = true;
    }

    public int getTransparency() {
        // Once disposed, 1 is reported without building a paint; in java.awt.Transparency that
        // value means OPAQUE.
        if (isDisposed())
            return 1;
        return createPaint().getTransparency();
    }

    public abstract Object deepClone();

    public void dispose() {
        // Delegates to releaseResources(true), which does nothing in this class, so subclasses
        // that hold resources override one of the two.
        releaseResources(true);
    }

    protected void releaseResources(boolean disposing) {
    }

    protected BrushBase clonePaint() {
        // Object.clone copies every field shallowly, so the clone would share this transform
        // reference; it is replaced with transform.copy() before returning.
        BrushBase cloneObject = (BrushBase) cloneBrush();
        cloneObject.transform = transform.copy();
        return cloneObject;
    }

    public Matrix2 copyTransform() {
        // Hands out the result of copy() rather than the field itself; createPaintContext uses it
        // only for the invertibility test.
        return transform.copy();
    }

    public void setTransform(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("Value cannot be null");
        }
        // Non-invertible matrices such as a zero scale are refused before anything is written, so
        // the held transform is unchanged on failure.
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value is not valid");
        }
        matrix.copyTo(transform);
    }

    protected void translate(float xT, float yT) {
        // The plain translate, rotate, scale and multiply variants each pass order 0 to their
        // WithOrder counterpart.
        translateWithOrder(xT, yT, 0);
    }

    protected void translateWithOrder(float xT, float yT, int order) {
        transform.translate7(xT, yT, order);
    }

    protected void resetTransform() {
        transform.reset();
    }

    protected void rotate(float angle) {
        rotateWithOrder(angle, 0);
    }

    protected void rotateWithOrder(float angle, int order) {
        transform.rotate9(angle, order);
    }

    protected void scale(float xS, float yS) {
        scaleWithOrder(xS, yS, 0);
    }

    protected void scaleWithOrder(float xS, float yS, int order) {
        transform.scale(xS, yS, order);
    }

    protected void multiplyTransform(Matrix2 matrix) {
        multiplyTransformWithOrder(matrix, 0);
    }

    protected void multiplyTransformWithOrder(Matrix2 matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }

        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        // The argument is copied first, so concat receives the copy's transform rather than the
        // caller's matrix object.
        Matrix2 copiedMatrix = matrix.copy();
        Matrix2.concat(transform.getTransform(), copiedMatrix.getTransform(), order);
    }

    protected Object cloneBrush() {
        try {
            // BrushBase implements Cloneable, so Object.clone accepts subclasses; the checked
            // exception is still rethrown unchecked as IllegalStateException.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
