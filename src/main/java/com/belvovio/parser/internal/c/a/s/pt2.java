/*
 * Routes a line between two sets of candidate points and then strokes it. The routing method picks
 * the nearest start/end pair and records the route's vertices, in order, in the list field ky.
 * ky() maps those vertices through sj.w9 into a b4 path and passes it to rml.w9, with a line
 * format read from the en given to the constructor. ky() draws whatever the last routing call
 * stored, so routing must run first; a call that finds no pair leaves the list empty.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.gg;
import com.belvovio.parser.internal.c.a.s.internal.drawing.o7;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.b4;
import com.belvovio.parser.internal.c.a.s.ms.System.ge;

class pt2 extends ot {
	private final en w9;
	private final List<gg> ky;
	private gg ut;
	private gg dz;
	private boolean v6;

	@Override
	public boolean T_() {
		return dz();
	}

	public final boolean dz() {
		return this.v6;
	}

	public final void w9(boolean value) {
		this.v6 = value;
	}

	@Override
	public int O_() {
		return 4;
	}

	public pt2(en dataPoint) {
		this.ut = new gg();
		this.dz = new gg();
		this.w9 = dataPoint;
		this.ky = new List<gg>();
	}

	/**
	 * Runs the full routing with strictEdge false, so the end is fitted by the helper that widens
	 * the rectangle by 4.
	 */
	public final boolean w9(o7 bounds, gg[] startPoint, gg[] endPoint) {
		gg start = new gg();
		gg end = new gg();
		gg[] s = new gg[] { start };
		gg[] e = new gg[] { end };
		boolean result = w9(bounds.mp(), startPoint, endPoint, false, s, e);
		s[0].w9(start);
		e[0].w9(end);
		return result;
	}

	public final boolean w9(o7 rectangle, gg[] startPoints, gg[] endPoints,
			boolean strictEdge, gg[] s, gg[] e) {
		this.ky.clear();
		gg.w9.w9(s[0]);
		gg.w9.w9(e[0]);
		double bestDistance = Double.MAX_VALUE;
		kc6 bounds = new kc6(rectangle.mp());

		// Pick the closest pair of start and end points, ignoring start points inside the bounds
		for (gg sp : startPoints) {
			if (!bounds.ky(sp.dz())) {
				for (gg ep : endPoints) {
					float px = ep.ky() - sp.ky();
					float py = ep.ut() - sp.ut();
					double distance = ge.kx(px * px + py * py);
					// The strict comparison keeps the first pair found at the smallest distance
					// when a later pair ties it.
					if (bestDistance > distance) {
						bestDistance = distance;
						ep.w9(e[0]);
						sp.w9(s[0]);
					}
				}
			}
		}

		if (gg.ky(e[0], gg.w9) && gg.ky(s[0], gg.w9)) {
			this.ky.addItem(s[0].dz());
			boolean containedEnd;
			float elbowOffset = 4.0F;
			gg fitted = new gg();
			if (strictEdge) {
				gg[] fittedRef = new gg[] { fitted };
				containedEnd = w9(s[0].dz(), bounds.dz().mp(), fittedRef);
				fittedRef[0].w9(fitted);
			} else {
				gg[] fittedRef = new gg[] { fitted };
				containedEnd = w9(s[0].dz(), bounds.dz().mp(), elbowOffset, fittedRef);
				fittedRef[0].w9(fitted);
			}

			if (containedEnd) {
				fitted.w9(e[0]);
				this.ky.addItem(e[0].dz());
			} else if (ge.w9(bounds.v6().ky() - e[0].ky()) > elbowOffset) {
				// The elbow is placed 4 units away from bounds.v6().ky(). With that x at 100 and
				// the end at 90, the gap is 10, the offset becomes −4 and the extra vertex sits at
				// x 86, listed before the original end.
				if (bounds.v6().ky() - e[0].ky() > 0.0F) {
					elbowOffset *= -1.0F;
				}

				gg temp = e[0].dz();
				e[0] = new gg(e[0].ky() + elbowOffset, e[0].ut());
				this.ky.addItem(e[0].dz());
				this.ky.addItem(temp.dz());
			} else {
				// With a gap of 4 or less, the end joins the route directly, giving a two-vertex
				// line.
				this.ky.addItem(e[0].dz());
			}

			s[0].w9(this.ut);
			e[0].w9(this.dz);
			return true;
		}
		return false;
	}

	@Override
	protected void ky() {
		b4 graphicsPath = new b4();
		// With fewer than two vertices no segment is added, but the empty path is still passed on
		// to be drawn.
		if (this.ky.size() > 1) {
			gg prevPoint = sj.w9(this.ky.get_Item(0).dz(), zp(), gi()).dz();

			for (int i = 1; i < this.ky.size(); ++i) {
				gg currPoint = sj.w9(this.ky.get_Item(i).dz(), zp(), gi()).dz();
				graphicsPath.w9(prevPoint.dz(), currPoint.dz());
				currPoint.w9(prevPoint);
			}
		}

		w9(graphicsPath);
	}

	/**
	 * Returns false when point.ky() is outside rect.v6()..rect.eb(). Otherwise it stores a point
	 * at the same ky(), placed on rect.q0() when ut() is below rect.q0() and on rect.ky()
	 * otherwise.
	 */
	private static boolean w9(gg point, o7 rect, gg[] refPoint) {
		gg.w9.w9(refPoint[0]);
		if (point.ky() >= rect.v6() && point.ky() <= rect.eb()) {
			if (point.ut() < rect.q0()) {
				refPoint[0] = new gg(point.ky(), rect.q0());
			} else {
				refPoint[0] = new gg(point.ky(), rect.ky());
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same test, widened by epsilon on both sides, but the stored point takes rect.ng() plus half
	 * of rect.b4() as its first coordinate instead of the input's.
	 */
	private static boolean w9(gg point, o7 rect, float epsilon, gg[] refPoint) {
		gg.w9.w9(refPoint[0]);
		float left = rect.v6() - epsilon;
		float right = rect.eb() + epsilon;
		if (point.ky() >= left && point.ky() <= right) {
			float x = rect.ng() + rect.b4() / 2.0F;
			if (point.ut() < rect.q0()) {
				refPoint[0] = new gg(x, rect.q0());
			} else {
				refPoint[0] = new gg(x, rect.ky());
			}

			return true;
		} else {
			return false;
		}
	}

	private void w9(b4 path) {
		id series = this.w9.mp();
		LineFormat lineFormat = (LineFormat) ((DataLabelCollection) series.po().getLabels()).ut().getLine();
		// A style above 39 passes byte 1 to it().w9; any lower style passes 0.
		rml.w9(series.q0().it().w9(series.q0().it().getStyle() + 1 > 40 ? (byte) 1 : (byte) 0).ds().ds(),
				com.belvovio.parser.internal.c.a.s.internal.c2.xb.dz.ds(), series.q0(), path, lineFormat, null,
				null);
	}
}
