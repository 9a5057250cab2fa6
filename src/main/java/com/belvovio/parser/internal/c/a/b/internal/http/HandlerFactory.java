/*
 * Creates the WebRequest that serves a given URI.
 */
package com.belvovio.parser.internal.c.a.b.internal.http;

import com.belvovio.parser.internal.barcode.core.UriHelper;

public interface HandlerFactory {
    WebRequest create(UriHelper uri);
}
