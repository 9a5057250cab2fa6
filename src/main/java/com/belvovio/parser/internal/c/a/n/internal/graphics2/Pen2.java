package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.vendor.drawing.netport.internal.geometry.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.vendor.drawing.netport.internal.geometry.PathGradientBrush;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PathOperation;
import com.belvovio.parser.internal.c.a.n.internal.geometry.StrokeBrush;
import com.belvovio.parser.internal.vendor.drawing.netport.internal.transforms.MatrixUtil;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DeepCloneable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.vendor.drawing.netport.internal.valuetypes.Ref2;
import com.belvovio.parser.internal.vendor.drawing.netport.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.drawing.netport.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.drawing.netport.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.vendor.drawing.netport.system.exceptions.NullReferenceException;
import com.belvovio.parser.internal.vendor.drawing.netport.system.exceptions.OutOfMemoryException;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Defines an object used to draw lines and curves. This class cannot be
 * inherited.
 */
public final class Pen2 implements DeepCloneable, Disposable,
        Stroke, Cloneable {
    /**
     * Dash patterns are lengths in multiples of the pen width. applyDashStyle stores these arrays
     * themselves, not copies, so treat them as read-only or every pen using the style changes.
     */
    static float[] dotPattern = {1, 1};
    static float[] dashPattern = {3, 1};
    static float[] dashDotPattern = {3, 1, 1, 1};
    static float[] dashDotDotPattern = {3, 1, 1, 1, 1, 1};

    private float[] compoundArray = new float[0];
    boolean modifiable = true;
    private BrushBase brush;
    private int dashStyle;
    private int dashCap;
    private int startCap;
    private int endCap;
    StrokeBrush customStartCap;
    StrokeBrush customEndCap;
    private int lineJoin;
    private int alignment;
    private Matrix2 transform;
    private float width;
    private float scale;
    private Ref2<float[]> dashArray;
    private float miterLimit;
    private boolean disposed = false;

    public Pen2(BrushBase brush) {
        this(brush, 1);
    }

    public Pen2(ArgbColor color) {
        this(color.toBrush(), 1);
    }

    public Pen2(ArgbColor color, float width) {
        this(new currentStyleClass(color.toBrush()), width);
    }

    /**
     * All styles start at 0, the miter limit at 10 and the transform at identity. dashArray stays
     * null until a dash style or pattern is set, so getDashPattern throws until then. Scale starts
     * at 0.
     */
    public Pen2(BrushBase brush, float width) {
        if (brush == null) {
            throw new com.belvovio.parser.internal.vendor.drawing.netport.system.exceptions.ArgumentNullException("Value of 'brush' cannot be null");
        }
        // The brush is copied so later changes to the caller's brush do not reach this pen.
        this.brush = copyBrush(brush);
        this.width = width;
        this.dashStyle = 0;
        this.startCap = 0;
        this.dashCap = 0;
        this.endCap = 0;
        this.alignment = 0;
        this.lineJoin = 0;
        this.miterLimit = 10;
        this.transform = new Matrix2();
    }

    /**
     * Returns the unit pattern for a dash style. Styles 0 and 5 give an empty array and any other
     * unknown value throws.
     */
    private static float[] dashPatternOf(int dashStyle) {
        switch (dashStyle) {
            case 1: return Pen2.dashPattern;
            case 0: return new float[0];
            case 2: return Pen2.dotPattern;
            case 3: return Pen2.dashDotPattern;
            case 4: return Pen2.dashDotDotPattern;
            case 5: return new float[0];
            default:
                throw new java.lang.RuntimeException();
        }
    }

    /**
     * Style 5 leaves dashArray untouched so a pattern set earlier through setDashPattern survives.
     */
    private void applyDashStyle(int dashStyle) {
        switch (dashStyle) {
            case 1:
                this.dashArray = new Ref2<float[]>(Pen2.dashPattern);
                break;
            case 0:
                this.dashArray = new Ref2<float[]>(new float[0]);
                break;
            case 2:
                this.dashArray = new Ref2<float[]>(Pen2.dotPattern);
                break;
            case 3:
                this.dashArray = new Ref2<float[]>(Pen2.dashDotPattern);
                break;
            case 4:
                this.dashArray = new Ref2<float[]>(Pen2.dashDotDotPattern);
                break;
            case 5:
                break;
            default:
                throw new java.lang.RuntimeException();
        }
        this.dashStyle = dashStyle;
    }

    /**
     * Gets alignment to use for the pen.
     */
    public int getAlignment() {
        return this.alignment;
    }

    /**
     * Sets alignment to use for the pen.
     */
    public void setAlignment(int value) {
        ensureModifiable();
        // Accepted range is 0 to 4. Modifiability is checked before the range, so a pen that
        // cannot be modified throws that error even for a bad value.
        if (value < 0 || value > 4) {
            throw new com.belvovio.parser.internal.vendor.drawing.netport.system.exceptions.ComponentModel.InvalidEnumArgumentException("alignment value");
        }
        if (disposed) {
            throw new com.belvovio.parser.internal.vendor.drawing.netport.system.exceptions.ArgumentException("Pen is already disposed");
        }
        this.alignment = value;
    }

    /**
     * Defines the brush object used to color the pen strokes.
     */
    public BrushBase getBrush() {
        // Returns a deep copy, so changing the result does not alter this pen.
        return (BrushBase) brush.deepClone();
    }

    /**
     * Defines the brush object used to color the pen strokes.
     */
    public void setBrush(BrushBase value) {
        ensureModifiable();
        if (value == null) {
            throw new com.belvovio.parser.internal.vendor.drawing.netport.system.exceptions.ArgumentNullException("brush");
        }
        this.brush = value;
    }

    /**
     * A currentStyleClass is unwrapped through getBrush, and any other brush is deep-cloned.
     */
    private static BrushBase copyBrush(BrushBase value) {
        if (value instanceof currentStyleClass) {
            return ((currentStyleClass) value).getBrush();
        } else if (value instanceof PathOperation) {
            return (BrushBase) ((PathOperation) value).deepClone();
        } else {
            return (BrushBase) value.deepClone();
        }
    }

    private static ArgbColor getBrushColor(BrushBase brush) {
        if (brush instanceof currentStyleClass) {
            return ((currentStyleClass) brush).getArgbColor();
        } else if (brush instanceof PathOperation) {
            return ((PathOperation) brush).getColor();
        } else {
            return ArgbColor.DEFAULT;
        }
    }

    /**
     * Gets the color for the pen.
     */
    public ArgbColor getColor() {
        return getBrushColor(this.brush);
    }

    /**
     * Sets the color for the pen.
     */
    public void setColor(ArgbColor value) {
        ensureModifiable();
        this.brush = new currentStyleClass(value.toBrush());
    }

    /**
     * Gets a compound array for the pen.
     */
    public float[] getCompoundArray() {
        return this.compoundArray;
    }

    /**
     * Sets compound pen using arrays of widths relative to the width of the pen
     */
    public void setCompoundArray(float[] value) {
        // The array must be non-empty, even in length, non-decreasing and within [0, 1], for
        // example {0, 0.3, 0.7, 1}. A copy is stored, so later edits to the argument have no
        // effect.
        if (value == null) {
            throw new NullReferenceException();
        }
        if (value.length == 0 || value.length % 2 == 1) {
            throw new ArgumentException();
        }
        float last = 0;
        for (float curr : value) {
            // values must be non-decreasing and within [0;1.0]
            if (curr < last || curr > 1) {
                throw new ArgumentException();
            } else {
                last = curr;
            }
        }
        this.compoundArray = new float[value.length];
        Buffers.copy(Buffers.wrap(value), 0, Buffers.wrap(this.compoundArray), 0, value.length);
    }

    /**
     * Returns a copy of the custom start cap, or null if there is none.
     */
    private StrokeBrush copyCustomStartCap() {return this.customStartCap !=null? (StrokeBrush) this.customStartCap.deepClone():null;}

    /**
     * Returns a copy of the custom end cap, or null if there is none.
     */
    private StrokeBrush copyCustomEndCap() {return this.customEndCap!= null? (StrokeBrush) this.customEndCap.deepClone():null;}

    /**
     * Throws when no custom end cap is set, whereas getCustomCaps returns null in that slot.
     */
    public StrokeBrush getCustomEndCap() {
        if (this.customEndCap == null) {
            throw new ArgumentException("customEndCap member is null");
        }
        return copyCustomEndCap();
    }

    /**
     * Defines a custom endcap for the pen.
     */
    public void setCustomEndCap(StrokeBrush value) {
        if (value == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        }
        if (!this.modifiable) {
            throw new ArgumentException("Pen object is immutable");
        }
        // setEndCap clears customEndCap, so it must run before the new cap is stored or the cap
        // would be lost at once.
        this.setEndCap(255);
        this.customEndCap = (StrokeBrush) value.deepClone();
    }

    /**
     * Gets a custom LineCap object that is used when drawing the starting point
     * of lines that are drawn with this pen.
     */
    public StrokeBrush getCustomStartCap() {
        if (this.customStartCap == null) {
            throw new ArgumentException("customStartCap member is null");
        }
        return copyCustomStartCap();
    }

    /**
     * Defines a custom startcap for the pen.
     */
    public void setCustomStartCap(StrokeBrush value) {
        if (value == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        }
        if (!this.modifiable) {
            throw new ArgumentException("Pen object is immutable");
        }
        // setStartCap clears customStartCap, so it must run before the new cap is stored.
        this.setStartCap(255);
        this.customStartCap = (StrokeBrush) value.deepClone();
    }

    /**
     * @return array with Pen start cap and end cap in respective order
     */
    public StrokeBrush[] getCustomCaps() {
        // Either element is null when that custom cap is not set.
        return new StrokeBrush[] { copyCustomStartCap(), copyCustomEndCap() };
    }

    /**
     * Gets the cap style used at the beginning or end of dashed lines drawn
     * with this pen.
     */
    public int getDashCap() {
        return this.dashCap;
    }

    /**
     * Sets the cap style used at the beginning or end of dashed lines drawn
     * with this pen.
     */
    public void setDashCap(int value) {
        // Only 0, 2 and 3 are accepted. The value is checked before modifiability.
        if (value == 0 || value == 2 || value == 3) {
            ensureModifiable();
            this.dashCap = value;
            return;
        }
        throw new InvalidEnumArgumentException("DashCap value");
    }

    /**
     * Gets the scale for dashed lines drawn with pen.
     * @return The scale for dashed lines drawn with pen.
     */
    public float getScale() {
        // Used as the dash offset when a stroke is built. For style 5 it is multiplied by the
        // width factor.
        return this.scale;
    }

    /**
     * Sets the scale for dashed lines drawn with pen.
     * @param value The scale for dashed lines drawn with pen.
     */
    public void setScale(float value) {
        ensureModifiable();
        this.scale = value;
    }

    /**
     * Defines the array of dash segments for a pen.
     */
    public float[] getDashPattern() {
        // dashArray is null until a dash style or pattern has been set.
        if (this.dashArray == null) {
            throw new OutOfMemoryException("dashPattern");
        }
        return (float[]) this.dashArray.value.clone();
    }

    /**
     * Defines the array of dash segments for a pen.
     */
    public void setDashPattern(float[] value) {
        ensureModifiable();
        if (value == null || value.length == 0) {
            throw new ArgumentException("Argument 'value' is invalid");
        }
        for (float f : value) {
            if (f <= 0) {
                throw new ArgumentException("Parameter is invalid");
            }
        }
        // Setting the field directly, not through applyDashStyle, keeps the given array. It is
        // stored as passed, not copied.
        this.dashStyle = 5;
        this.dashArray = new Ref2<float[]>(value);
    }

    /**
     * Gets the style used on dashed lines.
     */
    public int getDashStyle() {
        return this.dashStyle;
    }

    /**
     * Sets the style used on dashed lines.
     */
    public void setDashStyle(int value) {
        if (value < 0 || value > 5) {
            throw new InvalidEnumArgumentException("DashStyle value");
        }
        ensureModifiable();
        applyDashStyle(value);
        // A custom style with no pattern gets {1}, which createStrokeInternal draws as a solid
        // line because one element yields no dashes.
        if ((value == 5) && (this.dashArray == null || this.dashArray.value == null || this.dashArray.value.length == 0)) {
            this.dashArray = new Ref2<float[]>(new float[] { 1,});
        }
    }

    /**
     * Gets the cap style used at the beginning of lines drawn by the pen.
     */
    public int getStartCap() {
        return this.startCap;
    }

    /**
     * Sets the cap style used at the beginning of lines drawn by the pen.
     */
    public void setStartCap(int value) {
        // 255 marks a custom cap. Every accepted value, 255 included, clears customStartCap.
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
                ensureModifiable();
                this.customStartCap = null;
                this.startCap = value;
                return;
            default:
                throw new InvalidEnumArgumentException("StartCap value");
        }
    }

    /**
     * Gets the cap style used at the end of lines drawn by the pen.
     */
    public int getEndCap() {
        return this.endCap;
    }

    /**
     * Sets the cap style used at the end of lines drawn by the pen.
     */
    public void setEndCap(int value) {
        // Same rules as setStartCap. Every accepted value clears customEndCap.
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
                ensureModifiable();
                this.customEndCap = null;
                this.endCap = value;
                return;
            default:
                throw new InvalidEnumArgumentException("EndCap value");
        }
    }

    /**
     * Gets the join style for the ends of two consecutive lines drawn with this
     * pen.
     */
    public int getLineJoin() {
        return this.lineJoin;
    }

    /**
     * Sets the join style for the ends of two consecutive lines drawn with this
     * pen.
     */
    public void setLineJoin(int value) {
        // Accepted range is 0 to 3.
        if (value < 0 || value > 3) {
            throw new InvalidEnumArgumentException("LineJoin");
        }
        ensureModifiable();
        this.lineJoin = value;
    }

    /**
     * Gets the limit of the thickness of the join on a mitered corner. The
     * default is 10.0.
     */
    public float getMiterLimit() {
        return this.miterLimit;
    }

    /**
     * Sets the limit of the thickness of the join on a mitered corner. The
     * default is 10.0.
     * @value Is less than 1 it becomes 1
     */
    public void setMiterLimit(float value) {
        ensureModifiable();
        // Values below 1 are clamped, for example 0.5 becomes 1.
        this.miterLimit = value < 1 ? 1 : value;
    }

    /**
     * Gets the brush type which has been set for this pen.
     */
    public int getBrushType() {
        // Each test deep-clones the brush. The first matching type decides the code.
        if (this.getBrush() instanceof TextureBrush) {
            return 2;
        } else if (this.getBrush() instanceof PathOperation) {
            return 1;
        } else if (this.getBrush() instanceof LinearGradientBrush) {
            return 4;
        }else if (this.getBrush() instanceof PathGradientBrush) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Returns a copy of the local geometric transform of this pen.
     * @return The matrix that represents the geometric transform
     *         for this pen.
     */
    public Matrix2 getTransform() {
        return this.transform.copy();
    }

    /**
     * Sets the local geometric transform of this pen.
     * @value The matrix that represents the geometric transform
     *        for this Pen; it must be invertible.
     */
    public void setTransform(Matrix2 value) {
        ensureModifiable();
        if (value == null) {
            throw new com.belvovio.parser.internal.vendor.drawing.netport.system.exceptions.ArgumentNullException("Value of 'value' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new com.belvovio.parser.internal.vendor.drawing.netport.system.exceptions.ArgumentException("Matrix 'value' must be invertible");
        }
        value.copyTo(this.transform);
    }

    /**
     * Gets the width of a pen in world units.
     */
    public float getWidth() {
        return this.width;
    }

    /**
     * Gets the width of a pen in world units.
     * @return A non-negative value. It returns 0 for a negative width.
     */
    public float getEffectiveWidth() {
        return this.width < 0 ? 0 : this.width;
    }

    /**
     * Sets the width of a pen in world units.
     * @value Width of the pen.
     */
    public void setWidth(float value) {
        ensureModifiable();
        this.width = value;
    }

    /**
     * Creates a modifiable copy of this pen with its own transform and dash array.
     * @return The <see cref="Object"/> that this method creates.
     */
    @Override
    public Object deepClone() {
        // cloneInternal is shallow, so the transform is copied here. The clone is always
        // modifiable, even when this pen is not.
        Pen2 clone = (Pen2) this.cloneInternal();
        if (clone.transform != null) {
            clone.transform = clone.transform.copy();
        }
        if (clone.dashArray != null && clone.dashArray.value != null) {
            clone.dashArray.value = (float[]) clone.dashArray.value.clone();
        }
        clone.modifiable = true;
        return clone;
    }

    /**
     * Returns a copy of this pen whose custom start and end caps are reset.
     */
    public Pen2 resetCaps() {
        Pen2 result = (Pen2) this.deepClone();
        // The clone is modifiable, so setEndCap here cannot fail on modifiability.
        if ((result.getEndCap() == 255) || (result.customEndCap != null)) {
            result.setEndCap(0);
            result.customEndCap = null;
        }
        if ((result.getStartCap() == 255) || (result.customStartCap != null)) {
            result.setStartCap(0);
            result.customStartCap = null;
        }
        return result;
    }

    /*
     * Marks this Pen as disposed.
     */
    @Override
    public void dispose() {
        disposeInternal(true);
    }

    /**
     * A pen that is not modifiable can be disposed only with false, which also makes it modifiable
     * again. With true it throws for such a pen.
     */
    private void disposeInternal(boolean throwIfSystemManaged) {
        if (!this.modifiable && throwIfSystemManaged) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }
        this.disposed = true;
        if (!throwIfSystemManaged) {
            this.modifiable = true;
        }
    }

    /**
     * Multiplies the transform associated with the Pen article by the
     * specified matrix.
     * @param matrix The Matrix by which to multiply the transform associated
     *               with the Pen.
     */
    public void multiplyTransform(Matrix2 matrix) {
        this.transform.multiply(matrix);
    }

    /**
     * Multiplies the transform of this Pen by the specified matrix in the
     * specified order; any order other than 0 is treated as 1.
     * @param matrix The matrix to be combined with the Transform property of
     *               this Pen.
     */
    public void applyTransform(Matrix2 matrix, int order) {
        // Any order other than 0 is normalized to 1 before it is passed on.
        if (order != 0) {
            order = 1;
        }
        this.transform.multiply(matrix, order);
    }

    /**
     * Resets the Transform article of this Pen.
     */
    public void resetTransform() {
        this.transform.reset();
    }

    public void scaleTransform(float scale) {
        this.transform.rotate10(scale);
    }

    public void rotateTransform(float angle, int order) {
        this.transform.rotate9(angle, order);
    }

    public void translateTransform(float dx, float dy) {
        this.transform.scale(dx, dy);
    }

    public void shearTransform(float sx, float sy, int order) {
        this.transform.scale(sx, sy, order);
    }

    public void scaleTransformXY(float sx, float sy) {
        this.transform.translate8(sx, sy);
    }

    public void scaleTransformXYAt(float sx, float sy, int order) {
        this.transform.translate7(sx, sy, order);
    }

    public void setCaps(int startCap, int endCap, int dash) {
        if (!this.modifiable) {
            throw new com.belvovio.parser.internal.vendor.drawing.netport.system.exceptions.ArgumentException("Pen is not modifiable");
        }

        this.startCap = startCap;
        this.endCap = endCap;
        if (dash == 2 || dash == 3) {
            setDashCap(dash);
        } else {
            setDashCap(0);
        }
    }

    private void ensureModifiable() {
        if (!this.modifiable) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }
    }

    double computeScaledWidth(java.awt.geom.AffineTransform scaleTransform) {
        java.awt.geom.AffineTransform m = this.transform.getTransform();
        double a00 = m.getScaleX();
        double a01 = m.getShearY();
        double a10 = m.getShearX();
        double a11 = m.getScaleY();
        double b00 = scaleTransform.getScaleX();
        double b01 = scaleTransform.getShearY();
        double b10 = scaleTransform.getShearX();
        double b11 = scaleTransform.getScaleY();
        double a = a00 * a11;
        double shear = a01 * a10;
        double b = b00 * b11 - b01 * b10;
        return Math.abs(getWidth() * getWidth() * (a * b - shear * b));
    }

    boolean isTransformInvertible() {
        if (!this.transform.isValid()) {
            return false;
        }
        return true;
    }

    java.awt.Stroke createStroke(java.awt.geom.AffineTransform scaleTransform, int hint) {
        return createStrokeInternal(null, scaleTransform, hint, false, false, false, null);
    }

    java.awt.Stroke createStrokeWithOptions(java.awt.geom.AffineTransform scaleTransform, int hint, RenderCanvas renderCanvas) {
        return createStrokeInternal(null, scaleTransform, hint, false, false, true, renderCanvas);
    }

    java.awt.Stroke createScaledStroke(java.awt.geom.AffineTransform unscaledTransform, java.awt.geom.AffineTransform scaleTransform, int hint,
                                       boolean decomposeScale) {
        return createStrokeInternal(unscaledTransform, scaleTransform, hint, decomposeScale, false, true, null);
    }

    java.awt.Stroke createUnscaledStroke(java.awt.geom.AffineTransform unscaledTransform, java.awt.geom.AffineTransform scaleTransform, int hint,
                                         boolean decomposeScale) {
        return createStrokeInternal(unscaledTransform, scaleTransform, hint, decomposeScale, false, false, null);
    }

    java.awt.Stroke createStrokeInternal(java.awt.geom.AffineTransform unscaledTransform, java.awt.geom.AffineTransform scaleTransform, int hint,
                                         boolean decomposeScale, boolean nativeStroke, boolean useOptions, RenderCanvas renderCanvas) {
        int dashCap = this.getDashCap();
        float[] awtDashes = null;
        // The scale setting serves as the dash offset.
        float penDashOffset = this.getScale();
        // A zero or negative width is drawn as width 1.
        float penWidth = this.getWidth() <= 0.0f ? 1.0f : this.getWidth();
        switch (this.getDashStyle()) {
            case 0:
                // A solid line ignores the dash cap.
                dashCap = 0;
                break;
            case 1:
            case 3:
            case 4:
            case 2:
                float[] basicDashPattern = dashPatternOf(this.getDashStyle());
                awtDashes = new float[basicDashPattern.length];
                for (int i = 0; i < awtDashes.length; i++) {
                    // Unit patterns scale with the drawn pen width, for example dash style 1 at
                    // width 2 gives {6, 2}.
                    awtDashes[i] = basicDashPattern[i] * penWidth;
                }
                break;
            case 5:
                if (this.dashArray != null) {
                    // A one-element pattern gives no dash array, so the line is solid.
                    if (this.dashArray.value.length == 1) {
                        awtDashes = null;
                    } else if (this.dashArray.value.length % 2 != 0) {
                        awtDashes = new float[this.dashArray.value.length + 1];
                    } else {
                        awtDashes = new float[this.dashArray.value.length];
                    }

                    // Widths below 1 count as 1, so a pattern {2, 1} at width 0.5 stays {2, 1}.
                    float widthFactor = this.getWidth() < 1 ? 1 : this.getWidth();
                    penDashOffset *= widthFactor;
                    if (awtDashes != null) {
                        for (int i = 0, j = 0; i < this.dashArray.value.length; i++, j++) {
                            // With dash cap 2, each dash is at least one width factor long.
                            if (this.getDashCap() == 2) {
                                awtDashes[j] = java.lang.Math.max(1, this.dashArray.value[i]) * widthFactor;
                            } else {
                                awtDashes[j] = this.dashArray.value[i] * widthFactor;
                            }

                        }
                    }
                }
                break;
            default:
                break;
        }
        int joinStyle = this.getLineJoin();
        java.awt.geom.AffineTransform internalTransform = this.transform.getTransform();
        if (decomposeScale) {
            internalTransform = this.invertTransformScale(this.transform).getTransform();
        }

        // The native path does not take the dash cap.
        if (nativeStroke) {
            return StrokeFactory.createStroke(penWidth, this.getStartCap(), this.getEndCap(), joinStyle, this.getMiterLimit(), awtDashes, penDashOffset, internalTransform, scaleTransform, hint);
        } else {
            return StrokeFactory.createStroke(penWidth, this.getStartCap(), this.getEndCap(), joinStyle, this.getMiterLimit(), awtDashes, penDashOffset, dashCap, internalTransform, scaleTransform, hint, renderCanvas);
        }
    }

    /**
     * Scale factors whose magnitude lies strictly between 0 and 1 become 1 / (width * factor), for
     * example width 2 and factor 0.25 give 2. Other factors, 0 included, are kept.
     */
    public Matrix2 invertTransformScale(Matrix2 matrix) {
        float[] m = MatrixUtil.toElements(matrix);
        double scaleX = m[0];
        double scaleY = m[3];
        // factors strictly between 0 and 1 in magnitude are replaced by 1 / (width * factor)
        double scaleXToCompensate = java.lang.Math.abs(scaleX);
        double scaleYToCompensate = java.lang.Math.abs(scaleY);
        if (scaleXToCompensate < 1 && scaleXToCompensate > 0) {
            scaleX = 1.0 / (getWidth() * scaleX);
        }
        if (scaleYToCompensate < 1 && scaleYToCompensate > 0) {
            scaleY = 1.0 / (getWidth() * scaleY);
        }
        float[] elements = matrix.toFloatArray();
        return new Matrix2((float) scaleX, elements[1], elements[2], (float) scaleY, elements[4], elements[5]);
    }

    @Override
    public Shape createStrokedShape(Shape p) {
        // Uses no scale transform and hint 0.
        return this.createStroke(null, 0).createStrokedShape(p);
    }

    public Shape createOutline(Shape shape) {
        // Builds the stroke through the native path with no transforms.
        return this.createStrokeInternal(null, null, 0, false, true, false, null).createStrokedShape(shape);
    }

    /*
     * Creates a shallow copy of this object.
     */
    protected Object cloneInternal() {
        // This class implements Cloneable, so the exception is not expected.
        try {
            return super.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            throw new java.lang.IllegalStateException(e);
        }
    }
}
