/*
 * Holds the shared state of one request to the client's endpoint (client, method code, ETag,
 * timeout, status and error-code lists) and assembles its URL. buildUrl appends to the client's
 * endpoint a path segment chosen by getPathKind, a resource segment chosen by getResourceKind, and
 * the query string. Subclasses change the request by overriding these getters, along with
 * getMethodType, getRequestBody and getRequestPath. onRequestSent receives the response body.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

abstract class BaseRequest
{
    /**
     * Method code, 0 by default; ObjectLoader.invokeHttp maps it through ModeEnum and upper-cases
     * the name to get the HTTP method.
     */
    int methodType;
    IGraphClient client;
    /**
     * ObjectLoader.invokeHttp resets this to null at the start of every call.
     */
    String lastResponse;
    /**
     * When non-blank, invokeHttp sends it as a request header; null and blank values send nothing.
     */
    String etag;

    protected BaseRequest(IGraphClient client)
    {
        methodType = 0;
        // The default expected-status list holds the single code 204.
        expectedStatusCodes = new List<Integer>(Array.toGenericList(Array.boxing(new int[]{204})));
        // Error codes added here make parseError return null, so a response body carrying one of
        // them is returned as an ordinary result.
        ignoredErrorCodes = new List<String>();
        this.client = client;
    }

    public IGraphClient getClient()
    {
        return client;
    }

    List<Integer> expectedStatusCodes;

    List<String> ignoredErrorCodes;
  
    public String getEndpointUrl()
    {
        return client.getEndpoint();
    }

    public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

    protected int getMethodType() {
        return methodType;
    }

    protected String getRequestBody() {
        return StringHelper.EMPTY;
    }

    protected String getRequestPath() {
        return "";
    }

    /**
     * The kind comes from the client, and buildUrl accepts only 0, 1 or 2.
     */
    public int getResourceKind() {
        return getClient().getResource();
    }

    public String getResourceId2() {
        return getClient().getResourceId();
    }

    /**
     * The default 0 takes the default branch of the path switch in buildUrl.
     */
    public int getPathKind() {
        return 0;
    }

    /**
     * A null query means buildUrl adds no separator for it.
     */
    public String getQueryString() {
        return null;
    }

    /**
     * A per-request value of 0 means unset, so the client's timeout applies; with timeoutMillis 0
     * and a client timeout of 30000 the result is 30000.
     */
    public int getTimeoutMillis()
    {
        return timeoutMillis != 0 ? timeoutMillis : client.getTimeout();
    }

    int timeoutMillis;

    /**
     * Without a client this returns null, and CollectionLoader's paging loop then makes no request
     * at all.
     */
    public String buildUrl() {
        if (client == null) {
            return null;
        }

        TextBuilder2 textBuilder2 = new TextBuilder2(getEndpointUrl());
        String path = null;
        switch (getPathKind()) {
            case 1:
                path = zbno.a(new byte[]{});
                break;
            default:
                path = zbno.a(new byte[]{});
                break;
        }            
        textBuilder2.append(path);

        String resource = null;

        // Kind 0 adds nothing; kinds 1 and 2 add a prefix followed by the client's resource id;
        // any other kind throws AsposeArgumentOutOfRangeException carrying the value.
        switch (getResourceKind()) {
            case 0:
                resource = "";
                break;
            case 1:
                resource = StringHelper.concat(new String[]{zbno.a(new byte[]{}), getResourceId2()});
                break;
            case 2:
                resource = StringHelper.concat(new String[]{zbno.a(new byte[]{}), getResourceId2()});
                break;
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", getResourceKind());
        }
        textBuilder2.append(resource);                        

        String queryPath = getQueryString();
        // For example, a query of "items" is appended as "/items", "/items" is appended unchanged,
        // and a blank query gets no separator.
        String queryPath2 = queryPath == null ? "" : queryPath;
        String queryPath3 = queryPath == null ? "" : queryPath;
        // a separator is only needed when the query does not already start with one
        if (!"".equals(StringHelper.trim(queryPath2)) && !StringHelper.startsWith(queryPath3, "/")) {
            textBuilder2.append("/");
        }
        textBuilder2.append(queryPath);
        return textBuilder2.toString();
    }

    // Receives the response body of a request; does nothing by default.
    protected void onRequestSent(String response) {
    }

    /**
     * Decoded once, when the class is initialized, and shared by every request.
     */
    static final String GLOBAL_PREFIX_A = zbno.a(new byte[]{});
    static final String GLOBAL_PREFIX_B = zbno.a(new byte[]{});
    static final String GLOBAL_PREFIX_C = zbno.a(new byte[]{});
}
