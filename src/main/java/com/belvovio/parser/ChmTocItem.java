/*
 * A table-of-contents entry that can read its own page's text by opening a ChmTextReader at its
 * page index and wrapping it in a TextReaderAdapter.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.TextReader;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;

final class ChmTocItem extends TocItem {
    private final ChmDocumentFormat document;

    public ChmTocItem(ChmDocumentFormat document, int level, String name, Integer pageIndex) {
        super(level, name, pageIndex);

        if (document == null) throw new IllegalArgumentException("documentFormat");

        this.document = document;
    }

    @Override
    public TextReader extractText() {
        // Entries built without a LOCAL value have no page index, so they cannot extract text.
        if (getPageIndex() == null) throw new UnsupportedOperationException();

        ChmTextReader textReader = new ChmTextReader(document, new Nullable<Integer>(getPageIndex()), null);

        return new TextReaderAdapter(textReader);
    }
}
