/*
 * Builds all derived geometry of a triangle once, in the constructor: lines, angles, and the
 * differences used by a point-in-triangle test. contains tests a single point, and containsPixel
 * tests the four corners of a unit square centred on the point. Every field is public and nothing
 * is recomputed, so changing a vertex afterwards leaves the derived values stale.
 */
package com.belvovio.parser.internal.c.a.s.internal.shapes;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Line2;

public class Triangle implements Edge
{
	public PointF2 p1, p2, p3;
	public Color2 color1, color2;
	public Line2 line1, line2, line3;
	public double angle1, angle2, angle3;

	public Line2 line12, line13, line23;
	// Precomputed terms for the point-in-triangle test
	public double dy23, dx32, dy31, dx13, cross, crossMin, crossMax;

	public Triangle(PointF2 p1, PointF2 p2, PointF2 p3, Color2 color1, Color2 color2)
	{
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.color1 = color1;
		this.color2 = color2;

		// Each of line1 to line3 pairs one vertex with the angle AngleCalculator.angleOf gives for
		// the other two vertices.
		line1 = new Line2(this.p1, AngleCalculator.angleOf(p2, p3));
		line2 = new Line2(p2, AngleCalculator.angleOf(this.p1, p3));
		line3 = new Line2(p3, AngleCalculator.angleOf(this.p1, p2));
		angle1 = AngleCalculator.angleTo(this.p1, AngleCalculator.angleOf(p2, p3));
		angle2 = AngleCalculator.angleTo(p2, AngleCalculator.angleOf(this.p1, p3));
		angle3 = AngleCalculator.angleTo(p3, AngleCalculator.angleOf(this.p1, p2));

		line12 = new Line2(this.p1, p2);
		line13 = new Line2(this.p1, p3);
		line23 = new Line2(p2, p3);
		dy23 = p2.getY() - p3.getY();
		dx32 = p3.getX() - p2.getX();
		dy31 = p3.getY() - this.p1.getY();
		dx13 = this.p1.getX() - p3.getX();
		// cross is twice the signed area and its sign follows the winding. For p1=(0,0), p2=(1,0),
		// p3=(0,1): dy23=-1, dx32=-1, dy31=1, dx13=0, so cross=1. Collinear vertices give 0.
		cross = dy23 * dx13 - dx32 * dy31;
		// One bound is always cross and the other 0, whatever the sign: cross 1 gives [0,1], and
		// cross -1 gives [-1,0].
		crossMin = Math.min(cross, 0);
		crossMax = Math.max(cross, 0);
	}

	@Override
	public boolean contains(double x, double y)
	{
		if (AngleCalculator.insideTriangle(dy23, dx32, dy31, dx13, cross, crossMin, crossMax, p3, x, y))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean containsPixel(double x, double y)
	{
		// The pixel counts as covered if any corner lies inside; pixel (3,3) tests (2.5,2.5),
		// (3.5,2.5), (3.5,3.5) and (2.5,3.5), stopping at the first hit.
		final float halfPixel = 0.5f;

		if (AngleCalculator.insideTriangle(dy23, dx32, dy31, dx13, cross, crossMin, crossMax, p3, x -
			halfPixel, y - halfPixel))
		{
			return true;
		}
		if (AngleCalculator.insideTriangle(dy23, dx32, dy31, dx13, cross, crossMin, crossMax, p3, x +
			halfPixel, y - halfPixel))
		{
			return true;
		}
		if (AngleCalculator.insideTriangle(dy23, dx32, dy31, dx13, cross, crossMin, crossMax, p3, x +
			halfPixel, y + halfPixel))
		{
			return true;
		}
		if (AngleCalculator.insideTriangle(dy23, dx32, dy31, dx13, cross, crossMin, crossMax, p3, x -
			halfPixel, y + halfPixel))
		{
			return true;
		}
		return false;
	}
}
