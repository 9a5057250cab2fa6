/*
 * Represents a TOC entry whose section text is produced on demand by the owning WordDocumentReader
 * and wrapped in a TextReaderAdapter.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.TextReader;
import com.belvovio.parser.data.TocItem;

final class ParserTocItem extends TocItem
{
    private final WordDocumentReader parser;

    public ParserTocItem(WordDocumentReader parser, int level, String title, Integer pageIndex)
    {
        super(level, title, pageIndex);
        // A null reader is rejected at construction, so extractText can call it without a check.
        if (parser == null)
            throw new IllegalArgumentException("parser");

        this.parser = parser;
    }

    @Override
    public TextReader extractText()
    {
        com.belvovio.parser.internal.c.a.ms.System.IO.TextReader reader = this.parser.extractTocItemText(this);
        return new TextReaderAdapter(reader);
    }
}
