/*
 * Holds three ints, major, minor and patch, each 0 until set and unchecked by the setters.
 */
package com.belvovio.parser.internal.drawing.model;

public class Size2 extends Shape2 {
	private int major;
	private int minor;
	private int patch;

	public final int getMajor() {
		return major;
	}

	public final void setMajor(int value) {
		major = value;
	}

	public final int getMinor() {
		return minor;
	}

	public final void setMinor(int value) {
		minor = value;
	}

	public final int getPatch() {
		return patch;
	}

	public final void setPatch(int value) {
		patch = value;
	}
}
