package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripperByArea;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * Stand-in for the PDF engine's TextAbsorber: the text of a page in reading order (Apache PDFBox's
 * PDFTextStripper sorted by position), or of the search options' rectangle (PDFTextStripperByArea).
 */
public class TextAbsorber
{
    private final TextSearchOptions textSearchOptions = new TextSearchOptions(false);
    private String text = "";

    public TextSearchOptions getTextSearchOptions()
    {
        return textSearchOptions;
    }

    public String getText()
    {
        return text;
    }

    void visit(Page page)
    {
        try
        {
            PDPage pdPage = page.getPdfBoxPage();
            PDRectangle box = pdPage.getCropBox();
            Rectangle area = textSearchOptions.getRectangle();
            if (area == null && !textSearchOptions.isLimitToPageBounds())
            {
                text = Document.pageTexts(page.getDocument().getPdfBoxDocument(), page.getNumber(), page.getNumber(), true).get(0);
                return;
            }
            if (area == null)
                area = Rectangle.fromPdfBox(box);
            // The stripper measures from the top left of the crop box.
            PDFTextStripperByArea stripper = new PDFTextStripperByArea();
            stripper.setSortByPosition(true);
            stripper.addRegion("area", new Rectangle2D.Double(area.getLLX() - box.getLowerLeftX(),
                    box.getUpperRightY() - area.getURY(), area.getWidth(), area.getHeight()));
            stripper.extractRegions(pdPage);
            text = stripper.getTextForRegion("area");
        }
        catch (IOException e)
        {
            throw new PdfException(e.getMessage(), e);
        }
    }
}
