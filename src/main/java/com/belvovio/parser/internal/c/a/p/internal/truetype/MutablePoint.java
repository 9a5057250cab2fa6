package com.belvovio.parser.internal.c.a.p.internal.truetype;

/**
 * A single path point whose coordinates are changed in place by offset and transform.
 */
public class MutablePoint implements PathSegment
{
	//
	//	X-coordinate of the point.
	//
	private double posX;

	//
	//	Y-coordinate of the point.
	//
	private double posY;

	/**
	 * Not carried over by copy or clone; copies start with a null transform.
	 */
	private PathOutline transform;

	//
	//	Initializes a new instance of the <see cref="MutablePoint"/> class.
	//
	//	The x.
	//	The y.
	MutablePoint(double x, double y)
	{
		this.posX = x;
		this.posY = y;
	}

	//
	//	Gets or sets the x coordinate of the point.
	//
	//	The x.
	public double getX()
	{
		return this.posX;
	}

	void setX(double value)
	{
		this.posX = value;
	}

	//
	//	Gets or sets the y coordinate of the point.
	//
	//	The y.
	public double getY()
	{
		return this.posY;
	}

	void setY(double value)
	{
		this.posY = value;
	}

	PathOutline getTransform()
	{
		return this.transform;
	}

	void setTransform(PathOutline value)
	{
		this.transform = value;
	}

	//
	//	Creates a copy of this instance.
	//
	//	Copy of this instance.
	@Override
	public PathSegment copy()
	{
		// Copies coordinates only, not the transform reference.
		return new MutablePoint(posX, posY);
	}

	//
	//	Offsets this point.
	//
	//	The dx.
	//	The dy.
	@Override
	public void offset(double dx, double dy)
	{
		this.posX += dx;
		this.posY += dy;
	}

	//
	//	Transforms this point by applying a transformation matrix.
	//
	//	The matrix.
	@Override
	public void transform(Matrix2 matrix)
	{
		// Temp variable.
		double[] tx = new double[] { posX }, ty = new double[] { posY };
		//
		//	Transform a point and save new coordinates of it.
		matrix.transformPoint(posX, posY, tx, ty);
		// The matrix writes its results into the one-element arrays, which serve as output
		// parameters; both new coordinates come from the original x and y, never from a
		// half-updated point.
		this.posX = tx[0];
		this.posY = ty[0];
	}

	//
	//	Creates a copy of this instance.
	//
	//	Copy of this instance.
	@Override
	public Object clone()
	{
		return new MutablePoint(posX, posY);
	}

}
