/*
 * Holds a matched angle in degrees and its scale index; the constructor adds 360 once to negative
 * angles.
 */
package com.belvovio.parser.internal.c.a.b.internal.quad;

import java.util.List;

class ShapeHit {
	public double angle;
	public int step;
	public ShapeHit(double angle, int step) {
		this.angle = angle;
		if (angle < 0)
			this.angle += 360.;
		this.step = step;
	}
	/**
	 * Needs a non-empty list, since integer division by zero throws. If angles above 358 and below
	 * 2 are both present, angles over 180 drop by 360, so 359.5 and 1.5 average to 0.5.
	 */
	public static ShapeHit average(List<ShapeHit> hits) {
		boolean has0 = false, has359 = false;
		for(int i = 0; i < hits.size(); i++) {
			if (hits.get(i).angle > 358.)
				has359 = true;
			if (hits.get(i).angle < 2.)
				has0 = true;
		}
		double angle = 0.;
		int step = 0;
		for(int i = 0; i < hits.size(); i++) {
			angle += hits.get(i).angle;
			if (hits.get(i).angle > 180. && has0 && has359)
				angle -= 360.;
			step += hits.get(i).step;
		}
		angle /= hits.size();
		step /= hits.size();
		return new ShapeHit(angle, step);
	}
}
