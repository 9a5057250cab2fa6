/*
 * Base for Paint wrappers that carry an extra Matrix2 transform. Subclasses supply the real Paint,
 * and context creation combines this transform with the device transform before delegating.
 * Transparency reports opaque once markOpaque has been called and otherwise asks the delegate.
 * Copies go through Object.clone and then replace the matrix, so copies do not share it.
 */
package com.belvovio.parser.internal.bitmap;

import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.util.DeepCloneable;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.IDisposable;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.exceptions.ArgumentNullException;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public abstract class TransformablePaint implements DeepCloneable, IDisposable, Paint, Cloneable {
    /**
     * Held privately, and getTransform hands out copies, so changes go only through setTransform
     * or applyTransform.
     */
    private Matrix2 transform = new Matrix2();
    protected boolean opaque = false;

    protected abstract Paint getPaint();

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        return createPaintContext(cm, deviceBounds, userBounds, xform, hints);
    }

    protected PaintContext createPaintContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                              AffineTransform xform, RenderingHints hints) {

        // The validity test runs on a copy from getTransform. Matrix2.multiply is then called with
        // order 1, and the same xform object is passed on to the delegate.
        if (getTransform().isValid()) {
            Matrix2.multiply(xform, transform.getAffine(), 1);
        }

        return getPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    protected boolean isOpaque() {
        return opaque;
    }

    protected void markOpaque() {
        // No method in this class clears the flag once it is set.
        opaque = true;
    }

    @Override
    public int getTransparency() {
        if (isOpaque())
            return Transparency.OPAQUE;
        return getPaint().getTransparency();
    }

    @Override
    public abstract Object deepClone();

    @Override
    public void dispose() {
        onDispose(true);
    }

    /**
     * Hook for subclasses; dispose always passes true, and this base does nothing.
     */
    protected void onDispose(boolean disposing) {
    }

    /**
     * Object.clone copies fields shallowly, so the matrix is replaced with a copy to keep the two
     * paints independent.
     */
    protected TransformablePaint copy() {
        TransformablePaint o = (TransformablePaint) cloneObject();
        o.transform = this.transform.copy();
        return o;
    }

    public Matrix2 getTransform() {
        return transform.copy();
    }

    public void setTransform(Matrix2 value) {
        if (value == null) {
            throw new ArgumentNullException("Value cannot be null");
        }
        // Null and invalid matrices are rejected with exceptions before setTo is reached.
        if (!value.isValid()) {
            throw new ArgumentException("Value is not valid");
        }
        value.setTo(transform);
    }

    protected void multiplyTransform(Matrix2 matrix) {
        applyTransform(matrix, 0);
    }

    protected void applyTransform(Matrix2 matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        if (!matrix.isValid()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        // Copied so the concatenation below never changes the caller's matrix. With order 0 the
        // result is matrix × transform, so points pass through the old transform first; otherwise
        // the result is transform × matrix, so points pass through the given matrix first.
        matrix = matrix.copy();
        // order 0 prepends the given matrix, any other value appends it
        if (order == 0) {
            matrix.getAffine().concatenate(transform.getAffine());
            transform.getAffine().setTransform(matrix.getAffine());
        } else {
            transform.getAffine().concatenate(matrix.getAffine());
        }
    }

    protected Object cloneObject() {
        // Wraps the checked CloneNotSupportedException in IllegalStateException. This class
        // implements Cloneable, so Object.clone itself does not raise it.
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
