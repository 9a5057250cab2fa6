/*
 * Contract for an outgoing web request. It sets the method, content type, accept value, headers,
 * timeout, keep-alive, redirect, pre-authentication, credentials, buffering, cookies and proxy,
 * offers a request stream, and returns a response. getResponse may throw RetryableException.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.net.CookieContainer;
import com.belvovio.parser.internal.mapi.internal.net.CookieJar;
import com.belvovio.parser.internal.mapi.system.ICredentials;
import com.belvovio.parser.internal.mapi.system.io.Stream;

interface WebRequest {
    Stream getRequestStream();

    WebResponse getResponse() throws RetryableException;

    void setKeepAlive(boolean value);

    void setTimeout(int timeout);

    void setMethod(String value);

    void setContentType(String value);

    void setAllowAutoRedirect(boolean value);

    void setPreAuthenticate(boolean value);

    void setAccept(String value);

    void close();

    void setCredentials(ICredentials value);

    void setBuffering(boolean value);

    boolean isBuffering();

    void setCookies(CookieJar value);

    void addHeader(String name, String value);

    void setProxy(CookieContainer value);

    String getUserAgent();
}
