/*
 * Holds three fixed vertices of a triangle and derives geometry from them: positions shifted
 * around a center, a unit normal, and the x range. Vertices are set only by the constructor, since
 * the setters are private.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class Triangle
{


	public Triangle(TriangleVertex vertex1, TriangleVertex vertex2, TriangleVertex vertex3)
	{
		setVertex1(vertex1);
		setVertex2(vertex2);
		setVertex3(vertex3);
	}


	/**
	 * Makes x relative to the center and reverses y's direction; a vertex at (10, 20) with center
	 * (5, 5) gives (5, -15) and keeps its z.
	 */
	public final Vector3[] toRelativeVectors(Vector2F center)
	{
		Vector3 a = getVertex1().getPosition().toVector3();
		Vector3 b = getVertex2().getPosition().toVector3();
		Vector3 c = getVertex3().getPosition().toVector3();
		return new Vector3[] { new Vector3(a.getX() - center.getX(), center.getY() - a.getY(), a.getZ()), new Vector3(b.getX() - center.getX(), center.getY() - b.getY(), b.getZ()), new Vector3(c.getX() - center.getX(), center.getY() - c.getY(), c.getZ()) };
	}


	// fields

	private TriangleVertex vertex1;

	public final TriangleVertex getVertex1()
	{
		return vertex1;
	}

	private void setVertex1(TriangleVertex value)
	{
		vertex1 = value;
	}

	private TriangleVertex vertex2;

	public final TriangleVertex getVertex2()
	{
		return vertex2;
	}

	private void setVertex2(TriangleVertex value)
	{
		vertex2 = value;
	}

	private TriangleVertex vertex3;

	public final TriangleVertex getVertex3()
	{
		return vertex3;
	}

	private void setVertex3(TriangleVertex value)
	{
		vertex3 = value;
	}

	public final float getFirstX()
	{
		return getVertex1().getX();
	}

	public final float getSecondX()
	{
		return getVertex2().getX();
	}

	public final float getThirdX()
	{
		return getVertex3().getX();
	}

	/**
	 * A new array each call, so a caller may change it without affecting other callers.
	 */
	public final int[] getIndices()
	{
		return new int[] { 0, 1, 2 };
	}

	/**
	 * Crosses c-a with c-b; swapping the vertex order flips the normal's sign.
	 */
	public final Vector3 getNormalVector()
	{
		Vector3 a = getVertex1().getPosition().toVector3();
		Vector3 b = getVertex2().getPosition().toVector3();
		Vector3 c = getVertex3().getPosition().toVector3();
		return Vector3.cross(Vector3.minus(c, a).toVector3(), Vector3.minus(c, b).toVector3()).normalize();
	}

	/**
	 * Minimum and maximum read only x coordinates, through each vertex's getX.
	 */
	public final float getMinimum()
	{
		return MathHelper.min(getFirstX(), MathHelper.min(getSecondX(), getThirdX()));
	}

	public final float getMaximum()
	{
		return MathHelper.max(getFirstX(), MathHelper.max(getSecondX(), getThirdX()));
	}
}
