/*
 * Builds a GeometryPath from a single adjust value, adj. adj is bounded to 0..25 * 1000 and scaled
 * on the owner's smaller side into the radius f2 and its double f3. The outline is drawn and
 * closed under init with 0, false, false. It is then drawn again under init with 5, false, true,
 * where one lineTo becomes a moveTo and closePath is dropped. A rectangle from (f0xA, f0xA) to
 * (f0xB, f0xC) is added at the end. Every arcTo passes f2 for both radii.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class RingShape extends PresetGeometry
{
	public RingShape(ShapeContext context)
	{
		super(context);
	}

	@Override
	public GeometryPath buildPath()
	{
		double f0 = clamp(0.0, this.getAdjustValues().get("adj"), 25 * 1000.0);
		 
		// f2 and f3 scale the smaller side by f0 over 100 * 1000 and 50 * 1000, so f3 is always
		// twice f2. At the default 8333 on a 100 by 200 owner, f2 is about 8.3 and f3 about 16.7.
		double f2 = multiplyDivide(MathHelper.min(this.getOwner().getSize().getY(), this.getOwner().getSize().getX()), f0, 100 * 1000.0);
		double f3 = multiplyDivide(MathHelper.min(this.getOwner().getSize().getY(), this.getOwner().getSize().getX()), f0, 50 * 1000.0);

		// f4, f5 and f8 measure f3 or f2 in from the right or bottom edge, while f6 and f7 sit f2
		// above and below the middle height.
		double f4 = addSubtract(this.getOwner().getSize().getX(), 0.0, f3);
		double f5 = addSubtract(this.getOwner().getSize().getX(), 0.0, f2);
		double f6 = addSubtract(this.getOwner().getSize().getY() / 2.0, 0.0, f2);
		double f7 = addSubtract(this.getOwner().getSize().getY() / 2.0, f2, 0.0);
		double f8 = addSubtract(this.getOwner().getSize().getY(), 0.0, f2);

		// f9 scales f2 by the constant 29289 over 100 * 1000, and f0xA, f0xB and f0xC derive the
		// rectangle's corners from it.
		double f9 = multiplyDivide(f2, 29289.0, 100 * 1000.0);
		double f0xA = addSubtract(f2, f9, 0.0);
		double f0xB = addSubtract(this.getOwner().getSize().getX(), 0.0, f0xA);
		double f0xC = addSubtract(this.getOwner().getSize().getY(), 0.0, f9);


		GeometryPath path = new GeometryPath(this.getOwner());
		path.init(
			this.getOwner().getSize().getX(),
			this.getOwner().getSize().getY(),
			0,
			false,
			false);

		path.moveTo(f3, this.getOwner().getSize().getY());
		// 3 * 60000 * 30.0 equals 90 * 60000 * 1.0 (both are 5400000); only the form of the
		// literal differs.
		path.arcTo(f2, f2, 3 * 60000 * 30.0, 90 * 60000 * 1.0);
		path.lineTo(f2, f7);
		path.arcTo(f2, f2, 0.0, -90 * 60000 * 1.0);
		path.arcTo(f2, f2, 90 * 60000 * 1.0, -90 * 60000 * 1.0);
		path.lineTo(f2, f2);
		path.arcTo(f2, f2, 180 * 60000 * 1.0, 90 * 60000 * 1.0);
		path.lineTo(f4, 0.0);
		path.arcTo(f2, f2, 270 * 60000 * 1.0, 90 * 60000 * 1.0);
		path.lineTo(f5, f6);
		path.arcTo(f2, f2, 180 * 60000 * 1.0, -90 * 60000 * 1.0);
		path.arcTo(f2, f2, 270 * 60000 * 1.0, -90 * 60000 * 1.0);
		path.lineTo(f5, f8);
		path.arcTo(f2, f2, 0.0, 90 * 60000 * 1.0);
		path.closePath();
		path.init(
			this.getOwner().getSize().getX(),
			this.getOwner().getSize().getY(), 
			5,
			false, 
			true);

		path.moveTo(f3, this.getOwner().getSize().getY());
		path.arcTo(f2, f2, 3 * 60000 * 30.0, 90 * 60000 * 1.0);
		path.lineTo(f2, f7);
		path.arcTo(f2, f2, 0.0, -90 * 60000 * 1.0);
		path.arcTo(f2, f2, 90 * 60000 * 1.0, -90 * 60000 * 1.0);
		path.lineTo(f2, f2);
		path.arcTo(f2, f2, 180 * 60000 * 1.0, 90 * 60000 * 1.0);
		// Unlike the first pass, this step reaches (f4, 0) with moveTo rather than lineTo, so
		// edits to the outline must keep both passes in step.
		path.moveTo(f4, 0.0);
		path.arcTo(f2, f2, 270 * 60000 * 1.0, 90 * 60000 * 1.0);
		path.lineTo(f5, f6);
		path.arcTo(f2, f2, 180 * 60000 * 1.0, -90 * 60000 * 1.0);
		path.arcTo(f2, f2, 270 * 60000 * 1.0, -90 * 60000 * 1.0);
		path.lineTo(f5, f8);
		path.arcTo(f2, f2, 0.0, 90 * 60000 * 1.0);

		path.addRectangle(new Rectangle3(f0xA, f0xA, f0xB, f0xC));
		return path;
	}

	@Override
	protected void setDefaults(ShapeGeometryBase.AdjustmentValues defaults)
	{
		defaults.addValue("adj", 8333.0);
	}
}
