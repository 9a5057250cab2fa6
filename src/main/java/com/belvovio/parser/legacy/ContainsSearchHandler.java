package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;

/**
 * Represents a handler which allows to detect whether a search term is found in the document.
 *
 */
public final class ContainsSearchHandler implements ISearchHandler {

    private boolean completed = false;
    private boolean found;

    public ContainsSearchHandler() {
        setFound(false);
    }

    /**
     * Gets a boolean value which indicates whether the specified search term is found in the document.
     */
    public boolean isFound() {
        return found;
    }

    private void setFound(boolean found) {
        this.found = found;
    }

    /**
     * Completes the search. Do not call this method directly from your code. It is for internal use.
     */
    @Override
    public void complete() {
        // Completion happens only once. A second complete call, or any result after completion,
        // throws InvalidOperationException.
        if (completed) {
            throw new InvalidOperationException();
        }
        completed = true;
    }

    /**
     * Processes a single search result fragment. Do not call this method directly from your code. It is for internal use.
     *
     * @param searchResult A single search result fragment.
     */
    @Override
    public boolean processSearchResult(SearchResult searchResult) {
        if (completed) {
            throw new InvalidOperationException();
        }
        // Any fragment sets found, and false is returned for every fragment.
        setFound(true);
        return false;
    }
}
