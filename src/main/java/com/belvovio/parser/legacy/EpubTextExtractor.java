/*
 * Extracts plain text from an EPUB container and builds search, regex search, highlights and
 * structured output on top of it. Search and highlights run over the full string from extractText.
 * Structured extraction opens each document item again and streams it into the caller's handler,
 * wrapping every container item in a document element and every document item in a section
 * element. Without a license it takes at most five document items per container item and adds a
 * trailer.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.w.ee;

import java.io.InputStream;
import java.util.List;

public final class EpubTextExtractor extends EpubTextExtractorBase implements IHighlightExtractor, IRegexSearchable, ISearchable, IStructuredExtractor
{
    public EpubTextExtractor(String filename)
    {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(filename));
    }

    EpubTextExtractor(com.belvovio.parser.internal.c.a.ms.System.IO.m stream)
    {
        super(stream);

        // Search, regex search and highlights share the ExtractAll limit, while structured
        // extraction gets -1.
        getPerformanceMonitor().setLimit("ExtractHighlights", getPerformanceMonitor().getLimit("ExtractAll"));
        getPerformanceMonitor().setLimit("Search", getPerformanceMonitor().getLimit("ExtractAll"));
        getPerformanceMonitor().setLimit("SearchWithRegex", getPerformanceMonitor().getLimit("ExtractAll"));
        getPerformanceMonitor().setLimit("ExtractStructured", -1);
    }

    public EpubTextExtractor(InputStream stream)
    {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream));
    }

    @Override
    public void search(SearchOptions options, ISearchHandler handler, List<String> keywords)
    {
        // A null search engine is passed on to SearchHelper.
        this.search(options, handler, null, keywords);
    }

    @Override
    public void search(SearchOptions options, ISearchHandler handler, ISearchEngine searchEngine, List<String> keywords)
    {
        this.getPerformanceMonitor().registerCall("Search", 1);
        // Arguments are validated before any text is extracted, so invalid input costs no
        // extraction; the extractor is reset once the full text is in hand.
        SearchHelper.validate(options, handler, keywords);
        final String text = extractText();
        this.reset();
        SearchHelper.search(options, handler, searchEngine, keywords, text);
    }

    @Override
    public void searchWithRegex(String pattern, ISearchHandler handler, RegexSearchOptions options)
    {
        this.getPerformanceMonitor().registerCall("SearchWithRegex", 1);
        RegexSearchExecutor.search(this, pattern, handler, options);
    }

    @Override
    public List<String> extractHighlights(HighlightOptions ... options)
    {
        this.getPerformanceMonitor().registerCall("ExtractHighlights", 1);
        return HighlightExtractor.extractHighlights(extractText(), options);
    }

    @Override
    public void extractStructured(StructuredHandler handler)
    {
        // The call is registered before the null check, so a null handler still counts as one
        // call. Monitoring is then switched off for the nested reads and turned back on in
        // finally, even when a handler throws.
        this.getPerformanceMonitor().registerCall("ExtractStructured", 1);
        try
        {
            getPerformanceMonitor().setEnabled(false);
            
            if (handler == null)
                throw new ArgumentNullException("handler");

            final FilteredStructuredHandler filteredHandler = new FilteredStructuredHandler(handler);
            for (int containerItemIndex = 0; containerItemIndex < getCount(); ++containerItemIndex)
            {
                handler.startElement(new DocumentProperties());
                // Example: unlicensed, a container item with 8 document items yields 5 sections;
                // licensed, all 8.
                int itemMaxDocumentCount = LicenseHelper.isLicensed() ? get_Item(containerItemIndex).getCount() : com.belvovio.parser.internal.c.a.ms.System.ah.min(5, get_Item(containerItemIndex).getCount());
                for (int documentItemIndex = 0; documentItemIndex < itemMaxDocumentCount; ++documentItemIndex)
                {
                    handler.startElement(new SectionProperties(get_Item(containerItemIndex).get_Item(documentItemIndex)));
                    final com.belvovio.parser.internal.c.a.ms.System.IO.m stream = com.belvovio.parser.internal.c.a.ms.System.IO.m.A(openContainerItem(get_Item(containerItemIndex).get_Item(documentItemIndex)));
                    try
                    {
                        // Routing through the filter keeps the reader's element types 0 and 1 out
                        // of the sections opened here.
                        StructuredReader.read(stream, filteredHandler, null);
                    }
                    finally
                    {
                        if (stream != null)
                            stream.dispose();
                    }

                    handler.endElement();
                }

                if (!LicenseHelper.isLicensed())
                {
                    // The trailer is written inside the document element, after its sections.
                    handler.text(new TextProperties(), LicenseHelper.trailer);
                }

                handler.endElement();
            }
        }
        finally
        {
            this.getPerformanceMonitor().setEnabled(true);
        }
    }

    @Override
    protected String extractItem(String path)
    {
        // Any exception from opening or parsing the item, checked or unchecked, is wrapped in a
        // RuntimeException, and the item stream is closed in finally first.
        try
        {
            final InputStream stream = openContainerItem(path);
            try
            {
                ee document = new ee(stream);
                return document.getText();
            }
            finally
            {
                if (stream != null)
                    stream.close();
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Forwards text and elements to the wrapped handler, dropping start and end events for element
     * types 0 and 1.
     */
    private static final class FilteredStructuredHandler extends StructuredHandler
    {
        private final StructuredHandler handler;

        public FilteredStructuredHandler(StructuredHandler handler)
        {
            this.handler = handler;
        }

        @Override
        protected void onStartElement(StructuredElementProperties multipartElementProperties)
        {
            // Element types 0 and 1 are skipped; the outer extractor writes its own document and section elements
            final int elementType = multipartElementProperties.getElementType();
            if (elementType == 0 || elementType == 1)
                return;

            this.handler.startElement(multipartElementProperties);
        }

        /**
         * The end is forwarded only when get_Item(0) is non-null and its type is neither 0 nor 1,
         * the same types onStartElement drops, so the wrapped handler sees start and end calls
         * that match.
         */
        @Override
        protected void onEndElement()
        {
            final StructuredElementProperties multipartElementProperties = get_Item(0);
            if (multipartElementProperties != null)
            {
                final int elementType = multipartElementProperties.getElementType();
                if (elementType == 0 || elementType == 1)
                    return;

                this.handler.endElement();
            }
        }

        @Override
        protected void onText(TextProperties textProperties, String text)
        {
            this.handler.text(textProperties, text);
        }
    }
}
