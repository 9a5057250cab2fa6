/*
 * Reads an EPUB's text page by page. The base reader walks the package's spine hrefs, and each
 * move opens the current XHTML page through WordDocumentHandler as HTML, with a ChmUriResolver
 * based in that page's directory. The formatting options go to the base class, and they are null
 * for plain text.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextOptions;

final class EpubTextReader extends TextReaderBase {
    private EpubDocument document;
    private ChmUriResolver uriResolver;

    public EpubTextReader(EpubDocument document, OpfPackage opfPackage, Nullable<Integer> pageIndex, FormattedTextOptions formattedTextOptions) {
        super(pageIndex, opfPackage.getSpineHrefs(), formattedTextOptions);
        this.document = document;
        this.uriResolver = new ChmUriResolver(document);
    }

    /**
     * Only the references are dropped; the document belongs to the caller and stays open.
     */
    @Override
    protected void dispose(boolean disposing) {
        this.document = null;
        this.uriResolver = null;

        super.dispose(disposing);
    }

    @Override
    protected boolean moveToNextPage() {
        if (!super.moveToNextPage()) {
            return false;
        }

        // getCurrentPageText holds the current page's path, since it is also passed to openStream.
        // The base gets a trailing "/" only when the page is not at the archive root, so a root
        // page keeps an empty base.
        uriResolver.setBaseUri(Path.getDirectoryName(getCurrentPageText()));
        if (!StringExtensions.isNullOrEmpty(uriResolver.getBaseUri())) {
            uriResolver.setBaseUri(uriResolver.getBaseUri() + "/");
        }
        WordDocumentHandler handler = new WordDocumentHandler(
                new DocumentSource(document.openStream(getCurrentPageText()), FileType.HTML),
                new ExtractionContext(null, null, null, uriResolver));
        // The handler exists only for the openPage call and is disposed as soon as that returns,
        // even if openPage throws.
        try {
            openPage(handler);
        } finally {
            if (handler != null) {
                handler.dispose();
            }
        }

        return true;
    }
}
