/*
 * Walks the entries of a Token collection by index and yields only those the TokenFilter does not
 * exclude, or every entry when the filter is null.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.lexer.Token;

class FilteredTokenEnumerator implements IGenericEnumerator {

    private Token tokens;
    private TokenFilter filter;
    private int index;
    private Token current;

    public FilteredTokenEnumerator(Token tokens, TokenFilter filter) {
        this.tokens = tokens;
        this.filter = filter;
    }

    @Override
    public final void dispose() {
        tokens = null;
    }

    @Override
    public final boolean hasNext() {
        if (index >= tokens.size()) {
            return false;
        }

        // hasNext does the advancing: it moves index past the chosen entry and stores that entry
        // in current. Each next must therefore follow exactly one hasNext, and a second hasNext
        // skips an entry.
        while (index < tokens.size()) {
            Token t = tokens.get(index++);
            if (filter == null) {
                current = t;
                return true;
            }

            if (!filter.excludes(t)) {
                current = t;
                return true;
            }
        }

        return false;
    }

    @Override
    public final void reset() {
        // Only index is rewound; current keeps the last entry until hasNext runs again.
        index = 0;
    }

    public final Token getCurrent() {
        return current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
