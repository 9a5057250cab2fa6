package com.belvovio.parser.internal.c.a.b.internal.pathgeom2;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline;

/**
 * Carries the outcome of a path conversion: the path plus optional start, end and control points
 * and two outlines. It is a plain holder: every field starts null, and the setters store
 * references as given without checks.
 */
public class PathResult
{
	private PathData path;
	private ShapeOutline boundsA, boundsB;
	private PointF2 startPoint, endPoint;
	private PointF2 controlPoint1, controlPoint2;

	public PathData getPath()
	{
		return path;
	}

	/**
	 * The PathData is kept by reference, so later edits by whoever built it change what getPath
	 * returns.
	 */
	public void setPath(PathData path)
	{
		this.path = path;
	}

	public PointF2 getStartPoint()
	{
		return startPoint;
	}

	public void setStartPoint(PointF2 startPoint)
	{
		this.startPoint = startPoint;
	}

	public PointF2 getEndPoint()
	{
		return endPoint;
	}

	public void setEndPoint(PointF2 point)
	{
		this.endPoint = point;
	}

	public PointF2 getControlPoint1()
	{
		return controlPoint1;
	}

	public void setControlPoint1(PointF2 controlPoint1)
	{
		this.controlPoint1 = controlPoint1;
	}

	public PointF2 getControlPoint2()
	{
		return controlPoint2;
	}

	public void setControlPoint2(PointF2 controlPoint2)
	{
		this.controlPoint2 = controlPoint2;
	}

	public ShapeOutline getBoundsA()
	{
		return boundsA;
	}

	public void setBoundsA(ShapeOutline boundsA)
	{
		this.boundsA = boundsA;
	}

	public ShapeOutline getBoundsB()
	{
		return boundsB;
	}

	public void setBoundsB(ShapeOutline boundsB)
	{
		this.boundsB = boundsB;
	}
}
