/*
 * Mutable holder pairing an int array of bars, an integer offset and a BarcodeLayout; the setters
 * store and the getters return the given references themselves.
 */
package com.belvovio.parser.internal.barcode.internal.factory;

import com.belvovio.parser.internal.shaded.barcode.engine.internal.layout.BarcodeLayout;

public class BarData {
    private int[] bars;
    private int offset;
    private BarcodeLayout options;

    public int[] getBars() {
        return bars;
    }

    public void setBars(int[] value) {
        bars = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public BarcodeLayout getOptions() {
        return options;
    }

    public void setOptions(BarcodeLayout value) {
        options = value;
    }
}
