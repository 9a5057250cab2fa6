/*
 * Groups three optional parts of a brush: a transform matrix, a blend pattern and focus scale
 * data, any of which may be null. Equality needs the exact same runtime class and then compares
 * the three parts with null-aware equals, and hashCode mixes them with the 397 multiplier. getSize
 * adds up only the parts that are present, so an instance with all three null has size 0.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class CompositeBrushData extends GraphicsObjectBase {
	/**
	 * Gets object transformation matrix, type: {@link Matrix2}
	 * 
	 * @return Value type: {@link Matrix2}
	 */
	private Matrix2 transformMatrix;

	public final Matrix2 getTransformMatrix() {
		return this.transformMatrix;
	}

	public final void setTransformMatrix(Matrix2 value) {
		this.transformMatrix = value;
	}

	/**
	 * Blend pattern data of the object
	 * 
	 * @return Value type: {@link BlendData}
	 */
	private BlendData blendPattern;

	public final BlendData getBlendPattern() {
		return this.blendPattern;
	}

	public final void setBlendPattern(BlendData value) {
		this.blendPattern = value;
	}

	/**
	 * Focus scale data of the object
	 * 
	 * @return Value type: {@link FocusScales}
	 */
	private FocusScales focusScaleData;

	public final FocusScales getFocusScaleData() {
		return this.focusScaleData;
	}

	public final void setFocusScaleData(FocusScales value) {
		this.focusScaleData = value;
	}

	/**
	 * Protected so that subclasses can reuse the three-part comparison in their own equals.
	 */
	protected final boolean equalsDataInternal(CompositeBrushData other) {
		return ObjectUtils.referenceOrEquals(transformMatrix,
				other.transformMatrix)
				&& ObjectUtils
						.referenceOrEquals(blendPattern, other.blendPattern)
				&& ObjectUtils.referenceOrEquals(focusScaleData,
						other.focusScaleData);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}
		// The class is not final, so an exact class match, rather than instanceof, keeps a
		// subclass from comparing equal to a plain instance.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
			return false;
		}
		return equalsDataInternal((CompositeBrushData) obj);
	}

	@Override
	public int hashCode() {
		int result = (transformMatrix != null ? transformMatrix.hashCode() : 0);
		result = (result * 397)
				^ (blendPattern != null ? blendPattern.hashCode() : 0);
		result = (result * 397)
				^ (focusScaleData != null ? focusScaleData.hashCode() : 0);

		return result;
	}

	@Override
	public int getSize() {
		int size = 0;
		if (transformMatrix != null) {
			size += transformMatrix.getSize();
		}

		if (focusScaleData != null) {
			size += focusScaleData.getSize();
		}

		// The getter is final and returns the same field, so this null check guards the
		// blendPattern read below.
		if (this.getBlendPattern() != null) {
			size += blendPattern.getSize();
		}

		return size;
	}

	@Override
	public String toString() {
		return StringHelper.format(
				"TransformMatrix: {0}, BlendPattern: {1}, FocusScaleData: {2}",
				new Object[] { transformMatrix, blendPattern, focusScaleData });
	}
}
