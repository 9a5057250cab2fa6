/*
 * Holds an enabled flag, set on at construction, and a coefficient array that starts as eight
 * zeros and can be replaced.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

public class BlockState {
	private boolean enabled;
	private short[] coefficients = new short[8];

	public BlockState() {
		this.setEnabled(true);
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	public short[] getCoefficients() {
		return this.coefficients;
	}

	public void setCoefficients(short[] value) {
		this.coefficients = value;
	}
}
