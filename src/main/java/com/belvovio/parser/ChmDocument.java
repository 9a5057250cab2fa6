/*
 * Adapts a compiled help document to the common document-handler interface, treating the
 * document's list of local paths as its pages. The format object is opened from the source stream
 * on first use, then shared by the page count, text readers, the page enumerator and image
 * extraction. Each page is an embedded HTML stream handed to a WordDocumentHandler, with a URI
 * resolver based at that page's directory so relative references resolve inside the archive. The
 * cached format object is released in dispose.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.TextOptions;

final class ChmDocument extends AbstractDocumentHandler {
    /**
     * Created by getDocument on first access and shared with every reader made here; set back to
     * null by dispose.
     */
    private ChmDocumentFormat document;
    /**
     * Maps the nine feature names to the indexes 0 to 8 in the order listed, and
     * isFeatureSupported accepts each of them.
     */
    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Text", "TextPage", "FormattedText",
            "FormattedTextPage", "Search", "Highlight", "Structure", "Toc", "Images");

    public ChmDocument(DocumentSource source, ExtractionContext context) {
        super(source, context);
    }

    @Override
    public int getPageCount() {
        // The pages are the local paths, as the text readers count them.
        return getDocument().getLocalPaths().size();
    }

    @Override
    public boolean isFeatureSupported(String feature) {
        switch (featureSwitchMap.of(feature)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    @Override
    public TextReader extractText(Nullable<Integer> startIndex, TextOptions options) {
        // Plain text uses the same reader class as formatted text, only with null options.
        return new ChmTextReader(getDocument(), startIndex, null);
    }

    @Override
    public TextReader extractFormattedText(Nullable<Integer> startIndex, FormattedTextOptions options) {
        return new ChmTextReader(getDocument(), startIndex, options);
    }

    @Override
    public IGenericEnumerable<TocItem> getToc() {
        return getDocument().getTocItems();
    }

    @Override
    public IGenericEnumerable<PageImageArea> getImageAreas(Nullable<Integer> pageIndex, PageAreaOptions options) {
        List<PageImageArea> imageAreas = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List<PageImageArea>();
        IGenericList<String> localPaths = getDocument().getLocalPaths();
        // With a page index, the range covers that single page; without one, it runs from 0 to the
        // last local path, so 4 paths give indexes 0 to 3.
        IndexRange range = new IndexRange(
                pageIndex.hasValue() ? pageIndex.getValue() : 0,
                pageIndex.hasValue() ? pageIndex.getValue() : (localPaths.size() - 1));

        // Reads the field directly, which works because getDocument above has already loaded it.
        ChmUriResolver resolver = new ChmUriResolver(document);
        for (; range.moveNext(); ) {
            String localPath = localPaths.get_Item(range.getCurrent().getValue());
            // The base URI is the page's directory followed by a slash, so links in the page
            // resolve relative to where it sits in the archive.
            resolver.setBaseUri(StringExtensions.concat(new String[]{
                    Path.getDirectoryName(localPath),
                    "/"}));

            // Each page is parsed as HTML by its own handler, and the finally block disposes it
            // even if image extraction throws.
            WordDocumentHandler handler = new WordDocumentHandler(new DocumentSource(document.openStream(localPath), FileType.HTML),
                    new ExtractionContext(null, null, null, resolver));
            try {
                imageAreas.addRange(handler.getImageAreas());
            } finally {
                if (handler != null) handler.dispose();
            }
        }
        return imageAreas;
    }

    @Override
    protected void dispose(boolean disposing) {
        // Only an explicit dispose releases the format object; after that a later getDocument call
        // would open a new one from the source stream.
        if (disposing && document != null) {
            document.dispose();
            document = null;
        }
        super.dispose(disposing);
    }

    @Override
    protected ContentReader createTextSource() {
        return new ChmPageEnumerator(getDocument());
    }

    private ChmDocumentFormat getDocument() {
        if (document == null) {
            document = new ChmDocumentFormat(getDocumentSource().getStream());
        }

        return document;
    }
}
