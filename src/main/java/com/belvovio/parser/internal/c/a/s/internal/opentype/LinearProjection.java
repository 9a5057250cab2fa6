/*
 * Projects points onto a direction vector and moves glyph points along it.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class LinearProjection extends AxisCurve {
	private PointVector direction;
	private double length;

	/**
	 * interpolate divides the dot product by this cached length; direction (3,4) gives length 5,
	 * so point (5,0) projects to 3.
	 */
	public LinearProjection(PointVector direction) {
		this.direction = direction;
		length = MathHelper.sqrt(direction.getX() * direction.getX() + direction.getY() * direction.getY());
	}

	@Override
	public double interpolate(double x, double y) {
		return (x * direction.getX() + y * direction.getY()) / this.length;
	}

	/**
	 * Moves point i by v times the unnormalised direction and sets both of its flags.
	 */
	@Override
	public void apply(GlyphPath gp, int i, double v) {
		double x3 = direction.getX() * v;
		double y3 = direction.getY() * v;
		gp.xs[i] = gp.xs[i] + x3;
		gp.ys[i] = gp.ys[i] + y3;
		gp.endFlags[i] = true;
		gp.startFlags[i] = true;
	}
}
