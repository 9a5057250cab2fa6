/*
 * Feeds the base page source with page names from the first package's spine, in spine order, and
 * opens each named page from the archive as a child reader. The document is borrowed: disposing
 * clears the reference without disposing the document.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;

final class EpubPageSource extends DocumentPageSourceBase {
    private EpubDocument document;

    public EpubPageSource(EpubDocument document) {
        if (document == null) throw new IllegalArgumentException("documentFormat");
        this.document = document;
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            document = null;
        }
        super.dispose(disposing);
    }

    @Override
    protected ContentReader createChild(String page) {
        return new DocumentReaderWrapper(document.openStream(page));
    }

    @Override
    protected IGenericEnumerator<String> createNameEnumerator() {
        return document.getRootFiles().get_Item(0).getSpineHrefs().iterator();
    }
}
