package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF engine's Page: one page of a PDFBox document, its box, its annotations, and the
 * absorbers that read its text and images.
 */
public final class Page
{
    private final Document document;
    private final int number;

    Page(Document document, int number)
    {
        this.document = document;
        this.number = number;
    }

    /** The page box; transposed for a page turned by 90 or 270 degrees. */
    public Rectangle getRect()
    {
        return getPageRect(true);
    }

    public Rectangle getPageRect(boolean considerRotation)
    {
        PDPage page = getPdfBoxPage();
        PDRectangle box = page.getCropBox();
        int rotation = page.getRotation() % 180;
        return considerRotation && rotation != 0
                ? new Rectangle(box.getLowerLeftY(), box.getLowerLeftX(), box.getUpperRightY(), box.getUpperRightX())
                : Rectangle.fromPdfBox(box);
    }

    public int getNumber()
    {
        return number;
    }

    public List<Annotation> getAnnotations()
    {
        List<Annotation> annotations = new ArrayList<Annotation>();
        try
        {
            for (PDAnnotation annotation : getPdfBoxPage().getAnnotations())
                annotations.add(annotation instanceof PDAnnotationLink ? new LinkAnnotation((PDAnnotationLink) annotation) : new Annotation(annotation));
        }
        catch (IOException e)
        {
            throw new PdfException(e.getMessage(), e);
        }
        return annotations;
    }

    public void accept(TextAbsorber absorber)
    {
        absorber.visit(this);
    }

    public void accept(TextFragmentAbsorber absorber)
    {
        absorber.visit(this);
    }

    public void accept(ImagePlacementAbsorber absorber)
    {
        absorber.visit(this);
    }

    public Document getDocument()
    {
        return document;
    }

    /** The PDFBox page, for the stand-ins of the other engine packages. */
    public PDPage getPdfBoxPage()
    {
        return document.getPdfBoxDocument().getPage(number - 1);
    }
}
