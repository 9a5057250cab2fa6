package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;

/**
 * Specifies how to highlight search results.
 */
public final class SearchHighlightOptions {
    /**
     * Fixed-length options with zero context on both sides.
     */
    public static final SearchHighlightOptions EMPTY = createFixedLengthOptions(0);

    /**
     * 0 fixed length in characters, 1 word count, 2 whole line.
     */
    private int highlightMode;
    private int leftLength;
    private int rightLength;

    private SearchHighlightOptions(int leftLength, int rightLength,
                                   int highlightMode) {
        // Negative lengths are accepted only in the line highlight mode (2).
        if (highlightMode != 2 && (leftLength < 0 || rightLength < 0))
            throw new ArgumentOutOfRangeException(leftLength < 0 ? "leftLength" : "rightLength");
        this.setLeftLength(leftLength);
        this.setRightLength(rightLength);
        this.setHighlightMode(highlightMode);
    }

    /**
     * How to highlight search results.
     */
    public int getHighlightMode() {
        return highlightMode;
    }

    private void setHighlightMode(int value) {
        highlightMode = value;
    }

    public int getLeftLength() {
        return leftLength;
    }

    private void setLeftLength(int value) {
        leftLength = value;
    }

    public int getRightLength() {
        return rightLength;
    }

    private void setRightLength(int value) {
        rightLength = value;
    }

    /**
     * Creates instance of {@link SearchHighlightOptions} for fixed length of highlight.
     *
     * @param length The number of characters that will be added to the left and right of the search results.
     */
    public static SearchHighlightOptions createFixedLengthOptions(int length) {
        // A negative length throws ArgumentOutOfRangeException.
        return new SearchHighlightOptions(length, length, 0);
    }

    /**
     * Creates instance of {@link SearchHighlightOptions} for fixed length of highlight.
     *
     * @param leftLength  The maximum length of context that appears to the left of the search results.
     * @param rightLength The maximum length of context that appears to the right of the search results.
     */
    public static SearchHighlightOptions createFixedLengthOptions(int leftLength, int rightLength) {
        return new SearchHighlightOptions(leftLength, rightLength, 0);
    }

    /**
     * Creates instance of {@link SearchHighlightOptions} for words count to highlight in search results.
     *
     * @param wordsCount The number of words that will be added to the left and right of the search results.
     */
    public static SearchHighlightOptions createWordsCountOptions(int wordsCount) {
        // A negative count throws ArgumentOutOfRangeException.
        return new SearchHighlightOptions(wordsCount, wordsCount, 1);
    }

    /**
     * Creates instance of {@link SearchHighlightOptions} for words count to highlight in search results.
     *
     * @param leftWordsCount  The maximum number of words that will be added to the left of the search results.
     * @param rightWordsCount The maximum number of words that will be added to the right of the search results.
     */
    public static SearchHighlightOptions createWordsCountOptions(int leftWordsCount, int rightWordsCount) {
        return new SearchHighlightOptions(leftWordsCount, rightWordsCount, 1);
    }

    /**
     * Creates instance of {@link SearchHighlightOptions} for highlighting the whole line.
     */
    public static SearchHighlightOptions createLineOptions() {
        // -1 on both sides is allowed only in line mode.
        return new SearchHighlightOptions(-1, -1, 2);
    }

    /**
     * Creates instance of {@link SearchHighlightOptions} for highlighting the whole line.
     *
     * @param maxLength The maximum length of context that appears to the left and right of the search result.
     */
    public static SearchHighlightOptions createLineOptions(int maxLength) {
        // Negative values are accepted here since line mode skips the range check.
        return new SearchHighlightOptions(maxLength, maxLength, 2);
    }

    /**
     * Creates instance of {@link SearchHighlightOptions} for highlighting the whole line.
     *
     * @param leftMaxLength  The maximum length of context that appears to the left of the search result.
     * @param rightMaxLength The maximum length of context that appears to the right of the search result.
     */
    public static SearchHighlightOptions createLineOptions(int leftMaxLength,
                                                           int rightMaxLength) {
        return new SearchHighlightOptions(leftMaxLength, rightMaxLength, 2);
    }
}
