/*
 * A table-of-contents item that also remembers where its bookmark sits on the page. Its text is
 * read by asking the parser for a reader over its section, then wrapping that reader in the public
 * text-reader type.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.TextReader;
import com.belvovio.parser.data.TocItem;

final class BookmarkTocItem extends TocItem
{
    private final PdfDocumentParser parser;
    private final Point position;

    public BookmarkTocItem(PdfDocumentParser parser, Point position, int level, String title, Integer pageIndex)
    {
        super(level, title, pageIndex);

        if (parser == null)
            throw new IllegalArgumentException("parser");
        if (position == null)
            throw new IllegalArgumentException("position");

        this.parser = parser;
        this.position = position;
    }

    public final Point getPosition()
    {
        return position;
    }

    @Override
    public TextReader extractText()
    {
        com.belvovio.parser.internal.c.a.ms.System.IO.TextReader reader = this.parser.openTocSectionReader(this);
        return new TextReaderAdapter(reader);
    }
}
