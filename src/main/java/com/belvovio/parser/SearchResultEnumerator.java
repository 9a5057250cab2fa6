package com.belvovio.parser;

import com.belvovio.parser.data.HighlightItem;
import com.belvovio.parser.data.SearchResult;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.ReservedForInternalUse;
import com.belvovio.parser.options.SearchOptions;

/**
 * Search result enumerator.
 */
final class SearchResultEnumerator implements IGenericEnumerator
{
    /**
     * Search result collection.
     */
    public final static class Collection extends Object implements IGenericEnumerable<SearchResult>
    {
        private final PageTextSource textSource;
        private final String keyword;
        private final SearchOptions searchOptions;

        /**
         * Constructs an instance of the search result collection.
         *
         * @param textSource    Text source.
         * @param keyword       Keyword or a regular expression.
         * @param searchOptions Search options.
         */
        public Collection(PageTextSource textSource, String keyword, SearchOptions searchOptions)
        {
            this.textSource = textSource;
            this.keyword = keyword;
            this.searchOptions = searchOptions;
        }

        @Override
        public final IGenericEnumerator<SearchResult> iterator()
        {
            // Each iteration gets a new enumerator, so the collection can be enumerated more than
            // once.
            return new SearchResultEnumerator(this.textSource, this.keyword, this.searchOptions);
        }

        @ReservedForInternalUse
        public final IEnumerator iterator_Rename_Namesake()
        {
            return iterator();
        }
    }

    private final PageTextSource textSource;
    private final String keyword;
    private final SearchOptions searchOptions;
    private final IndexRange pageRange;
    private final boolean hasPages;
    private IGenericEnumerator<TextSegment> matchEnumerator = null;
    private SearchResult current = null;
    private String text = null;

    /**
     * Constructs an instance of the search result enumerator.
     *
     * @param textSource    Text source.
     * @param keyword       Keyword or a regular expression.
     * @param searchOptions Search options.
     */
    public SearchResultEnumerator(PageTextSource textSource, String keyword, SearchOptions searchOptions)
    {
        if (textSource == null) throw new IllegalArgumentException("textSource");
        if (StringExtensions.isNullOrEmpty(keyword)) throw new IllegalArgumentException("keyword");

        this.textSource = textSource;
        this.keyword = keyword;
        // Null options become defaults, so the rest of the class reads options without null
        // checks.
        this.searchOptions = searchOptions == null ? new SearchOptions() : searchOptions;
        int pageCount = this.textSource.getPageCount();
        // Without page search the range is 0..0, which gives one pass over the whole text. Zero
        // pages also give 0, because max(0, -1) is 0.
        int maxPageIndex = this.searchOptions.isSearchByPages() ? msMath.max(0, pageCount - 1) : 0;
        this.hasPages = pageCount > 0;
        this.pageRange = new IndexRange(0, maxPageIndex);
        // Moves onto the first page index so that createMatchEnumerator can read the current index
        // before the first advance.
        this.pageRange.moveNext();
    }

    /**
     * Releases all resources used by this object.
     * <p>
     * Invokes the {@link #dispose(boolean)} method with the disposing parameter set to true.
     */
    @Override
    public final void dispose()
    {
        // The finalizer is suppressed first, so the object is not disposed again from
        // finalization.
        GC.suppressFinalize(this);
        dispose(true);
    }

    /**
     * Releases resources before the object is returned to the heap.
     */
    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // Only the explicit dispose path releases the match enumerator. This call frees
            // nothing.
            dispose(false);
        } finally
        {
            super.finalize();
        }
    }

    /**
     * Advances the enumerator to the next item in the collection.
     *
     * @return <b>true</b> if the enumerator was successfully advanced to the next element; <b>false</b> if the
     * enumerator has passed the end of the collection.
     */
    @Override
    public final boolean hasNext()
    {
        // The enumerator is created for each page. It stays null when the page text is null or
        // empty.
        if (matchEnumerator == null) matchEnumerator = createMatchEnumerator();

        if (matchEnumerator != null && matchEnumerator.hasNext())
        {
            // next() is called several times per match and is expected to return the same segment.
            // A match at position 0 gets no left highlight because nothing precedes it.
            HighlightItem left = searchOptions.getLeftHighlightOptions() == null ||
                    matchEnumerator.next().getPosition() == 0 ? null :
                    HighlightFactory.createHighlight(text,
                            matchEnumerator.next().getPosition(),
                            false,
                            searchOptions.getLeftHighlightOptions());
            // A match that ends at the end of the text gets no right highlight.
            HighlightItem right = searchOptions.getRightHighlightOptions() == null ||
                    matchEnumerator.next().getEnd() == text.length() ?
                    null :
                    HighlightFactory.createHighlight(text,
                            matchEnumerator.next().getEnd(),
                            true,
                            searchOptions.getRightHighlightOptions());

            // A page index is reported only when searching by pages in a document that has pages.
            // Otherwise it is null.
            Nullable<Integer> pageIndex = hasPages && searchOptions.isSearchByPages() ?
                    pageRange.getCurrent() : new Nullable<Integer>();

            current = new SearchResult(matchEnumerator.next().getPosition(),
                    StringExtensions.substring(text, matchEnumerator.next().getPosition(),
                            matchEnumerator.next().getLength()),
                    !pageIndex.hasValue() ? null : pageIndex.getValue(),
                    left, right);
        } else
        {
            matchEnumerator = null;
            // When a page has no more matches, the search moves to the next page. Recursion skips
            // pages without text, and false is returned after the last page.
            return pageRange.moveNext() ? hasNext() : false;
        }

        return true;
    }

    /**
     * Returns the current item in the collection.
     *
     * @return Current item.
     */
    public final SearchResult getCurrent()
    {
        return current;
    }

    /**
     * Sets the enumerator to its initial position, which is before the first element in the collection.
     */
    @Override
    public final void reset()
    {
        matchEnumerator = null;
        current = null;
    }

    /**
     * Releases resources used by this object.
     */
    private void dispose(boolean disposing)
    {
        // The match enumerator is released only when disposing is true, that is, from dispose().
        if (disposing && matchEnumerator != null)
        {
            matchEnumerator.dispose();
            matchEnumerator = null;
        }
    }

    /**
     * Creates a match enumerator for the loaded page text.
     */
    private IGenericEnumerator<TextSegment> createMatchEnumerator()
    {
        // When the range maximum is 0 (a single pass, or a single page), the whole text is
        // requested with no page index.
        text = textSource.getPageText(pageRange.getMaxValue() == 0 ? new Nullable<Integer>() : pageRange.getCurrent());
        if (StringExtensions.isNullOrEmpty(text)) return null;
        return searchOptions != null && searchOptions.isUseRegularExpression() ?
                new RegexKeywordEnumerator(text, keyword, searchOptions) :
                new KeywordEnumerator(text, keyword, searchOptions);
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        // Does not advance. hasNext() does the advancing and builds the current result.
        return getCurrent();
    }
}
