package com.belvovio.parser.options;

/**
 * Options of a search.
 */
public final class SearchOptions {
    private final boolean matchCase;
    private final boolean matchWholeWord;
    private final boolean useRegularExpression;
    private final boolean searchByPages;
    private final HighlightOptions leftHighlightOptions;
    private final HighlightOptions rightHighlightOptions;

    /**
     * A keyword search without case matching, in the whole text, without highlights.
     */
    public SearchOptions() {
        // Every flag is false and both highlights are null.
        this(false, false, false);
    }

    /**
     * Searches the whole text, with no highlights on either side of a result.
     */
    public SearchOptions(boolean matchCase, boolean matchWholeWord, boolean useRegularExpression) {
        this(matchCase, matchWholeWord, useRegularExpression, false);
    }

    public SearchOptions(boolean matchCase, boolean matchWholeWord, boolean useRegularExpression, boolean searchByPages) {
        // Null highlight options mean no text is taken before or after each result.
        this(matchCase, matchWholeWord, useRegularExpression, searchByPages, null, null);
    }

    /**
     * @param leftHighlightOptions The highlight of the text before each result, or null for none.
     * @param rightHighlightOptions The highlight of the text after each result, or null for none.
     */
    public SearchOptions(boolean matchCase, boolean matchWholeWord, boolean useRegularExpression, boolean searchByPages,
            HighlightOptions leftHighlightOptions, HighlightOptions rightHighlightOptions) {
        this.matchCase = matchCase;
        this.matchWholeWord = matchWholeWord;
        this.useRegularExpression = useRegularExpression;
        // With searchByPages the search runs page by page rather than over the whole text.
        this.searchByPages = searchByPages;
        this.leftHighlightOptions = leftHighlightOptions;
        this.rightHighlightOptions = rightHighlightOptions;
    }

    public boolean isMatchCase() {
        return matchCase;
    }

    public boolean isMatchWholeWord() {
        return matchWholeWord;
    }

    public boolean isUseRegularExpression() {
        return useRegularExpression;
    }

    public boolean isSearchByPages() {
        return searchByPages;
    }

    public HighlightOptions getLeftHighlightOptions() {
        return leftHighlightOptions;
    }

    public HighlightOptions getRightHighlightOptions() {
        return rightHighlightOptions;
    }
}
