/*
 * Holds the settings of a pen (brush, width, dash style and pattern, caps, line join, miter limit
 * and a pen transform) and turns them into a java.awt Stroke when a shape is drawn. Setters check
 * the modifiable flag first and throw once it is false. Most getters hand out copies: the brush
 * and the custom caps are deep-cloned and the transform and dash pattern are cloned. At draw time
 * createStrokeInternal reads the dash style, scales the dash lengths by the width and passes
 * everything to StrokeFactory. The createStroke overloads and createStrokedShape differ only in
 * the flags and transforms they pass to createStrokeInternal.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.componentmodel.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing.caps.CustomLineCap;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.HatchBrush;
import com.belvovio.parser.internal.drawing.caps.LinearGradientBrush;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.TextureBrush;
import com.belvovio.parser.internal.c.a.p.internal.geometry.MatrixScales;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NullArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RetryableException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.util.MutableValue;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public final class Bitmap2 implements Disposable, DeepCloneable, Stroke, Cloneable {
    /**
     * Always non-null after construction: both the constructor and setBrush reject null.
     */
    private Brush2 brush;
    private float width;
    /**
     * When false, every method that calls checkModifiable throws, and so do setCaps and the
     * custom-cap setters. deepClone sets it back to true on the copy.
     */
    boolean modifiable;
    private boolean disposed;
    private int dashStyle;
    /**
     * Set only through setDashArray, which stores an even-length, non-decreasing copy with values
     * in [0, 1]. It is separate from the dash pattern used when a stroke is built.
     */
    private float[] dashArray;
    /**
     * Dash lengths, in multiples of the pen width, for the current dash style. It stays null until
     * setDashStyle or setDashPattern runs, and getDashPattern throws while it is null.
     */
    private MutableValue<float[]> dashPatternHolder;
    /**
     * Scaled by the pen width in createStrokeInternal only for the custom style 5. The preset
     * styles pass it through unchanged.
     */
    private float dashOffset;
    private int dashCap;
    private int lineJoin;
    private int alignment;
    CustomLineCap customStartCap;
    CustomLineCap customEndCap;
    private int startCap;
    private int endCap;
    private float miterLimit;
    private Matrix2 transform;
    /**
     * These preset patterns are shared by every pen and placed in dashPatternHolder without
     * copying. getDashPattern clones them, so callers never get the shared array.
     */
    static float[] dotPattern = new float[]{1.0f, 1.0f};
    static float[] dashPattern = new float[]{3.0f, 1.0f};
    static float[] dashDotPattern = new float[]{3.0f, 1.0f, 1.0f, 1.0f};
    static float[] dashDotDotPattern = new float[]{3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};

    public Bitmap2(Brush2 brush) {
        this(brush, 1.0f);
    }

    public Bitmap2(Color2 color) {
        this(color.getNativeColor(), 1.0f);
    }

    public Bitmap2(Color2 color, float width) {
        this(new ColorBrush(color.getNativeColor()), width);
    }

    /**
     * Sets the defaults: solid line, flat caps, join and alignment 0, miter limit 10 and an
     * identity transform. The brush is copied so later changes to the caller's brush do not reach
     * this pen.
     */
    public Bitmap2(Brush2 brush, float width) {
        this.dashArray = new float[0];
        this.modifiable = true;
        this.disposed = false;
        if (brush == null) {
            throw new ArgumentNullException2("Value of 'brush' cannot be null");
        }
        this.brush = copyBrush(brush);
        this.width = width;
        this.dashStyle = 0;
        this.startCap = 0;
        this.dashCap = 0;
        this.endCap = 0;
        this.alignment = 0;
        this.lineJoin = 0;
        this.miterLimit = 10.0f;
        this.transform = new Matrix2();
    }

    // dash style codes: 0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, 5 custom
    private static float[] presetDashPattern(int dashStyle) {
        switch (dashStyle) {
            case 0: {
                return new float[0];
            }
            case 1: {
                return Bitmap2.dashPattern;
            }
            case 2: {
                return Bitmap2.dotPattern;
            }
            case 3: {
                return Bitmap2.dashDotPattern;
            }
            case 4: {
                return Bitmap2.dashDotDotPattern;
            }
            case 5: {
                return new float[0];
            }
            default: {
                throw new RuntimeException();
            }
        }
    }

    /**
     * Style 5 (custom) keeps whatever pattern is already held. That is why setDashStyle has to
     * supply a fallback when none exists.
     */
    private void applyDashStyle(int value) {
        switch (value) {
            case 0: {
                this.dashPatternHolder = new MutableValue<float[]>(new float[0]);
                break;
            }
            case 1: {
                this.dashPatternHolder = new MutableValue<float[]>(Bitmap2.dashPattern);
                break;
            }
            case 2: {
                this.dashPatternHolder = new MutableValue<float[]>(Bitmap2.dotPattern);
                break;
            }
            case 3: {
                this.dashPatternHolder = new MutableValue<float[]>(Bitmap2.dashDotPattern);
                break;
            }
            case 4: {
                this.dashPatternHolder = new MutableValue<float[]>(Bitmap2.dashDotDotPattern);
                break;
            }
            case 5: {
                break;
            }
            default: {
                throw new RuntimeException();
            }
        }
        this.dashStyle = value;
    }

    public int getAlignment() {
        return this.alignment;
    }

    /**
     * The range and disposed checks come after the modifiable check, so an immutable pen throws
     * the immutability error even for an out-of-range value.
     */
    public void setAlignment(int value) {
        this.checkModifiable();
        if (value < 0 || value > 4) {
            throw new ArgumentOutOfRangeException("alignment value");
        }
        if (this.disposed) {
            throw new ArgumentException3("Pen is already disposed");
        }
        this.alignment = value;
    }

    public Brush2 getBrush() {
        return (Brush2)this.brush.deepClone();
    }

    public void setBrush(Brush2 value) {
        this.checkModifiable();
        if (value == null) {
            throw new ArgumentNullException2("brush");
        }
        this.brush = value;
    }

    /**
     * A colour brush is rebuilt through getBrush. Texture brushes and all other brushes are
     * deep-cloned.
     */
    private static Brush2 copyBrush(Brush2 brush2) {
        if (brush2 instanceof ColorBrush) {
            return ((ColorBrush)brush2).getBrush();
        }
        if (brush2 instanceof TextureBrush) {
            return (Brush2)((TextureBrush)brush2).deepClone();
        }
        return (Brush2)brush2.deepClone();
    }

    /**
     * Only colour and texture brushes carry a colour. For any other brush, such as a hatch or
     * gradient, the result is the native form of Color2.Empty.
     */
    private static Color2 brushToColor(Brush2 brush2) {
        if (brush2 instanceof ColorBrush) {
            return ((ColorBrush)brush2).getColor();
        }
        if (brush2 instanceof TextureBrush) {
            return ((TextureBrush)brush2).getColor();
        }
        return Color2.Empty.getNativeColor();
    }

    public Color2 getColor() {
        return Bitmap2.brushToColor(this.brush);
    }

    /**
     * Replaces any brush, including a texture or gradient brush, with a solid colour brush.
     */
    public void setColor(Color2 value) {
        this.checkModifiable();
        this.brush = new ColorBrush(value.getNativeColor());
    }

    public float[] getDashArray() {
        return this.dashArray;
    }

    /**
     * The checks require an even, non-zero length, with each entry at least the one before it and
     * at most 1. For example, {0, 0.3, 0.6, 1} is accepted, while {0.5, 0.2} is rejected because
     * the values decrease. The array is copied, so the caller may reuse its own array.
     */
    public void setDashArray(float[] value) {
        if (value == null) {
            throw new NullArgumentException();
        }
        if (value.length == 0 || value.length % 2 == 1) {
            throw new ArgumentException3();
        }
        // values must be non-decreasing and within [0, 1]
        float lastVal = 0.0f;
        float[] array;
        for (int length = (array = value).length, i = 0; i < length; ++i) {
            final float val = array[i];
            if (val < lastVal || val > 1.0f) {
                throw new ArgumentException3();
            }
            lastVal = val;
        }
        this.dashArray = new float[value.length];
        SystemArray.copyRange(SystemArray.wrap(value), 0, SystemArray.wrap(this.dashArray), 0, value.length);
    }

    private CustomLineCap cloneStartCap() {
        return (this.customStartCap != null) ? ((CustomLineCap)this.customStartCap.deepClone()) : null;
    }

    private CustomLineCap cloneEndCap() {
        return (this.customEndCap != null) ? ((CustomLineCap)this.customEndCap.deepClone()) : null;
    }

    public CustomLineCap getCustomEndCap() {
        if (this.customEndCap == null) {
            throw new ArgumentException3("customEndCap member is null");
        }
        return this.cloneEndCap();
    }

    /**
     * setEndCap(255) clears customEndCap as a side effect, so the cap has to be stored after that
     * call and not before it.
     */
    public void setCustomEndCap(CustomLineCap value) {
        if (value == null) {
            throw new ArgumentException3("Parameter 'value' cannot be null");
        }
        if (!this.modifiable) {
            throw new ArgumentException3("Pen object is immutable");
        }
        this.setEndCap(255);
        this.customEndCap = (CustomLineCap)value.deepClone();
    }

    public CustomLineCap getCustomStartCap() {
        if (this.customStartCap == null) {
            throw new ArgumentException3("customStartCap member is null");
        }
        return this.cloneStartCap();
    }

    public void setCustomStartCap(CustomLineCap value) {
        if (value == null) {
            throw new ArgumentException3("Parameter 'value' cannot be null");
        }
        if (!this.modifiable) {
            throw new ArgumentException3("Pen object is immutable");
        }
        this.setStartCap(255);
        this.customStartCap = (CustomLineCap)value.deepClone();
    }

    /**
     * Either element can be null when no custom cap is set. Unlike the single-cap getters, this
     * method does not throw in that case.
     */
    public CustomLineCap[] getCustomCaps() {
        return new CustomLineCap[] { this.cloneStartCap(), this.cloneEndCap() };
    }

    public int getDashCap() {
        return this.dashCap;
    }

    /**
     * Only 0, 2 and 3 are accepted. Code 2 changes how createStrokeInternal scales custom dash
     * entries.
     */
    public void setDashCap(int value) {
        if (value != 0 && value != 2 && value != 3) {
            throw new ArgumentOutOfRangeException("DashCap value");
        }
        this.checkModifiable();
        this.dashCap = value;
    }

    public float getDashOffset() {
        return this.dashOffset;
    }

    public void setDashOffset(float value) {
        this.checkModifiable();
        this.dashOffset = value;
    }

    public float[] getDashPattern() {
        if (this.dashPatternHolder == null) {
            throw new RetryableException("dashPattern");
        }
        return (float[])this.dashPatternHolder.value.clone();
    }

    /**
     * Every entry must be positive. Setting a pattern also switches the style to custom (5), so
     * the entries take effect when the next stroke is built. The array is stored without copying.
     */
    public void setDashPattern(float[] value) {
        this.checkModifiable();
        if (value == null || value.length == 0) {
            throw new ArgumentException3("Argument 'value' is invalid");
        }
        for (final float v : value) {
            if (v <= 0.0f) {
                throw new ArgumentException3("Parameter is invalid");
            }
        }
        this.dashStyle = 5;
        this.dashPatternHolder = new MutableValue<float[]>(value);
    }

    public int getDashStyle() {
        return this.dashStyle;
    }

    /**
     * Choosing custom (5) with no pattern held installs {1}. createStrokeInternal treats a
     * single-entry pattern as a solid line.
     */
    public void setDashStyle(int value) {
        if (value < 0 || value > 5) {
            throw new ArgumentOutOfRangeException("DashStyle value");
        }
        this.checkModifiable();
        this.applyDashStyle(value);
        if (value == 5 && (this.dashPatternHolder == null || this.dashPatternHolder.value == null || this.dashPatternHolder.value.length == 0)) {
            this.dashPatternHolder = new MutableValue<float[]>(new float[] { 1.0f });
        }
    }

    public int getStartCap() {
        return this.startCap;
    }

    // accepted cap codes: 0-3 plain caps, 16-20 anchors, 240 anchor mask, 255 custom
    public void setStartCap(int value) {
        if (value != 0 && value != 1 && value != 2 && value != 3 && value != 16 && value != 17 && value != 18 && value != 19 && value != 20 && value != 240 && value != 255) {
            throw new ArgumentOutOfRangeException("StartCap value");
        }
        this.checkModifiable();
        this.customStartCap = null;
        this.startCap = value;
    }

    public int getEndCap() {
        return this.endCap;
    }

    public void setEndCap(int value) {
        if (value != 0 && value != 1 && value != 2 && value != 3 && value != 16 && value != 17 && value != 18 && value != 19 && value != 20 && value != 240 && value != 255) {
            throw new ArgumentOutOfRangeException("EndCap value");
        }
        this.checkModifiable();
        this.customEndCap = null;
        this.endCap = value;
    }

    public int getLineJoin() {
        return this.lineJoin;
    }

    public void setLineJoin(int value) {
        if (value < 0 || value > 3) {
            throw new ArgumentOutOfRangeException("LineJoin");
        }
        this.checkModifiable();
        this.lineJoin = value;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    /**
     * Values below 1 are raised to 1. For example, 0.5 is stored as 1.
     */
    public void setMiterLimit(float value) {
        this.checkModifiable();
        this.miterLimit = ((value < 1.0f) ? 1.0f : value);
    }

    /**
     * Each check calls getBrush, which deep-clones the brush, so one call can clone it up to four
     * times. The codes are: 2 for an image brush, 1 texture, 4 linear gradient, 3 hatch and 0 for
     * anything else.
     */
    public int getPenType() {
        if (this.getBrush() instanceof ImageWrapper) {
            return 2;
        }
        if (this.getBrush() instanceof TextureBrush) {
            return 1;
        }
        if (this.getBrush() instanceof LinearGradientBrush) {
            return 4;
        }
        if (this.getBrush() instanceof HatchBrush) {
            return 3;
        }
        return 0;
    }

    public Matrix2 getTransform() {
        return this.transform.clone();
    }

    /**
     * The matrix is copied into the existing transform instead of being kept, so later changes to
     * the argument do not affect the pen.
     */
    public void setTransform(Matrix2 value) {
        this.checkModifiable();
        if (value == null) {
            throw new ArgumentNullException2("Value of 'value' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException3("Matrix 'value' must be invertible");
        }
        value.copyTo(this.transform);
    }

    public float getWidth() {
        return this.width;
    }

    /**
     * Used to scale the preset dash patterns, so a negative width gives zero-length dashes rather
     * than negative ones.
     */
    public float getNonNegativeWidth() {
        if (this.width < 0.0) {
            return 0.0f;
        }
        return this.width;
    }

    public void setWidth(float value) {
        this.checkModifiable();
        this.width = value;
    }

    /**
     * Object.clone gives a field-by-field copy. The transform is then cloned, so transform calls
     * on the copy leave the original alone. The copy is always modifiable, even when the source is
     * not.
     */
    @Override
    public Object deepClone() {
        final Bitmap2 pen = (Bitmap2)this.cloneObject();
        if (pen.transform != null) {
            pen.transform = pen.transform.clone();
        }
        if (pen.dashPatternHolder != null && pen.dashPatternHolder.value != null) {
            pen.dashPatternHolder.value = (float[])pen.dashPatternHolder.value.clone();
        }
        pen.modifiable = true;
        return pen;
    }

    /**
     * Returns a deep copy whose custom caps (code 255 or an attached cap object) are replaced by
     * flat caps (0). Plain and anchor caps are kept.
     */
    public Bitmap2 copyWithoutCaps() {
        final Bitmap2 copy = (Bitmap2)this.deepClone();
        if (copy.getEndCap() == 255 || copy.customEndCap != null) {
            copy.setEndCap(0);
            copy.customEndCap = null;
        }
        if (copy.getStartCap() == 255 || copy.customStartCap != null) {
            copy.setStartCap(0);
            copy.customStartCap = null;
        }
        return copy;
    }

    @Override
    public void dispose() {
        this.disposeInternal(true);
    }

    /**
     * When disposing is true, an immutable pen refuses to be disposed. The false path marks the
     * pen disposed and makes it modifiable again.
     */
    private void disposeInternal(final boolean disposing) {
        if (!this.modifiable && disposing) {
            throw new ArgumentException3("You may not change this Pen because it does not belong to you.");
        }
        this.disposed = true;
        if (!disposing) {
            this.modifiable = true;
        }
    }

    public void multiplyTransform(final Matrix2 matrix2) {
        this.multiplyTransform(matrix2, 0);
    }

    /**
     * Any non-zero order is passed to Matrix2.multiply as 1, and zero is passed as 0. The matrix
     * must be invertible.
     */
    public void multiplyTransform(final Matrix2 matrix2, final int matrixOrder) {
        this.checkModifiable();
        final int n = (matrixOrder != 0) ? 1 : 0;
        if (matrix2 == null) {
            throw new ArgumentNullException2("Value of 'matrix' cannot be null");
        }
        if (!matrix2.isInvertible()) {
            throw new ArgumentException3("Parameter is not valid");
        }
        this.transform.multiply(matrix2, n);
    }

    public void resetTransform() {
        this.checkModifiable();
        this.transform.reset();
    }

    public void rotateTransform(final float angle) {
        this.checkModifiable();
        this.transform.rotate(angle);
    }

    public void rotateTransform(final float angle, final int matrixOrder) {
        this.checkModifiable();
        this.transform.rotate(angle, matrixOrder);
    }

    public void scaleTransform(final float sx, final float sy) {
        this.checkModifiable();
        this.transform.scale(sx, sy);
    }

    public void scaleTransform(final float sx, final float sy, final int matrixOrder) {
        this.checkModifiable();
        this.transform.scale(sx, sy, matrixOrder);
    }

    public void translateTransform(final float dx, final float dy) {
        this.checkModifiable();
        this.transform.translate(dx, dy);
    }

    public void translateTransform(final float dx, final float dy, final int matrixOrder) {
        this.checkModifiable();
        this.transform.translate(dx, dy, matrixOrder);
    }

    /**
     * Start and end caps are stored without the range checks that setStartCap and setEndCap do,
     * and any custom cap objects are kept. A dash cap other than 2 or 3 becomes 0.
     */
    public void setCaps(final int startCap, final int endCap, final int dashCap) {
        if (!this.modifiable) {
            throw new ArgumentException3("Pen is not modifiable");
        }
        this.startCap = startCap;
        this.endCap = endCap;
        if (dashCap == 2 || dashCap == 3) {
            this.setDashCap(dashCap);
        }
        else {
            this.setDashCap(0);
        }
    }

    private void checkModifiable() {
        if (!this.modifiable) {
            throw new ArgumentException3("You may not change this Pen because it does not belong to you.");
        }
    }

    /**
     * The expression factors into width² × det(pen) × det(device), the factor by which both
     * transforms scale the area of a width-by-width square. For example, with width 2, an identity
     * pen and a device scale of 3 on both axes, the result is 4 × 1 × 9 = 36.
     */
    double getTransformScale(final AffineTransform deviceTx) {
        final AffineTransform penTx = this.transform.toAffineTransform();
        final double m00 = penTx.getScaleX();
        final double m10 = penTx.getShearY();
        final double m01 = penTx.getShearX();
        final double m11 = penTx.getScaleY();
        final double n00 = deviceTx.getScaleX();
        final double n10 = deviceTx.getShearY();
        final double n01 = deviceTx.getShearX();
        final double n11 = deviceTx.getScaleY();
        return Math.abs(this.getWidth() * this.getWidth() * (m00 * m11 * (n00 * n11 - n10 * n01) - m10 * m01 * (n00 * n11 - n10 * n01)));
    }

    boolean isTransformInvertible() {
        return this.transform.hasInverse();
    }

    /**
     * Passes no working transform and does not optimize the pen width, unlike the overload that
     * takes canvases.
     */
    Stroke createStroke(final AffineTransform deviceTransform, final int hintmode) {
        return this.createStrokeInternal(null, deviceTransform, hintmode, false, false, false, null);
    }

    Stroke createStroke(final AffineTransform deviceTransform, final int hintmode, final Canvas4 canvases) {
        return this.createStrokeInternal(null, deviceTransform, hintmode, false, false, true, canvases);
    }

    Stroke createStroke(final AffineTransform workingDeviceTransform, final AffineTransform strokeDeviceTransform, final int hintmode, final boolean simplifyLayout4) {
        return this.createStrokeInternal(workingDeviceTransform, strokeDeviceTransform, hintmode, simplifyLayout4, false, true, null);
    }

    /**
     * Same as the previous overload except that optimizePenWidth is false.
     */
    Stroke createStroke2(final AffineTransform workingDeviceTransform, final AffineTransform strokeDeviceTransform, final int hintmode, final boolean simplifyLayout4) {
        return this.createStrokeInternal(workingDeviceTransform, strokeDeviceTransform, hintmode, simplifyLayout4, false, false, null);
    }

    /**
     * Works in three steps: it builds the dash array from the dash style, picks the pen transform
     * (adjusted when simplifyLayout3d is set) and clamps the width. explicitWorkingDeviceTransform
     * and optimizePenWidth are accepted but not read here.
     */
    Stroke createStrokeInternal(final AffineTransform explicitWorkingDeviceTransform, final AffineTransform deviceTransform, final int hintmode, final boolean simplifyLayout3d, final boolean onlyOutlineStroke, final boolean optimizePenWidth, final Canvas4 canvases) {
        float[] da = null;
        int dash_cap = this.getDashCap();
        float dash_phase = this.getDashOffset();
        switch (this.getDashStyle()) {
            // A solid line has no dashes, so the dash cap is forced to flat.
            case 0: {
                dash_cap = 0;
                break;
            }
            // For example, a width of 2 turns {3, 1} into {6, 2}. A negative width gives all
            // zeros.
            case 1: {
                da = new float[Bitmap2.dashPattern.length];
                for (int i = 0; i < da.length; ++i) {
                    da[i] = (float)(Bitmap2.dashPattern[i] * this.getNonNegativeWidth());
                }
                break;
            }
            case 2: {
                da = new float[Bitmap2.dotPattern.length];
                for (int i = 0; i < da.length; ++i) {
                    da[i] = (float)(Bitmap2.dotPattern[i] * this.getNonNegativeWidth());
                }
                break;
            }
            case 3: {
                da = new float[Bitmap2.dashDotPattern.length];
                for (int i = 0; i < da.length; ++i) {
                    da[i] = (float)(Bitmap2.dashDotPattern[i] * this.getNonNegativeWidth());
                }
                break;
            }
            case 4: {
                da = new float[Bitmap2.dashDotDotPattern.length];
                for (int i = 0; i < da.length; ++i) {
                    da[i] = (float)(Bitmap2.dashDotDotPattern[i] * this.getNonNegativeWidth());
                }
                break;
            }
            case 5: {
                if (this.dashPatternHolder != null) {
                    // a single entry means a solid line; odd-length patterns are padded to an even length
                    if (this.dashPatternHolder.value.length == 1) {
                        da = null;
                    }
                    else if (this.dashPatternHolder.value.length % 2 != 0) {
                        da = new float[this.dashPatternHolder.value.length + 1];
                    }
                    else {
                        da = new float[this.dashPatternHolder.value.length];
                    }
                    // Custom dashes use the width raised to at least 1, so thin pens still get
                    // visible dashes. The dash offset is scaled by the same amount.
                    final float realWidth = (float)((this.getWidth() < 1.0) ? 1.0 : ((double)this.getWidth()));
                    dash_phase *= realWidth;
                    if (da != null) {
                        for (int i = 0, j = 0; i < this.dashPatternHolder.value.length; ++i, ++j) {
                            // With dash cap 2, entries below 1 are raised to 1 before scaling. For
                            // example, with width 3, the pattern {0.5, 2} becomes {3, 6}. Without
                            // that cap it would become {1.5, 6}.
                            if (this.getDashCap() == 2) {
                                da[j] = Math.max(1.0f, this.dashPatternHolder.value[i]) * realWidth;
                            }
                            else {
                                da[j] = this.dashPatternHolder.value[i] * realWidth;
                            }
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        final int bs = this.getLineJoin();
        AffineTransform wt = this.transform.toAffineTransform();
        if (simplifyLayout3d) {
            wt = this.computeStrokeTransform(this.transform).toAffineTransform();
        }
        // A zero or negative width is drawn as 1.
        final float realWidth2 = (this.getWidth() <= 0.0f) ? 1.0f : this.getWidth();
        // The outline-only path calls the StrokeFactory overload that takes no dash cap or
        // canvases.
        return onlyOutlineStroke ? StrokeFactory.createStroke(realWidth2, this.getStartCap(), this.getEndCap(), bs, this.getMiterLimit(), da, dash_phase, wt, deviceTransform, hintmode) : StrokeFactory.createStroke(realWidth2, this.getStartCap(), this.getEndCap(), bs, this.getMiterLimit(), da, dash_phase, dash_cap, wt, deviceTransform, hintmode, canvases);
    }

    /**
     * A scale strictly between -1 and 1 (and not 0) is replaced by 1/(width × scale), with its
     * sign kept. For example, with width 1 a scale of 0.25 becomes 4, and with width 4 a scale of
     * 0.5 becomes 0.5. Scales of magnitude 1 or more, and zero, pass through unchanged. Shear and
     * translation come from the matrix elements unchanged.
     */
    public Matrix2 computeStrokeTransform(final Matrix2 matrix) {
        final float[] scales = MatrixScales.getScales(matrix);
        double scaleX = scales[0];
        double scaleY = scales[1];
        final double mscaleX = Math.abs(scaleX);
        final double mscaleY = Math.abs(scaleY);
        if (mscaleX < 1.0 && mscaleX > 0.0) {
            scaleX = 1.0 / (this.getWidth() * scaleX);
        }
        if (mscaleY < 1.0 && mscaleY > 0.0) {
            scaleY = 1.0 / (this.getWidth() * scaleY);
        }
        final float[] elements = matrix.getElements();
        return new Matrix2((float)scaleX, elements[1], elements[2], (float)scaleY, elements[4], elements[5]);
    }

    /**
     * Implements java.awt.Stroke using no device transform and hint mode 0.
     */
    @Override
    public Shape createStrokedShape(final Shape shape) {
        return this.createStroke((AffineTransform)null, 0).createStrokedShape(shape);
    }

    /**
     * Uses the outline-only stroke, so the dash cap and canvases are ignored.
     */
    public Shape createPenOutline(final Shape shapeToStroke) {
        return this.createStrokeInternal(null, null, 0, false, true, false, null).createStrokedShape(shapeToStroke);
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
