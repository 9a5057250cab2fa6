package com.belvovio.parser.internal.c.a.p;

/**
 * Stand-in for the PDF engine's PageCollection: the pages of a PDFBox document, numbered from 1.
 */
public final class PageCollection
{
    private final Document document;

    PageCollection(Document document)
    {
        this.document = document;
    }

    public int size()
    {
        return document.getPdfBoxDocument().getNumberOfPages();
    }

    public Page get_Item(int number)
    {
        if (number < 1 || number > size())
            throw new IndexOutOfBoundsException("Page number " + number + " is out of range 1.." + size());
        return new Page(document, number);
    }
}
