package com.belvovio.parser.internal.c.a.i.internal.cdrshapes;

import com.belvovio.parser.internal.c.a.i.fileformats.cdr.objects.CdrGraphicObject;
import com.belvovio.parser.internal.c.a.i.fileformats.cdr.types.PointD;

/**
 * Path shape object
 */
 public class CdrPathShape extends CdrGraphicObject
{
	/// <summary>
	/// Gets or sets the shape type
	/// </summary>
	private int type;
	public final int getType()
	{
		return this.type;
	}
	public final void setType(int value)
	{
		this.type = value;
	}


	/// <summary>
	/// Gets the start point
	/// </summary>
	private PointD startPoint = new PointD();
	public final PointD getStartPoint()
	{
		// Returns a copy, so changing the returned point does not move this shape's start point.
		return this.startPoint.Clone();
	}
	public final void setStartPoint(PointD value)
	{
		// Stores a copy of the argument, so later changes to the caller's point do not reach this
		// shape.
		this.startPoint = value.Clone();
	}


	/// <summary>
	/// Gets the end point
	/// </summary>
	private PointD endPoint = new PointD();
	public final PointD getEndPoint()
	{
		return this.endPoint.Clone();
	}
	public final void setEndPoint(PointD value)
	{
		this.endPoint = value.Clone();
	}


	/// <summary>
	/// Gets the points
	/// </summary>
	private PointD[] points;
	public final PointD[] getPoints()
	{
		// Returns the same array that is stored here, not a copy; edits through it change this
		// shape's points.
		return this.points;
	}
	public final void setPoints(PointD[] value)
	{
		this.points = value;
	}


	/// <summary>
	/// Gets the path data
	/// </summary>
	private byte[] data;
	public final byte[] getData()
	{
		// Returns the stored byte array itself; writes into it change this shape's path data.
		return this.data;
	}
	public final void setData(byte[] value)
	{
		this.data = value;
	}
}
