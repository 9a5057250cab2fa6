/*
 * Holds three integer settings; the checking constructor resets each out-of-range value to -1,
 * while the copy constructor copies fields unchecked.
 */
package com.belvovio.parser.internal.c.a.b.internal.recognition;

public class Bounds {
	public int mode = -1;
	public int length = -1;
	public int count = -1;

	public Bounds(final int mode, final int length, final int count) {
		this.mode = mode;
		this.length = length;
		this.count = count;
		// Accepted ranges are inclusive: mode 0 to 8, length 3 to 90, count 1 to 30; length 91
		// becomes -1.
		if (this.mode < 0 || 8 < this.mode) {
			this.mode = -1;
		}
		if (this.length < 3 || 90 < this.length) {
			this.length = -1;
		}
		if (this.count < 1 || 30 < this.count) {
			this.count = -1;
		}
	}

	public Bounds(Bounds value) {
		this.mode = value.mode;
		this.length = value.length;
		this.count = value.count;
	}
}
