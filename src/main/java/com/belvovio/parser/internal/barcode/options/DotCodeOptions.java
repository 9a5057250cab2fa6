/*
 * Holds DotCode settings: a width, an encode mode, minimum and maximum row counts, a maximum
 * column count, an extended-symbol flag, padding and an error-correction level, on top of the
 * inherited base settings. Only the implicit no-arg constructor exists, so each int starts at 0,
 * the flag at false and encodeMode at null until a setter runs.
 */
package com.belvovio.parser.internal.barcode.options;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DotCodeEncodeMode;

public class DotCodeOptions extends BaseEncodeOptions {

    private int width;
    private DotCodeEncodeMode encodeMode;
    /**
     * minRows and maxRows are independent ints; nothing here checks that the minimum does not
     * exceed the maximum.
     */
    private int minRows;
    private int maxRows;
    private int maxColumns;
    private boolean extendedSymbol;
    private int padding;
    /**
     * A plain int, unlike the enum error levels in the PDF417 and QR option classes, so any int
     * value is accepted.
     */
    private int ecLevel;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public DotCodeEncodeMode getEncodeMode() {
        return encodeMode;
    }

    public void setEncodeMode(DotCodeEncodeMode encodeMode) {
        this.encodeMode = encodeMode;
    }

    public int getMinRows() {
        return minRows;
    }

    public void setMinRows(int minRows) {
        this.minRows = minRows;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public int getMaxColumns() {
        return maxColumns;
    }

    public void setMaxColumns(int maxColumns) {
        this.maxColumns = maxColumns;
    }

    public boolean isExtendedSymbol() {
        return extendedSymbol;
    }

    public void setExtendedSymbol(boolean extendedSymbol) {
        this.extendedSymbol = extendedSymbol;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getEcLevel() {
        return ecLevel;
    }

    public void setEcLevel(int ecLevel) {
        this.ecLevel = ecLevel;
    }
}
