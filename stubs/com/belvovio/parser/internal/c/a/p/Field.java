package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;

import java.io.IOException;

/**
 * Stand-in for the PDF engine's Field: a PDFBox terminal form field, placed by its first widget.
 */
public final class Field extends WidgetAnnotation
{
    private final PDTerminalField field;
    private final int pageIndex;

    Field(PDTerminalField field, Document document)
    {
        super(field.getWidgets().get(0));
        this.field = field;
        this.pageIndex = findPageIndex(field.getWidgets().get(0), document);
    }

    public String getFullName()
    {
        return field.getFullyQualifiedName();
    }

    public String getValue()
    {
        return field.getValueAsString();
    }

    /** The number, from 1, of the page that holds the field's widget. */
    public int getPageIndex()
    {
        return pageIndex;
    }

    private static int findPageIndex(PDAnnotationWidget widget, Document document)
    {
        int number = 0;
        for (PDPage page : document.getPdfBoxDocument().getPages())
        {
            number++;
            if (page.equals(widget.getPage()))
                return number;
            try
            {
                for (PDAnnotation annotation : page.getAnnotations())
                {
                    if (annotation.getCOSObject() == widget.getCOSObject())
                        return number;
                }
            }
            catch (IOException e)
            {
                throw new PdfException(e.getMessage(), e);
            }
        }
        return 0;
    }

    /** The widget's rectangle in the page's space (PDFBox applies no page rotation to it). */
    public Rectangle getRectangle(boolean considerRotation)
    {
        return getRect();
    }
}
