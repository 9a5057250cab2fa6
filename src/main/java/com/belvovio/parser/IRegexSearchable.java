package com.belvovio.parser;

/**
 * Searches the regular expressions through the document.
 */
public interface IRegexSearchable {

    /**
     * Searches the regular expressions through the document.
     * The result of search is defined by processSearchResult method of the 'handler' argument.
     *
     * @param pattern The regular expressions pattern.
     * @param handler The handler that processes search result.
     * @param options Options of search.
     * @see SearchResult
     */
    void searchWithRegex(String pattern, ISearchHandler handler, RegexSearchOptions options);
}
