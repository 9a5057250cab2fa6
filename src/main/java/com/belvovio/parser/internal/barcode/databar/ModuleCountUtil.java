/*
 * Estimates how many modules fit in a span from a size measure, dividing by 1.5 for small positive
 * heights and never going below one.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;

class ModuleCountUtil {
	/**
	 * Example: span 10, sizeTag 45 gives 4.5. With h 20 that becomes 3.0 and the count is 3; with
	 * h 40 or h 0 it is rounded up to 5.
	 */
	public static int computeModuleCount(int span, int sizeTag, float h) {
		int tolerance = 1;
		double ratio = sizeTag / ((double) span);
		if (0.0f < h && h < 30.0f) {
			ratio /= 1.5d;
		}
		int count = (int) MathUtil.ceil(ratio);
		if (count < 1) {
			count = 1;
		}
		return count;
	}

	/**
	 * Uses the larger getLineSize of the entry's two sides as the size and the entry's length as
	 * the height.
	 */
	public static int computeModuleCountFor(int span, BarCluster entry) {
		int tagSize = MathUtil.maxInt(
				LineUtils.getLineSize(entry.leftSide.start, entry.leftSide.end), 
				LineUtils.getLineSize(entry.rightSide.start, entry.rightSide.end));
		return computeModuleCount(span, tagSize, entry.length);
	}
}
