package com.belvovio.parser.internal.c.a.p;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

/**
 * Stand-in for the PDF engine's Annotation: a PDFBox annotation of a page.
 */
public class Annotation
{
    private final PDAnnotation annotation;

    Annotation(PDAnnotation annotation)
    {
        this.annotation = annotation;
    }

    public Rectangle getRect()
    {
        return Rectangle.fromPdfBox(annotation.getRectangle());
    }
}
