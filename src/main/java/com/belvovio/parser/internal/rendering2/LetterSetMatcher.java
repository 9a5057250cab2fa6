/*
 * Matches list numbers made of one letter from a fixed set followed by a separator character. The
 * order of the set defines the sequence: only its first letter starts a list, and getNextValue
 * steps to the following letter. An unknown value, or one past the last letter, gives an empty
 * string.
 */
package com.belvovio.parser.internal.rendering2;

class LetterSetMatcher extends NumberFormatMatcher {


    LetterSetMatcher(char[] letterSet, char separator, int parseMode) {
        super(false, false, parseMode);

        if (letterSet == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: letterSet");
        }

        this.letters = letterSet;
        this.separator = separator;
    }

    private char[] letters;
    private char separator;

    @Override
    final boolean isFirstValue(String numberString) {
        // An empty string never starts a list.
        return numberString.length() != 0 && numberString.charAt(0) == letters[0];
    }

    @Override
    final String getNextValue(String expected) {
        int index = indexOfLetter(expected);
        // A result of -1 covers both unknown input and strings longer than one character.
        if (index == -1 || index == letters.length - 1)
            return "";

        return Character.toString(letters[index + 1]);
    }

    @Override
    final NumberMatch matchPrefix(String numberString) {
        // The string needs at least a letter and the separator in second position; with letters
        // "abc" and separator ')', "b) x" matches with value "b" and prefix "b)".
        if (numberString.length() < 2 || numberString.charAt(1) != separator) {
            return null;
        }

        for (int i = 0; i < letters.length; i++) {
            if (numberString.charAt(0) == letters[i]) {
                return new NumberMatch(Character.toString(letters[i]), numberString.substring(0, 2));

            }
        }

        return null;
    }

    @Override
    final String getPattern(int numberIndex) {
        // The pattern is a NUL placeholder followed by the separator and does not depend on
        // numberIndex.
        return new StringBuilder("\0").append(separator).toString();
    }

    private int indexOfLetter(final String letter) {
        if (letter.length() != 1)
            return -1;

        for (int i = 0; i < letters.length; i++) {
            if (letters[i] == letter.charAt(0))
                return i;
        }

        return -1;
    }
}
