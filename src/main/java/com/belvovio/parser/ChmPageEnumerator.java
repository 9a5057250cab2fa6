/*
 * Walks the local paths of a compiled help document as named children, opening a path's stream and
 * wrapping it in a DocumentReaderWrapper when the base class asks for that child.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;

final class ChmPageEnumerator extends DocumentPageSourceBase {
    private ChmDocumentFormat document;

    public ChmPageEnumerator(ChmDocumentFormat documentFormat) {
        // Rejected at construction, because both overrides dereference the format.
        if (documentFormat == null) throw new IllegalArgumentException("documentFormat");

        this.document = documentFormat;
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            // Only drops the reference; the format object is disposed by the document handler that
            // created it.
            document = null;
        }
        super.dispose(disposing);
    }

    @Override
    protected IGenericEnumerator<String> createNameEnumerator() {
        return document.getLocalPaths().iterator();
    }

    @Override
    protected ContentReader createChild(String localPath) {
        return new DocumentReaderWrapper(document.openStream(localPath));
    }
}
