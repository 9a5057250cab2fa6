/*
 * Message filter preset to DEFAULT_FILTER, with or without a cookie collection, which is passed to
 * the base.
 */
package com.belvovio.parser.internal.mapi;

class DefaultMessageFilter extends MessageFilterBase {
    public DefaultMessageFilter() {
        super(DEFAULT_FILTER);
    }

    public DefaultMessageFilter(CookieCollection cookies) {
        super(DEFAULT_FILTER, cookies);
    }
}
