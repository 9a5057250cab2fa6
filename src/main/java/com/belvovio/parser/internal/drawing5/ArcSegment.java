package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectHelper;

/**
 * Defines path segment represents arc.
 */
class ArcSegment extends com.belvovio.parser.internal.c.a.s.internal.runtime.StructBase
{
	private double centerX;
	/** 
	 Specifies x-coordinate arc center point.
	*/
	public final double getCenterX()
	{
		return centerX;
	}
	private double centerY;
	/** 
	 Specifies y-coordinate arc center point.
	*/
	public final double getCenterY()
	{
		return centerY;
	}
	private double radius;
	/** 
	 Specifies arc radius. 
	*/
	public final double getRadius()
	{
		return radius;
	}
	/** 
	 Specifies arc bounding box diameter. 
	*/
	public final double getDiameter()
	{
		return radius * 2;
	}
	private double startAngle;
	/** 
	 Specifies start angle of the arc in degrees. 
	*/
	public final double getStartAngle()
	{
		return startAngle;
	}
	private double endAngle;
	/** 
	 Specifies end angle of the arc in degrees. 
	*/
	public final double getEndAngle()
	{
		return endAngle;
	}
	private boolean clockwise;
	/** 
	 True if arc clockwise, False if arc counterclockwise. 
	*/
	public final boolean isClockwise()
	{
		return clockwise;
	}

	public ArcSegment()
	{
	}

	/** 
	 Initializes new instance of ArcSegment.
	*/
	public ArcSegment(double centerX, double centerY, double radius, double startAngle, double endAngle, boolean clockwise)
	{
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.clockwise = clockwise;
	}

	/** 
	 Initializes new instance of ArcSegment.
	*/
	public ArcSegment(double penStrokeWidth, LineSegment ellipse, double startAngle, double endAngle, boolean forStroke, PointD center)
	{
		// Builds a circular arc of radius |penStrokeWidth|/2 through both ends of the chord
		// "ellipse". The sign of penStrokeWidth gives the direction.
		Vector2D ellipseNormal = ellipse.getDirection().getNormal().normalize();

		// A circle cannot pass through both chord ends if its diameter is shorter than the chord,
		// so the width magnitude is raised to the chord length, keeping its sign; this also keeps
		// the sqrt argument at zero or above.
		if (MathHelper.abs(penStrokeWidth) < ellipse.getLength())
		{
			penStrokeWidth = penStrokeWidth < 0 ? -ellipse.getLength() : ellipse.getLength();
		}

		double arcRadius = MathHelper.abs(penStrokeWidth / 2);

		// each line located at center +- normal * offset
		double offset = MathHelper.sqrt(MathHelper.pow(arcRadius, 2) - MathHelper.pow(ellipse.getLength() / 2, 2));
		PointD centerA = new PointD(ellipse.getMidpoint().getX() - ellipseNormal.getX() * offset, ellipse.getMidpoint().getY() - ellipseNormal.getY() * offset);
		PointD centerB = new PointD(ellipse.getMidpoint().getX() + ellipseNormal.getX() * offset, ellipse.getMidpoint().getY() + ellipseNormal.getY() * offset);

		// Of the two possible centres, the one closer to the given center point is used.
		PointD circleCenter = (GeometryHelper.distance(centerA.copy(), center.copy()) < GeometryHelper.distance(centerB.copy(), center.copy()) ? centerA : centerB).copy();

		// startAngle and endAngle come in as arc lengths, not degrees, and are turned into degree
		// trims along this circle.
		double startAngleDelta = arcLengthToDegrees(startAngle, arcRadius);
		double endAngleDelta = arcLengthToDegrees(endAngle, arcRadius);
		double ellipseAngle1 = new LineSegment(circleCenter.getX(), circleCenter.getY(), ellipse.getX1(), ellipse.getY1()).getAngle();
		double ellipseAngle2 = new LineSegment(circleCenter.getX(), circleCenter.getY(), ellipse.getX2(), ellipse.getY2()).getAngle();

		// Taken after clamping, so a negative width stays negative and gives clockwise.
		this.clockwise = penStrokeWidth < 0;
		if (forStroke)
		{
			// A stroke arc uses the long way (sweep of at least 180 degrees) between chord ends,
			// so the ends are swapped when the sweep is shorter; a fill arc below does the
			// opposite.
			if (sweepBetween(ellipseAngle1, ellipseAngle2) < 180)
			{
				Double[] angle1Ref = {ellipseAngle1};
				Double[] angle2Ref = {ellipseAngle2};
				com.belvovio.parser.internal.c.a.s.internal.utils.RefHelper.swap(angle1Ref, angle2Ref);
				ellipseAngle1 = angle1Ref[0];
				ellipseAngle2 = angle2Ref[0];
			}
			startAngle = ellipseAngle1 + (clockwise ? startAngleDelta : endAngleDelta);
			endAngle = ellipseAngle2 + (clockwise ? -endAngleDelta : -startAngleDelta);
		}
		else
		{
			if (sweepBetween(ellipseAngle1, ellipseAngle2) > 180)
			{
				Double[] angle1Ref = {ellipseAngle1};
				Double[] angle2Ref = {ellipseAngle2};
				com.belvovio.parser.internal.c.a.s.internal.utils.RefHelper.swap(angle1Ref, angle2Ref);
				ellipseAngle1 = angle1Ref[0];
				ellipseAngle2 = angle2Ref[0];
			}
			startAngle = ellipseAngle1 + (clockwise ? endAngleDelta : startAngleDelta);
			endAngle = ellipseAngle2 + (clockwise ? -startAngleDelta : -endAngleDelta);
		}

		// A stroke flips the direction chosen from the width sign.
		clockwise ^= forStroke;

		this.centerX = circleCenter.getX();
		this.centerY = circleCenter.getY();
		this.radius = arcRadius;
		// Angles are normalized only after the deltas are added, so the stored angles can wrap
		// past 360.
		this.startAngle = GeometryHelper.normalizeAngle(startAngle);
		this.endAngle = GeometryHelper.normalizeAngle(endAngle);
	}


	/** 
	 Returns copy of this arc segment with correstpondent radius.
	*/
	public final ArcSegment withRadius(double newRadius)
	{
		return new ArcSegment(centerX, centerY, newRadius, startAngle, endAngle, clockwise);
	}


	/** 
	 Convert specified arc length to degrees.
	 
	 @param length Arc length.
	 @return Output angle in degrees.
	*/
	public final double toDegrees(double length)
	{
		return arcLengthToDegrees(length, radius);
	}

	private static double arcLengthToDegrees(double length, double radius)
	{
		// Degrees = 180 * length / (pi * r); for r = 10, a length of pi*10 gives 180 degrees.
		return 180 * length / (Math.PI * radius); // full circle 360 degrees, so arc length per 1 degree is Circumference / 360 or (2 * PI * radius) / 360
	}

	private static double sweepBetween(double a1, double a2)
	{
		// Counter-clockwise sweep from a1 to a2 in degrees, wrapping past 360: from 350 to 10
		// gives 20.
		return (a1 > a2 ? a2 + 360 : a2) - a1;
	}

	public void copyTo(ArcSegment c)
	{
		c.centerX = centerX;
		c.centerY = centerY;
		c.radius = radius;
		c.startAngle = startAngle;
		c.endAngle = endAngle;
		c.clockwise = clockwise;
	}

	public ArcSegment copy()
	{
		ArcSegment c = new ArcSegment();
		copyTo(c);
		return c;
	}

	/** 
	 Returns hard copy of this ArcSegment instance.
	
	 @return ArcSegment
	*/
	@Override
	public Object clone()
	{
		return copy();
	}


	private boolean equalsFields(ArcSegment other)
	{
		// Exact double comparison, so arcs that differ only by rounding are not equal.
		return other.centerX == centerX && other.centerY == centerY && other.radius == radius && other.startAngle == startAngle && other.endAngle == endAngle && other.clockwise == clockwise;
	}

	@Override
	public int hashCode()
	{
		return com.belvovio.parser.internal.c.a.s.internal.hashing.HashCodeHelper.combine(centerX, centerY, radius, startAngle, endAngle, clockwise);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectHelper.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj))
		{
			return true;
		}
		ArcSegment ellipse = obj instanceof ArcSegment ? (ArcSegment)obj : null;
		if (ellipse == null)
		{
			return false;
		}

		return equalsFields(ellipse);
	}

	/** 
	 Returns hard copy of this ArcSegment instance.
	
	 @return ArcSegment
	*/
	@Override
	public Object Clone()
	{
		return copy();
	}

	/** 
	 Copies the data of this ArcSegment instance to  ArcSegment instance.
	
	 @param obj ArcSegment
	*/
	@Override
	public void CloneTo(Object obj)
	{
		copyTo((ArcSegment)obj);
	}

}
