/*
 * Builds a GeometryPath from one adjust value, adj, and the owner's size. The path is initialised
 * twice. The first pass, with 0, false, false, draws an arc-line-arc outline and closes it. The
 * second pass, with 5, false, true, retraces the same calls without closing, then adds a rectangle
 * from (f6, f7) to (width, f8). setDefaults sets adj to 8333.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class LineArrowShape extends PresetGeometry
{
	public LineArrowShape(ShapeContext context)
	{
		super(context);
	}

	@Override
	public GeometryPath buildPath()
	{
		double k = 100.0;
		// f0 caps adj at 50 * 1000 scaled by height over the smaller side. On a square owner the
		// cap is 50000, and on an owner twice as tall as wide it is 100000.
		double f0 = multiplyDivide(k * 1000.0 / 2.0, this.getOwner().getSize().getY(), MathHelper.min(this.getOwner().getSize().getY(), this.getOwner().getSize().getX()));
		double f1 = clamp(0.0, this.getAdjustValues().get("adj"), f0);
		// f2 turns the bounded adj into a length on the smaller side. It serves as the first
		// radius for every arcTo and as the y of the line end (0, f2).
		double f2 = multiplyDivide(MathHelper.min(this.getOwner().getSize().getY(), this.getOwner().getSize().getX()), f1, k * 1000.0);
		addSubtract(this.getOwner().getSize().getY(), 0.0, f2);
		// f4 to f8 place the added rectangle. They apply sin and cos of 45 * 60000 to the width
		// and to f2, then combine those results with the width, f2 and the height.
		double f4 = multiplySin(this.getOwner().getSize().getX(), 45 * 60000.0);
		double f5 = multiplyCos(f2, 45 * 60000.0);
		double f6 = addSubtract(this.getOwner().getSize().getX(), 0.0, f4);
		double f7 = addSubtract(f2, 0.0, f5);
		double f8 = addSubtract(this.getOwner().getSize().getY(), f5, f2);
		GeometryPath path = new GeometryPath(this.getOwner());
		path.init(
			this.getOwner().getSize().getX(),
			this.getOwner().getSize().getY(), 
			0,
			false,
			false);
		
		path.moveTo(this.getOwner().getSize().getX(), this.getOwner().getSize().getY());
		path.arcTo(f2, this.getOwner().getSize().getX(), 90 * 60000 * 1.0, 90 * 60000 * 1.0);
		path.lineTo(0.0, f2);
		path.arcTo(f2, this.getOwner().getSize().getX(), 180 * 60000 * 1.0, 90 * 60000 * 1.0);
		path.closePath();
		// The second init repeats every move, line and arc of the first pass but omits closePath,
		// so any change to the outline has to be made in both passes.
		path.init(
			this.getOwner().getSize().getX(), 
			this.getOwner().getSize().getY(),
			5, false,
			true);

		path.moveTo(this.getOwner().getSize().getX(), this.getOwner().getSize().getY());
		path.arcTo(f2, this.getOwner().getSize().getX(), 90 * 60000 * 1.0, 90 * 60000 * 1.0);
		path.lineTo(0.0, f2);
		path.arcTo(f2, this.getOwner().getSize().getX(), 180 * 60000 * 1.0, 90 * 60000 * 1.0);
		path.addRectangle(new Rectangle3(f6, f7, this.getOwner().getSize().getX(), f8));
		return path;
	}

	@Override
	protected void setDefaults(ShapeGeometryBase.AdjustmentValues defaults)
	{
		defaults.addValue("adj", 8333.0);
	}
}
