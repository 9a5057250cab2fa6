package com.belvovio.parser;

/*
 * Receives the result of search and controls the search process.
 * If processSearchResult() method of the handler returns {@code false} then search is stopped.
 * And when the search process is finished then complete() method is called.
 */
public interface ISearchHandler {

    /**
     * Returning false stops the search.
     */
    boolean processSearchResult(SearchResult searchResult);

    /**
     * Called once the search process has finished.
     */
    void complete();
}
