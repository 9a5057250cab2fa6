/*
 * Holds the settings used to draw lines as integer codes and values: brush, width, dash style and
 * pattern, caps, join, alignment, compound bands and a pen transform, each checked by its setter.
 * Setters throw when the mutable flag is off, and deepClone returns a mutable copy. All
 * createStroke variants funnel into one seven-argument method, which turns these settings into a
 * java.awt.Stroke through StrokeFactory, scaling dash lengths by the width and raising thin
 * widths. The custom cap setters rely on the plain cap setters clearing the old custom cap before
 * the new one is stored.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.common.DeepCloneable;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.helpers.MatrixHelper;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.lang.Ref2;
import com.belvovio.parser.internal.shaded.lib.core.internal.system.Disposable;
import com.belvovio.parser.internal.imaging.internal.geometry.GradientBrush;
import com.belvovio.parser.internal.imaging.internal.geometry.ImageBrush;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.imaging.internal.geometry.Paint2;
import com.belvovio.parser.internal.imaging.internal.geometry.RoundedBrush;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public final class Pen2 implements DeepCloneable, Disposable, Stroke, Cloneable  {

    /** Pattern DOT */
    static float[] PATTERN_DOT = new float[] {        1.0f,        1.0f    };

    /** Pattern DASH */
    static float[] PATTERN_DASH = new float[] {        3.0f,        1.0f    };

    /** Pattern DASH DOT */
    static float[] PATTERN_DASH_DOT = new float[] {        3.0f,        1.0f,        1.0f,        1.0f    };

    /** Pattern DASH DOT DOT */
    static float[] PATTERN_DASH_DOT_DOT = new float[] {        3.0f,        1.0f,        1.0f,        1.0f,        1.0f,        1.0f    };

    /**
     * Band boundaries across the pen width, as fractions from 0 to 1 in ascending order, read in
     * pairs. An empty array means one plain band.
     */
    private float[] compoundArray = new float[0];

    /**
     * When false, the mutating methods throw. deepClone sets it back to true on the copy.
     */
    boolean mutable = true;

    private Brush2 brush;

    /**
     * 0 is solid, 1 to 4 pick the preset patterns in applyDashStyle (dash, dot, dash-dot,
     * dash-dot-dot), and 5 means the custom pattern held in dashPattern.
     */
    private int dashStyle;

    private int dashCap;

    private int startCap;

    private int endCap;

    /**
     * Set only by setCustomStartCap, which also sets startCap to 255. Any later setStartCap call
     * clears it.
     */
    Paint2 customStartCap;

    Paint2 customEndCap;

    private int lineJoin;

    private int alignment;

    private Matrix2 transform;

    /** Stroke width */
    private float width;

    private float dashOffset;

    /** Dash pattern */
    private Ref2<float[]> dashPattern;

    /**
     * setMiterLimit keeps this at 1 or more. It starts at 10.
     */
    private float miterLimit;

    /**
     * Set by dispose. Only setAlignment checks it.
     */
    private boolean disposed = false;

    public Pen2(Brush2 brush)	{

        this(brush, 1f);
    }

    public Pen2(ArgbColor color)	{

        this(color, 1f);
    }

    public Pen2(ArgbColor color, float width)	{

        this(new SolidBrush2(color), width);
    }

    /**
     * Stores a deep copy of the brush, so later changes to the caller's brush don't reach the pen.
     * dashPattern stays unset until a dash style or pattern is assigned, so getDashPattern on a
     * new pen throws.
     */
    public Pen2(Brush2 brush, float width) {

        if (brush == null) {

            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }

        this.brush = cloneBrush(brush);
        this.width = width;

        dashStyle = 0;
        startCap = 0;
        dashCap = 0;
        endCap = 0;
        alignment = 0;
        lineJoin = 0;
        miterLimit = 10f;
        transform = new Matrix2();
    }

    /**
     * Codes 1 to 4 point dashPattern at the shared static arrays, not at copies, which is why
     * getDashPattern returns clones. Code 5 keeps whatever pattern is already stored.
     */
    private void applyDashStyle(int dashStyle) {

        switch (dashStyle) {

            case 0:
                dashPattern = new Ref2<float[]>(new float[0]);
                break;
            case 1:
                dashPattern = new Ref2<float[]>(PATTERN_DASH);
                break;
            case 2:
                dashPattern = new Ref2<float[]>(PATTERN_DOT);
                break;
            case 3:
                dashPattern = new Ref2<float[]>(PATTERN_DASH_DOT);
                break;
            case 4:
                dashPattern = new Ref2<float[]>(PATTERN_DASH_DOT_DOT);
                break;
            case 5: // custom: the pattern is kept
                break;
            default:
                throw new RuntimeException();
        }

        this.dashStyle = dashStyle;
    }

    public int getAlignment() {

        return alignment;
    }

    public void setAlignment(int value) {

        checkMutable();

        // Alignment codes run from 0 to 4. The range is checked before the disposed flag.
        if (value >= 0 && value <= 4) {

            if (disposed) {

                throw new ArgumentException("Pen is already disposed");
            }

            this.alignment = value;
        }
        else {

            throw new InvalidEnumArgumentException("alignment value");
        }
    }

    public Brush2 getBrush() {

        // Returns a deep clone on each call, so editing the result leaves the pen's brush
        // untouched.
        return (Brush2) brush.deepClone();
    }

    public void setBrush(Brush2 brush) {

        checkMutable();

        if (brush == null) {

            throw new ArgumentNullException("brush");
        }

        this.brush = brush;
    }

    /**
     * Deep-clones brush
     * @param source
     * @return
     */
    private static Brush2 cloneBrush(Brush2 source) {

        // Solid brushes are copied with copy(). Image brushes and all other brushes go through
        // deepClone.
        if (source instanceof SolidBrush2) {

            return ((SolidBrush2) source).copy();
        }

        if (source instanceof ImageBrush) {

            return (Brush2) ((ImageBrush) source).deepClone();
        }

        return (Brush2) source.deepClone();
    }

    private static ArgbColor toPaint(Brush2 x) {

        if (x instanceof SolidBrush2) {

            return ((SolidBrush2) x).getColor();
        }

        if (x instanceof ImageBrush) {

            return ((ImageBrush) x).getColor();
        }

        // Brushes other than solid and image brushes have no single color, so a copy of the
        // default color stands in for them.
        return ArgbColor.DEFAULT.copy();
    }

    public ArgbColor getPaint() {

        return toPaint(brush);
    }

    public void setPaint(ArgbColor value)	{

        checkMutable();
        this.brush = new SolidBrush2(value.copy());
    }

    boolean isCompound() {

        float[] compoundArray = this.getCompoundArray();

        // Needs an even number of boundaries, at least two. {0,1} covers the whole width as one
        // band, so it counts as not compound. For example, {0, 0.3, 0.7, 1} gives two bands and
        // returns true.
        if (compoundArray != null && compoundArray.length > 1 && compoundArray.length % 2 != 1){

            return !(compoundArray.length == 2 && compoundArray[0] == 0 && compoundArray[1] == 1);
        }
        return false;
    }

    public float[] getCompoundArray() {

        return this.compoundArray;
    }

    public void setCompoundArray(float[] value) {

        checkMutable();

        if (value == null) {

            throw new NullReferenceException();
        }

        // Boundaries come in pairs, so an empty or odd-length array is rejected.
        if (value.length == 0 || value.length % 2 != 0) {

            throw new ArgumentException();
        }

        if (this.getAlignment() == 1) {

            // compound width with inset alignment is not implemented
            throw new NotImplementedException();
        }

        // Starting prevValue at 0 also rejects negative values, along with decreasing values and
        // values above 1. {0.2, 0.1} fails at 0.1, while {0, 0.5, 0.5, 1} passes.
        float prevValue = 0;
        float[] compoundArray = value;
        for (float val : compoundArray) {

            if ((val < prevValue) || (val > 1.0)) {

                throw new ArgumentException();
            }

            prevValue = val;
        }

        // The stored array is a copy, so the caller can't change the checked values afterwards.
        this.compoundArray = new float[value.length];
        System.arraycopy(value, 0, this.compoundArray, 0, value.length);
    }

    private Paint2 cloneCustomStartCap() {

        if (this.customStartCap != null) {

            return (Paint2) this.customStartCap.deepClone();
        }

        return null;
    }

    private Paint2 cloneCustomEndCap() {

        if (this.customEndCap != null) {

            return (Paint2) this.customEndCap.deepClone();
        }

        return null;
    }

    public Paint2 getCustomEndCap() {

        if (this.customEndCap == null) {

            throw new ArgumentException("customEndCap member is null");
        }

        return this.cloneCustomEndCap();
    }

    public void setCustomEndCap(Paint2 value) {

        if (value == null) {

            throw new ArgumentException("Parameter 'value' cannot be null");
        }

        if (!this.mutable) {

            throw new ArgumentException("Pen object is immutable");
        }

        // setEndCap clears customEndCap, so it has to run before the new cap is stored. In the
        // reverse order the new cap would be wiped out.
        this.setEndCap(255);
        this.customEndCap = (Paint2) value.deepClone();
    }

    public Paint2 getCustomStartCap() {

        if (this.customStartCap == null) {

            throw new ArgumentException("customStartCap member is null");
        }

        return this.cloneCustomStartCap();
    }

    public void setCustomStartCap(Paint2 value) {

        if (value == null) {

            throw new ArgumentException("Parameter 'value' cannot be null");
        }

        if (!this.mutable) {

            throw new ArgumentException("Pen object is immutable");
        }

        this.setStartCap(255);
        this.customStartCap = (Paint2) value.deepClone();
    }

    public Paint2[] getCustomCaps() {

        // Index 0 is the start cap and 1 is the end cap. Either may be null here, while the single
        // getters throw when a cap is unset.
        Paint2[] ret = new Paint2[2];
        ret[0] = this.cloneCustomStartCap();
        ret[1] = this.cloneCustomEndCap();

        return ret;
    }

    public int getDashCap() {

        return dashCap;
    }

    public void setDashCap(int dashCap) {

        // Only 0, 2 and 3 are accepted. The code is checked before mutability, so a bad code
        // reports an invalid enum even on an immutable pen.
        if (dashCap != 0 && dashCap != 2 && dashCap != 3) {

            throw new InvalidEnumArgumentException("DashCap value");
        }

        checkMutable();
        this.dashCap = dashCap;
    }

    public float getDashOffset() {

        return dashOffset;
    }

    public void setDashOffset(float dashOffset) {

        checkMutable();
        this.dashOffset = dashOffset;
    }

    public float[] getDashPattern() {

        // This happens on a pen that has never had a dash style or pattern set.
        if (this.dashPattern == null){
            throw new OutOfMemoryException("dashPattern");
        }
        // Returning a clone keeps callers from changing the shared preset arrays or the stored
        // pattern.
        return this.dashPattern.value.clone();
    }

    public void setDashPattern(float[] value) {

        checkMutable();
        if (value == null || value.length == 0) {

            throw new ArgumentException("Argument 'value' is invalid");
        }

        float[] values = value;
        for (float element : values) {

            // Zero and negative lengths are rejected: {3,0} fails. A valid pattern also switches
            // the style to custom (5).
            if (element <= 0) {

                throw new ArgumentException("Parameter is invalid");
            }
        }

        dashStyle = 5;
        dashPattern = new Ref2<float[]>(value);
    }

    public int getDashStyle()	{

        return dashStyle;
    }

    public void setDashStyle(int dashStyle) {

        if (dashStyle < 0 || dashStyle > 5) {

            throw new InvalidEnumArgumentException("DashStyle value");
        }

        checkMutable();
        applyDashStyle(dashStyle);

        // a custom style needs a non-empty dash pattern
        if (dashStyle == 5 && (
                this.dashPattern == null || this.dashPattern.value == null || this.dashPattern.value.length == 0)) {

            // For example, a new pen has no pattern, so setDashStyle(5) installs {1}. createStroke
            // draws that as a solid line, because a one-element pattern yields no dash array.
            this.dashPattern = new Ref2<float[]>(new float[] {1.0f});
        }
    }

    public int getStartCap() {

        return startCap;
    }

    public void setStartCap(int startCap) {

        // 255 is the code that setCustomStartCap uses. Setting any accepted code here drops the
        // custom start cap.
        switch (startCap) {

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
            {
                checkMutable();
                this.customStartCap = null;
                this.startCap = startCap;
                break;
            }
            default:{
                throw new InvalidEnumArgumentException("StartCap value");
            }
        }
    }

    public int getEndCap() {
        return endCap;
    }

    public void setEndCap(int endCap) {

        switch (endCap) {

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
            {
                checkMutable();
                this.customEndCap = null;
                this.endCap = endCap;
                break;
            }
            default:{
                throw new InvalidEnumArgumentException("EndCap value");
            }
        }
    }

    public int getLineJoin() {

        return lineJoin;
    }

    public void setLineJoin(int lineJoin) {

        if (lineJoin < 0 || lineJoin > 3) {

            throw new InvalidEnumArgumentException("LineJoin");
        }

        checkMutable();
        this.lineJoin = lineJoin;
    }

    public float getMiterLimit() {

        return miterLimit;
    }

    public void setMiterLimit(float miterLimit) {

        checkMutable();
        // Values below 1 are raised to 1: 0.5 becomes 1.
        this.miterLimit = Math.max(miterLimit, 1.0f);
    }

    public int getBrushType() {

        // Each test calls getBrush, which deep-clones the brush, so one call can make up to four
        // clones. The codes are 2 for texture, 1 for image, 4 for gradient, 3 for rounded and 0
        // for anything else.
        if (getBrush() instanceof TextureBrush) {

            return 2;
        }

        if (getBrush() instanceof ImageBrush) {

            return 1;
        }

        if (getBrush() instanceof GradientBrush) {

            return 4;
        }

        if (getBrush() instanceof RoundedBrush) {

            return 3;
        }

        return 0;
    }

    public Matrix2 getTransform() {

        return transform.copy();
    }

    public void setTransform(Matrix2 value) {

        checkMutable();

        if (value == null) {

            throw new ArgumentNullException("Value of 'value' cannot be null");
        }

        // A singular matrix is rejected. The accepted matrix's elements are copied into the pen's
        // own transform object.
        if (!value.isInvertible()) {

            throw new ArgumentException("Matrix 'value' must be invertible");
        }

        value.copyTo(this.transform);
    }

    public float getWidth() {

        return this.width;
    }

    public float getEffectiveWidth() {
        // Negative widths count as 0. The preset dash lengths in createStroke are scaled by this
        // value.
        return this.width < 0 ? 0 : width;
    }

    public void setWidth(float width) {

        checkMutable();
        this.width = width;
    }

    @Override
    public Object deepClone() {
        // Object.clone copies fields shallowly. The transform and the pattern array are then
        // replaced by copies, while the brush, custom caps and compound array remain the same
        // objects as in the source.
        Pen2 ret = (Pen2) this.cloneObject();

        if (ret.transform != null) {

            ret.transform = ret.transform.copy();
        }

        if (ret.dashPattern != null && ret.dashPattern.value != null) {

            ret.dashPattern.value = ret.dashPattern.value.clone();
        }
        // The copy is mutable even when the source pen is not.
        ret.mutable = true;
        return ret;
    }

    /**
     * Copies the pen; custom start and end caps of the copy are reset to flat caps.
     * @return Copied pen
     */
    public Pen2 copyWithoutCaps() {

        // perform deep clone and only afterwards change the stuff
        Pen2 copyPen = (Pen2) deepClone();

        // change the end caps used for line drawing
        if (copyPen.getEndCap() == 255 || copyPen.customEndCap != null) {
            // setEndCap(0) already clears customEndCap, so the copy ends up with a plain code-0
            // cap.
            copyPen.setEndCap(0);
            copyPen.customEndCap = null;
        }

        if (copyPen.getStartCap() == 255 || copyPen.customStartCap != null) {

            copyPen.setStartCap(0);
            copyPen.customStartCap = null;
        }

        return copyPen;
    }

    /** Copies the pen to new one except compoundArray which is set to an empty array */
    public Pen2 copyWithoutCompoundArray() {
        Pen2 copyPen = (Pen2) deepClone();
        // The array is replaced rather than changed in place, because the shallow clone shares it
        // with the source pen.
        copyPen.compoundArray = new float[0];
        return copyPen;
    }

    @Override
    public void dispose(){
        this.release(true);
    }

    private void release(boolean disposing) {

        // Disposing an immutable pen throws before disposed is set.
        if (!mutable && disposing) {

            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }

        disposed = true;
        if (!disposing) {

            mutable = true;
            return;
        }
    }

    public void multiplyTransform(Matrix2 matrix) {
        applyTransform(matrix, 0);
    }

    public void applyTransform(Matrix2 matrix, int order) {

        // Any non-zero order becomes 1, so Matrix2.multiply only ever receives 0 or 1.
        if (order != 0) {

            order = 1;
        }

        if (matrix == null) {

            throw new NullReferenceException("Value of 'matrix' cannot be null");
        }

        if (!matrix.isInvertible()) {

            throw new ArgumentException("Parameter is not valid", "matrix");
        }

        // The arguments are checked before mutability, so a null or singular matrix is reported
        // even on an immutable pen.
        checkMutable();
        transform.multiply(matrix,order);
    }

    public void resetTransform() {
        checkMutable();
        transform.setIdentity();
    }

    public void rotateTransform(float angle) {
        checkMutable();
        transform.rotate11(angle);
    }

    public void rotateTransform(float angle, int order) {
        checkMutable();
        transform.rotateOrdered(angle, order);
    }

    public void scaleTransform(float scaleX, float scaleY) { checkMutable(); transform.scale(scaleX, scaleY); }

    public void scaleTransform(float scaleX, float scaleY, int order) { checkMutable(); transform.scaleOrdered(scaleX, scaleY, order); }

    public void translateTransform(float offsetX, float offsetY) { checkMutable(); transform.translate9(offsetX, offsetY); }

    public void translateTransform(float offsetX, float offsetY, int order) { checkMutable(); transform.translateOrdered(offsetX, offsetY, order); }

    public void setCaps(int startCap, int endCap, int dashCap) {

        if (!this.mutable) {

            throw new ArgumentException("Pen is not modifiable");
        }

        // The start and end codes are stored directly rather than through setStartCap and
        // setEndCap, so the custom cap objects stay in place. Dash cap codes other than 2 or 3
        // fall back to 0.
        this.startCap = startCap;
        this.endCap = endCap;

        if (dashCap == 2 || dashCap == 3) {

            this.setDashCap(dashCap);
        }
        else {

            this.setDashCap(0);
        }
    }

    private void checkMutable() {

        if (!mutable) {

            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }
    }

    /**
     * Multiplies the squared width by the determinants of the 2x2 parts of the pen transform and
     * the world transform. For example, with width 3, an identity pen and a world scale of 2 on
     * both axes, detWorld is 4, result is 4, and the method returns 9*4 = 36.
     */
    double computeWidthScale(AffineTransform worldTransform) {

        AffineTransform penTransform = transform.getTransform();
        double penScaleX = penTransform.getScaleX();
        double penShearX = penTransform.getShearX();
        double penShearY = penTransform.getShearY();
        double penScaleY = penTransform.getScaleY();
        double worldScaleX = worldTransform.getScaleX();
        double worldShearX = worldTransform.getShearX();
        double worldShearY = worldTransform.getShearY();
        double worldScaleY = worldTransform.getScaleY();
        double detWorld = worldScaleX * worldScaleY - worldShearX * worldShearY;
        double result = penScaleX * penScaleY * detWorld - penShearX * penShearY * detWorld;

        return Math.abs(getWidth() * getWidth() * result);

    }

    @Override
    public Shape createStrokedShape(Shape shape) {
        // Passes no page transform, no world transform and no hints, with roundUp false, so widths
        // below 1 are drawn as 1.
        return createStroke((AffineTransform)null, 0).createStrokedShape(shape);
    }

    /**
     * Creates the outline of the given shape drawn with this Pen.
     * @return Outlines as shape for this Pen.
     */
    public Shape outlineShape(Shape shape) {
        // isOutLineStroke true selects the StrokeFactory overload that takes no dash cap and no
        // graphics context.
        return createStroke(null, null, 0, false, true , false, null).createStrokedShape(shape);
    }

    Stroke createStroke(AffineTransform worldTransform, int hints) {
        return createStroke(null, worldTransform, hints, false, false, false, null);
    }

    Stroke createStroke(AffineTransform worldTransform, int hints, GraphicsContext graphicsContext) {
        return createStroke(null, worldTransform, hints, false, false, true, graphicsContext);
    }

    Stroke createStroke(AffineTransform pageTransform, AffineTransform worldTransform, int hints, boolean isBrushStroke) {
        return createStroke(pageTransform, worldTransform, hints, isBrushStroke, false, true, null);
    }

    Stroke createStroke2(AffineTransform pageTransform, AffineTransform worldTransform, int hints, boolean isBrushStroke) {
        return createStroke(pageTransform, worldTransform, hints, isBrushStroke, false, false, null);
    }

    /**
     * Builds the dash array from the style, scaled by width, then picks the alignment and
     * transform, and finally the width and the StrokeFactory overload from isOutLineStroke and
     * roundUp.
     */
    Stroke createStroke(AffineTransform pageTransform, AffineTransform worldTransform, int hints, boolean isBrushStroke, boolean isOutLineStroke, boolean roundUp, GraphicsContext graphicsContext) {

        float[] dash = null;
        int dashCapType = getDashCap();

        switch (getDashStyle()) {

            case 0:
                dash = null;
                // A solid line has no dashes, so the dash cap is dropped.
                dashCapType = 0;
                break;

            case 5:
                if (this.dashPattern != null) {
                    // A one-element custom pattern is drawn solid. Odd lengths get a trailing 0
                    // gap so the entries pair up as dash and gap: {2,1,1} with width 3 gives
                    // {6,3,3,0}.
                    if (this.dashPattern.value.length == 1) {
                        dash = null;
                    }
                    else if (dashPattern.value.length % 2 != 0) {
                        dash = new float[this.dashPattern.value.length + 1];
                        dash[dash.length - 1] = 0f;
                    }
                    else {
                        dash = new float[this.dashPattern.value.length];
                    }

                    // Custom lengths are never scaled by less than 1, so a width of 0.5 keeps
                    // {2,1} as {2,1}.
                    float widthVal = this.getWidth() < 1 ? 1.0f : this.getWidth();

                    if (dash != null) {
                        for (int i = 0, j = 0; i < dashPattern.value.length; i++, j++) {
                            dash[j] = this.dashPattern.value[i] * widthVal;
                        }
                    }
                }
                break;

            case 1:

                dash = new float[PATTERN_DASH.length];
                for (int i = 0; i < dash.length; i++) {
                    // Example: width 2 gives {6,2}. A negative width gives zero lengths, because
                    // getEffectiveWidth returns 0.
                    dash[i] = PATTERN_DASH[i] * this.getEffectiveWidth();
                }

                break;

            case 3:

                dash = new float[PATTERN_DASH_DOT.length];
                for (int i = 0; i < dash.length; i++) {
                    dash[i] = PATTERN_DASH_DOT[i] * this.getEffectiveWidth();
                }

                break;

            case 4:

                dash = new float[PATTERN_DASH_DOT_DOT.length];
                for (int i = 0; i < dash.length; i++) {
                    dash[i] = PATTERN_DASH_DOT_DOT[i] * this.getEffectiveWidth();
                }

                break;

            case 2:

                dash = new float[PATTERN_DOT.length];
                for (int i = 0; i < dash.length; i++) {
                    dash[i] = PATTERN_DOT[i] * this.getEffectiveWidth();
                }
                break;
        }

        int aligment = getAlignment();
        // brush strokes always use center alignment
        if (isBrushStroke) {

            // Brush strokes ignore the pen's alignment and use code 0.
            aligment = 0;
        }

        AffineTransform finalTransform = this.transform.getTransform();
        if (isBrushStroke) {

            // Brush strokes use the inverse-scaled form of the pen transform instead of the
            // transform itself.
            finalTransform = getInverseScaledTransform(this.transform).getTransform();
        }

        // The page transform is folded in only for widths below 1 and a page transform that isn't
        // the identity. The concatenation is done on a clone, so the AffineTransform returned by
        // getTransform is left unchanged.
        if (pageTransform != null && !pageTransform.isIdentity() && this.getWidth() < 1f) {
            finalTransform = (AffineTransform) finalTransform.clone();
            finalTransform.concatenate(pageTransform);
        }

        // Outline strokes use the width when it is at least 1, and 1 otherwise. Other strokes keep
        // a width in [0,1) only when roundUp is true. For width 0.5, roundUp true gives 0.5 and
        // false gives 1. Width -2 gives 1 in both cases.
        return isOutLineStroke ? StrokeFactory.createStroke(this.getWidth() >= 1f ? this.getWidth() : 1f, this.getStartCap(),  this.getEndCap(), aligment, this.getMiterLimit(), dash, this.getDashOffset(), finalTransform, worldTransform, hints):
                StrokeFactory.createStroke((!(this.getWidth() >= 1f) && (!roundUp || !(this.getWidth() >= 0f))) ? 1f : this.getWidth(),  this.getStartCap(),  this.getEndCap(), aligment, this.getMiterLimit(), dash, this.getDashOffset(), dashCapType, finalTransform, worldTransform, hints, graphicsContext);
    }

    /**
     * Builds a transform whose first two element values, when their magnitude lies between 0 and 1,
     * are replaced by the inverse of their product with the pen width.
     * @param matrix Matrix2 to scale
     * @return Scaled matrix
     */
    public Matrix2 getInverseScaledTransform(Matrix2 matrix)
    {
        float[] values = MatrixHelper.toElements(matrix);

        double scale1X = values[0], shear2X = values[1];

        double scaleX = Math.abs(scale1X);
        double scaleY = Math.abs(shear2X);
        double scalePenWidth = getWidth();

        // Example: with width 2, a first element of 0.5 becomes 1/(2*0.5) = 1. Zero values and
        // values of magnitude 1 or more are left as they are.
        if(scaleX < 1 && scaleX > 0)
        {
            scale1X = 1.0 / (scalePenWidth * scale1X);
        }
        if(scaleY < 1 && scaleY > 0)
        {
            shear2X = 1.0 / (scalePenWidth * shear2X);
        }

        float[] elements = matrix.getElements();

        Matrix2 localMatrix = new Matrix2((float)shear2X,elements[1], elements[2],(float)scale1X, elements[4], elements[5]);

        return localMatrix;
    }

    /**
     * Shallow copy of this pen.
     */
    protected Object cloneObject() {
        try {
            // Object.clone succeeds because the class implements Cloneable, so the catch branch is
            // not expected to run.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
