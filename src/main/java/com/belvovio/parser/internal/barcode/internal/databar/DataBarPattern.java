/*
 * Holds one finder pattern's widths, keeping the array it was given, and copies them into a new
 * IntList on each toIntList call.
 */
package com.belvovio.parser.internal.barcode.internal.databar;

import com.belvovio.parser.internal.barcode.collections.IntList;

public class DataBarPattern {
    public int[] widths;

    public DataBarPattern(int[] widths) {
        this.widths = widths;
    }

    public IntList toIntList() {
        IntList list = new IntList();

        for (int w : widths) {
            list.add(w);
        }

        return list;
    }
}
