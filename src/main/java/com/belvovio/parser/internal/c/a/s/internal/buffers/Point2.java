/*
 * An integer x/y point whose own coordinates are set only by its constructors; copyTo and CloneTo
 * overwrite another point's coordinates. Equality compares both coordinates, and getEmpty hands
 * out one shared (0, 0) instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

@DisposableAttribute
public class Point2 extends ObservableBase {
	private static final Point2 EMPTY;

	static {
		EMPTY = new Point2();
	}

	private int x;
	private int y;

	public Point2() {
	}

	public Point2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Every call returns the same shared instance.
	 */
	public static Point2 getEmpty() {
		return EMPTY;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Point2)) {
			return false;
		}

		Point2 point = ((Point2) obj).copy();

		return point.getX() == this.getX() && point.getY() == this.getY();
	}

	@Override
	public int hashCode() {
		// Equal points always share a hash; swapped coordinates such as (1, 2) and (2, 1) also
		// both give 3.
		return this.x ^ this.y;
	}

	@Override
	public String toString() {
		// The invariant culture keeps number formatting independent of the current locale.
		return StringHelper.format(Cultures.getInvariantCulture(), "{{X={0}, Y={1}}}",
				new Object[] { Integer.valueOf(x), Integer.valueOf(y) });
	}

	public void copyTo(Point2 target) {
		target.x = this.x;
		target.y = this.y;
	}

	public Point2 copy() {
		Point2 clone = new Point2();
		this.copyTo(clone);

		return clone;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	@Override
	public void CloneTo(Object clone) {
		this.copyTo((Point2) clone);
	}
}
