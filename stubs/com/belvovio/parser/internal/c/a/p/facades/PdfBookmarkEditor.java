package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitHeightDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitRectangleDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF engine's PdfBookmarkEditor facade: reads the outline of a PDF with Apache PDFBox,
 * every level in document order. A destination that gives no left or top reads as the page's left
 * edge or top.
 */
public final class PdfBookmarkEditor
{
    private Document document;

    public void bindPdf(Document document)
    {
        this.document = document;
    }

    public List<Bookmark> extractBookmarks()
    {
        List<Bookmark> bookmarks = new ArrayList<Bookmark>();
        PDDocumentOutline outline = document.getPdfBoxDocument().getDocumentCatalog().getDocumentOutline();
        try
        {
            if (outline != null)
                addBookmarks(outline, 1, bookmarks);
        }
        catch (IOException e)
        {
            throw new PdfException(e.getMessage(), e);
        }
        return bookmarks;
    }

    private void addBookmarks(PDOutlineNode node, int level, List<Bookmark> bookmarks) throws IOException
    {
        PDDocument pdf = document.getPdfBoxDocument();
        for (PDOutlineItem item : node.children())
        {
            PDDestination destination = item.getDestination();
            if (destination == null && item.getAction() instanceof PDActionGoTo)
                destination = ((PDActionGoTo) item.getAction()).getDestination();
            if (destination instanceof PDNamedDestination)
                destination = pdf.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) destination);

            int pageNumber = 0, left = -1, top = -1;
            if (destination instanceof PDPageDestination)
            {
                pageNumber = ((PDPageDestination) destination).retrievePageNumber() + 1;
                if (destination instanceof PDPageXYZDestination)
                {
                    left = ((PDPageXYZDestination) destination).getLeft();
                    top = ((PDPageXYZDestination) destination).getTop();
                }
                else if (destination instanceof PDPageFitWidthDestination)
                    top = ((PDPageFitWidthDestination) destination).getTop();
                else if (destination instanceof PDPageFitHeightDestination)
                    left = ((PDPageFitHeightDestination) destination).getLeft();
                else if (destination instanceof PDPageFitRectangleDestination)
                {
                    left = ((PDPageFitRectangleDestination) destination).getLeft();
                    top = ((PDPageFitRectangleDestination) destination).getTop();
                }
                if (top < 0 && pageNumber > 0)
                    top = (int) pdf.getPage(pageNumber - 1).getCropBox().getUpperRightY();
            }
            bookmarks.add(new Bookmark(item.getTitle(), level, pageNumber, Math.max(left, 0), Math.max(top, 0)));
            addBookmarks(item, level + 1, bookmarks);
        }
    }
}
