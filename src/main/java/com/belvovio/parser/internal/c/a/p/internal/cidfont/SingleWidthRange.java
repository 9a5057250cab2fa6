/*
 * Represents a run of consecutive codes that all share one width. The width is returned only for
 * codes inside start to end. A neighbouring or contained code is accepted only when its width
 * matches by EngineDictReader.areEqual with 0.1. extend then moves one bound.
 */
package com.belvovio.parser.internal.c.a.p.internal.cidfont;

import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;

class SingleWidthRange extends WidthRange {
    private double width;

    public SingleWidthRange(int start, int end, double width) {
        super(start, end);
        this.width = width;
    }

    @Override
    public double getWidth(int code) {
        if (this.contains(code))
            return this.width;
        // Codes outside the range report 0 instead of failing.
        return 0;
    }

    @Override
    public boolean acceptsWidth(int code, double width) {
        return EngineDictReader.areEqual(this.width, width, 0.1) &&
            (this.getStart() - 1 == code ||
                this.getEnd() + 1 == code ||
                this.contains(code));
    }

    @Override
    public PdfObject2[] toPdfArray() {
        // Written as the three-element form: first code, last code, shared width.
        return new PdfObject2[]{
            PdfObjectFactory.createInteger(getStart()),
            PdfObjectFactory.createInteger(getEnd()),
            PdfObjectFactory.createReal(width)
        };
    }

    @Override
    protected void extend(int code, double width) {
        // Only the bound next to the code moves. The stored width stays unchanged because
        // acceptsWidth already required it to match.
        if (getStart() - 1 == code) this.start = code;
        if (getEnd() + 1 == code) this.end = code;
    }
}
