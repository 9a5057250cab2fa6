package com.belvovio.parser.internal.bitmap;

import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.SymbolPaint;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.mapi.system.exceptions.NullReferenceException;
import com.belvovio.parser.internal.mapi.system.exceptions.OutOfMemoryException;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public final class Pen2 implements com.belvovio.parser.internal.c.a.e.internal.util.DeepCloneable, IDisposable, Stroke, Cloneable {
    //these are used for dashstyle
    static float[] dotPattern = new float[]{1.0f, 1};
    static float[] dashPattern = new float[]{3f, 1};
    static float[] dashDotPattern = new float[]{3f, 1, 1, 1};
    static float[] dashDotDotPattern = new float[]{3f, 1, 1, 1, 1, 1};
    private float[] dashArray = new float[]{};
    boolean mutable = true;
    private TransformablePaint brush;
    private int dashStyle;
    private int dashCap;
    private int startCap;
    private int endCap;
    com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap customStartCap;
    com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap customEndCap;
    private int lineJoin;
    private int alignment;
    private com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2 transform;
    private float width;
    private float dashOffset;
    private com.belvovio.parser.internal.c.a.e.internal.annotations.ValueHolder<float[]> dashValues;
    private float miterLimit;
    private boolean disposed = false;

    /// <summary>
    /// Initializes a new instance of Pen with the specified Brush.
    /// </summary>
    public Pen2(TransformablePaint paint) {
        this(paint, 1f);
    }

    public Pen2(ArgbColor argbColor) {
        this(argbColor.getNamespace(), 1f);
    }


    /// <summary>
    /// Initializes a new instance of Pen with the specified ArgbColor and Width.
    /// </summary>
    public Pen2(ArgbColor argbColor, float width) {
        this(new ColorSource(argbColor.getNamespace()), width);
    }


    /// <summary>
    /// Initializes a new instance of Pen with the specified Brush and Width.
    /// </summary>
    public Pen2(TransformablePaint paint, float width) {
        if (paint == null) {
            throw new ArgumentNullException("Value of \'brush\' cannot be null");
        }
        this.brush = copyBrush(paint);
        this.width = width;
        // solid style, flat caps, centered alignment and miter joins
        this.dashStyle = 0;
        this.startCap = 0;
        this.dashCap = 0;
        this.endCap = 0;
        this.alignment = 0;
        this.lineJoin = 0;
        this.miterLimit = 10;
        this.transform = new com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2();
    }

    /**
     * Case 5 leaves dashValues untouched, so any custom pattern set earlier survives. Preset cases
     * store the shared static arrays, so getDashPattern hands out clones of them.
     */
    private void applyDashStyle(int value) {
        switch (value) {
            case 0: // solid
                dashValues = new com.belvovio.parser.internal.c.a.e.internal.annotations.ValueHolder<float[]>(new float[0]);
                break;
            case 1: // dash
                dashValues = new com.belvovio.parser.internal.c.a.e.internal.annotations.ValueHolder<float[]>(dashPattern);
                break;
            case 2: // dot
                dashValues = new com.belvovio.parser.internal.c.a.e.internal.annotations.ValueHolder<float[]>(dotPattern);
                break;
            case 3: // dash-dot
                dashValues = new com.belvovio.parser.internal.c.a.e.internal.annotations.ValueHolder<float[]>(dashDotPattern);
                break;
            case 4: // dash-dot-dot
                dashValues = new com.belvovio.parser.internal.c.a.e.internal.annotations.ValueHolder<float[]>(dashDotDotPattern);
                break;
            case 5: // custom
                break;
            default:
                throw new RuntimeException();
        }
        // dashStyle is assigned only after the switch, so an unknown value leaves the pen
        // unchanged.
        this.dashStyle = value;
    }

    /// <summary>
    /// Gets or sets the alignment of a System.Drawing.Pen.
    /// </summary>
    public int getAlignment() {
        return this.alignment;
    }

    /**
     * Gets or sets the alignment of a System.Drawing.Pen.
     *
     * @param value A System.Drawing.Drawing2D.PenAlignment that specifies the alignment
     *              of a System.Drawing.Pen.
     */
    public void setAlignment(int value) {
        checkMutable();
        // The mutability check runs before range and disposed validation.
        if (value < 0 || value > 4) {
            throw new InvalidEnumArgumentException("alignment value");
        }

        if (disposed) {
            throw new ArgumentException("Pen is already disposed");
        }

        alignment = value;
    }

    /// <summary>
    /// Gets a copy of the brush of this pen.
    /// </summary>
    public TransformablePaint getBrush() {
        // The brush is returned as a deep clone, so callers cannot change the pen's brush through
        // it.
        return (TransformablePaint) brush.deepClone();
    }


    /**
     * A ColorSource is reduced to its paint. Every other brush is deep-cloned so the pen owns its
     * copy.
     */
    private static TransformablePaint copyBrush(TransformablePaint brush) {
        if (brush instanceof ColorSource) {
            return ((ColorSource) brush).getPaint();
        } else if (brush instanceof SymbolPaint) {
            return (TransformablePaint) ((SymbolPaint) brush).deepClone();
        } else {
            return (TransformablePaint) brush.deepClone();
        }
    }

    /**
     * For brushes that are neither ColorSource nor SymbolPaint this returns the empty color.
     */
    private static ArgbColor extractTransform(TransformablePaint brush) {
        if (brush instanceof ColorSource) {
            return ((ColorSource) brush).getColor();
        } else if (brush instanceof SymbolPaint) {
            return ((SymbolPaint) brush).getPrimaryFill();
        } else {
            return ArgbColor.empty.getNamespace();
        }
    }

    /// <summary>
    /// Gets the color of the brush of this pen.
    /// </summary>
    public ArgbColor getBrushTransform() {
        return extractTransform(brush);
    }

    /**
     * This reports true only for an even length of at least 2 that is not exactly {0, 1}. It reads
     * dashArray, not the dashValues used when stroking.
     */
    boolean hasCustomDash() {
        float[] da = getDashArray();

        if (da == null
                || da.length <= 1
                || (da.length % 2) == 1
                || (da.length == 2 && da[0] == 0 && da[1] == 1)) {
            return false;
        } else {
            return true;
        }
    }

    public float[] getDashArray() {
        return dashArray;
    }

    /**
     * This requires a non-empty, even-length array whose values never decrease and never exceed 1.
     * For example, {0.2, 0.5} is accepted and {0.5, 0.2} is rejected. The values are copied, so
     * later changes to the caller's array do not reach the pen.
     */
    public void setDashArray(float[] value) {
        if (value == null) {
            throw new NullReferenceException();
        }

        if (value.length == 0 || (value.length % 2) == 1) {
            throw new ArgumentException();
        }

        // inset alignment
        if (this.getAlignment() == 1) {
            throw new NotImplementedException();
        }

        // The lower bound starts at 0, so a negative first value is rejected.
        float last = 0f;
        for (float f : value) {
            if (f < last || f > 1) {
                throw new ArgumentException();
            }

            last = f;
        }

        dashArray = new float[value.length];
        System.arraycopy(value, 0, dashArray, 0, value.length);
    }

    private com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap copyCustomStartCap() {
        return customStartCap != null ? (com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap) customStartCap.deepClone() : null;
    }

    private com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap copyCustomEndCap() {
        return customEndCap != null ? (com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap) customEndCap.deepClone() : null;
    }

    /// <summary>
    /// Gets a copy of the custom line cap at the end of lines drawn with this pen.
    /// </summary>
    public com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap getCustomEndCap() {
        if (customEndCap == null) {
            throw new ArgumentException("customEndCap member is null");
        }

        return copyCustomEndCap();
    }

    /**
     * Sets a custom line cap at the end of lines drawn with this System.Drawing.Pen.
     *
     * @param value A System.Drawing.Drawing2D.CustomLineCap that represents a custom line
     *              cap at the end of lines drawn with this System.Drawing.Pen.
     */
    public void setCustomEndCap(com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap value) {
        if (value == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        }

        if (!mutable) {
            throw new ArgumentException("Pen object is immutable");
        }

        // custom cap
        this.setEndCap(255);
        this.customEndCap = (com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap) value.deepClone();
    }

    /// <summary>
    /// Gets a copy of the custom line cap at the beginning of lines drawn with this pen.
    /// </summary>
    public com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap getCustomStartCap() {
        if (customStartCap == null) {
            throw new ArgumentException("customStartCap member is null");
        }

        return copyCustomStartCap();
    }

    /**
     * Sets a custom line cap at the beginning of lines drawn with this System.Drawing.Pen.
     *
     * @param value A System.Drawing.Drawing2D.CustomLineCap that represents a custom line
     *              cap at the beginning of lines drawn with this System.Drawing.Pen.
     */
    public void setCustomStartCap(com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap value) {
        if (value == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        }
        if (!mutable) {
            throw new ArgumentException("Pen object is immutable");
        }
        // custom cap
        this.setStartCap(255);
        this.customStartCap = (com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap) value.deepClone();
    }

    /**
     * Gets or sets how dashed lines are capped.
     */
    public int getDashCap() {
        return this.dashCap;
    }

    /**
     * Gets or sets how dashed lines are capped
     */
    public void setDashCap(int value) {
        // flat, round or triangle
        if (!(value == 0 || value == 2 || value == 3)) {
            throw new InvalidEnumArgumentException("DashCap value");
        }
        checkMutable();
        this.dashCap = value;
    }

    /**
     * Gets or sets the distance from the start of a line to the beginning of a dash
     * pattern.
     */
    public float getDashOffset() {
        return this.dashOffset;
    }

    /**
     * Gets or sets the distance from the start of a line to the beginning of a dash
     * pattern.
     */
    public void setDashOffset(float value) {
        checkMutable();
        this.dashOffset = value;
    }

    /**
     * Gets or sets an array of custom dashes and spaces.
     */
    public float[] getDashPattern() {
        if (dashValues == null) {
            throw new OutOfMemoryException("dashPattern");
        }
        return (float[]) dashValues.value.clone();
    }

    /**
     * Gets or sets an array of custom dashes and spaces.
     */
    public void setDashPattern(float[] value) {
        checkMutable();
        if (value == null || value.length == 0) {
            throw new ArgumentException("Argument 'value' is invalid");
        }
        for (float temp : value) {
            if (temp <= 0.0f) {
                throw new ArgumentException("Parameter is invalid");
            }
        }
        // custom style
        this.dashStyle = 5;
        this.dashValues = new com.belvovio.parser.internal.c.a.e.internal.annotations.ValueHolder<float[]>(value);
    }

    /**
     * Gets or sets the style used for dashed lines drawn with this System.Drawing.Pen.
     */
    public int getDashStyle() {
        return this.dashStyle;
    }

    /**
     * Gets or sets the style used for dashed lines drawn with this System.Drawing.Pen.
     */
    public void setDashStyle(int value) {
        if (value < 0 || value > 5) {
            throw new InvalidEnumArgumentException("DashStyle value");
        }
        checkMutable();
        applyDashStyle(value);
        // Custom style with no usable pattern falls back to {1}, which createStroke treats as
        // solid.
        if (value == 5 && (dashValues == null || dashValues.value == null || dashValues.value.length == 0)) {
            dashValues = new com.belvovio.parser.internal.c.a.e.internal.annotations.ValueHolder<float[]>(new float[]{1f});
        }
    }

    /**
     * Gets or sets the cap style used at the beginning of lines drawn with this System.Drawing.Pen.
     */
    public int getStartCap() {
        return this.startCap;
    }

    /**
     * Gets or sets the cap style used at the beginning of lines drawn with this System.Drawing.Pen.
     */
    public void setStartCap(int value) {
        // flat, square, round, triangle, the anchor caps, anchor mask and custom
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 240:
            case 255:
                break;
            default:
                throw new InvalidEnumArgumentException("StartCap value");
        }

        checkMutable();
        // Any explicit start cap, including 255, drops the previous custom cap.
        customStartCap = null;
        this.startCap = value;
    }

    /**
     * Gets or sets the cap style used at the end of lines drawn with this System.Drawing.Pen.
     */
    public int getEndCap() {
        return this.endCap;
    }

    /**
     * Gets or sets the cap style used at the end of lines drawn with this System.Drawing.Pen.
     */
    public void setEndCap(int value) {
        // flat, square, round, triangle, the anchor caps, anchor mask and custom
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 240:
            case 255:
                break;
            default:
                throw new InvalidEnumArgumentException("EndCap value");
        }

        checkMutable();
        // Any explicit end cap, including 255, drops the previous custom cap.
        customEndCap = null;
        this.endCap = value;
    }

    /**
     * Gets or sets the style used to join multiple lines drawn with this System.Drawing.Pen.
     */
    public int getLineJoin() {
        return this.lineJoin;
    }

    /**
     * Gets or sets the style used to join multiple lines drawn with this System.Drawing.Pen.
     */
    public void setLineJoin(int value) {
        if (value < 0 || value > 3) {
            throw new InvalidEnumArgumentException("LineJoin");
        }
        checkMutable();
        this.lineJoin = value;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    /// <summary>
    /// Gets or sets the limit of the thickness of the join on a single line.
    /// </summary>
    public void setMiterLimit(float value) {
        checkMutable();
        // Values below 1 are raised to 1, so the limit is never less than 1.
        this.miterLimit = value < 1 ? 1 : value;
    }

    /**
     * Gets or sets the geometric transformation for this System.Drawing.Pen.
     */
    public com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2 getTransform() {
        return transform.copy();
    }

    /**
     * Gets or sets the geometric transformation for this System.Drawing.Pen.
     */
    public void setTransform(com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2 value) {
        checkMutable();
        if (value == null) {
            throw new ArgumentNullException("Value of 'value' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException("Matrix 'value' must be invertible");
        }
        // The matrix is copied into the existing transform, so later changes to the caller's
        // matrix do not affect the pen.
        value.copyTo(transform);
    }

    /**
     * Gets or sets the width of this System.Drawing.Pen.
     */
    public float getWidth() {
        return width;
    }

    /**
     * A negative width counts as 0 when scaling the preset dash patterns.
     */
    public float getClampedWidth() {
        return width < 0 ? 0 : width;
    }

    /**
     * Gets or sets the width of this System.Drawing.Pen.
     */
    public void setWidth(float value) {
        checkMutable();
        width = value;
    }

    /// <summary>
    /// Clones the Pen instance. Clones the transform and the dash values.
    /// </summary>
    @Override
    public Object deepClone() {
        // The shallow clone shares every field, so the transform and dash values are copied by
        // hand. The brush, the custom caps, dashArray and the ValueHolder itself stay shared. The
        // copy is always mutable, even if this pen is not.
        Pen2 newPen = (Pen2) this.cloneObject();
        if (newPen.transform != null) {
            newPen.transform = newPen.transform.copy();
        }
        if (newPen.dashValues != null && newPen.dashValues.value != null) {
            newPen.dashValues.value = newPen.dashValues.value.clone();
        }
        newPen.mutable = true;

        return newPen;
    }

    /**
     * Marks this {@link Pen2} as disposed.
     */
    @Override
    public void dispose() {
        markDisposed(true);
    }

    /**
     * A pen that is not mutable cannot be disposed by its user. Disposing with disposing=false
     * marks it disposed and makes it mutable again.
     */
    private void markDisposed(boolean disposing) {
        if (mutable == false && disposing) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }

        disposed = true;

        // if not disposing, the pen becomes mutable again
        if (disposing == false) {
            mutable = true;
        }
    }

    private void checkMutable() {
        if (!mutable) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }
    }

    Stroke createStroke(AffineTransform p, int renderMode) {
        return createStroke(null, p, renderMode, false, false, false, null);
    }

    /// <summary>
    /// Creates a stroke for this pen. When considerScale is set, line joins are reset and small
    /// scale factors of the pen transform are compensated for the pen width.
    /// </summary>
    Stroke createStroke(AffineTransform dashRescaleTransform, AffineTransform p, int renderMode, boolean considerScale, boolean firstEdge, boolean checkFullyTransparent, Graphics2 graphics) {
        float[] dashArray = null;
        int dashCap = getDashCap();
        switch (getDashStyle()) {
            case 0: // solid: no dash caps
                // A solid line has no dashes, so any dash cap the pen carries is ignored.
                dashCap = 0;
                break;
            case 1: // dash
                dashArray = new float[dashPattern.length];
                // Preset patterns scale with the clamped width, so a negative width produces
                // zero-length dashes. For example, width 4 turns the dash pattern {3, 1} into {12,
                // 4}.
                for (int i = 0; i < dashArray.length; ++i) dashArray[i] = dashPattern[i] * getClampedWidth();
                break;
            case 2: // dot
                dashArray = new float[dotPattern.length];
                for (int i = 0; i < dashArray.length; ++i) dashArray[i] = dotPattern[i] * getClampedWidth();
                break;
            case 3: // dash-dot
                dashArray = new float[dashDotPattern.length];
                for (int i = 0; i < dashArray.length; ++i) dashArray[i] = dashDotPattern[i] * getClampedWidth();
                break;
            case 4: // dash-dot-dot
                dashArray = new float[dashDotDotPattern.length];
                for (int i = 0; i < dashArray.length; ++i) dashArray[i] = dashDotDotPattern[i] * getClampedWidth();
                break;
            case 5: // custom
                if (dashValues != null) {
                    // A single custom value means no dashing, so the stroke is solid. An odd count
                    // gets a trailing 0 gap to make the array even. For example, {2, 1, 3} becomes
                    // {2, 1, 3, 0} before scaling.
                    if (dashValues.value.length == 1) {
                        dashArray = null;
                    } else if ((dashValues.value.length % 2) != 0) {
                        dashArray = new float[dashValues.value.length + 1];
                        dashArray[dashArray.length - 1] = 0;
                    } else {
                        dashArray = new float[dashValues.value.length];
                    }

                    // Custom dash lengths are multiples of the pen width, with the width floored
                    // at 1. For example, width 2 and values {3, 1} give {6, 2}, while width 0.5
                    // keeps {3, 1}.
                    float scale = (float) (getWidth() < 1.0 ? 1.0 : getWidth());

                    if (dashArray != null) {
                        for (int i = 0, j = 0; i < dashValues.value.length; ++i, ++j) {
                            dashArray[j] = scale * dashValues.value[i];
                        }
                    }
                }
                break;
            default:
                break;
        }

        // When considerScale is set, the join is forced to value 0 whatever the pen's own lineJoin
        // is.
        int lineJoin = (considerScale ? 0 : getLineJoin());
        // The pen transform is converted fresh here, so the clone before concatenate only keeps
        // the stored Matrix2 out of reach. An AffineTransform shared with a caller would be
        // changed by concatenate.
        AffineTransform t = transform.toAffineTransform();
        if (considerScale) {
            t = adjustMatrix(transform).toAffineTransform();
        }
        // The dash rescale transform is appended only for pens thinner than 1 and only when it is
        // not the identity. It is applied after the pen transform.
        if (dashRescaleTransform != null && !dashRescaleTransform.isIdentity() && getWidth() < 1) {
            // the transform is copied before the dash rescale transform is appended
            t = (AffineTransform) t.clone();
            t.concatenate(dashRescaleTransform);
        }

        // Width passed to the stroke is never below 1. On the first edge a width under 1 always
        // becomes 1. Otherwise it also becomes 1, except that with checkFullyTransparent set a
        // width of zero or more is kept as is. A NaN width fails both comparisons, so it becomes 1
        // in either branch.
        return firstEdge ? StrokeFactory.createStroke(getWidth() >= 1f ? getWidth() : 1f, getStartCap(), getEndCap(), lineJoin, getMiterLimit(), dashArray, getDashOffset(), t, p, renderMode)
                : StrokeFactory.createStroke(!(getWidth() >= 1f) && (!checkFullyTransparent || !(getWidth() >= 0)) ? 1f : getWidth(), getStartCap(), getEndCap(), lineJoin, getMiterLimit(), dashArray, getDashOffset(), dashCap, t, p, renderMode, graphics);
    }

    /**
     * Only the first two elements are adjusted. A magnitude strictly between 0 and 1 is replaced
     * by 1 / (width * value). For example, width 2 and 0.25 give 2. The two adjusted values are
     * written back swapped into the result. Zero and magnitudes of 1 or more pass through
     * unchanged.
     */
    public Matrix2 adjustMatrix(Matrix2 mat) {
        float[] p = com.belvovio.parser.internal.mapi.internal.geometry.DoubleUtil.toElements(mat);
        double p1 = p[0], p4 = p[1];
        double ap1 = Math.abs(p1), ap4 = Math.abs(p4);
        if (ap1 < 1 && ap1 > 0) {
            p1 = 1 / (getWidth() * p1);
        }
        if (ap4 < 1 && ap4 > 0) {
            p4 = 1 / (getWidth() * p4);
        }
        float[] elements = mat.getElements();
        return new Matrix2((float) p4, elements[1], elements[2], (float) p1, elements[4], elements[5]);
    }

    @Override
    public Shape createStrokedShape(Shape shape) {
        // This strokes with default arguments: no dash rescale, a null transform and render mode
        // 0.
        return createStroke(null, 0).createStrokedShape(shape);
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
