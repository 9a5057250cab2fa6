/*
 * Holds head and tail StyleRecords, a PaletteRecord2 fill effect and two flags on top of
 * RasterImage2, each set through its own setter with no checks. Only the fill effect and the
 * second flag have getters in this class.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.PaletteRecord2;

class SlideTarget extends com.belvovio.parser.internal.drawing5.RasterImage2 {
	private com.belvovio.parser.internal.records2.StyleRecord headEnd;
	private com.belvovio.parser.internal.records2.StyleRecord tailEnd;
	private PaletteRecord2 fillEffect;
	private boolean flagOne;
	private boolean flagTwo;

	public final void setHeadEnd(com.belvovio.parser.internal.records2.StyleRecord value) {
		headEnd = value;
	}

	public final void setTailEnd(com.belvovio.parser.internal.records2.StyleRecord value) {
		tailEnd = value;
	}

	public final PaletteRecord2 getFillEffect() {
		return fillEffect;
	}

	public final void setFillEffect(PaletteRecord2 value) {
		fillEffect = value;
	}

	public final void setFlagOne(boolean value) {
		flagOne = value;
	}

	public final boolean isFlagTwo() {
		return flagTwo;
	}

	public final void setFlagTwo(boolean value) {
		flagTwo = value;
	}
}
