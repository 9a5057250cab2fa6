/*
 * Holds a CMYK colour as four 8-bit channels packed into one long, plus a flag that tells a built
 * colour from a default empty one. fromCmyk range-checks each channel and packs them, and the
 * getters unpack by shifting. Equality and hashing cover both the packed value and the flag, so a
 * no-argument instance never equals fromCmyk(0, 0, 0, 0). The copy methods give the target the
 * same two fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.BooleanHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.Int64Helper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

@DisposableAttribute
public class CmykColor extends ObservableBase {
	private static final CmykColor EMPTY;

	static {
		EMPTY = new CmykColor();
	}

	/**
	 * False only for instances made by the public no-argument constructor; every colour from
	 * fromCmyk sets it.
	 */
	private boolean hasValue;
	// packed as cyan, magenta, yellow, black from the high byte down
	private long value;

	public CmykColor() {
	}

	private CmykColor(long cmyk) {
		value = cmyk;
		hasValue = true;
	}

	public byte getCyan() {
		// The byte cast returns the channel as a signed Java byte, so a cyan of 200 reads back as
		// -56; mask with 0xFF to get 0..255.
		return (byte) ((value >> 24) & 0xFFl);
	}

	public byte getMagenta() {
		return (byte) ((value >> 16) & 0xFFl);
	}

	public byte getYellow() {
		return (byte) ((value >> 8) & 0xFFl);
	}

	public byte getBlack() {
		return (byte) ((value >> 0) & 0xFFl);
	}

	public static CmykColor fromCmyk(int cyan, int magenta, int yellow, int black) {
		checkRange(cyan, "cyan");
		checkRange(magenta, "magenta");
		checkRange(yellow, "yellow");
		checkRange(black, "black");
		return new CmykColor(packValue(cyan, magenta, yellow, black));
	}

	@Override
	public int hashCode() {
		return Int64Helper2.getHashCode(value) ^ BooleanHelper.getHashCode(hasValue);
	}

	private static void checkRange(int value, String paramName) {
		// Accepting only one unsigned byte per channel keeps the shifts in packValue from spilling
		// into a neighbouring channel.
		if ((value < 0) || (value > 255)) {
			throw new ArgumentOutOfRangeException(paramName);
		}
	}

	private static long packValue(int cyan, int magenta, int yellow, int black) {
		// The int result turns negative once cyan is 128 or more; masking with 0xffffffffL keeps
		// it as a positive 32-bit value, so cyan 255 gives 0xFF000000 rather than a negative long.
		return ((((cyan << 24) | (magenta << 16) | (yellow << 8) | (black << 0)) & 0xffffffffL));
	}

	public void copyTo(CmykColor clone) {
		// Overwrites the target's state in place; the target must not be null.
		clone.hasValue = hasValue;
		clone.value = value;
	}

	public CmykColor copy() {
		CmykColor clone = new CmykColor();
		this.copyTo(clone);

		return clone;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	private boolean isEqualTo(CmykColor o2) {
		return o2.hasValue == hasValue && o2.value == value;
	}

	@Override
	public boolean equals(Object obj) {
		assert obj != null;

		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}

		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}

		if (!(obj instanceof CmykColor)) {
			return false;
		}

		return isEqualTo((CmykColor) obj);
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	@Override
	public void CloneTo(Object clone) {
		this.copyTo((CmykColor) clone);
	}
}
