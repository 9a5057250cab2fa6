/*
 * Wraps an ErrorResponse and forwards status, headers, body stream, finish and dispose to it.
 * dispose tolerates a null response, but the other accessors dereference it directly, so they need
 * a non-null one.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.net.ErrorResponse;
import com.belvovio.parser.internal.mapi.internal.net.Reply;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class ResponseWrapper implements IDisposable{
    private final ErrorResponse inner;

    public ResponseWrapper(ErrorResponse errorResponse, Logger logger)
    {
        inner = errorResponse;
    }

    @Override
    public void dispose() {
        if(this.inner != null)
            this.inner.dispose();
    }

    public final int getStatusCode() {
        return this.inner.getStatusCode();
    }

    public final String getStatusDescription() {
        return this.inner.getStatusDescription();
    }

    public final Stream getResponseStream() {
        return this.inner.getResponseStream();
    }

    public final Reply getResponseHeaders() {
        return this.inner.getResponseHeaders();
    }

    public final void finish()
    {
        this.inner.finish();
    }
}
