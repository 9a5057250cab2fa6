/*
 * Adapts an AWT TextMeasurer to LineMeasurer by passing break and advance queries straight to it.
 */
package com.belvovio.parser.internal.c.a.b.internal.text;

import java.awt.font.TextMeasurer;

/**
 * LineMeasurer backed by an AWT {@link TextMeasurer}.
 */
public class AwtLineMeasurer implements LineMeasurer {

    private final TextMeasurer measurer;

    /**
     * @param measurer the TextMeasurer object
     */
    public AwtLineMeasurer(TextMeasurer measurer) {
        this.measurer = measurer;
    }

    public int getBreakIndex(int pos, float wrappingWidth) {
            // Returns the index at which a line starting at pos must end to fit within
            // wrappingWidth, as computed by TextMeasurer.
            return measurer.getLineBreakIndex(pos, wrappingWidth);
    }

public float getAdvance(int start, int limit) {
	// Ranges where start is not below limit yield 0 without calling the measurer, e.g.
	// getAdvance(5, 5) or getAdvance(6, 2).
	if (start < limit) {
		return measurer.getAdvanceBetween(start, limit);
	}
    return 0;
}
	
}
