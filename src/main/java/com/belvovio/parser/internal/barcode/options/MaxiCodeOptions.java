/*
 * Holds MaxiCode settings: a symbol number, an encode mode, minimum and maximum widths and a
 * height, on top of the inherited base settings.
 */
package com.belvovio.parser.internal.barcode.options;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.MaxiCodeEncodeMode;

public class MaxiCodeOptions extends BaseEncodeOptions {

    /**
     * Defaults to 0 and is stored without any range check.
     */
    private int symbolNumber;
    private MaxiCodeEncodeMode encodeMode;
    private int minWidth;
    private int maxWidth;
    private int height;

    /**
     * Presets encodeMode to AUTO, so getEncodeMode returns a value without any setter call unless
     * setEncodeMode(null) is used later; the int fields start at 0.
     */
    public MaxiCodeOptions() {
        this.encodeMode = MaxiCodeEncodeMode.AUTO;
    }

    public int getSymbolNumber() {
        return symbolNumber;
    }

    public void setSymbolNumber(int symbolNumber) {
        this.symbolNumber = symbolNumber;
    }

    public MaxiCodeEncodeMode getEncodeMode() {
        return encodeMode;
    }

    public void setEncodeMode(MaxiCodeEncodeMode encodeMode) {
        this.encodeMode = encodeMode;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
