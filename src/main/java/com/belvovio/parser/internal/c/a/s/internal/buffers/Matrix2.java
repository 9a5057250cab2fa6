/*
 * Represents a 2D affine transform as a 2×2 linear part (m11, m12, m21, m22) plus a translation
 * (dx, dy). The six-argument constructor stores the values and then classifies the matrix with
 * updateType. No setters exist, so that classification holds for the object's whole life. Equality
 * compares the six floats directly, and hashCode mixes the same six values.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

@DisposableAttribute
public class Matrix2 {
	private float m11;
	private float m12;
	private float m21;
	private float m22;
	private float dx;
	private float dy;

	// transform category computed by updateType
	private int type;
	private int inverseType;

	private static final int[] TYPE_TABLE = { 4, 5, 4, 5, 2, 3, 6, 7 };

	/**
	 * Builds the identity matrix; type and inverseType keep their default 0, which is what
	 * updateType gives for an identity.
	 */
	public Matrix2() {
		this.m22 = 1.0f;
		this.m11 = 1.0f;
	}

	public Matrix2(float m11, float m12, float m21, float m22, float dx, float dy) {
		this.m11 = m11;
		this.m12 = m12;

		this.m21 = m21;
		this.m22 = m22;

		this.dx = dx;
		this.dy = dy;

		this.updateType();
	}

	@Override
	public int hashCode() {
		// Accumulates in a long, multiplying by 31 before each field, and then folds the high 32
		// bits into the low ones by XOR.
		long calc = 0;

		calc = 31 * calc + FloatHelper.getHashCode(m11);
		calc = 31 * calc + FloatHelper.getHashCode(m21);
		calc = 31 * calc + FloatHelper.getHashCode(dx);
		calc = 31 * calc + FloatHelper.getHashCode(m12);
		calc = 31 * calc + FloatHelper.getHashCode(m22);
		calc = 31 * calc + FloatHelper.getHashCode(dy);

		return ((int) calc ^ (int) (calc >> 32));
	}

	@Override
	public boolean equals(Object other) {
		return ObjectCasts.isInstanceOf(other, Matrix2.class) && areEqual(this, (Matrix2) other);
	}

	public static boolean areEqual(Matrix2 lhs, Matrix2 rhs) {
		// The same reference, including both null, counts as equal; a null lhs against a non-null
		// rhs does not.
		if (ObjectUtils.referenceEquals(lhs, rhs)) {
			return true;
		}

		if (ObjectUtils.referenceEquals(null, lhs)) {
			return false;
		}

		return lhs.m11 == rhs.m11 && lhs.m12 == rhs.m12 && lhs.m21 == rhs.m21 && lhs.m22 == rhs.m22 && lhs.dx == rhs.dx && lhs.dy == rhs.dy;
	}

	public float getM11() {
		return m11;
	}

	public float getM12() {
		return m12;
	}

	public float getM21() {
		return m21;
	}

	public float getM22() {
		return m22;
	}

	public float getDx() {
		return dx;
	}

	public float getDy() {
		return dy;
	}

	@Override
	public String toString() {
		return StringHelper.format("{0}, {1}, {2}, {3}, {4}, {5}", new Object[] { ObjectCasts.box(m11), ObjectCasts.box(m12), ObjectCasts.box(m21), ObjectCasts.box(m22), ObjectCasts.box(dx), ObjectCasts.box(dy) });
	}

	// classifies the matrix by which of its rotation/scale and translation parts are set
	private void updateType() {
		// Examples: (1,0,0,1,0,0) is type 0; (1,0,0,1,5,0) is 1; (2,0,0,3,0,0) is 2; (2,0,0,3,5,0)
		// is 3; (0,1,1,0,0,0) is 4, and 5 with a translation; any other mix, such as a rotation,
		// is 6 without a translation and 7 with one.
		if (m21 == 0 && m12 == 0) {
			if (m11 == 1 && m22 == 1) {
				if (dx != 0 || dy != 0) {
					this.type = 1;
					// Only the identity and a pure translation get a non-negative inverseType;
					// every other category sets it to -1.
					this.inverseType = 1;
				} else {
					this.type = 0;
					this.inverseType = 0;
				}
			} else if (dx == 0 && dy == 0) {
				this.type = 2;
				this.inverseType = -1;
			} else {
				this.type = 3;
				this.inverseType = -1;
			}
		} else if (m11 == 0 && m22 == 0) {
			if (dx == 0 && dy == 0) {
				this.type = 4;
				this.inverseType = -1;
			} else {
				this.type = 5;
				this.inverseType = -1;
			}
		} else if (dx == 0 && dy == 0) {
			this.type = 6;
			this.inverseType = -1;
		} else {
			this.type = 7;
			this.inverseType = -1;
		}
	}
}
