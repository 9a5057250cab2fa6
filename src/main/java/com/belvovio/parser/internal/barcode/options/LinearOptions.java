/*
 * Holds settings for one-dimensional symbols: a check-digit flag and bar width and height, on top
 * of the inherited base settings.
 */
package com.belvovio.parser.internal.barcode.options;

public class LinearOptions extends BaseEncodeOptions {

    /**
     * A boolean kept apart from the inherited checksum field of type EnableChecksum; the two are
     * set independently.
     */
    private boolean checkDigitIncluded;
    private int barWidth;
    private int barHeight;

    public boolean isCheckDigitIncluded() {
        return checkDigitIncluded;
    }

    public void setCheckDigitIncluded(boolean checkDigitIncluded) {
        this.checkDigitIncluded = checkDigitIncluded;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }
}
