/*
 * BitMatrix subclass that adds a cell grid, a style bitmap, a list of WorkerRange runs and two
 * extra sizes. The constructors only pass dimensions to BitMatrix, so every added field stays null
 * or zero until assigned.
 */
package com.belvovio.parser.internal.c.a.b.internal.layout;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;

import java.util.List;

public class Table2 extends BitMatrix {
    public int width4;
    public int height4;
    public CellGrid grid;
    public ByteBitmap2 style;
    public List<WorkerRange> runs;

    public Table2(int size) {
        super(size);
    }

    public Table2(int width, int height) {
        super(width, height);
    }
}
