/*
 * Loads a collection that may span several pages. sendRequest requests the built URL, hands each
 * page's parsed property bag to parseResponse, and then follows the next link found in that bag
 * until there is none. setResult keeps the first value it receives and merges each later one into
 * it through mergeResults, so the accumulated result has to be a List.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.properties.PropertyBag;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

abstract class CollectionLoader<T> extends ObjectLoader<T> {
    protected CollectionLoader(IGraphClient client)
    {
        super(client);
    }

    /**
     * Called once per page with that page's parsed body.
     */
    protected abstract void parseResponse(PropertyBag bag);

    protected T mergeResults(T first, T second)
    {
	// Only List results can be merged; any other type throws AsposeArgumentException. The second
	// list's items are added to the first in place, so the first is both mutated and returned.
	if(first instanceof List)
	{
        ((List) first).addRange((List) second);
        return first;
	}
	else
        	throw new AsposeArgumentException(zbno.a(new byte[]{}));
    }

    @Override
    protected void setResult(T value)
    {
        // A null result marks the first page; with pages of 10 and then 3 items, the result ends
        // up as one list of 13.
        if (super.getResult() == null )
            super.setResult(value);
        else
            mergeResults(super.getResult(), value);
    }

    protected String getNextLink(PropertyBag bag) {
        // A bag without the key yields null, which ends the loop in sendRequest.
        if (bag.containsKey(zbno.a(new byte[]{}))) {
            return bag.getString(zbno.a(new byte[]{}));
        } else {
            return null;
        }
    }

    // Follows the next-page links until the last page has been parsed.
    @Override
    protected T sendRequest(int tryNumber)
    {
        String url = buildUrl();
        while (url != null) {
            // Unlike ObjectLoader.sendRequest, onRequestSent is not called here; each page's body
            // goes only to parseResponse.
            String val = invokeHttp(url);
            String value = val;
            PropertyBag resultBag = new PropertyBag(value);
            parseResponse(resultBag);
            url = getNextLink(resultBag);
        }
        return getResult();
    }
}
