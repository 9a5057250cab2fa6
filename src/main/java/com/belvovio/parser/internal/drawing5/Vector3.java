/*
 * Mutable vector of three float components with copying, a component-wise maximum and value
 * equality. Every copy and clone creates a new Vector3 and copies the three fields into it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/// <summary>
/// Three dimensional vector.
/// </summary>
class Vector3 extends ObservableBase {
	/// <summary>
	/// Gets constant for a zero vector.
	/// </summary>
	public static final Vector3 ZERO = new Vector3();

	/// <summary>
	/// Gets X value.
	/// </summary>
	public float x;
	/// <summary>
	/// Gets Y value.
	/// </summary>
	public float y;
	/// <summary>
	/// Gets Z value.
	/// </summary>
	public float z;


	static {
		ZERO.x = 0f;
		ZERO.y = 0f;
		ZERO.z = 0f;
	}

	/**
	 * Copies field by field into an existing vector, which must be non-null.
	 */
	public void copyTo(Vector3 other) {
		other.x = this.x;
		other.y = this.y;
		other.z = this.z;
	}

	public Vector3 copy() {
		Vector3 v = new Vector3();
		this.copyTo(v);
		return v;
	}

	/// <summary>
	/// Max values for each component of vectors.
	/// </summary>
	public static Vector3 max(Vector3 vector1, Vector3 vector2) {
		// Each component is picked independently, so (1, 5, 2) and (3, 4, 2) give (3, 5, 2).
		Vector3 result = new Vector3();
		result.x = MathHelper.max(vector1.x, vector2.x);
		result.y = MathHelper.max(vector1.y, vector2.y);
		result.z = MathHelper.max(vector1.z, vector2.z);
		return result;
	}

	private boolean sameValues(Vector3 other) {
		return (other.x == this.x) && (other.y == this.y) && (other.z == this.z);
	}

	@Override
	public int hashCode() {
		return HashUtils.combine(this.x, this.y, this.z);
	}

	@Override
	public boolean equals(Object obj) {
		// Components are compared with ==, so 0f equals -0f, and a vector with a NaN component
		// equals only itself, through the reference check.
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}
		if (!(obj instanceof Vector3)) {
			return false;
		}

		Vector3 other = (Vector3)obj;
		return this.sameValues(other);
	}

	public Vector3() {
	}

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Both clone spellings return a fresh copy.
	 */
	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object obj) {
		copyTo((Vector3)obj);
	}

	private boolean equalsValues(Vector3 other) {
		return other.x == x && other.y == y && other.z == z;
	}
}
