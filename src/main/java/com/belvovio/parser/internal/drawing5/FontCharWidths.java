package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class FontCharWidths {

	/**
	 * Sorted start codes of the symbol ranges; binarySearch requires ascending order.
	 */
	static final int symbolRanges[] = { 0xf000, 0xf080, 0xf100};

	private final int[] codePoints;
	private final float[] advanceWidths;

	public FontCharWidths(int[] codePoints, float[] advanceWidths) {
		this.codePoints = codePoints;
		this.advanceWidths = advanceWidths;
	}

	public final float getWidth(char ch) {
		int index = 0;
		if (ch >= 0xf000 && TextFrameLayout.isWarningShown()) {

			index = ArrayHelper2.binarySearch(ArrayHelper2.boxArray(symbolRanges), Integer.valueOf(ch));
		} else {
			index = ArrayHelper2.binarySearch(ArrayHelper2.boxArray(codePoints), Integer.valueOf(ch));
		}

		// not found: use the entry of the range that starts before the code
		if (index < 0) {
			index = ~index - 1;
		}

		return advanceWidths[index];
	}

	// Returns the run of characters starting at i[0] that share the same width and advances i[0] past it.
	public final String readRun(String text, int[] i) {
		final int s = i[0];
		if (i[0] < text.length()) {
			float w = getWidth(text.charAt(i[0]));
			i[0]++;
			// NaN never equals itself, so NaN widths are grouped by an explicit NaN test rather
			// than by ==.
			if (FloatHelper.isNaN(w)) {
				while (i[0] < text.length() && FloatHelper.isNaN(getWidth(text.charAt(i[0])))) {
					i[0]++;
				}
			} else {
				while (i[0] < text.length() && w == getWidth(text.charAt(i[0]))) {
					i[0]++;
				}
			}
			// When the run covers the whole string the original instance is returned unchanged. At
			// or past the end, i[0] is left untouched and an empty string is returned.
			return s == 0 && i[0] == text.length() ? text : StringHelper.substring(text, s, i[0] - s);
		} else {
			return "";
		}
	}
}
