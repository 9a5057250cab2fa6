/*
 * Declares searching for terms with options and a handler, with or without an explicit
 * ISearchEngine.
 */
package com.belvovio.parser;

import java.util.List;

public interface ISearchable {

    void search(SearchOptions searchOptions, ISearchHandler handler, ISearchEngine engine, List<String> terms);

    void search(SearchOptions searchOptions, ISearchHandler handler, List<String> terms);
}
