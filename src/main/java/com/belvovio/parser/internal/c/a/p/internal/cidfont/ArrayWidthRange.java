/*
 * Stores one width entry per consecutive code, starting at a given code and built from a PDF
 * number array. Lookups index the list by the code's offset from the start. A code next to either
 * end can be added by extend. toPdfArray emits the start code followed by a copy of the array.
 */
package com.belvovio.parser.internal.c.a.p.internal.cidfont;

import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

class ArrayWidthRange extends WidthRangeBase {
    private GenericList<WidthEntry> widths = new GenericList<WidthEntry>();
    private FontMetrics2 source;

    public ArrayWidthRange(int start, PdfArray3 widths) {
        // The last code is start + count - 1, so start 10 with three numbers covers codes 10 to
        // 12.
        super(start, start + widths.size() - 1);
        for (int i = 0; i < widths.size(); i++) {
            // All three components of each entry get the same number from the array.
            WidthEntry width = new WidthEntry(
                widths.get(i).asNumber().doubleValue(),
                widths.get(i).asNumber().doubleValue(),
                widths.get(i).asNumber().doubleValue());
            this.widths.addItem(width.copy());
        }

        this.source = widths;
    }

    @Override
    public WidthEntry getEntry(int code) {
        // For the range 10 to 12, code 11 maps to index 1. A code outside the range yields an
        // empty entry rather than throwing.
        return this.contains(code) ? this.widths.get_Item(code - this.getStart()) : WidthEntry.empty();
    }

    @Override
    public boolean acceptsEntry(int code, WidthEntry width) {
        // The width is not checked here. The range 10 to 12 accepts codes 9 through 13.
        return (this.getStart() - 1 == code || this.getEnd() + 1 == code) || this.contains(code);
    }

    @Override
    public PdfObject2[] toPdfArray() {
        GlyphEntry pdfStart = PdfObjectFactory.createInteger(getStart());
        // This copies the array stored at construction, not the entries list.
        PdfArray3 pdfWidths = PdfObjectFactory.copyArray(source);
        return new PdfObject2[]{pdfStart, pdfWidths};
    }

    @Override
    protected void extend(int code, WidthEntry width) {
        if (this.getStart() - 1 == code) {
            this.start = code;
            // Inserting at index 0 keeps each list index equal to code minus start.
            this.widths.insertItem(0, width.copy());
        }
        if (this.getEnd() + 1 == code) {
            this.end = code;
            this.widths.addItem(width.copy());
        }
    }
}
