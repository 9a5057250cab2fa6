package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidEnumException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NullReferenceException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.graphics.engine.drawing.internal.geometry2.TransformUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PatternPaint;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.util.Holder;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Defines a Pen that is used to draw lines and curves.
 */
public final class Pen2 implements Disposable, DeepCloneable, Stroke, Cloneable {

	/**
	 * These patterns are shared and unscaled. applyDashStyle stores them by reference, so changing
	 * an element here or through the holder changes every pen. createStroke multiplies them by the
	 * width.
	 */
	static float[] dotPattern = new float[] { 1f, 1f };
	static float[] dashPattern = new float[] { 3f, 1f };
	static float[] dashDotPattern = new float[] { 3f, 1f, 1f, 1f };
	static float[] dashDotDotPattern = new float[] { 3f, 1f, 1f, 1f, 1f, 1f };

	private int alignment;

	private TransformablePaint brush;

	private int dashCap;

	private float dashOffset;
	private Holder<float[]> dashPatternHolder;
	private int dashStyle;

	private int endCap;
	ShapeOutline customEndCap;

	private int startCap;
	ShapeOutline customStartCap;

	private float[] compoundArray = new float[0];

	private int lineJoin;
	private float miterLimit;

	private TransformMatrix transform;
	private float width;

	private boolean disposed = false;
	// defines this pen is mutable or not
	boolean mutable = true;

	/**
	 * Style 5 keeps whatever pattern is already stored. Values outside 0 to 5 throw a plain
	 * RuntimeException. dashStyle is assigned only after the switch succeeds.
	 */
	private void applyDashStyle(int style) {
		switch (style) {
		case 0:
			dashPatternHolder = new Holder<float[]>(new float[0]);
			break;
		case 1:
			dashPatternHolder = new Holder<float[]>(dashPattern);
			break;
		case 2:
			dashPatternHolder = new Holder<float[]>(dotPattern);
			break;
		case 3:
			dashPatternHolder = new Holder<float[]>(dashDotPattern);
			break;
		case 4:
			dashPatternHolder = new Holder<float[]>(dashDotDotPattern);
			break;
		case 5:
			// custom style keeps the current pattern
			break;
		default:
			throw new RuntimeException();
		}

		this.dashStyle = style;
	}

	/**
	 * Creates a pen of width 1 with the given brush.
	 * 
	 * @param brush
	 *            the brush
	 */
	public Pen2(TransformablePaint brush) {
		this(brush, 1f);
	}

	/**
	 * Creates a pen of width 1 with the given color.
	 * 
	 * @param color
	 *            line color
	 */
	public Pen2(DrawingColor color) {
		// The color is copied, so later changes to the caller's color do not affect this pen.
		this(color.copy(), 1f);
	}

	/**
	 * Creates a <b>mutable</b> {@code Pen} object with a solid brush of the given color.
	 * 
	 * @param color
	 *            line color
	 * @param width
	 *            drawing line width
	 */
	public Pen2(DrawingColor color, float width) {
		this(new Buffer(color.copy()), width);
	}

	/**
	 * Creates a pen with the given brush and width.
	 * 
	 * @param brush
	 *            the brush
	 * @param width
	 *            thickness of line
	 * @throws ArgumentNullException2
	 *             Brush is null
	 */
	public Pen2(TransformablePaint brush, float width) {
		if (brush == null) {
			throw new ArgumentNullException2("Value of 'brush' cannot be null");
		}
		// The brush is copied here, but setBrush stores the caller's instance as given.
		this.brush = copyBrush(brush);
		this.width = width;
		this.dashStyle = 0;
		this.startCap = 0;
		this.dashCap = 0;
		this.endCap = 0;
		this.alignment = 0;
		this.lineJoin = 0;
		this.miterLimit = 10f;
		// dashPatternHolder stays null until a dash style or pattern is set, and until then
		// getDashPattern throws.
		this.transform = new TransformMatrix();
	}

	/**
	 * @return the alignment
	 */
	public int getAlignment() {
		return alignment;
	}

	/**
	 * @param value
	 *            the alignment to set
	 */
	public void setAlignment(int value) {
		// Also throws after dispose, but only after the mutability and range checks have passed.
		checkMutable();
		if (value < 0 || value > 4) {
			throw new InvalidEnumException("alignment value");
		}
		if (disposed) {
			throw new ArgumentException2("Pen is already disposed");
		}
		this.alignment = value;
	}

	/**
	 * Gets a copy of the Brush that determines attributes of this Pen.
	 * 
	 * @return the brush
	 */
	public TransformablePaint getBrush() {
		// Every call deep-clones the brush; getPenType calls this up to four times.
		return (TransformablePaint) brush.deepClone();
	}

	
	/**
	 * @param brush
	 *            the brush to set
	 */
	public void setBrush(TransformablePaint brush) {
		checkMutable();
		if (brush == null) {
			throw new ArgumentNullException2("brush");
		}
		this.brush = brush;
	}

	private static TransformablePaint copyBrush(TransformablePaint brush) {
		TransformablePaint res;
		if (brush instanceof Buffer)
			res = ((Buffer) brush).copy();
		else if (brush instanceof PatternPaint)
			res = (TransformablePaint) ((PatternPaint) brush).deepClone();
		else
			res = (TransformablePaint) brush.deepClone();
		return res;
	}

	private static DrawingColor brushToColor(TransformablePaint brush) {
		if (brush instanceof Buffer)
			return ((Buffer) brush).getColor();
		if (brush instanceof PatternPaint)
			return ((PatternPaint) brush).getColor();
		// Brushes other than Buffer and PatternPaint report a copy of the empty color.
		return DrawingColor.empty.copy();
	}

	public DrawingColor getColor() {
		return brushToColor(brush);
	}

	public void setColor(DrawingColor color) {
		checkMutable();
		this.brush = new Buffer(color.copy());
	}

	/**
	 * A sequence counts as compound only when it has an even length of at least 4, or length 2
	 * other than {0, 1}. For example, {0, 0.3, 0.7, 1} is compound.
	 */
	public boolean isCompound() {
		float[] seq = getCompoundArray();
		if (seq != null) {
			if (seq.length > 1) {
				if (seq.length % 2 == 1)
					return false;
				if (seq.length == 2 && seq[0] == 0 && seq[1] == 1)
					return false;
				return true;
			}
		}
		return false;
	}

	public float[] getCompoundArray() {
		return compoundArray;
	}

	/**
	 * Values must be even in number, non-decreasing and within 0 to 1. For example, {0, 0.2, 0.2,
	 * 1} is accepted and {0.5, 0.2} is not. Not supported when alignment is 1. This setter does
	 * not check mutability.
	 */
	public void setCompoundArray(float[] value) {

		if (value == null) {
			throw new NullReferenceException2();
		}

		if (value.length == 0 || value.length % 2 == 1) {
			throw new ArgumentException2();
		}

		if (getAlignment() == 1) {
			throw new NotImplementedException2();
		}

		float start = 0f;
		for (float p : value) {
			if (p < start || p > 1) {
				throw new ArgumentException2();
			}
			start = p;
		}

		compoundArray = new float[value.length];
		ArrayUtils.copy(value, 0, compoundArray, 0, value.length);
	}

	/**
	 * Gets a copy of the custom cap style used at the end of lines drawn with this Pen.
	 * 
	 * Throws ArgumentException2 if no custom end cap is set.
	 * 
	 * @return the customEndCap
	 */
	public ShapeOutline getCustomEndCap() {
		if (customEndCap == null) {
			throw new ArgumentException2("customEndCap member is null");
		}
		return cloneCustomEndCap();
	}

	/**
	 * @param value
	 *            the customEndCap to set
	 */
	public void setCustomEndCap(ShapeOutline value) {
		checkMutable();
		if (value == null) {
			throw new ArgumentException2("Parameter 'value' cannot be null");
		}
		// Must come before the assignment: setEndCap(255) clears customEndCap, so the new cap has
		// to be stored afterwards.
		setEndCap(255);
		this.customEndCap = (ShapeOutline) value.deepClone();
	}

	/**
	 * Gets a copy of the custom cap style used at the start of lines drawn with this Pen.
	 * 
	 * Throws ArgumentException2 if no custom start cap is set.
	 * 
	 * @return the customStartCap
	 */
	public ShapeOutline getCustomStartCap() {
		if (customStartCap == null) {
			throw new ArgumentException2("customStartCap member is null");
		}
		return cloneCustomStartCap();
	}

	/**
	 * @param value
	 *            the customStartCap to set
	 */
	public void setCustomStartCap(ShapeOutline value) {
		checkMutable();
		if (value == null) {
			throw new ArgumentException2("Parameter 'value' cannot be null");
		}
		// Same order as for the end cap: setStartCap clears customStartCap.
		setStartCap(255);
		this.customStartCap = (ShapeOutline) value.deepClone();
	}

	private ShapeOutline cloneCustomStartCap() {
		return (customStartCap != null) ? (ShapeOutline) customStartCap.deepClone() : null;
	}

	private ShapeOutline cloneCustomEndCap() {
		return (customEndCap != null) ? (ShapeOutline) customEndCap.deepClone() : null;
	}

	/**
	 * @return the dashCap
	 */
	public int getDashCap() {
		return dashCap;
	}

	/**
	 * @param value
	 *            the dashCap to set
	 */
	public void setDashCap(int value) {

		checkMutable();
		// Accepts only 0, 2 and 3.
		if (!(value == 0 || value == 2 || value == 3)) {
			throw new InvalidEnumException("DashCap value");
		}
		this.dashCap = value;
	}

	/**
	 * @return the dashOffset
	 */
	public float getDashOffset() {
		return dashOffset;
	}

	/**
	 * @param value
	 *            the dashOffset to set
	 */
	public void setDashOffset(float value) {
		checkMutable();
		this.dashOffset = value;
	}

	/**
	 * @return the dashPattern
	 */
	public float[] getDashPattern() {
		if (dashPatternHolder == null) {
			throw new OutOfMemoryException2("dashPattern");
		}
		return dashPatternHolder.value.clone();
	}

	/**
	 * @param value
	 *            the dashPattern to set
	 */
	public void setDashPattern(float[] value) {
		// Every entry must be greater than zero. The array is stored by reference, so later
		// changes by the caller show up in the pen. getDashPattern returns a copy.
		checkMutable();
		if (value == null || value.length == 0) {
			throw new ArgumentException2("Argument 'value' is invalid");
		}
		for (float c : value) {
			if (c <= 0) {
				throw new ArgumentException2("Parameter is invalid");
			}
		}
		this.dashStyle = 5;
		this.dashPatternHolder = new Holder<float[]>(value);
	}

	/**
	 * @return the dashStyle
	 */
	public int getDashStyle() {
		return dashStyle;
	}

	/**
	 * @param value
	 *            the dashStyle to set
	 */
	public void setDashStyle(int value) {
		checkMutable();
		if (value < 0 || value > 5) {
			throw new InvalidEnumException("DashStyle value");
		}
		applyDashStyle(value);
		// a custom style without a pattern gets a single-segment pattern
		if (value == 5) {
			// Switching to style 5 from style 0 would otherwise keep an empty pattern.
			if (dashPatternHolder == null || dashPatternHolder.value == null || dashPatternHolder.value.length == 0) {
				dashPatternHolder = new Holder<float[]>(new float[] { 1f });
			}
		}
	}

	/**
	 * @return the startCap
	 */
	public int getStartCap() {
		return startCap;
	}

	/**
	 * @param value
	 *            the startCap to set
	 */
	public void setStartCap(int value) {
		checkMutable();
		switch (value) {
		case 1:
		case 240:
		case 255:
		case 19:
		case 16:
		case 17:
		case 18:
		case 20:
		case 3:
		case 0:
		case 2:
			// Any cap set through this method drops the custom shape, including 255, which
			// setCustomStartCap then fills in.
			this.customStartCap = null;
			this.startCap = value;
			return;
		}
		throw new InvalidEnumException("StartCap value");
	}

	/**
	 * @return the endCap
	 */
	public int getEndCap() {
		return endCap;
	}

	/**
	 * @param value
	 *            the endCap to set
	 */
	public void setEndCap(int value) {
		checkMutable();
		switch (value) {
		case 1:
		case 240:
		case 255:
		case 19:
		case 16:
		case 17:
		case 18:
		case 20:
		case 3:
		case 0:
		case 2:
			this.customEndCap = null;
			this.endCap = value;
			return;
		}
		throw new InvalidEnumException("EndCap value");
	}

	/**
	 * @return the lineJoin
	 */
	public int getLineJoin() {
		return lineJoin;
	}

	/**
	 * @param value
	 *            the lineJoin to set
	 */
	public void setLineJoin(int value) {
		checkMutable();
		if (value < 0 || value > 3) {
			throw new InvalidEnumException("LineJoin");
		}
		this.lineJoin = value;
	}

	/**
	 * @return the miterLimit
	 */
	public float getMiterLimit() {
		return miterLimit;
	}

	/**
	 * @param value
	 *            the miterLimit to set
	 */
	public void setMiterLimit(float value) {
		checkMutable();
		// Values below 1 are raised to 1, not rejected.
		if (value < 1.0f) {
			value = 1.0f;
		}
		this.miterLimit = value;
	}

	/**
	 * Gets the pen type derived from the kind of brush.
	 * 
	 * @return the penType
	 */
	public int getPenType() {
		// TexturedBrush is tested before PatternPaint, so it wins if a brush is both.
		if (getBrush() instanceof TexturedBrush) {
			return 2;
		}
		if (getBrush() instanceof PatternPaint) {
			return 1;
		}
		if (getBrush() instanceof LinearGradientBrush) {
			return 4;
		}
		if (getBrush() instanceof PathGradientBrush) {
			return 3;
		}
		return 0;
	}

	/**
	 * Gets a copy of the geometric transformation matrix for this Pen.
	 * 
	 * @return the transform
	 */
	public TransformMatrix getTransform() {
		return transform.clone2();
	}

	/**
	 * @param value
	 *            the transform to set
	 */
	public void setTransform(TransformMatrix value) {
		checkMutable();
		if (value == null) {
			throw new ArgumentNullException2("Value of 'value' cannot be null");
		}
		// Non-invertible matrices are rejected. The value is copied into the existing matrix
		// rather than stored.
		if (!value.isInvertible()) {
			throw new ArgumentException2("Matrix 'value' must be invertible");
		}
		value.copyTo(this.transform);
	}

	/**
	 * @return the width
	 */
	public float getWidth() {
		return width;
	}

	/**
	 * Returns the width, or 0 if the width is negative.
	 * 
	 * @return the effective width
	 */
	public float getEffectiveWidth() {
		return (width < 0) ? 0 : width;
	}

	/**
	 * @param value
	 *            the width to set
	 */
	public void setWidth(float value) {
		checkMutable();
		this.width = value;
	}

	// copy of a Pen object
	public Object deepClone() {
		// The Holder is shared with the original after the shallow clone, so replacing its value
		// also changes the original's pattern array reference. The caps and brush stay shared.
		Pen2 clone = (Pen2) cloneShallow();
		if (clone.transform != null) {
			clone.transform = clone.transform.clone2();
		}
		if (clone.dashPatternHolder != null && clone.dashPatternHolder.value != null) {
			clone.dashPatternHolder.value = clone.dashPatternHolder.value.clone();
		}
		clone.mutable = true;
		return clone;
	}

	public void dispose() {
		markDisposed(true);
	}

	/**
	 * Disposing an immutable pen throws. dispose always passes true, so the branch that makes the
	 * pen mutable again is not reached from here.
	 */
	private void markDisposed(boolean disposing) {
		if (!mutable && disposing) {
			throw new ArgumentException2("You may not change this Pen because it does not belong to you.");
		}
		disposed = true;
		if (!disposing) {
			mutable = true;
		}
	}

	/**
	 * Multiplies the transformation matrix for this Pen by the specified Matrix.
	 * 
	 * @param matrix
	 *            {@link TransformMatrix} to multiply by the transformation matrix for this Pen.
	 */
	public void multiplyTransform(TransformMatrix matrix) {
		applyTransform(matrix, 0);
	}

	/**
	 * Applies transform matrix to transform matrix of pen.
	 * 
	 * @param matrix
	 *            the matrix to apply
	 * @param order
	 *            the order to use; any value other than 0 is treated as 1
	 */
	public void applyTransform(TransformMatrix matrix, int order) {
		// Any order other than 0 is treated as 1 before being passed to TransformMatrix.multiply.
		if (order != 0) {
			order = 1;
		}
		if (matrix == null) {
			throw new NullReferenceException2("Value of 'matrix' cannot be null");
		}
		if (!matrix.isInvertible()) {
			throw new ArgumentException2("Parameter is not valid", "matrix");
		}
		checkMutable();
		this.transform.multiply(matrix, order);
	}

	/**
	 * Resets the geometric transformation matrix for this Pen to identity.
	 */
	public void resetTransform() {
		checkMutable();
		transform.setIdentity();
	}

	/**
	 * Applies {@link TransformMatrix#rotate3(float)} to the pen transform.
	 * 
	 * @param angle
	 *            the angle
	 */
	public void scaleTransform(float angle) {
		checkMutable();
		transform.rotate3(angle);
	}

	/**
	 * Applies {@link TransformMatrix#rotate2(float, int)} to the pen transform.
	 * 
	 * @param angle
	 * @param order
	 */
	public void rotateTransform(float angle, int order) {
		checkMutable();
		transform.rotate2(angle, order);
	}

	/**
	 * Applies {@link TransformMatrix#scale(float, float)} to the pen transform.
	 * 
	 * @param dx
	 * @param dy
	 */
	public void translateTransform(float dx, float dy) {
		checkMutable();
		transform.scale(dx, dy);
	}

	/**
	 * Applies {@link TransformMatrix#scale(float, float, int)} to the pen transform.
	 * 
	 * @param sx
	 * @param sy
	 * @param order
	 */
	public void scaleTransformAppended(float sx, float sy, int order) {
		checkMutable();
		transform.scale(sx, sy, order);
	}

	/**
	 * Applies {@link TransformMatrix#translate3(float, float)} to the pen transform.
	 * 
	 * @param shx
	 * @param shy
	 */
	public void shearTransform(float shx, float shy) {
		checkMutable();
		transform.translate3(shx, shy);
	}

	/**
	 * Applies {@link TransformMatrix#translate2(float, float, int)} to the pen transform.
	 * 
	 * @param shx
	 * @param shy
	 * @param order
	 */
	public void shearTransformAppended(float shx, float shy, int order) {
		checkMutable();
		transform.translate2(shx, shy, order);
	}

	/**
	 * Sets start cap, end cap and dash cap
	 * 
	 * @param startCap
	 * @param endCap
	 * @param dashCap
	 */
	public void setLineCaps(int startCap, int endCap, int dashCap) {
		checkMutable();
		// Start and end caps are stored without validation and without clearing the custom caps,
		// unlike setStartCap and setEndCap.
		this.startCap = startCap;
		this.endCap = endCap;
		// Dash cap values other than 2 and 3 fall back to 0 rather than throwing.
		if (dashCap == 2 || dashCap == 3) {
			setDashCap(dashCap);
		} else {
			setDashCap(0);
		}
	}

	/**
	 * Checks that object is mutable.
	 */
	private void checkMutable() {
		if (!mutable) {
			throw new ArgumentException2("Pen object is immutable");
		}
	}

	// -----------------------------------------------------------------------
	// Stroke interface implementation //
	// -----------------------------------------------------------------------
	@Override
	public Shape createStrokedShape(Shape shape) {
		return createStroke((AffineTransform) null, 0).createStrokedShape(shape);
	}

	protected Object cloneShallow() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Computes the line area under the pen transform and the given transform.
	 * 
	 * @return the absolute area value
	 */
	double computeStrokeArea(AffineTransform gt) {
		// Returns |w² · det(pen) · det(gt)|. For example, width 2 with scale 3 in the pen and
		// scale 0.5 in gt gives 4 · 9 · 0.25 = 9.
		AffineTransform ctm = transform.getTransform();
		double a = ctm.getScaleX();
		double b = ctm.getShearY();
		double c = ctm.getShearX();
		double d = ctm.getScaleY();

		double scaleX = gt.getScaleX();
		double shearY = gt.getShearY();
		double shearX = gt.getShearX();
		double scaleY = gt.getScaleY();

		double sx = a * d;
		double sy = b * c;
		double angMul = (scaleX * scaleY - shearY * shearX);
		sx *= angMul;
		sy *= angMul;
		double sum = sx - sy;
		return Math.abs(getWidth() * getWidth() * sum);
	}

	Stroke createStroke(AffineTransform rt, int pathSize) {
		return createStroke(null, rt, pathSize, false, false, false, null);
	}

	Stroke createStroke(AffineTransform rt, AffineTransform gt, int pathSize, boolean enableDash, boolean usePrecompute, boolean snap, Canvas canvas) {
		// create stroke
		float[] stroke = null;
		int dashCap = getDashCap();
		// Built-in patterns are scaled by the effective width, so width 2 with style 1 gives {6,
		// 2}. Style 0 has no dash, so the dash cap is forced to 0.
		switch (getDashStyle()) {
		case 0:
			dashCap = 0;
			break;
		case 1:
			stroke = new float[dashPattern.length];
			for (int i = 0; i < stroke.length; i++) {
				stroke[i] = dashPattern[i] * getEffectiveWidth();
			}
			break;
		case 2:
			stroke = new float[dotPattern.length];
			for (int i = 0; i < stroke.length; i++) {
				stroke[i] = dotPattern[i] * getEffectiveWidth();
			}
			break;
		case 3:
			stroke = new float[dashDotPattern.length];
			for (int i = 0; i < stroke.length; i++) {
				stroke[i] = dashDotPattern[i] * getEffectiveWidth();
			}
			break;
		case 4:
			stroke = new float[dashDotDotPattern.length];
			for (int i = 0; i < stroke.length; i++) {
				stroke[i] = dashDotDotPattern[i] * getEffectiveWidth();
			}
			break;
		case 5:
			if (dashPatternHolder != null) {
				// A one-entry custom pattern draws solid. An odd count gets a trailing 0 so the
				// dash array has even length; for example, {2, 1, 1} at width 1 becomes {2, 1, 1,
				// 0}.
				if (dashPatternHolder.value.length == 1) {
					stroke = null;
				} else if ((dashPatternHolder.value.length % 2) != 0) {
					stroke = new float[dashPatternHolder.value.length + 1];
					stroke[stroke.length - 1] = 0f;
				} else {
					stroke = new float[dashPatternHolder.value.length];
				}

				// Custom patterns scale by at least 1, so thin pens keep their dashes visible.
				float w = (getWidth() < 1) ? 1f : getWidth();
				if (stroke != null) {
					int indx = 0;
					for (int i = 0; i < dashPatternHolder.value.length; i++, indx++) {
						stroke[indx] = dashPatternHolder.value[i] * w;
					}
				}
			}
			break;
		}
		int lineJoin = getLineJoin();
		// Dashed strokes force line join 0 and use the width-normalized transform.
		if (enableDash)
			lineJoin = 0;

		AffineTransform at = this.transform.getTransform();
		if (enableDash) {
			TransformMatrix tm = normalizeTransform(this.transform);
			at = tm.getTransform();
		}
		// Concatenate rt when the width is below 1.
		if (rt != null && !rt.isIdentity() && getWidth() < 1) {
			// The matrix is cloned before concatenating so the one it came from is not modified.
			at = (AffineTransform) at.clone();
			at.concatenate(rt);
		}
		// The precomputed path clamps the width to at least 1. The other path uses 1 when the
		// width is below 1, unless snap is set and the width is not negative.
		return (usePrecompute) ? (DatabarProcessorBase.createBasicStroke((getWidth() >= 1) ? getWidth() : 1f, getStartCap(), getEndCap(), lineJoin, getMiterLimit(),
				stroke, getDashOffset(), at, gt, pathSize)) : (DatabarProcessorBase.createStroke(!(getWidth() >= 1) && (!snap || !(getWidth() >= 0)) ? 1.0f : getWidth(),
						getStartCap(), getEndCap(), lineJoin, getMiterLimit(), stroke, getDashOffset(), dashCap, at, gt, pathSize, canvas));
	}

	/**
	 * Returns a matrix whose scale factors with magnitude below 1 are compensated by the pen width.
	 */
	public TransformMatrix normalizeTransform(TransformMatrix tm) {
		float[] scales = TransformUtils.getScaleFactors(tm);
		double xscale = scales[0];
		double yscale = scales[1];
		double ax = Math.abs(xscale);
		double ay = Math.abs(yscale);
		// Only magnitudes strictly between 0 and 1 are replaced: for example, width 2 with scale
		// 0.5 gives 1/(2 · 0.5) = 1. A width of 0 would divide by zero.
		if (ax < 1f && ax > 0) {
			xscale = 1.0 / (getWidth() * xscale);
		}
		if (ay < 1f && ay > 0) {
			yscale = 1.0 / (getWidth() * yscale);
		}
		float[] elements = tm.toArray();
		// The X and Y scale values are passed in swapped positions, elements[1] and elements[2]
		// are kept, and elements[4] and elements[5] keep the translation.
		return new TransformMatrix((float) yscale, elements[1], elements[2], (float) xscale, elements[4], elements[5]);
	}
}
