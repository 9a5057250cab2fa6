package com.belvovio.parser.legacy;

import java.util.List;

public interface ISearchEngine{
    /**
     * Searches the text of one page for the given keywords.
     */
    SearchResult search(int pageIndex, String pageText, SearchOptions searchOptions, List<String> keywords);
}
