/*
 * Reads the document's bookmarks once and turns each one into a table-of-contents item that keeps
 * a reference back to the parser, so that reading an item's text later goes through the parser.
 * The list is built on the first call to getTocItems, and later calls return that same list.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.facades.Bookmark;
import com.belvovio.parser.internal.c.a.p.facades.PdfBookmarkEditor;

final class BookmarkTocBuilder
{
    private final PdfDocumentParser parser;
    private final Document document;
    private IGenericList<TocItem> tocItems;
    
    public BookmarkTocBuilder(PdfDocumentParser parser, Document document)
    {
        if (parser == null)
            throw new IllegalArgumentException("parser");
        if (document == null)
            throw new IllegalArgumentException("document");

        this.parser = parser;
        this.document = document;
    }

    public final IGenericList<TocItem> getTocItems()
    {
        if (this.tocItems == null)
            this.tocItems = buildTocItems();

        return this.tocItems;
    }

    /**
     * Bookmark levels and page numbers are one-based and are shifted to zero-based here. For
     * example, a level 1 bookmark on page 3 becomes level 0 with page index 2. The bookmark's
     * display left and top become its position.
     */
    private IGenericList<TocItem> buildTocItems()
    {
        IGenericList<TocItem> items = new List<TocItem>();
        PdfBookmarkEditor bookmarkEditor = new PdfBookmarkEditor();
        bookmarkEditor.bindPdf(this.document);
        for (Bookmark bookmark : bookmarkEditor.extractBookmarks())
        {
            items.addItem(new BookmarkTocItem(this.parser,
                new Point(bookmark.getPageDisplay_Left(), bookmark.getPageDisplay_Top()),
                bookmark.getLevel() -1,
                bookmark.getTitle(),
                new Integer(bookmark.getPageNumber() - 1)
            ));
        }

        return items;
    }
}
