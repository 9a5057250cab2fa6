/*
 * Reads the pages of a compiled help document one at a time. The base class steps through the
 * local path list, and each step opens the current path as an HTML document through a
 * WordDocumentHandler and loads it with openPage. One URI resolver is rebased at every page so
 * relative references resolve against that page's directory.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextOptions;

final class ChmTextReader extends TextReaderBase {
    private ChmUriResolver uriResolver;
    private ChmDocumentFormat document;

    public ChmTextReader(ChmDocumentFormat document, Nullable<Integer> pageIndex, FormattedTextOptions options) {
        super(pageIndex, document.getLocalPaths(), options);
        this.document = document;
        uriResolver = new ChmUriResolver(this.document);
    }

    @Override
    protected void dispose(boolean disposing) {
        document = null;
        uriResolver = null;
        super.dispose(disposing);
    }

    @Override
    protected boolean moveToNextPage() {
        // Returns false once the base class has no paths left; otherwise getCurrentPageText holds
        // the current local path, which the next lines use as a path.
        if (!super.moveToNextPage()) return false;

        uriResolver.setBaseUri(StringExtensions.concat(new String[]{
                Path.getDirectoryName(getCurrentPageText()),
                "/"}));
        // The handler is disposed in finally after openPage, even if loading the page throws.
        WordDocumentHandler handler = new WordDocumentHandler(new DocumentSource(document.openStream(getCurrentPageText()), FileType.HTML),
                new ExtractionContext(null, null, null, uriResolver));
        try {
            openPage(handler);
        } finally {
            if (handler != null) handler.dispose();
        }

        return true;
    }
}
