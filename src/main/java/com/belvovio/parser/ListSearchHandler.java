package com.belvovio.parser;

import java.util.List;

/**
 * Implementation of {@link ISearchHandler}.
 * Stores all search results in a list.
 */
public final class ListSearchHandler implements ISearchHandler {

    /**
     * Initializes a new instance of the {@link ListSearchHandler} class.
     */
    public ListSearchHandler() {
        // The list starts empty and is filled by processSearchResult.
        this.setList(new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<SearchResult>());
    }

    /**
     * Gets the list of all search results.
     *
     * @return The list of all search results.
     * @see #processSearchResult(SearchResult)
     */
    public List<SearchResult> getList() {
        return this.list;
    }

    private void setList(List<SearchResult> value) {
        this.list = value;
    }

    private List<SearchResult> list;

    /**
     * Marks the search as completed. Throws if it was already completed.
     */
    @Override
    public void complete() {
        // A second complete call throws.
        if (this.completed) {
            throw new com.belvovio.parser.exceptions.System.l();
        }

        this.completed = true;
    }

    private boolean completed = false;

    /**
     * Adds search result to the list of all search results.
     *
     * @return Always {@code true}.
     */
    @Override
    public boolean processSearchResult(SearchResult searchResult) {
        // Results after complete are rejected instead of being added.
        if (this.completed) {
            throw new com.belvovio.parser.exceptions.System.l();
        }

        this.getList().add(searchResult);
        return true;
    }
}
