package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentOutOfRangeException;

import java.io.InputStream;
import java.util.List;

public final class NoteTextExtractor extends TextExtractor implements IHighlightExtractor, IPageTextExtractor,
        IRegexSearchable, ISearchable {
    /**
     * Handles page count and per-page extraction; the full text for line reading also comes from
     * it.
     */
    private final PageTextExtractor pageTextExtractor;
    /**
     * Lazily created line reader over the full extracted text; null until the first line is read
     * and again after reset or dispose.
     */
    private com.belvovio.parser.internal.c.a.ms.System.IO.r reader;

    /**
     * Initializes a new instance of the {@link NoteTextExtractor}.
     *
     * @param path The file path.
     */
    public NoteTextExtractor(String path) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(path));
    }

    /**
     * Initializes a new instance of the {@link NoteTextExtractor}.
     *
     * @param path The file path.
     * @param loadOptions The load options.
     */
    public NoteTextExtractor(String path, LoadOptions loadOptions) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(path), loadOptions);
    }

    NoteTextExtractor(com.belvovio.parser.internal.c.a.ms.System.IO.m stream) {
        this(stream, null);
    }

    public NoteTextExtractor(InputStream stream) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream));
    }

    NoteTextExtractor(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions) {
        super(stream, loadOptions);

        // Page, search and highlight operations take the ExtractAll quota
        getQuotas().setQuota("ExtractPage", getQuotas().getQuota("ExtractAll"));
        getQuotas().setQuota("Search", getQuotas().getQuota("ExtractAll"));
        getQuotas().setQuota("SearchWithRegex", getQuotas().getQuota("ExtractAll"));
        getQuotas().setQuota("ExtractHighlights", getQuotas().getQuota("ExtractAll"));

        // Created after the quotas are set, and passed this extractor for use as its owner.
        pageTextExtractor = new PageTextExtractor(stream, loadOptions, this);
    }

    public NoteTextExtractor(InputStream stream, LoadOptions loadOptions) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }

    /**
     * Gets the document page count.
     */
    @Override
    public int getPageCount() {
        return pageTextExtractor.getPageCount();
    }

    private com.belvovio.parser.internal.c.a.ms.System.IO.r getReader() {
        if (reader == null) {
            // The first read extracts the whole document text at once; later lines come from that
            // buffer.
            reader = createReader();
        }
        return reader;
    }

    private void setReader(com.belvovio.parser.internal.c.a.ms.System.IO.r value) {
        // Replacing the reader disposes the old one, so reset never leaks the previous buffer.
        if (this.reader != null) {
            this.reader.dispose();
        }
        this.reader = value;
    }

    /**
     * Searches the specified keywords in the content.
     *
     * @param options Search options.
     * @param handler Search handler.
     * @param keywords The keywords.
     */
    @Override
    public void search(SearchOptions options, ISearchHandler handler, List<String> keywords) {
        search(options, handler, null, keywords);
    }

    /**
     * Searches the specified keywords in the content.
     *
     * @param options Search options.
     * @param handler Search handler.
     * @param searchEngine The custom search algorithm.
     * @param keywords The keywords.
     */
    @Override
    public void search(SearchOptions options, ISearchHandler handler, ISearchEngine searchEngine,
                       List<String> keywords) {
        // The quota is counted before arguments are checked, so a call with invalid arguments
        // still uses up one unit.
        getQuotas().increment("Search", 1);
        SearchHelper.checkArguments(options, handler, keywords);
        // Full text is read line by line through this extractor, then reset so later reads start
        // from the beginning again.
        String text = extractText();
        reset();
        SearchHelper.search(options, handler, searchEngine, keywords, text);
    }

    /**
     * Searches the regex expression in the content.
     *
     * @param patternExpression The regular expression.
     * @param regexSearchHandler Regex search handler.
     * @param options Regex search options.
     */
    @Override
    public void searchWithRegex(String patternExpression, ISearchHandler regexSearchHandler,
                                RegexSearchOptions options) {
        getQuotas().increment("SearchWithRegex", 1);
        RegexSearchExecutor.search(this, patternExpression, regexSearchHandler, options);
    }

    /**
     * Extracts highlight text portions using the starting and ending markers specified.
     *
     * @param highlightOptions One or multiple starting and ending markers.
     * @return All highlighted text portions.
     */
    @Override
    public List<String> extractHighlights(HighlightOptions... highlightOptions) {
        getQuotas().increment("ExtractHighlights", 1);
        return HighlightExtractor.extractHighlights(extractText(), highlightOptions);
    }

    @Override
    public void reset() {
        super.reset();
        // Dropping the reader forces the next line read to extract the text again from the start.
        setReader(null);
    }

    /**
     * Extracts the text content from the page specified.
     *
     * @param pageIndex Page index.
     * @return Text content.
     */
    @Override
    public String extractPage(int pageIndex) {
        // The quota is counted even when the index is out of range.
        getQuotas().increment("ExtractPage", 1);
        // Valid indexes run from 0 to getPageCount() - 1.
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            throw new ArgumentOutOfRangeException("pageIndex");
        }

        // A page can be in range yet still unavailable; this check is separate from the bounds
        // check.
        if (!CellsUtil.canExtractPage(getStream2(), pageIndex)) {
            throw new BelvoVioParserException(CellsUtil.PAGE_UNAVAILABLE_MESSAGE);
        }

        return pageTextExtractor.extractPage(pageIndex);
    }

    @Override
    protected void dispose(boolean disposing) {
        // The reader is released before the base disposal, and the field is cleared so later
        // disposal does not dispose it twice.
        if (reader != null) {
            reader.dispose();
            reader = null;
        }

        super.dispose(disposing);
    }

    @Override
    protected String prepareLine() {
        return getReader().readLine();
    }

    private com.belvovio.parser.internal.c.a.ms.System.IO.r createReader() {
        return new com.belvovio.parser.internal.c.a.ms.System.IO.p(pageTextExtractor.extractText());
    }
}
