/*
 * Declares a single-page pattern search that takes options and a match list.
 */
package com.belvovio.parser;

import java.util.List;

public interface ISearchEngine {

    SearchResult search(int pageNumber, String pattern, SearchOptions options, List<String> matches);
}
