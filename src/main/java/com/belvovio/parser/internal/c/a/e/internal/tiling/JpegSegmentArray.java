/*
 * Wraps an array of CoefficientBlock slots of size h; the slots stay null until callers fill them
 * or replace the array.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

public class JpegSegmentArray {
    private CoefficientBlock[] items;

    public JpegSegmentArray(int h) {
        this.items = new CoefficientBlock[h];
    }

    public CoefficientBlock[] getItems() {
        return items;
    }

    public void setItems(CoefficientBlock[] items) {
        this.items = items;
    }
}
