/*
 * Holds pen settings: width, miter limit, optional dash lengths and a BorderFormat brush, with
 * plain setters and getters. DEFAULT is one shared mutable instance with width 5 and the
 * BorderFormat.DEFAULT brush. equals and hashCode use all four fields, so pens can be compared or
 * used as keys.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphics2;

public final class PenStyle {
	int width;
	int miterLimit;
	int[] dashes;


	BorderFormat brush;

	public static final PenStyle DEFAULT = new PenStyle();

	static {
		DEFAULT.brush = BorderFormat.DEFAULT;
		DEFAULT.width = 5;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof PenStyle) {
			PenStyle penStyle = (PenStyle) o;
			if (result = this.width == penStyle.width && this.miterLimit == penStyle.miterLimit) {
				if (this.dashes != penStyle.dashes) {
					if (this.dashes != null && penStyle.dashes != null && this.dashes.length == penStyle.dashes.length) {
						for (int i = 0; i < this.dashes.length; ++i) {
							if (this.dashes[i] != penStyle.dashes[i]) {
								result = false;
								break;
							}
						}
					} else {
						result = false;
					}
				}

				if (result) {
					if (this.brush != penStyle.brush) {
						if (this.brush != null && penStyle.brush != null) {
							result = this.brush.equals(penStyle.brush);
						} else {
							result = false;
						}
					}
				}
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals. For example, width 5 and miter limit 0 with no dashes
		// and no brush gives 55.
		int code = this.width * 11 + this.miterLimit * 17;
		if (this.dashes != null) {
			for (int i = 0; i < this.dashes.length; ++i) {
				code = code * 31 + this.dashes[i];
			}
		}
		if (this.brush != null) {
			code = code * 47 + this.brush.hashCode();
		}

		return code;
	} 

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return this.width;
	}

	public void setMiterLimit(int miterLimit) {
		this.miterLimit = miterLimit;
	}

	public int getMiterLimit() {
		return this.miterLimit;
	}

	/**
	 * Stores the caller's array itself, so later edits to it change equals and hashCode results.
	 */
	public void setDashes(int[] dashes) {
		this.dashes = dashes;
	}

	public int[] getDashes() {
		return this.dashes;
	}

	public void setPaint(BorderFormat brush) {
		this.brush = brush;
	}

	public BorderFormat getBrush() {
		return this.brush;
	}

}
