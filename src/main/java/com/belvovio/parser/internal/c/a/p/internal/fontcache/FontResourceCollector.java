package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PdfPage;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;

/**
 * Collects fonts from a document by walking pages and dispatching font resources to a callback.
 */
public class FontResourceCollector implements FontCollectionTask {
    /**
     * Reference to the parent document.
     */
    private IDocument document;
    /**
     * Callback invoked for each discovered font resource.
     */
    private ResourceCallback fontCallback;

    /**
     * Creates a new collector for the specified document and callback.
     */
    public FontResourceCollector(IDocument document, ResourceCallback fontCallback) {
        this.document = document;
        this.fontCallback = fontCallback;
    }

    /** {@inheritDoc} */
    @Override
    public void execute() {
        int pageNum = document.getEngineDoc().getObjects().getPageTree().getCount();
        // One visited list is shared across all pages here, so an XObject used on several pages is
        // scanned only on the first page that reaches it, unlike XObjectScanner.scan.
        GenericList<Integer> visitedStreams = new GenericList<>();
        for (int i = 1; i < pageNum + 1; i++) {
            PdfPage page = document.getEngineDoc().getObjects().getPage(i);
            try {
                if (page.getPageObject().getResources() != null
                        && page.getPageObject().getResources().getFontResources() != null) {
                    // The page's own fonts are reported before fonts found inside its XObjects.
                    fontCallback.visit(page.getPageObject().getResources().getFontResources(), i);
                }
                // The parent object number 0 means the page itself is the parent; no stream is
                // excluded by number at the top level.
                XObjectScanner.scanResources(page.getPageObject().getResources(), visitedStreams, 0,
                        new ResourceCallback() {
                            @Override
                            public void visit(PdfDictionary2 resources, int pageNum) {
                                processFontResource(resources, pageNum);
                            }
                        }, i);
            } catch (RuntimeException e) {
                // ignore invalid font resources
            }
            // The default resources are fetched and reported once per page inside the loop, each
            // time with page number 0, so the callback receives them as many times as there are
            // pages.
            PdfDictionary2 defaultResources = InternalHelper.getDefaultResources(document);
            if (defaultResources != null) {
                fontCallback.visit(defaultResources, 0);
            }
        }
    }

    /**
     * Extracts the font sub-dictionary from a resources dictionary and dispatches it to the callback.
     */
    private void processFontResource(PdfDictionary2 resources, int pageNum) {
        if (!resources.containsKey("Font")) {
            return;
        }
        PdfObject2 fontDict = resources.get("Font");
        // A Font entry that is not a dictionary is ignored rather than reported.
        if (!fontDict.isDictionary()) {
            return;
        }
        fontCallback.visit(fontDict.asDictionary(), pageNum);
    }
}
