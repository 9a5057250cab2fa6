/*
 * Contract for a received web response. It exposes the status code and description, content type,
 * charset, server, headers by dictionary or by name, cookies, body stream, and flags for
 * authentication and redirection.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericDictionary;
import com.belvovio.parser.internal.mapi.system.io.Stream;

interface WebResponse {
    boolean isAuthenticated();

    String getContentType();

    boolean isRedirected();

    String getCharset();

    String getServer();

    Stream getResponseStream();

    MailboxUri getCookies();

    IGenericDictionary<String, String> getHeaders();

    int getStatusCode();

    String getStatusDescription();

    String getHeader(String name);
}
