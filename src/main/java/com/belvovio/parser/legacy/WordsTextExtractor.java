/*
 * Extracts text and related content from word-processing documents, reading the whole text once in
 * the constructor and serving later calls from that string. Every public constructor funnels into
 * the stream-and-options constructor. Line-by-line reading goes through a lazily built reader over
 * the stored text; reset discards that reader, so the next read starts again at the first line.
 * Page-level content is built on first request and cached until dispose releases it along with the
 * reader.
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;
import java.util.List;

public final class WordsTextExtractor extends TextExtractor implements IDocumentContentExtractor, IHighlightExtractor,
        IRegexSearchable, ISearchable, IStructuredExtractor
{

    /**
     * Filled once during construction; extractText returns it only when CellsUtil.isLicensed() is
     * true.
     */
    private final String text;

    /**
     * Kept for the page-level content, which reopens the document with the caller's original
     * options.
     */
    private final LoadOptions options;

    private com.belvovio.parser.internal.c.a.ms.System.IO.r reader;

    private DocumentContent documentContent;

    public WordsTextExtractor(final String filePath)
    {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(filePath));
    }

    public WordsTextExtractor(final String filePath, LoadOptions loadOptions)
    {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(filePath), loadOptions);
    }

    WordsTextExtractor(final com.belvovio.parser.internal.c.a.ms.System.IO.m stream)
    {
        this(stream, null);
    }

    public WordsTextExtractor(final InputStream stream)
    {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream));
    }

    WordsTextExtractor(final com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions)
    {
        super(stream, loadOptions);
        // Search and highlight operations share the limit of full text extraction
        this.getQuotas().setLimit("Search", this.getQuotas().getLimit("ExtractAll"));
        this.getQuotas().setLimit("SearchWithRegex", this.getQuotas().getLimit("ExtractAll"));
        this.getQuotas().setLimit("ExtractHighlights", this.getQuotas().getLimit("ExtractAll"));
        this.getQuotas().setLimit("DocumentContent", -1);
        this.getQuotas().setLimit("ExtractStructured", -1);
        // The whole text is read here, once, after the quotas are configured.
        text = WordsWrapper.extractText(stream, loadOptions, this);
        options = loadOptions;
    }

    public WordsTextExtractor(final InputStream stream, LoadOptions loadOptions)
    {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }

    @Override
    public DocumentContent getDocumentContent()
    {
        // The quota is spent on every call, including calls that return the cached instance and
        // calls that then fail the disposed check.
        getQuotas().consume("DocumentContent", 1);
        checkDisposed();
        if (documentContent == null)
        {
            documentContent = new WordsDocumentContent(this);
        }
        return documentContent;
    }

    private com.belvovio.parser.internal.c.a.ms.System.IO.r getReader()
    {
        if (reader == null)
        {
            reader = createReader();
        }
        return reader;
    }

    /**
     * Disposes the current reader before replacing it, so passing null both releases the reader
     * and makes getReader build a fresh one on the next line read.
     */
    private void setReader(com.belvovio.parser.internal.c.a.ms.System.IO.r value)
    {
        if (reader != null)
        {
            reader.dispose();
        }
        reader = value;
    }

    @Override
    public void extractStructured(StructuredHandler handler)
    {
        getQuotas().consume("ExtractStructured", 1);
        // The stream is reread with options rebuilt from this extractor's media type, encoding and
        // password, not from the stored options field.
        StructuredReader.extract(getStream2(), handler,
                new LoadOptions(getMediaType(), getEncodingSetting(), getPassword()), this);
    }

    @Override
    public void search(SearchOptions options, ISearchHandler handler, List<String> keywords)
    {
        search(options, handler, null, keywords);
    }

    @Override
    public void search(SearchOptions options, ISearchHandler handler, ISearchEngine searchEngine,
            List<String> keywords)
    {
        getQuotas().consume("Search", 1);
        SearchHelper.checkArguments(options, handler, keywords);
        String text = extractText();
        // Running reset after the text is fetched discards any reader position, so later line
        // reads start from the first line.
        reset();
        SearchHelper.search(options, handler, searchEngine, keywords, text);
    }

    @Override
    public void searchWithRegex(final String pattern, final ISearchHandler handler,
            final RegexSearchOptions searchOptions)
    {
        getQuotas().consume("SearchWithRegex", 1);
        RegexSearchExecutor.search(this, pattern, handler, searchOptions);
    }

    @Override
    public List<String> extractHighlights(HighlightOptions... options)
    {
        getQuotas().consume("ExtractHighlights", 1);
        return HighlightExtractor.extract(extractText(), options);
    }

    @Override
    public void reset()
    {
        super.reset();
        setReader(null);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (reader != null)
        {
            reader.dispose();
            reader = null;
        }
        if (documentContent != null)
        {
            documentContent.dispose();
            documentContent = null;
        }
        super.dispose(disposing);
    }

    @Override
    protected String extractText()
    {
        return CellsUtil.isLicensed() ? this.text : super.extractText();
    }

    @Override
    protected String prepareLine()
    {
        // Returns the next line of the stored text through the reader that getReader creates on
        // first use and recreates after reset.
        return getReader().readLine();
    }

    private com.belvovio.parser.internal.c.a.ms.System.IO.r createReader()
    {
        return new com.belvovio.parser.internal.c.a.ms.System.IO.p(text);
    }

    /**
     * Page-level view backed by its own WordsWrapper; clearing the wrapper on dispose is what
     * makes later calls throw.
     */
    private static class WordsDocumentContent extends DocumentContent
    {

        private WordsWrapper wrapper;

        public WordsDocumentContent(WordsTextExtractor extractor)
        {
            // The wrapper reopens the extractor's stream with its original options. With the cap
            // below, a 12-page document reports 5 pages when unlicensed, and a 3-page one reports
            // 3.
            wrapper = new WordsWrapper(extractor.getStream2(), extractor.options, extractor);
            // Unlicensed use is limited to the first five pages
            setPageCount(CellsUtil.isLicensed() ? wrapper.getPageCount()
                    : com.belvovio.parser.internal.c.a.ms.System.ah.min(wrapper.getPageCount(), 5));
        }

        @Override
        public DocumentPage getPage(int pageIndex)
        {
            // Each page method checks disposal first and then passes the index straight to the
            // wrapper, with no range check against the page count here.
            checkDisposed();
            return wrapper.getPage(pageIndex);
        }

        @Override
        public Size getPageSize(int pageIndex)
        {
            checkDisposed();
            return wrapper.getPageSize(pageIndex);
        }

        @Override
        public List<TextArea> getTextAreas(int pageIndex, TextAreaSearchOptions searchOptions)
        {
            checkDisposed();
            return wrapper.getTextAreas(pageIndex, searchOptions);
        }

        @Override
        public List<ImageArea> getImageAreas(int pageIndex, ImageAreaSearchOptions searchOptions)
        {
            checkDisposed();
            return wrapper.getImageAreas(pageIndex, searchOptions);
        }

        @Override
        protected void dispose(boolean isDisposing)
        {
            if (wrapper != null)
            {
                wrapper = null;
            }
            super.dispose(isDisposing);
        }

        private void checkDisposed()
        {
            if (wrapper == null)
            {
                throw new BelvoVioParserException("Object is disposed.");
            }
        }

    }

}
