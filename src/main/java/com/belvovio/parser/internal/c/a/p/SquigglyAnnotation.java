/*
 * Squiggly text-markup annotation: it writes itself to XFDF as a "squiggly" element and reports
 * the Squiggly type to callers and visitors.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.xml.dom.XfdfWriter2;

public final class SquigglyAnnotation extends TextMarkupAnnotation {
    @Override
    void writeAppearanceStream(XfdfWriter2 writer) {
        writer.writeStartElement("squiggly");
        writeXfdfAttributes(writer);
        writeXfdfElements(writer);
        writer.writeEndElement();
    }

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Squiggly;
    }

    @Override
    public void accept(AnnotationSelector visitor) {
        visitor.visit((SquigglyAnnotation) this);
    }

    /**
     * Wraps an existing annotation object and keeps its stored Subtype; only the page constructor
     * sets Squiggly.
     */
    SquigglyAnnotation(PdfObject engineAnnot, IDocument document) {
        super(engineAnnot, document);
    }

    public SquigglyAnnotation(Page page, Rectangle rect) {
        super(page, rect);
        getEngineDict().setEntry("Subtype", new PdfName("Squiggly"));
    }
}
