package com.belvovio.parser.internal.c.a.s.internal.pattern;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.content.CosArrayList;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfInteger;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdfobjects.PdfObjectProvider;

/**
 * Wraps PDF Shading Pattern object
 */
public class ShadingPattern implements PdfObjectProvider {
    /**
     * Slot 0 holds the domain array and slot 1 the shading type; both constructors keep this order
     * and the getters rely on it.
     */
    private PdfArray pdfArray = new PdfArray();

    /**
     * Gets the shading type
     */
    public final int getShadingType() {
        // Casts slot 1 to a number; fails if the array no longer matches the layout.
        return ((PdfNumber)this.pdfArray.getOrNull(1)).getInt();
    }

    /**
     * Initializes empty shading pattern.
     */
    public ShadingPattern() {
        this.pdfArray.add(new PdfArray()); //domain
        // Empty patterns get shading type 0 and an empty domain, so getIndices yields an empty
        // list.
        this.pdfArray.add(PdfInteger.zero());
    }

    /**
     * Initializes new Shading pattern
     * @param domain
     * @param shadingType
     */
    public ShadingPattern(PdfArray domain, int shadingType) {
        this.pdfArray.add(domain);
        this.pdfArray.add(PdfInteger.valueOf(shadingType));
    }

    /**
     * Gets the internal PDF object, which can be written to the document
     */
    @Override
    public final PdfObject getPdfObject() {
        return this.pdfArray;
    }

    /**
     * Gets shading pattern indices
     */
    public final List<Integer> getIndices() {
        return CosArrayList.createIntegerList((PdfArray)this.pdfArray.getOrNull(0));
    }
}
