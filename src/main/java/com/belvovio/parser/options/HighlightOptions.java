package com.belvovio.parser.options;

/**
 * How much text a highlight takes: at most a number of characters, at most a number of words,
 * and whether it stops at a line break. A limit of zero or less does not apply.
 */
public final class HighlightOptions {
    private final int maxLength;
    private final int wordCount;
    private final boolean lineIsolated;

    /**
     * There is no word limit and no stop at a line break, so only the character count limits the
     * highlight.
     */
    public HighlightOptions(int maxLength) {
        this(maxLength, 0, false);
    }

    public HighlightOptions(int maxLength, int wordCount) {
        this(maxLength, wordCount, false);
    }

    /**
     * With maxLength 30 and wordCount 5, the highlight stops at whichever limit it reaches first.
     */
    public HighlightOptions(int maxLength, int wordCount, boolean lineIsolated) {
        this.maxLength = maxLength;
        this.wordCount = wordCount;
        this.lineIsolated = lineIsolated;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getWordCount() {
        return wordCount;
    }

    public boolean isLineIsolated() {
        return lineIsolated;
    }
}
