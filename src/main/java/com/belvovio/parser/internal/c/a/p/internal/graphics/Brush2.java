/*
 * Base for brushes that act as java.awt.Paint: subclasses supply the actual Paint through
 * createPaint, and this class layers a shared transform matrix on top of it when AWT asks for a
 * PaintContext. The matrix is edited through translate, rotate, scale and multiply, and is read
 * only as a copy through getTransform. It is copied again when a brush is cloned, so clones never
 * share it. Transparency is reported as opaque once setOpaque has been called, and is otherwise
 * taken from a freshly created Paint.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ImageHolder;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public abstract class Brush2 implements Disposable, DeepCloneable, Paint, Cloneable{
    /**
     * Brush's own transform. It starts as a new Matrix2 and is replaced only in cloneBrush; every
     * other change writes into this same instance.
     */
    private Matrix2 matrix;
    /**
     * Set only by setOpaque and never cleared; when true, getTransparency skips building a Paint.
     */
    protected boolean componentPixels;

    public Brush2()
    {
        this.matrix = new Matrix2();
        this.componentPixels = false;
    }

    protected abstract Paint createPaint();

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
    {
        return createPaintContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * When the brush matrix is valid, it is multiplied into the transform handed in by AWT before
     * the context is built. Brushes that also implement ImageHolder bypass createPaint and paint
     * their image through an ImageWrapper spanning the whole image, from (0, 0) to its width and
     * height.
     */
    protected PaintContext createPaintContext(ColorModel model, Rectangle rectangle, Rectangle2D d, AffineTransform transform, RenderingHints hints)
    {
        if (this.getTransform().isValid()) {
            Matrix2.multiply(transform, this.matrix.getNative(), 1);
        }
        if (this instanceof ImageHolder) {
            ImageBase image = ((ImageHolder) this).getImage();
            return new ImageWrapper(image, 0, new Rectangle2(0, 0, image.getWidth(), image.getHeight())).createPaint().createContext(model, rectangle, d, transform, hints);
        }
        return createPaint().createContext(model, rectangle, d, transform, hints);
    }

    protected boolean isOpaque()
    {
        return componentPixels;
    }
    protected void setOpaque()
    {
        componentPixels = true;
    }

    @Override
    public int getTransparency()
    {
        if (this.isOpaque())
            return Transparency.OPAQUE;
        // Builds a new Paint on each call, so subclasses pay the creation cost here as well as in
        // createPaintContext.
        return createPaint().getTransparency();
    }

    @Override
    public abstract Object deepClone();

    @Override
    public void dispose(){
        this.dispose(true);
    }

    /**
     * Hook for subclasses; dispose() always calls it with true, and this base version releases
     * nothing.
     */
    protected void dispose(boolean disposing){

    }

    protected Brush2 cloneBrush()
    {
        // Object.clone copies fields shallowly, so the matrix has to be replaced with a copy or
        // the clone and the original would edit the same transform.
        Brush2 object = (Brush2) this.cloneObject();
        object.matrix = this.matrix.copy();
        return object;
    }

    public Matrix2 getTransform()
    {
        // Returns a copy, so changing the returned matrix does not change the brush; use
        // setTransform to apply it.
        return this.matrix.copy();
    }

    public void setTransform(Matrix2 value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("Value cannot be null");
        }
        if (!value.isValid())
        {
            throw new ArgumentException3("Value is not valid");
        }
        // Copies into the existing matrix rather than keeping the caller's object, so later
        // changes to value do not reach the brush.
        value.copyTo(this.matrix);
    }

    protected void translate(float offsetX, float offsetY)
    {
        // The translate, rotate, scale and multiply overloads without an order all pass order 0 to
        // Matrix2.
        this.translate(offsetX, offsetY, 0);
    }

    protected void translate(float offsetX, float offsetY, int order)
    {
        this.matrix.translate(offsetX, offsetY, order);
    }

    protected void resetTransform()
    {
        this.matrix.reset();
    }

    protected void rotate(float angle)
    {
        this.rotate(angle, 0);
    }

    protected void rotate(float angle, int order)
    {
        this.matrix.rotate(angle, order);
    }

    protected void scale(float scaleX, float scaleY)
    {
        this.scale(scaleX, scaleY, 0);
    }

    protected void scale(float scaleX, float scaleY, int order)
    {
        this.matrix.scale(scaleX, scaleY, order);
    }

    protected void multiply(Matrix2 matrix)
    {
        this.multiply(matrix, 0);
    }

    protected void multiply(Matrix2 m, int order)
    {
        if (m == null)
        {
            throw new ArgumentNullException2("Value of 'matrix' cannot be null");
        }
        if (!m.isValid()) {
            throw new ArgumentException3("Value of 'matrix' is invalid");
        }
        // The argument is copied first so the multiplication reads a private instance; the result
        // lands in this brush's matrix.
        Matrix2 matrixClone = m.copy();
        Matrix2.multiply(this.matrix.getNative(), matrixClone.getNative(), order);
    }

    protected Object cloneObject() {
        try {
            // Brush2 implements Cloneable, so the checked exception is wrapped as an unchecked
            // IllegalStateException instead of being declared.
            return clone() ;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
