/*
 * Tracks, one character at a time, whether a text stream equals a fixed pattern, allowing
 * whitespace before and after it. setPattern must be called first and restarts the match. onChar
 * and onChars then advance or fail the shared position, which isComplete, isActive and isFinished
 * read.
 */
package com.belvovio.parser.internal.mapi;

class PatternMatcher implements TextObserver {
    private String pattern;
    // Number of pattern characters matched so far; -1 once the match has failed.
    private int position;

    public final void setPattern(String value) {
        this.pattern = value;
        this.position = 0;
    }

    public final void markFailed() {
        this.position = -1;
    }

    @Override
    public final void onChar(int ch) {
        // A code point that CodePointHelper does not put in class 1 fails the match at once.
        if (CodePointHelper.classify(ch) != 1) {
            this.position = -1;
            return;
        }
        // Before the first pattern character is matched, whitespace is skipped without advancing.
        if (this.position == 0) {
            if (CharClassifier.isWhitespace((char) ch)) {
                return;
            }
        } else if (this.position == this.pattern.length()) {
            if (!CharClassifier.isWhitespace((char) ch)) {
                this.position = -1;
            }
            return;
        }
        if (((char) ch) != this.pattern.charAt(this.position)) {
            this.position = -1;
        } else {
            this.position++;
        }
    }

    @Override
    public final void onChars(char[] buffer, int offset, int length) {
        // Does nothing once the match has failed, and returns as soon as a character fails it;
        // unlike onChar, it makes no CodePointHelper check. Example: pattern "OK" over "  OK  "
        // skips two spaces, matches O and K, accepts the two trailing spaces and ends with
        // isComplete true, while "OKX" fails at X.
        if (isActive()) {
            int end = offset + length;
            while (offset < end) {
                if (this.position == 0) {
                    if (CharClassifier.isWhitespace(buffer[offset])) {
                        offset++;
                    } else if (buffer[offset] != this.pattern.charAt(this.position)) {
                        this.position = -1;
                        return;
                    } else {
                        offset++;
                        this.position++;
                    }
                } else if (this.position == this.pattern.length()) {
                    if (CharClassifier.isWhitespace(buffer[offset])) {
                        offset++;
                    } else {
                        this.position = -1;
                        return;
                    }
                } else if (buffer[offset] != this.pattern.charAt(this.position)) {
                    this.position = -1;
                    return;
                } else {
                    offset++;
                    this.position++;
                }
            }
        }
    }

    public final boolean isActive() {
        return this.position >= 0;
    }

    /**
     * True only after a failure; a complete match still reports false because its position is
     * non-negative.
     */
    @Override
    public final boolean isFinished() {
        return this.position < 0;
    }

    public final boolean isComplete() {
        return this.position == this.pattern.length();
    }
}
