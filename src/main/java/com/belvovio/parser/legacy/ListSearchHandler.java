package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.InvalidOperationException;

import java.util.List;

public final class ListSearchHandler implements ISearchHandler
{
    private List<SearchResult> list;

    public List<SearchResult> getList() {
        return list;
    }

    private void setList(List<SearchResult> value) {
        list = value;
    }

    public ListSearchHandler() {
        setList(new com.belvovio.parser.internal.common.port.ms.System.Collections.Generic.GenericList<SearchResult>());
    }

    private boolean completed = false;

    @Override
    public void complete() {
        if (completed) {
            throw new InvalidOperationException();
        }
        completed = true;
    }

    @Override
    public boolean processSearchResult(SearchResult searchResult) {
        if (completed) {
            throw new InvalidOperationException();
        }
        getList().add(searchResult);
        // Returns true for every accepted result; only the completed state makes this method
        // throw.
        return true;
    }
}
