package com.belvovio.parser.legacy;

public interface ISearchHandler
{
    /**
     * The returned boolean tells the caller whether to continue.
     */
    boolean processSearchResult(SearchResult searchResult);

    void complete();
}
