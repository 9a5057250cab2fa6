/*
 * A mutable 2D point implementing Transformable. translate moves it in place, and copy or
 * deepClone duplicates it.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class Vector2D implements Transformable
{
	private double x;
	private double y;
	private OperandList transform;
	
	public final double getX()
	{
		return x;
	}
	public final void setX(double value)
	{
		x = value;
	}

	public final double getY()
	{
		return y;
	}
	public final void setY(double value)
	{
		y = value;
	}

	final void setTransform(OperandList value)
	{
		transform = value;
	}

	public Vector2D(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	@Override
	public final Transformable copy()
	{
		// Both copy and deepClone carry over only x and y. The transform set through setTransform
		// is not passed on, so it stays null on the new point.
		return new Vector2D(x, y);
	}

	@Override
	public final void translate(double dx, double dy)
	{
		x += dx;
		y += dy;
	}

	@Override
	public final Object deepClone()
	{
		return new Vector2D(this.x, this.y);
	}
}
