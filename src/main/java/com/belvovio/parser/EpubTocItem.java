/*
 * A TOC entry that keeps the EpubDocument it came from, so extractText can start a text reader at
 * the entry's page in the first package. An entry whose link matched no spine page has a null page
 * index, and extractText throws UnsupportedOperationException for it.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.TextReader;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;

final class EpubTocItem extends TocItem {
    private final EpubDocument document;

    public EpubTocItem(EpubDocument document, int depth, String text, Integer pageIndex) {
        super(depth, text, pageIndex);
        if (document == null) throw new IllegalArgumentException("documentFormat");
        this.document = document;
    }

    @Override
    public TextReader extractText() {
        if (getPageIndex() == null)
            throw new UnsupportedOperationException();
        return new TextReaderAdapter(new EpubTextReader(document, document.getRootFiles().get_Item(0),
                new Nullable<Integer>(getPageIndex()), null));
    }
}
