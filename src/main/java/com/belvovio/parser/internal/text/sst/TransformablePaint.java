/*
 * Base for java.awt.Paint implementations that carry their own invertible TransformMatrix.
 * Subclasses supply the underlying paint through getPaint. createContext hands both that matrix
 * and the device transform to TransformMatrix.concatenate before delegating. The protected
 * translate, rotate and scale helpers, together with applyMatrix, edit the matrix in place, and
 * order 0 applies a change before the existing matrix. getTransform returns a copy, so callers
 * change the matrix only through these methods or setTransform4.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public abstract class TransformablePaint implements Disposable, DeepCloneable, java.awt.Paint, Cloneable {

    private TransformMatrix transform;

    protected TransformablePaint() {
        transform = new TransformMatrix();
        changed = false;
    }

    @Override
    public void dispose() {
        // Routes disposal to the onInvalidate hook with destroy set; subclasses can override the
        // hook, and the base version does nothing.
        onInvalidate(true);
    }

    @Override
    public java.awt.PaintContext createContext(
            java.awt.image.ColorModel cm,
            Rectangle deviceBounds,
            Rectangle2D userBounds,
            java.awt.geom.AffineTransform xform,
            java.awt.RenderingHints hints) {
        // combines this paint's own transform with the device transform
        if (getTransform().isInvertible()) {
            // The invertibility check runs on a fresh copy from getTransform; when the matrix is
            // not invertible, the concatenate step is skipped.
            TransformMatrix.concatenate(xform, transform.getTransform(), 1);
        }
        return getPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    @Override
    public abstract int getTransparency();

    @Override
    public abstract Object deepClone();

    protected void onInvalidate(boolean destroy) {
    }

    public abstract java.awt.Paint getPaint();

    protected TransformablePaint copyWithTransform() {
        // Object.clone leaves the copy sharing this matrix, so the copy is given its own matrix
        // before it is returned.
        TransformablePaint rr1 = (TransformablePaint) cloneSelf();
        rr1.transform = transform.clone2();
        return rr1;
    }

    public TransformMatrix getTransform() {
        return transform.clone2();
    }

    public void setTransform4(TransformMatrix kkd1) {
        if (kkd1 == null) {
            throw new ArgumentNullException2("Value cannot be null");
        }
        if (!kkd1.isInvertible()) {
            throw new ArgumentException2("Value is not valid");
        }
        // Writes the value into the held matrix rather than storing the argument itself.
        kkd1.copyTo(transform);
    }

    protected void translate(float x, float y) {
        translate(x, y, 0);
    }

    protected void translate(float x, float y, int order) {
        transform.translate2(x, y, order);
    }

    protected void reset() {
        transform.setIdentity();
    }

    protected void rotate(float angle) {
        rotate(angle, 0);
    }

    protected void rotate(float angle, int order) {
        transform.rotate2(angle, order);
    }

    protected void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    protected void scale(float sx, float sy, int order) {
        transform.scale(sx, sy, order);
    }

    public void concatenate2(TransformMatrix kkd1) {
        applyMatrix(kkd1, 0);
    }

    protected void applyMatrix(TransformMatrix kkd1, int order) {
        if (kkd1 == null) {
            throw new ArgumentNullException2("Value of 'matrix' cannot be null");
        }
        if (!kkd1.isInvertible()) {
            throw new ArgumentException2("Value of 'matrix' is invalid");
        }

        // order 0: result = matrix * transform; otherwise transform * matrix
        TransformMatrix kkd2 = kkd1.clone2();
        // The argument is cloned so that order 0 can build the product without modifying the
        // caller's matrix.
        if (order == 0) {
            kkd2.getTransform().concatenate(transform.getTransform());
            transform.getTransform().setTransform(kkd2.getTransform());
        } else {
            transform.getTransform().concatenate(kkd2.getTransform());
        }
    }

    protected Object cloneSelf() {
        try {
            // The class implements Cloneable, so the checked exception is wrapped here rather than
            // declared.
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Set to false by the constructor and to true by markChanged.
     */
    protected boolean changed;

    protected boolean isChanged() {
        return changed;
    }

    protected void markChanged() {
        changed = true;
    }
}
