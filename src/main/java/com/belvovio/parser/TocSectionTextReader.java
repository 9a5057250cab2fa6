/*
 * Reads the text of one table-of-contents section, page by page and line by line. The section
 * starts at the first bookmark's page and position. It ends at the next bookmark's page and
 * position, or at the document's last page when there is no next bookmark. Only pages holding one
 * of the bookmarks are clipped to a rectangle; pages between them are read whole.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.TextAbsorber;

final class TocSectionTextReader extends TextEnumeratorBase
{
    private final IndexRange pageRange;
    private final BookmarkTocItem firstToc;
    private final BookmarkTocItem lastToc;
    private final Document document;
    private TextReader reader;
    
    public TocSectionTextReader(Document document, BookmarkTocItem firstToc, BookmarkTocItem lastToc)
    {
        if (document == null)
            throw new IllegalArgumentException("document");
        if (firstToc == null)
            throw new IllegalArgumentException("firstToc");
        if (firstToc.getPageIndex() == null)
            throw new IllegalArgumentException("firstToc.PageIndex");
        if (lastToc != null && lastToc.getPageIndex() == null)
            throw new IllegalArgumentException("lastToc.PageIndex");
        if (lastToc != null && firstToc.getPageIndex().intValue() > lastToc.getPageIndex().intValue())
            throw new IllegalArgumentException("The first toc index can't be greather than the last toc index");

        this.document = document;
        this.firstToc = firstToc;
        this.lastToc = lastToc;

        // The range holds zero-based page indexes and includes the end bookmark's page, because
        // the section continues on that page up to the bookmark's position. Without an end
        // bookmark it stops at the page count minus one, the last page.
        pageRange = new IndexRange(
            firstToc.getPageIndex(),
            lastToc == null ? document.getPages().size() - 1 : lastToc.getPageIndex().intValue()
        );
    }

    @Override
    protected boolean loadNextChunk()
    {
        if (readLineFromBuffer())
            return true;

        if (!pageRange.moveNext())
            return false;

        int pageIndex = pageRange.getCurrent().getValue().intValue();

        // The page collection is indexed from one, hence pageIndex + 1.
        Rectangle pageRect = document.getPages().get_Item((pageIndex + 1)).getRect();

        TextAbsorber absorber = new TextAbsorber();

        // On the boundary pages only the text between the bookmark positions is taken
        if (firstToc.getPageIndex() == pageIndex || (lastToc != null && lastToc.getPageIndex() == pageIndex))
        {
            absorber.getTextSearchOptions().setLimitToPageBounds(true);

            // For example, take a first bookmark on page 2 at Y 700 and the next on page 4 at Y
            // 300. Page 2 gets start 700 and end 0, page 3 is read whole, and page 4 starts at the
            // page height and ends at 300. When both bookmarks share a page, both Y values come
            // from the bookmarks.
            double startY = firstToc.getPageIndex() != null && firstToc.getPageIndex() < pageIndex ? pageRect.getHeight() : firstToc.getPosition().getY();
            double endY = lastToc == null || lastToc.getPageIndex() > pageIndex ? 0 : lastToc.getPosition().getY();

            absorber.getTextSearchOptions().setRectangle(new Rectangle(0, startY, pageRect.getWidth(), endY));
        }

        this.document.getPages().get_Item((pageIndex + 1)).accept(absorber);

        this.reader = new StringReader(absorber.getText());
        return readLineFromBuffer();
    }

    private boolean readLineFromBuffer()
    {
        String line = null;

        if (reader != null)
            line = reader.readLine();

        if (line == null)
            return false;

        this.loadText(StringExtensions.trimEnd(line));
        return true;
    }
}
