package com.belvovio.parser.legacy;

import java.util.List;

public interface ISearchable
{
    /**
     * Search variants with or without a custom search engine.
     */
    void search(SearchOptions searchOptions, ISearchHandler callback, ISearchEngine searchEngine, List<String> keywords);

    void search(SearchOptions searchOptions, ISearchHandler callback, List<String> keywords);
}
