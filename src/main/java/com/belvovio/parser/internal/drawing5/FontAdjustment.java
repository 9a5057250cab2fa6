/*
 * Maps a few font names to bit masks that adjust an integer flag value. The static table is filled
 * once, and adjustFlags looks a name up and, on a hit, clears some bits and sets others; a null or
 * unknown name returns the flags unchanged.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.ms.System.StringComparers;

final class FontAdjustment {
	private int andMask;
	private int orMask;

	private static final Dictionary<String, FontAdjustment> ADJUSTMENTS = new Dictionary<String, FontAdjustment>(StringComparers.getComparer());

	static {
		ADJUSTMENTS.addItem("arial black", new FontAdjustment(1, 0));
		ADJUSTMENTS.addItem("arial narrow bold", new FontAdjustment(0, 1));
		ADJUSTMENTS.addItem("franklin gothic medium", new FontAdjustment(1, 0));
		ADJUSTMENTS.addItem("aharoni", new FontAdjustment(0, 1));
		ADJUSTMENTS.addItem("Berlin Sans FB Demi", new FontAdjustment(0, 1));
		ADJUSTMENTS.addItem("Harlow Solid Italic", new FontAdjustment(0, 2));
	}

	static int adjustFlags(String name, int flags) {
		if (name == null)
			return flags;
		FontAdjustment adjust[] = new FontAdjustment[1];
		ADJUSTMENTS.tryGetValue(name, adjust);
		FontAdjustment adjustment = adjust[0];
		if (adjustment == null)
			return flags;
		// Example for "arial black" (1, 0): flags 3 become (3 & ~1) | 0 = 2.
		return (flags & adjustment.andMask) | adjustment.orMask;
	}

	private FontAdjustment(int andMask, int orMask) {
		// The first argument names the bits to clear, so its complement is kept for the AND in
		// adjustFlags.
		this.andMask = ~andMask;
		this.orMask = orMask;
	}
}
