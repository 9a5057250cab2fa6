/*
 * Stores a 4x4 float matrix that transforms row vectors, so a point p becomes p * M and
 * translation sits in the fourth row. Static factories build translation, scale, axis rotations,
 * perspective and orthographic projections and a look-at view matrix, and multiply(a, b) composes
 * two matrices so that a acts first. transformPoint, transformDirection and transformToVector4
 * apply a matrix with the homogeneous divide, without translation, or before the divide.
 * determinant and inverse use permutation and cofactor sums, and copy, copyTo, equals and hashCode
 * treat all sixteen fields as the value.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/** 
 Represents a 4x4 transformation matrix. 
*/
public class Matrix4x4 extends ObservableBase 
{
	/** 
	 Row 1, column 1.
	*/
	private float m00;
	/** 
	 Row 1, column 2.
	*/
	private float m01;
	/** 
	 Row 1, column 3.
	*/
	private float m02;
	/** 
	 Row 1, column 4.
	*/
	private float m03;
	/** 
	 Row 2, column 1.
	*/
	private float m10;
	/** 
	 Row 2, column 2.
	*/
	private float m11;
	/** 
	 Row 2, column 3.
	*/
	private float m12;
	/** 
	 Row 2, column 4.
	*/
	private float m13;
	/** 
	 Row 3, column 1.
	*/
	private float m20;
	/** 
	 Row 3, column 2.
	*/
	private float m21;
	/** 
	 Row 3, column 3.
	*/
	private float m22;
	/** 
	 Row 3, column 4.
	*/
	private float m23;
	/** 
	 Row 4, column 1.
	*/
	private float m30;
	/** 
	 Row 4, column 2.
	*/
	private float m31;
	/** 
	 Row 4, column 3.
	*/
	private float m32;
	/** 
	 Row 4, column 4.
	*/
	private float m33;
	/** 
	 Identity matrix.
	*/
	private static final Matrix4x4 IDENTITY = new Matrix4x4(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);

	/** 
	 Initializes a new instance of the Matrix4x4 class.
	*/
	public Matrix4x4()
	{
	}

	/** 
	Creates a new instance of the Matrix4x4 class.
	*/
	public Matrix4x4(float m00, float m01, float m02, float m03, float m10, float m11, float m12, float m13, float m20, float m21, float m22, float m23, float m30, float m31, float m32, float m33)
	{
		// Arguments come in row-major order: in mRC, R is the row and C the column, both counted
		// from zero.
		this.m00 = m00;
		this.m01 = m01;
		this.m02 = m02;
		this.m03 = m03;
		this.m10 = m10;
		this.m11 = m11;
		this.m12 = m12;
		this.m13 = m13;
		this.m20 = m20;
		this.m21 = m21;
		this.m22 = m22;
		this.m23 = m23;
		this.m30 = m30;
		this.m31 = m31;
		this.m32 = m32;
		this.m33 = m33;
	}

	/** 
	 Gets an identity matrix.
	*/
	public static Matrix4x4 identity()
	{
		// The same shared instance comes back on every call, so any code that writes fields, as
		// perspectiveFov and orthographic do, must work on copy() or it would change identity()
		// for all later callers.
		return IDENTITY;
	}

	/** 
	 Gets the translation component of the matrix.
	*/
	public final Vector3 getTranslation()
	{
		// Translation is read from the fourth row because points are multiplied as row vectors,
		// (x, y, z, 1) * M.
		return new Vector3(this.m30, this.m31, this.m32);
	}

	/**
	 * Sums all 24 signed products of four entries, one from each row and column: s0 collects the
	 * twelve even permutations, s1 the twelve odd ones, and the result is s0 - s1; for scale(2, 3,
	 * 4) only the diagonal product survives, giving 24.
	 */
	public final float determinant()
	{
		float s0 = this.m00 * this.m11 * this.m22 * this.m33 + this.m00 * this.m12 * this.m23 * this.m31 + this.m00 * this.m13 * this.m21 * this.m32;
		s0 = s0 + this.m01 * this.m10 * this.m23 * this.m32 + this.m01 * this.m12 * this.m20 * this.m33 + this.m01 * this.m13 * this.m22 * this.m30;
		s0 = s0 + this.m02 * this.m10 * this.m21 * this.m33 + this.m02 * this.m11 * this.m23 * this.m30 + this.m02 * this.m13 * this.m20 * this.m31;
		s0 = s0 + this.m03 * this.m10 * this.m22 * this.m31 + this.m03 * this.m11 * this.m20 * this.m32 + this.m03 * this.m12 * this.m21 * this.m30;
		float s1 = this.m00 * this.m11 * this.m23 * this.m32 + this.m00 * this.m12 * this.m21 * this.m33 + this.m00 * this.m13 * this.m22 * this.m31;
		s1 = s1 + this.m01 * this.m10 * this.m22 * this.m33 + this.m01 * this.m12 * this.m23 * this.m30 + this.m01 * this.m13 * this.m20 * this.m32;
		s1 = s1 + this.m02 * this.m10 * this.m23 * this.m31 + this.m02 * this.m11 * this.m20 * this.m33 + this.m02 * this.m13 * this.m21 * this.m30;
		s1 = s1 + this.m03 * this.m10 * this.m21 * this.m32 + this.m03 * this.m11 * this.m22 * this.m30 + this.m03 * this.m12 * this.m20 * this.m31;
		return s0 - s1;
	}

	/**
	 * Builds the inverse as the adjugate divided by the determinant, reusing the 2x2 minors
	 * k0..k17 of row pairs so each 3x3 cofactor is three products; the determinant itself is
	 * expanded along the first row with k0..k5.
	 */
	public final Matrix4x4 inverse()
	{
		// 2x2 minors.
		float k0 = this.m22 * this.m33 - this.m23 * this.m32;
		float k1 = this.m21 * this.m33 - this.m23 * this.m31;
		float k2 = this.m21 * this.m32 - this.m22 * this.m31;
		float k3 = this.m20 * this.m33 - this.m23 * this.m30;
		float k4 = this.m20 * this.m32 - this.m22 * this.m30;
		float k5 = this.m20 * this.m31 - this.m21 * this.m30;
		float k6 = this.m12 * this.m33 - this.m13 * this.m32;
		float k7 = this.m11 * this.m33 - this.m13 * this.m31;
		float k8 = this.m11 * this.m32 - this.m12 * this.m31;
		float k9 = this.m12 * this.m23 - this.m13 * this.m22;
		float k10 = this.m11 * this.m23 - this.m13 * this.m21;
		float k11 = this.m11 * this.m22 - this.m12 * this.m21;
		float k12 = this.m10 * this.m33 - this.m13 * this.m30;
		float k13 = this.m10 * this.m32 - this.m12 * this.m30;
		float k14 = this.m10 * this.m23 - this.m13 * this.m20;
		float k15 = this.m10 * this.m22 - this.m12 * this.m20;
		float k16 = this.m10 * this.m31 - this.m11 * this.m30;
		float k17 = this.m10 * this.m21 - this.m11 * this.m20;

		// Determinant of the input matrix.
		float det = this.m00 * (this.m11 * k0 - this.m12 * k1 + this.m13 * k2) - this.m01 * (this.m10 * k0 - this.m12 * k3 + this.m13 * k4) + this.m02 * (this.m10 * k1 - this.m11 * k3 + this.m13 * k5) - this.m03 * (this.m10 * k2 - this.m11 * k4 + this.m12 * k5);
		// No nonzero float has a magnitude below Float.MIN_VALUE, so only a determinant of exactly
		// zero takes this branch, which signals a singular matrix by filling every entry with NaN
		// instead of throwing.
		if (MathHelper.abs(det) < Float.MIN_VALUE)
		{
			return new Matrix4x4(Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
		}

		// Inverse determinant.
		float invDet = 1.0f / det;
		// Each entry is a cofactor with its checkerboard sign, already transposed into adjugate
		// order and scaled by invDet; for scale(2, 2, 2) the diagonal becomes 0.5 and all other
		// entries stay 0.
		return new Matrix4x4(invDet * (this.m11 * k0 - this.m12 * k1 + this.m13 * k2), invDet * -(this.m01 * k0 - this.m02 * k1 + this.m03 * k2), invDet * (this.m01 * k6 - this.m02 * k7 + this.m03 * k8), invDet * -(this.m01 * k9 - this.m02 * k10 + this.m03 * k11), invDet * -(this.m10 * k0 - this.m12 * k3 + this.m13 * k4), invDet * (this.m00 * k0 - this.m02 * k3 + this.m03 * k4), invDet * -(this.m00 * k6 - this.m02 * k12 + this.m03 * k13), invDet * (this.m00 * k9 - this.m02 * k14 + this.m03 * k15), invDet * (this.m10 * k1 - this.m11 * k3 + this.m13 * k5), invDet * -(this.m00 * k1 - this.m01 * k3 + this.m03 * k5), invDet * (this.m00 * k7 - this.m01 * k12 + this.m03 * k16), invDet * -(this.m00 * k10 - this.m01 * k14 + this.m03 * k17), invDet * -(this.m10 * k2 - this.m11 * k4 + this.m12 * k5), invDet * (this.m00 * k2 - this.m01 * k4 + this.m02 * k5), invDet * -(this.m00 * k8 - this.m01 * k13 + this.m02 * k16), invDet * (this.m00 * k11 - this.m01 * k15 + this.m02 * k17));
	}

	public static Matrix4x4 translation(float x, float y, float z)
	{
		// With a row vector, the point (0, 0, 0) becomes (1, 2, 3) under translation(1, 2, 3),
		// since w stays 1 and only the fourth row adds.
		return new Matrix4x4(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, x, y, z, 1.0f);
	}

	public static Matrix4x4 scale(float x, float y, float z)
	{
		// The bottom-right entry stays 1, so points keep w = 1 and transformPoint does no real
		// division.
		return new Matrix4x4(x, 0.0f, 0.0f, 0.0f, 0.0f, y, 0.0f, 0.0f, 0.0f, 0.0f, z, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
	}

	public static Matrix4x4 rotationX(float angle)
	{
		float c = (float) MathHelper.cos(angle);
		float s = (float) MathHelper.sin(angle);
		// Gives y' = y*c - z*s and z' = y*s + z*c; a quarter turn takes (0, 1, 0) to (0, 0, 1).
		return new Matrix4x4(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, c, s, 0.0f, 0.0f, -s, c, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
	}

	public static Matrix4x4 rotationY(float angle)
	{
		float c = (float) MathHelper.cos(angle);
		float s = (float) MathHelper.sin(angle);
		// Gives x' = x*c + z*s and z' = z*c - x*s; a quarter turn takes (0, 0, 1) to (1, 0, 0).
		return new Matrix4x4(c, 0.0f, -s, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, s, 0.0f, c, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
	}

	public static Matrix4x4 rotationZ(float angle)
	{
		float c = (float) MathHelper.cos(angle);
		float s = (float) MathHelper.sin(angle);
		// Gives x' = x*c - y*s and y' = x*s + y*c; a quarter turn takes (1, 0, 0) to (0, 1, 0).
		return new Matrix4x4(c, s, 0.0f, 0.0f, -s, c, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
	}

	public static Matrix4x4 perspectiveFov(float fov, float aspect, float zNear, float zFar)
	{
		// Copying first keeps the shared identity instance unchanged while the fields below are
		// written.
		Matrix4x4 result = Matrix4x4.identity().copy();
		float cot = 1.0f / (float) MathHelper.tan(fov * 0.5f);
		float zRange = zNear - zFar;
		result.m00 = cot / aspect;
		result.m11 = cot;
		// With zNear 1 and zFar 10, zRange is -9 and m22 = m32 = -10/9, so a point at z = -1 maps
		// to depth 0 and one at z = -10 maps to depth 1 after the divide.
		result.m22 = zFar / zRange;
		result.m33 = 0;
		result.m32 = zNear * zFar / zRange;
		// Together with m33 = 0 this makes w equal to -z, so transformPoint divides by the
		// distance in front of a camera that looks down negative z.
		result.m23 = -1;
		return result;
	}

	public static Matrix4x4 orthographic(float w, float h, float zNear, float zFar)
	{
		Matrix4x4 result = Matrix4x4.identity().copy();
		float zRange = zNear - zFar;
		// x in [-w/2, w/2] and y in [-h/2, h/2] map to [-1, 1]; w stays 1 because the fourth
		// column keeps its identity values.
		result.m00 = 2.0f / w;
		result.m11 = 2.0f / h;
		result.m22 = 1.0f / zRange;
		// With zNear 1 and zFar 10, z = -1 gives -1*(-1/9) + 1/(-9) = 0 and z = -10 gives 10/9 -
		// 1/9 = 1.
		result.m32 = zNear / zRange;
		return result;
	}

	public static Matrix4x4 lookAt(Vector3 eye, Vector3 target, Vector3 up)
	{
		// The view z axis points from target back to eye, so the target lies along negative z in
		// view space.
		Vector3 zaxis = Vector3.subtract(eye, target).normalized().copy();
		Vector3 xaxis = Vector3.cross(up.copy(), zaxis.copy()).normalized().copy();
		// Both inputs are unit length and perpendicular, so the cross product is unit length
		// without normalizing again.
		Vector3 yaxis = Vector3.cross(zaxis.copy(), xaxis.copy()).copy();
		// The axes are stored as columns, and the fourth row holds minus the dot of each axis with
		// eye, so eye itself maps to the origin.
		return new Matrix4x4(xaxis.getX(), yaxis.getX(), zaxis.getX(), 0.0f, xaxis.getY(), yaxis.getY(), zaxis.getY(), 0.0f, xaxis.getZ(), yaxis.getZ(), zaxis.getZ(), 0.0f, -Vector3.dot(xaxis.copy(), eye.copy()), -Vector3.dot(yaxis.copy(), eye.copy()), -Vector3.dot(zaxis.copy(), eye.copy()), 1.0f);
	}

	/** Transforms a point (x, y, z) by the matrix by calculating the following:
	 *
	 * (x, y, z) * M
	 *
	 * Takes into account the homogeneous component.
	*/
	public final Vector3 transformPoint(Vector3 v)
	{
		// The fourth column gives the homogeneous w; for an affine matrix it is 1, for
		// perspectiveFov it is -z, and a zero w yields infinite or NaN components from float
		// division.
		float w = v.getX() * this.m03 + v.getY() * this.m13 + v.getZ() * this.m23 + this.m33;
		return new Vector3(((v.getX() * this.m00) + (v.getY() * this.m10) + (v.getZ() * this.m20) + this.m30) / w, ((v.getX() * this.m01) + (v.getY() * this.m11) + (v.getZ() * this.m21) + this.m31) / w, ((v.getX() * this.m02) + (v.getY() * this.m12) + (v.getZ() * this.m22) + this.m32) / w);
	}

	/** Transforms a direction (x, y, z) by the matrix by calculating the
	 * following:
	 *
	 * (x, y, z) * M
	 *
	 * Takes into account the fact that this is a direction and thus ignores
	 * any translational effects the matrix has.
	*/
	public final Vector3 transformDirection(Vector3 v)
	{
		// Rows 0 to 2 and columns 0 to 2 only: the fourth row and column are skipped, so
		// directions ignore translation and get no perspective divide.
		return new Vector3((v.getX() * this.m00) + (v.getY() * this.m10) + (v.getZ() * this.m20), (v.getX() * this.m01) + (v.getY() * this.m11) + (v.getZ() * this.m21), (v.getX() * this.m02) + (v.getY() * this.m12) + (v.getZ() * this.m22));
	}

	/** Transforms a point (x, y, 1) by the matrix by calculating the
	 * following:
	 *
	 * (x, y, z, 1) * M
	 *
	 * Returns the homogeneous result as a Vector4 object.
	*/
	public final Vector4 transformToVector4(Vector3 v)
	{
		// Same sums as transformPoint but w is kept instead of divided out, which leaves clipping
		// or a later divide to the caller.
		Vector4 result = new Vector4((v.getX() * this.m00) + (v.getY() * this.m10) + (v.getZ() * this.m20) + this.m30, (v.getX() * this.m01) + (v.getY() * this.m11) + (v.getZ() * this.m21) + this.m31, (v.getX() * this.m02) + (v.getY() * this.m12) + (v.getZ() * this.m22) + this.m32, (v.getX() * this.m03) + (v.getY() * this.m13) + (v.getZ() * this.m23) + this.m33);
		return result;
	}

	public static Matrix4x4 multiply(Matrix4x4 a, Matrix4x4 b)
	{
		// Entry (i, j) is row i of a dotted with column j of b, so v * multiply(a, b) equals (v *
		// a) * b; multiply(scale(2, 2, 2), translation(1, 0, 0)) takes (1, 0, 0) to (3, 0, 0).
		Matrix4x4 result = new Matrix4x4(a.m00 * b.m00 + a.m01 * b.m10 + a.m02 * b.m20 + a.m03 * b.m30, a.m00 * b.m01 + a.m01 * b.m11 + a.m02 * b.m21 + a.m03 * b.m31, a.m00 * b.m02 + a.m01 * b.m12 + a.m02 * b.m22 + a.m03 * b.m32, a.m00 * b.m03 + a.m01 * b.m13 + a.m02 * b.m23 + a.m03 * b.m33, a.m10 * b.m00 + a.m11 * b.m10 + a.m12 * b.m20 + a.m13 * b.m30, a.m10 * b.m01 + a.m11 * b.m11 + a.m12 * b.m21 + a.m13 * b.m31, a.m10 * b.m02 + a.m11 * b.m12 + a.m12 * b.m22 + a.m13 * b.m32, a.m10 * b.m03 + a.m11 * b.m13 + a.m12 * b.m23 + a.m13 * b.m33, a.m20 * b.m00 + a.m21 * b.m10 + a.m22 * b.m20 + a.m23 * b.m30, a.m20 * b.m01 + a.m21 * b.m11 + a.m22 * b.m21 + a.m23 * b.m31, a.m20 * b.m02 + a.m21 * b.m12 + a.m22 * b.m22 + a.m23 * b.m32, a.m20 * b.m03 + a.m21 * b.m13 + a.m22 * b.m23 + a.m23 * b.m33, a.m30 * b.m00 + a.m31 * b.m10 + a.m32 * b.m20 + a.m33 * b.m30, a.m30 * b.m01 + a.m31 * b.m11 + a.m32 * b.m21 + a.m33 * b.m31, a.m30 * b.m02 + a.m31 * b.m12 + a.m32 * b.m22 + a.m33 * b.m32, a.m30 * b.m03 + a.m31 * b.m13 + a.m32 * b.m23 + a.m33 * b.m33);
		return result;
	}

	public final float getM20()
	{
		return this.m20;
	}

	public final float getM21()
	{
		return this.m21;
	}

	public final float getM23()
	{
		return this.m23;
	}

	public void copyTo(Matrix4x4 target)
	{
		// Overwrites all sixteen fields of target, which must be non-null; copy, clone and CloneTo
		// all rely on this.
		target.m00 = this.m00;
		target.m01 = this.m01;
		target.m02 = this.m02;
		target.m03 = this.m03;
		target.m10 = this.m10;
		target.m11 = this.m11;
		target.m12 = this.m12;
		target.m13 = this.m13;
		target.m20 = this.m20;
		target.m21 = this.m21;
		target.m22 = this.m22;
		target.m23 = this.m23;
		target.m30 = this.m30;
		target.m31 = this.m31;
		target.m32 = this.m32;
		target.m33 = this.m33;
	}

	public Matrix4x4 copy()
	{
		Matrix4x4 result = new Matrix4x4();
		this.copyTo(result);
		return result;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	private boolean matches(Matrix4x4 other)
	{
		// Uses exact float equality with no tolerance, so a matrix holding NaN, such as the result
		// of inverting a singular matrix, never matches another instance.
		return other.m00 == this.m00 && other.m01 == this.m01 && other.m02 == this.m02 && other.m03 == this.m03 && other.m10 == this.m10 && other.m11 == this.m11 && other.m12 == this.m12 && other.m13 == this.m13 && other.m20 == this.m20 && other.m21 == this.m21 && other.m22 == this.m22 && other.m23 == this.m23 && other.m30 == this.m30 && other.m31 == this.m31 && other.m32 == this.m32 && other.m33 == this.m33;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same sixteen fields that matches compares.
		return HashUtils.combine(this.m00, this.m01, this.m02, this.m03, this.m10, this.m11, this.m12, this.m13, this.m20, this.m21, this.m22, this.m23, this.m30, this.m31, this.m32, this.m33);
	}

	@Override
	public boolean equals(Object obj)
	{
		// A null argument is never equal.
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}

		// The same reference is equal even when entries are NaN, which matches alone would reject.
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}

		if (!(obj instanceof Matrix4x4))
		{
			return false;
		}

		// Any Matrix4x4 subclass instance is accepted here and compared by its sixteen fields.
		return matches((Matrix4x4)obj);
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		// target must be a Matrix4x4, or the cast throws ClassCastException before any field is
		// written.
		this.copyTo((Matrix4x4) target);
	}


}
