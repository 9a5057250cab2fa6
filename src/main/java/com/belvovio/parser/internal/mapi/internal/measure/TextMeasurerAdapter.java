/*
 * Adapts java.awt.font.TextMeasurer to LineMeasurer by passing each call through.
 */
package com.belvovio.parser.internal.mapi.internal.measure;

import java.awt.font.TextMeasurer;

public class TextMeasurerAdapter implements LineMeasurer {
    private final TextMeasurer measurer;

    public TextMeasurerAdapter(TextMeasurer measurer) {
        this.measurer = measurer;
    }

    @Override
    public float advanceBetween(int currentIndex, int index) {
        // An empty or reversed range gives 0 without calling the TextMeasurer.
        if (currentIndex < index) {
            return measurer.getAdvanceBetween(currentIndex, index);
        }
        return 0.0F;
    }

    @Override
    public int lineBreakIndex(int index, float maxWidth) {
        return measurer.getLineBreakIndex(index, maxWidth);
    }
}
