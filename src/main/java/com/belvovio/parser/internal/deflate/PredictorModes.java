/*
 * Holds three per-tile multipliers packed into one ARGB mode-image entry: blue in bits 0-7, green
 * in 8-15, red in 16-23, alpha 255. fromArgb and toArgb are inverses over those bytes, and copyTo,
 * copy and the clone methods duplicate just these three fields.
 */
package com.belvovio.parser.internal.deflate;

import com.belvovio.parser.internal.primitives.ObjectsHelper;
import com.belvovio.parser.internal.core.adapter.imaging.internal.system.TiffBaseObject;

public class PredictorModes extends TiffBaseObject {
	byte modeRed;
	byte modeGreen;
	byte modeBlue;

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	void reset() {
		this.modeBlue = this.modeRed = this.modeGreen = 0;
	}

	void fromArgb(int argb) {
		this.modeBlue = (byte) (argb & 255);
		this.modeGreen = (byte) (argb >> 8 & 255);
		this.modeRed = (byte) (argb >> 16 & 255);
	}

	int toArgb() {
		// Red 1, green 2, blue 3 gives 0xFF010203.
		return (int) (-16777216L
				| (long) ((this.modeRed & 255) << 16 & 4294967295L & 4294967295L
						| (this.modeGreen & 255) << 8 & 4294967295L & 4294967295L | (long) (this.modeBlue & 255)));
	}

	public void copyTo(PredictorModes target) {
		target.modeRed = this.modeRed;
		target.modeGreen = this.modeGreen;
		target.modeBlue = this.modeBlue;
	}

	public PredictorModes copy() {
		PredictorModes result = new PredictorModes();
		this.copyTo(result);
		return result;
	}

	private boolean fieldsEqual(PredictorModes other) {
		return other.modeGreen == this.modeGreen && other.modeBlue == this.modeBlue && other.modeRed == this.modeRed;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only to another PredictorModes holding the same three bytes.
		if (ObjectsHelper.referenceEquals(null, obj)) {
			return false;
		} else if (ObjectsHelper.referenceEquals(this, obj)) {
			return true;
		} else {
			return !(obj instanceof PredictorModes) ? false : this.fieldsEqual((PredictorModes) obj);
		}
	}

	public static boolean areEqual(PredictorModes first, PredictorModes second) {
		return first.equals(second);
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	@Override
	public void CloneTo(Object target) {
		// target must be a PredictorModes, otherwise the cast throws ClassCastException.
		this.copyTo((PredictorModes) target);
	}
}
