/*
 * Holds a DPI choice as an index plus an enabled flag, and getDpi turns the index into a
 * dots-per-inch value.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;

class ImageResolution {

	private int dpiIndex;
	private boolean enabled;

	public ImageResolution(int dpiIndex, boolean enabled) {
		this.dpiIndex = dpiIndex;
		this.enabled = enabled;
	}

	public final int getDpiIndex() {
		return dpiIndex;
	}

	/**
	 * The index is not range-checked here; a value outside 0 to 5 only fails later, in getDpi.
	 */
	public final void setDpiIndex(int value) {
		dpiIndex = value;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean value) {
		enabled = value;
	}

	public final int getDpi() {
		switch (getDpiIndex()) {
		case 0:
			return 330;
		case 1:
			return 220;
		case 2:
			return 150;
		case 3:
			return 96;
		case 4:
			return 72;
		case 5:
			return 0;
		default:
			throw new ArgumentOutOfRangeException();
		}
	}

	/**
	 * Index 4 makes getDpi return 72.
	 */
	public static ImageResolution createDefault() {
		return new ImageResolution(4, true);
	}

}
