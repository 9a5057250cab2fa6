package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.drawing5.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

/** 
 <summary>
 Describes a cubic Bezier curve by the coordinates of two anchor points and two control points.
 </summary>
*/
public class BezierCurve extends ObservableBase
{
	/** 
	 <summary>
	 The first anchor point.
	 </summary>
	*/
	public PointF2 start;

	/** 
	 <summary>
	 The first control point.
	 </summary>
	*/
	public PointF2 control1;

	/** 
	 <summary>
	 The second control point.
	 </summary>
	*/
	public PointF2 control2;

	/** 
	 <summary>
	 The second anchor point.
	 </summary>
	*/
	public PointF2 end;

	/** 
	 <summary>
	 Initializes a new instance of the <see cref="T:BezierCurve" /> class.
	 </summary>
	*/
	public BezierCurve()
	{
		this.start = new PointF2();
		this.control1 = new PointF2();
		this.control2 = new PointF2();
		this.end = new PointF2();
	}

	/** 
	 <summary>
	 Gets the straight distance between the end and start anchor points.
	 </summary>
	*/
	public final double getLength()
	{
		// This is the chord length, not the arc length; a curved path is at least this long.
		return PointF2.subtract(this.end, this.start).length();
	}

	/** 
	 <summary>
	 Gets the point at specified relative position (from 0 to 1) on this curve.
	 </summary>
	 <param name="relativePosition">The relative position.</param>
	*/
	public final PointF2 pointAt(float relativePosition)
	{
		// De Casteljau evaluation: each pass interpolates between neighbouring points, four points
		// become three, then two, then one. For example, at 0.5 the first pass gives the midpoint
		// of start and control1.
		PointF2 ab = FloatRange.interpolate(this.start.copy(), this.control1.copy(), relativePosition).copy();
		PointF2 bc = FloatRange.interpolate(this.control1.copy(), this.control2.copy(), relativePosition).copy();
		PointF2 cd = FloatRange.interpolate(this.control2.copy(), this.end.copy(), relativePosition).copy();

		PointF2 abAndBc = FloatRange.interpolate(ab.copy(), bc.copy(), relativePosition).copy();
		PointF2 bcAndCd = FloatRange.interpolate(bc.copy(), cd.copy(), relativePosition).copy();

		return FloatRange.interpolate(abAndBc.copy(), bcAndCd.copy(), relativePosition);
	}

	/** 
	 <summary>
	 Copies the points of this curve to the target.
	 </summary>
	 <param name="target">The target.</param>
	*/
	public void copyFrom(BezierCurve target)
	{
		this.start.copyTo(target.start);
		this.control1.copyTo(target.control1);
		this.control2.copyTo(target.control2);
		this.end.copyTo(target.end);
	}

	/** 
	 <summary>
	 Creates a copy of this object.
	 </summary>
	 <returns>A copy of current object.</returns>
	*/
	public BezierCurve copy()
	{
		BezierCurve result = new BezierCurve();
		// Fills the new curve from this one, because copyFrom copies outward.
		copyFrom(result);
		return result;
	}

	/** 
	 <summary>
	 Creates a copy of this instance.
	 </summary>
	 <returns>Copy of this instance.</returns>
	*/
	@Override
	public Object clone()
	{
		return this.copy();
	}

	/** 
	 <summary>
	 Returns a hash code for this instance.
	 </summary>
	 <returns>A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.</returns>
	*/
	@Override
	public int hashCode()
	{
		// Hashes the same four points that pointsEqual compares, so equal curves hash alike.
		return HashUtils.combine(this.start, this.control1, this.control2, this.end);
	}

	final private boolean pointsEqual(BezierCurve value)
	{
		return ObjectUtils.referenceOrEquals(value.start, this.start)
		&& ObjectUtils.referenceOrEquals(value.control1, this.control1)
		&& ObjectUtils.referenceOrEquals(value.control2, this.control2)
		&& ObjectUtils.referenceOrEquals(value.end, this.end);
	}

	/** 
	 <summary>
	 Determines whether the specified <see cref="T:System.Object" />, is equal to this instance.
	 </summary>
	 <param name="value">The <see cref="T:System.Object" /> to compare with this instance.</param>
	 <returns>
	 <c>true</c> if the specified <see cref="T:System.Object" /> is equal to this instance; otherwise, <c>false</c>.
	 </returns>
	*/
	@Override
	public boolean equals(Object value)
	{
		if (ObjectUtils.isSameReference(null, value))
		{
			return false;
		}
		if (ObjectUtils.isSameReference(this, value))
		{
			return true;
		}

		// Accepts subclasses too, unlike an exact-type check.
		if ((value instanceof BezierCurve == false ))
		{
			return false;
		}
		return pointsEqual((BezierCurve)value);
	}

	/** 
	 <summary>
	 Creates a new object that is a copy of the current instance.
	 </summary>
	 <returns>
	 A new object that is a copy of this instance.
	 </returns>
	*/
	@Override
	public Object Clone()
	{
		return this.copy();
	}

	/** 
	 <summary>
	 Clones to.
	 </summary>
	 <param name="target">The target.</param>
	*/
	@Override
	public void CloneTo(Object target)
	{
		// Throws ClassCastException when the target is not a BezierCurve.
		this.copyFrom((BezierCurve)target);
	}
}
