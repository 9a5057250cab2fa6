package com.belvovio.parser.legacy;

/**
 * Specifies how to do regex search.
 */
public final class RegexSearchOptions {
    private SearchHighlightOptions highlightOptions;
    private WordSeparators wordSeparators;

    /**
     * Initializes a new instance of the {@link RegexSearchOptions} class.
     **/
    public RegexSearchOptions() {
        this(null, null);
    }

    /**
     * Initializes a new instance of the {@link RegexSearchOptions} class.
     */
    public RegexSearchOptions(SearchHighlightOptions highlightOptions) {
        this(highlightOptions, null);
    }

    /**
     * Initializes a new instance of the {@link RegexSearchOptions} class.
     *
     * @param highlightOptions Specifies what text to include in the search results.
     * @param wordSeparators   Word separators that are used to split the text to words.
     */
    public RegexSearchOptions(SearchHighlightOptions highlightOptions,
                              WordSeparators wordSeparators) {
        // Null arguments become the empty highlight and default separators, so the getters never
        // return null.
        highlightOptions = highlightOptions == null ? SearchHighlightOptions.EMPTY : highlightOptions;
        this.setHighlightOptions(highlightOptions);
        wordSeparators = wordSeparators == null ? WordSeparators.DEFAULT : wordSeparators;
        this.setWordSeparators(wordSeparators);
    }

    /**
     * Specifies what text to include in search results.
     */
    public SearchHighlightOptions getHighlightOptions() {
        return highlightOptions;
    }

    private void setHighlightOptions(SearchHighlightOptions value) {
        highlightOptions = value;
    }

    /**
     * Word separators that are used to split the text to words.
     */
    public WordSeparators getWordSeparators() {
        return wordSeparators;
    }

    private void setWordSeparators(WordSeparators value) {
        wordSeparators = value;
    }

    /**
     * Context to the left of the match, using the left length; a leading 0 marks the left side.
     */
    public HighlightOptions createLeftHighlightOptions(int codePosition) {
        return new HighlightOptions(0, codePosition,
                getHighlightOptions().getHighlightMode(),
                getHighlightOptions().getLeftLength(), this.getWordSeparators());
    }

    /**
     * Context to the right of the match, using the right length; a leading 1 marks the right side.
     */
    public HighlightOptions createRightHighlightOptions(int codePosition) {
        return new HighlightOptions(1, codePosition,
                getHighlightOptions().getHighlightMode(),
                getHighlightOptions().getRightLength(), this.getWordSeparators());
    }
}
