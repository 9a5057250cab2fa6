/*
 * Builds a GeometryPath from two adjust values and the owner's size. It draws a closed eight-point
 * outline, then adds a rectangle from (f8, f6) to (f9, f7). adj1 sets the height of a band centred
 * on half the owner height. adj2 sets how far the vertical edge at x = f4 sits from the right
 * edge. Both default to 50 * 1000.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class QuarterArcShape extends PresetGeometry
{
	public QuarterArcShape(ShapeContext context)
	{
		super(context);
	}

	@Override
	public GeometryPath buildPath()
	{
		// f0 caps adj2 at 100 * 1000 scaled by width over the smaller side, so wider owners allow
		// a larger adj2.
		double f0 = multiplyDivide(100 * 1000.0, this.getOwner().getSize().getX(), MathHelper.min(this.getOwner().getSize().getY(), this.getOwner().getSize().getX()));
		double f1 = clamp(
			0.0,
			this.getAdjustValues().get("adj1"),
			100 * 1000.0);

		double f2 = clamp(0.0, this.getAdjustValues().get("adj2"), f0);
		double f3 = multiplyDivide(MathHelper.min(this.getOwner().getSize().getY(), this.getOwner().getSize().getX()), f2, 100 * 1000.0);
		double f4 = addSubtract(this.getOwner().getSize().getX(), 0.0, f3);
		// The divisor 200 * 1000 makes f5 half of adj1's share of the height, and f6 and f7 sit f5
		// above and below the middle. With the default on a height of 100, f5 = 25, f6 = 25 and f7
		// = 75.
		double f5 = multiplyDivide(this.getOwner().getSize().getY(), f1, 200 * 1000.0);
		double f6 = addSubtract(this.getOwner().getSize().getY() / 2.0, 0.0, f5);
		double f7 = addSubtract(this.getOwner().getSize().getY() / 2.0, f5, 0.0);
		// f8 scales f3 by f5 over half the height. It is the x of the inward point on the left
		// edge and also the rectangle's left side, and it needs a non-zero height.
		double f8 = multiplyDivide(f5, f3, this.getOwner().getSize().getY() / 2.0);
		double f9 = addSubtract(this.getOwner().getSize().getX(), 0.0, f8);
		GeometryPath path = new GeometryPath(this.getOwner());
		path.init(
			this.getOwner().getSize().getX(),
			this.getOwner().getSize().getY(),
			0,
			false,
			true);

		// The outline runs along the top of the band to f4, up to y = 0, to the right midpoint,
		// down to the bottom, back to the band, along its lower edge, and in to (f8, height / 2).
		path.moveTo(0.0, f6);
		path.lineTo(f4, f6);
		path.lineTo(f4, 0.0);
		path.lineTo(this.getOwner().getSize().getX(), this.getOwner().getSize().getY() / 2.0);
		path.lineTo(f4, this.getOwner().getSize().getY());
		path.lineTo(f4, f7);
		path.lineTo(0.0, f7);
		path.lineTo(f8, this.getOwner().getSize().getY() / 2.0);
		path.closePath();
		path.addRectangle(new Rectangle3(f8, f6, f9, f7));
		return path;
	}

	@Override
	protected void setDefaults(ShapeGeometryBase.AdjustmentValues defaults)
	{
		defaults.addValue("adj1", 50 * 1000.0);
		defaults.addValue("adj2", 50 * 1000.0);
	}
}
