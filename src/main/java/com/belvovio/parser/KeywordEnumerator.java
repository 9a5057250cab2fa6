/*
 * Enumerates the non-overlapping positions of a literal keyword in a text, as TextSegment values.
 * hasNext does the search: it moves pos past each hit and stores the hit as the current match.
 * next only returns that stored match, so hasNext must be called before each next. Case
 * sensitivity and the whole-word rule come from SearchOptions, which default to a new instance
 * when null.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.options.SearchOptions;

final class KeywordEnumerator implements IGenericEnumerator {
    private final String text;
    private final String keyword;
    private final SearchOptions options;
    private final short searchFlags;

    /**
     * This is the index where the next search starts, not the index of the current match.
     */
    private int pos;
    private TextSegment match;

    public KeywordEnumerator(String text, String keyword, SearchOptions options) {
        if (StringExtensions.isNullOrEmpty(text)) {
            throw new IllegalArgumentException("text");
        }
        if (StringExtensions.isNullOrEmpty(keyword)) {
            throw new IllegalArgumentException("keyword");
        }
        this.text = text;
        this.keyword = keyword;
        this.options = options == null ? new SearchOptions() : options;
        this.pos = 0;
        this.match = null;
        // Flag 0 is passed when case must match, and 1 otherwise.
        this.searchFlags = this.options.isMatchCase() ? (short) 0 : (short) 1;
    }

    public final TextSegment getMatch() {
        return match;
    }

    @Override
    public final void dispose() {

    }

    @Override
    public final boolean hasNext() {
        pos = StringExtensions.indexOf(this.text, (this.keyword), pos, (this.searchFlags));

        // A rejected hit is skipped by the keyword length and the search is retried in a
        // loop.
        while (pos != -1 && options.isMatchWholeWord() && !DateTimeFormatter.isWholeWordAt(this.text, pos, this.keyword.length())) {
            pos += keyword.length();
            pos = StringExtensions.indexOf(this.text, (this.keyword), pos, (this.searchFlags));
        }
        if (pos == -1) {
            return false;
        }

        this.match = new TextSegment(pos, this.keyword.length());
        // Skipping the whole keyword keeps hits from overlapping. For example, "aa" in "aaaa"
        // matches at 0 and 2, but not at 1.
        pos += this.keyword.length();
        return true;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getMatch();
    }

    @Override
    public final void reset() {
        // Rewinding to 0 makes the next hasNext search from the start of the text again.
        this.pos = 0;
        this.match = null;
    }
}
