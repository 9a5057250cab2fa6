/*
 * Pairs a SegmentPoint with a distance and validates both through the setters. A null point throws
 * ArgumentNullException, and a distance NumberValidator rejects throws
 * ArgumentOutOfRangeException. The constructor uses the same setters, so an invalid instance
 * cannot be built. copy duplicates the point through its own copy method, and cloneT returns that
 * copy.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

public final class SegmentOffset implements IGenericCloneable
{
	private SegmentPoint point;
	private double distance;

	public SegmentPoint getPoint()
	{
	    return this.point;
	}

	public void setPoint(SegmentPoint value)
	{
	    if (null == value)
	    {
	        throw new ArgumentNullException("value");
	    }

	    this.point = value;
	}

	public double getDistance()
	{
	    return this.distance;
	}

	public void setDistance(double value)
	{
	    if (!NumberValidator.isValid(value))
	    {
	        throw new ArgumentOutOfRangeException("value");
	    }

	    this.distance = value;
	}

	public SegmentOffset(SegmentPoint point, double distance)
	{
		setPoint(point);
	    // If the point is null, this line is never reached because setPoint throws first.
	    setDistance(distance);
	}

	public SegmentOffset copy()
	{
	    // The point is copied as well, so changes to the copy's point do not reach this instance.
	    return new SegmentOffset(getPoint().copy(), getDistance());
	}

	@Override
	public Object cloneT()
	{
		return copy();
	}
}
