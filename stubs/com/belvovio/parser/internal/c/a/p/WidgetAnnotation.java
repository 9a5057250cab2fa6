package com.belvovio.parser.internal.c.a.p;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;

/**
 * Stand-in for the PDF engine's WidgetAnnotation: a PDFBox widget annotation, the place of a form field
 * on a page.
 */
public class WidgetAnnotation extends Annotation
{
    WidgetAnnotation(PDAnnotationWidget widget)
    {
        super(widget);
    }
}
