/*
 * Reads one (x, y) point out of a flat number array that holds coordinates in pairs, with point
 * index i at positions 2i and 2i+1. The default constructor builds the array [0, 1] with index 0,
 * giving the point (0, 1). getObject exposes the whole array, not just this pair.
 */
package com.belvovio.parser.internal.c.a.s.internal.content;

import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfFloat;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdfobjects.PdfObjectHolder;

public class ControlPoint implements PdfObjectHolder {
    private PdfArray values;
    private int index;

    public ControlPoint() {
        this.values = new PdfArray();
        this.values.add(new PdfFloat(0.0f));
        this.values.add(new PdfFloat(1.0f));
        this.index = 0;
    }

    public ControlPoint(PdfArray values, int index) {
        this.values = values;
        this.index = index;
    }

    @Override
    public final PdfObject getObject() {
        return this.values;
    }

    public final float getX() {
        return ((PdfNumber) this.values.get(2 * this.index)).getFloat();
    }

    public final float getY() {
        return ((PdfNumber) this.values.get(2 * this.index + 1)).getFloat();
    }

}
