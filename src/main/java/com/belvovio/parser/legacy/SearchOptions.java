package com.belvovio.parser.legacy;

/**
 * Specifies how to do text search.
 */
public final class SearchOptions {
    /**
     * Case-sensitive, not whole-word, with the empty highlight and default separators.
     */
    public static final SearchOptions EMPTY = new SearchOptions(null);

    private SearchHighlightOptions highlightOptions;
    private boolean caseSensitive;
    private boolean wholeWord;
    private WordSeparators wordSeparators;

    /**
     * Initializes a new instance of the {@link SearchOptions} class.
     */
    public SearchOptions(SearchHighlightOptions highlightOptions) {
        // Defaults to case-sensitive, not whole-word.
        this(highlightOptions, true, false, null);
    }

    /**
     * Initializes a new instance of the {@link SearchOptions} class.
     **/
    public SearchOptions(SearchHighlightOptions highlightOptions,
                         boolean caseSensitive) {
        this(highlightOptions, caseSensitive, false, null);
        // The delegated constructor already did this normalization; repeating it leaves the same
        // values.
        highlightOptions = highlightOptions == null ? SearchHighlightOptions.EMPTY : highlightOptions;
        this.setHighlightOptions(highlightOptions);
        this.setCaseSensitive(caseSensitive);
    }

    /**
     * Initializes a new instance of the {@link SearchOptions} class.
     */
    public SearchOptions(SearchHighlightOptions highlightOptions,
                         boolean caseSensitive, boolean wholeWord) {
        this(highlightOptions, caseSensitive, wholeWord, null);
    }

    /**
     * Initializes a new instance of the {@link SearchOptions} class.
     *
     * @param highlightOptions Specifies what text to include in the search results.
     * @param caseSensitive    Case sensitive search mode.
     * @param wholeWord        Whole word search mode.
     * @param wordSeparators   Word separators that are used to split the text to words.
     */
    public SearchOptions(SearchHighlightOptions highlightOptions,
                         boolean caseSensitive, boolean wholeWord, WordSeparators wordSeparators) {
        // Null arguments become the empty highlight and default separators, so the getters never
        // return null.
        highlightOptions = highlightOptions == null ? SearchHighlightOptions.EMPTY : highlightOptions;
        this.setHighlightOptions(highlightOptions);
        this.setCaseSensitive(caseSensitive);
        this.setWholeWord(wholeWord);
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
     * Specifies if search is performed in case sensitive mode.
     */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    private void setCaseSensitive(boolean value) {
        caseSensitive = value;
    }

    /**
     * Specifies if search is performed in whole words mode.
     */
    public boolean isWholeWord() {
        return wholeWord;
    }

    private void setWholeWord(boolean value) {
        wholeWord = value;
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
     * Context to the left of the match; 0 marks the left side.
     */
    public HighlightOptions createLeftHighlightOptions(int codePosition) {
        return new HighlightOptions(0, codePosition,
                getHighlightOptions().getHighlightMode(),
                getHighlightOptions().getLeftLength(), this.getWordSeparators());
    }

    /**
     * Context to the right of the match; 1 marks the right side.
     */
    public HighlightOptions createRightHighlightOptions(int codePosition) {
        return new HighlightOptions(1, codePosition,
                getHighlightOptions().getHighlightMode(),
                getHighlightOptions().getRightLength(), this.getWordSeparators());
    }
}
