/*
 * Builds a GeometryPath from adj1, adj2 and the owner's size, drawing one arc-and-line outline
 * twice. The first pass is closed under init with 0, false, false. The second is left open under
 * init with 5, false, true, followed by a rectangle from (f8, f9) to (width, f10). adj2 sets f4, a
 * share of the height, and also bounds adj1. adj1 becomes f3, the first radius of every arcTo,
 * with half the width as the second. Defaults are 8333 for adj1 and 50 * 1000 for adj2.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class SnipCornerShape extends PresetGeometry
{
	public SnipCornerShape(ShapeContext context)
	{
		super(context);
	}

	@Override
	public GeometryPath buildPath()
	{
		double k = 100.0;
		double f0 = clamp(0.0, this.getAdjustValues().get("adj2"), k * 1000.0);
		// f1, the cap for adj1, is half the smaller of f0 and 100 * 1000 - f0, scaled by height
		// over the smaller side. The default adj2 on a square owner gives 25 * 1000.
		double f1 =
			multiplyDivide(
				multiplyDivide(
					MathHelper.min(addSubtract(k * 1000.0, 0.0, f0), f0), 1.0, 2.0),
				this.getOwner().getSize().getY(),
				MathHelper.min(this.getOwner().getSize().getY(), this.getOwner().getSize().getX()));

		double f2 = clamp(0.0, this.getAdjustValues().get("adj1"), f1);
		// f3 turns the bounded adj1 into a length on the smaller side. At the defaults on a 100 by
		// 100 owner, f3 is about 8.3 and f4 is 50, so f5 is about 58.3.
		double f3 = multiplyDivide(MathHelper.min(this.getOwner().getSize().getY(), this.getOwner().getSize().getX()), f2, k * 1000.0);
		double f4 = multiplyDivide(this.getOwner().getSize().getY(), f0, k * 1000.0);
		double f5 = addSubtract(f4, f3, 0.0);
		// f6 to f10 place the added rectangle by applying sin and cos of 45 * 60000 to half the
		// width and to f3.
		double f6 = multiplySin(this.getOwner().getSize().getX() / 2.0, 45 * 60000.0);
		double f7 = multiplyCos(f3, 45 * 60000.0);
		double f8 = addSubtract(this.getOwner().getSize().getX(), 0.0, f6);
		double f9 = addSubtract(f3, 0.0, f7);
		double f10 = addSubtract(this.getOwner().getSize().getY(), f7, f3);
		GeometryPath path = new GeometryPath(this.getOwner());
		path.init(
			this.getOwner().getSize().getX(),
			this.getOwner().getSize().getY(),
			0,
			false,
			false);

		path.moveTo(
			this.getOwner().getSize().getX(),
			this.getOwner().getSize().getY());

		path.arcTo(f3, this.getOwner().getSize().getX() / 2.0, 90 * 60000 * 1.0, 90 * 60000 * 1.0);
		path.lineTo(this.getOwner().getSize().getX() / 2.0, f5);
		path.arcTo(f3, this.getOwner().getSize().getX() / 2.0, 0.0, -90 * 60000 * 1.0);
		path.arcTo(f3, this.getOwner().getSize().getX() / 2.0, 90 * 60000 * 1.0, -90 * 60000 * 1.0);
		path.lineTo(this.getOwner().getSize().getX() / 2.0, f3);
		path.arcTo(f3, this.getOwner().getSize().getX() / 2.0, 180 * 60000 * 1.0, 90 * 60000 * 1.0);
		path.closePath();
		// The second pass repeats the first pass's moves, lines and arcs exactly but skips
		// closePath before the rectangle is added, so outline edits belong in both passes.
		path.init(
			this.getOwner().getSize().getX(),
			this.getOwner().getSize().getY(),
			5,
			false,
			true);

		path.moveTo(
			this.getOwner().getSize().getX(),
			this.getOwner().getSize().getY());

		path.arcTo(f3, this.getOwner().getSize().getX() / 2.0, 90 * 60000 * 1.0, 90 * 60000 * 1.0);
		path.lineTo(this.getOwner().getSize().getX() / 2.0, f5);
		path.arcTo(f3, this.getOwner().getSize().getX() / 2.0, 0.0, -90 * 60000 * 1.0);
		path.arcTo(f3, this.getOwner().getSize().getX() / 2.0, 90 * 60000 * 1.0, -90 * 60000 * 1.0);
		path.lineTo(this.getOwner().getSize().getX() / 2.0, f3);
		path.arcTo(f3, this.getOwner().getSize().getX() / 2.0, 180 * 60000 * 1.0, 90 * 60000 * 1.0);
		path.addRectangle(
			new Rectangle3(
				f8,
				f9,
				this.getOwner().getSize().getX(),
				f10));

		return path;
	}

	@Override
	protected void setDefaults(ShapeGeometryBase.AdjustmentValues defaults)
	{
		defaults.addValue("adj1", 8333.0);
		defaults.addValue("adj2", 50 * 1000.0);
	}
}
