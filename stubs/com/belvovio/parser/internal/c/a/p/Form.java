package com.belvovio.parser.internal.c.a.p;

import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the PDF engine's Form: the terminal fields of the PDFBox AcroForm that have a widget on
 * a page, each given as a Field.
 */
public final class Form implements Iterable<WidgetAnnotation>
{
    private final Document document;

    Form(Document document)
    {
        this.document = document;
    }

    @Override
    public Iterator<WidgetAnnotation> iterator()
    {
        List<WidgetAnnotation> fields = new ArrayList<WidgetAnnotation>();
        PDAcroForm acroForm = document.getPdfBoxDocument().getDocumentCatalog().getAcroForm();
        if (acroForm != null)
        {
            for (PDField field : acroForm.getFieldTree())
            {
                if (field instanceof PDTerminalField && !field.getWidgets().isEmpty())
                    fields.add(new Field((PDTerminalField) field, document));
            }
        }
        return fields.iterator();
    }
}
