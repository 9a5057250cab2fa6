/*
 * Wraps an HTTP request object made by a factory from a URL and passes each setting and call
 * straight to it. Callers configure the request through the setters, may write a body through
 * writeRange or the output stream, then take the response either at once with getResponse or in
 * two steps with beginRequest and endRequest. Each response is wrapped in a ResponseWrapper.
 * setContentLength alone does more than delegate: when the license state is metered, it also
 * reports the length as consumption.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.net.CookieContainer;
import com.belvovio.parser.internal.mapi.internal.net.CookieJar;
import com.belvovio.parser.internal.mapi.internal.net.ErrorResponse;
import com.belvovio.parser.internal.mapi.internal.net.HttpRequestCore;
import com.belvovio.parser.internal.mapi.internal.net.HttpWebRequestFactory;
import com.belvovio.parser.internal.mapi.internal.net.Reply;
import com.belvovio.parser.internal.mapi.internal.web.HeaderCollection;
import com.belvovio.parser.internal.mapi.system.AsyncCallback;
import com.belvovio.parser.internal.mapi.system.IAsyncResult;
import com.belvovio.parser.internal.mapi.system.ICredentials;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class RequestWrapper
{
    /**
     * Every method of this class forwards to this one object, which is fixed at construction.
     */
    private final HttpRequestCore target;

    public RequestWrapper(String url, Logger logger)
    {
        // The factory result is cast to HttpRequestCore, so construction fails with a
        // ClassCastException if the factory returns another kind of request.
        this.target = (HttpRequestCore)HttpWebRequestFactory.create(url);
    }

    public final void setAllowAutoRedirect(boolean value)
    {
        this.target.setAllowAutoRedirect(value);
    }

    public final void setKeepAlive(boolean value)
    {
        this.target.setKeepAlive(value);
    }

    public final void setPipelined(boolean value)
    {
        this.target.setPipelined(value);
    }

    public final void setCookieContainer(CookieJar value)
    {
        this.target.setCookieContainer(value);
    }

    public final HeaderCollection getHeaders() {
        return this.target.getHeaders();
    }

    public final void setMethod(String value)
    {
        this.target.setMethod(value);
    }

    /**
     * Writes count characters of buffer, starting at offset, into the request.
     */
    public final void writeRange(String buffer, int offset, int count)
    {
        this.target.write(buffer, offset, count);
    }

    public final void setAccept(String value)
    {
        this.target.setAccept(value);
    }

    public final Reply getBody() {
        return this.target.getTextReader();
    }

    /**
     * Every call reports the given length to Metered.addConsumption when metered, so setting the
     * length twice reports it twice.
     */
    public final void setContentLength(long value)
    {
        this.target.setContentLength(value);
        // check metered mode
        if (LicenseState.isMetered()) {
            Metered.addConsumption(value);
        }
    }

    public final void setReferer(String value)
    {
        this.target.setReferer(value);
    }

    public final void setCredentials(ICredentials t)
    {
        this.target.setCredentials(t);
    }

    public final void setProxy(CookieContainer value)
    {
        this.target.setProxy(value);
    }

    public final void setSendChunked(boolean value)
    {
        this.target.setSendChunked(value);
    }

    public final void setTimeout(int value)
    {
        this.target.setTimeout(value);
    }

    public final Stream getOutputStream() {
        return this.target.getOutputStream();
    }

    /**
     * The raw response is cast to ErrorResponse before wrapping; no logger is passed on to the
     * wrapper.
     */
    public final ResponseWrapper getResponse()
    {
        return new ResponseWrapper((ErrorResponse)this.target.getResponse(), null);
    }

    /**
     * Starts the request without blocking; the returned IAsyncResult must later be handed to
     * endRequest to get the response.
     */
    public final IAsyncResult beginRequest(AsyncCallback callback, Object state)
    {
        return this.target.beginRequest(callback, state);
    }

    /**
     * Completes a request started by beginRequest and wraps its result in the same way getResponse
     * does.
     */
    public final ResponseWrapper endRequest(IAsyncResult asyncResult)
    {
        return new ResponseWrapper((ErrorResponse)this.target.endRequest(asyncResult), null);
    }
}
