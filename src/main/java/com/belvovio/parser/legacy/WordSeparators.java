package com.belvovio.parser.legacy;

import java.util.Arrays;

/**
 * Specifies a set of word separator characters.
 */
public final class WordSeparators {

    /**
     * Gets default separators of words.
     */
    public static final WordSeparators DEFAULT = new WordSeparators(
        new char[] {' ', '.', ',', '-', '+', ':', ';', '!', '?', '&', '=', '\r', '\n', '\t', '\\', '/', '|', '"', '\'', '(', ')', '[', ']', '{', '}', '<', '>'});

    // Fields
    private final char[] separators;

    /**
     * Initializes a new instance of the WordSeparators class.
     *
     * @param separators Characters that separate two words. Use DEFAULT
     * field by default.
     */
    public WordSeparators(char[] separators) {
        // When null is passed, the default array is reused.
        this.separators = separators == null ? DEFAULT.separators : separators;
        // The array is sorted in place because binary search needs sorted input. The caller's
        // array is therefore reordered, and a later change to it changes this instance.
        Arrays.sort(this.separators);
    }

    private WordSeparators() {
        this(null);
    }

    /**
     * Determines whether the specified symbol is a separator character.
     *
     * @param symbol A Unicode character.
     * @return True if the symbol is separator character.
     */
    public boolean isSeparator(final char symbol) {
        // binarySearch returns a non-negative index only when the character is present.
        return Arrays.binarySearch(this.separators, symbol) > -1;
    }

    /**
     * Determines whether the specified symbol is word start.
     *
     * @param text Original text (used by symbol index).
     * @param symbolIndex Index of the symbol.
     * @return True if symbol is word start.
     */
    public boolean isWordStart(final String text, final int symbolIndex) {
        // A word starts at index 0 or right after a separator. An index outside the text is never
        // a word start.
        return symbolIndex >= 0 && symbolIndex < text.length()
                && (symbolIndex == 0 || this.isSeparator(text.charAt(symbolIndex - 1)));
    }

    /**
     * Determines whether the specified symbol is word end.
     *
     * @param text Original text (used by symbol index).
     * @param symbolIndex Index of the symbol.
     * @return True if symbol is word end.
     */
    public boolean isWordEnd(final String text, final int symbolIndex) {
        // A word ends at the last index or right before a separator. An empty text therefore has
        // no word ends.
        return symbolIndex >= 0 && symbolIndex < text.length()
                && (symbolIndex + 1 == text.length() || this.isSeparator(text.charAt(symbolIndex + 1)));
    }
}
