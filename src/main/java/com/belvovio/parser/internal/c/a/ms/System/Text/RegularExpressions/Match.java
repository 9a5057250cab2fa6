package com.belvovio.parser.internal.c.a.ms.System.Text.RegularExpressions;

import java.util.regex.Matcher;

/**
 * System.Text.RegularExpressions.Match: one result of a search, fixed once made. A failed match
 * has index 0 and length 0.
 */
public class Match {
    private final Regex regex;
    private final String input;
    private final boolean success;
    private final int index;
    private final int length;

    Match(Regex regex, String input, int startAt) {
        this.regex = regex;
        this.input = input;
        Matcher m = regex.pattern.matcher(input);
        // A startAt past the end counts as a failure here, because Matcher.find(int) would throw
        // IndexOutOfBoundsException.
        this.success = startAt <= input.length() && m.find(startAt);
        this.index = success ? m.start() : 0;
        this.length = success ? m.end() - m.start() : 0;
    }

    public boolean getSuccess() {
        return success;
    }

    public int getIndex() {
        return index;
    }

    public int getLength() {
        return length;
    }

    /**
     * Searches on from the end of this match; after an empty match, from one character further.
     */
    public Match nextMatch() {
        if (!success) {
            return this;
        }
        // Stepping one past an empty match keeps the same empty match from being found forever:
        // "x*" on "ab" matches empty at 0, then searches from 1. A failed match returns itself.
        return new Match(regex, input, index + length + (length == 0 ? 1 : 0));
    }
}
