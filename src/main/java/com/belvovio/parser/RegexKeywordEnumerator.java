/*
 * Enumerates successive regular-expression matches of a pattern in a text, as TextSegment values.
 * The pattern, case and whole-word options follow the same rules as the literal keyword
 * enumerator. The first hasNext runs Regex.match. Each later call continues from the previous
 * match with nextMatch, so hasNext must come before each next. Segment lengths are the actual
 * match lengths, so they can differ from one match to the next.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.RegularExpressions.Match;
import com.belvovio.parser.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.parser.options.SearchOptions;

final class RegexKeywordEnumerator implements IGenericEnumerator {
    private final String text;
    private final String keyword;
    private final SearchOptions options;
    /**
     * 66 is used when case is ignored, and 0 when it must match.
     */
    private final int regexOptions;
    private Match currentMatch;
    private TextSegment match;

    public RegexKeywordEnumerator(String text, String keyword, SearchOptions options) {
        if (StringExtensions.isNullOrEmpty(text)) {
            throw new IllegalArgumentException("text");
        }
        if (StringExtensions.isNullOrEmpty(keyword)) {
            throw new IllegalArgumentException("keyword");
        }
        this.text = text;
        this.keyword = keyword;
        this.options = options == null ? new SearchOptions() : options;
        this.currentMatch = null;
        this.match = null;
        this.regexOptions = this.options.isMatchCase() ? 0 : 66;
    }

    public final TextSegment getMatch() {
        return match;
    }

    @Override
    public final void dispose() {

    }

    @Override
    public final boolean hasNext() {
        // A null currentMatch marks the start of enumeration, which only the constructor and reset
        // produce.
        this.currentMatch = this.currentMatch == null ? Regex.match(this.text, this.keyword,
                this.regexOptions) : this.currentMatch.nextMatch();
        // Whole-word rejects are skipped in a loop.
        while (this.currentMatch.getSuccess() && options.isMatchWholeWord()
                && !DateTimeFormatter.isWholeWordAt(this.text, this.currentMatch.getIndex(), this.currentMatch.getLength())) {
            this.currentMatch = this.currentMatch.nextMatch();
        }
        if (!this.currentMatch.getSuccess()) {
            return false;
        }
        // Index and length come from the match itself, not from the pattern's length.
        this.match = new TextSegment(this.currentMatch.getIndex(), this.currentMatch.getLength());
        return true;
    }

    @Override
    public final void reset() {
        // Clearing currentMatch makes the next hasNext rerun the pattern from the start of the
        // text.
        this.currentMatch = null;
        this.match = null;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getMatch();
    }
}
