/*
 * Completion arguments for an asynchronous operation that also carry the stream involved. The
 * error, the cancelled flag and the user state go to AsyncOperationArgs, and the package-private
 * constructor keeps creation inside this package.
 */
package com.belvovio.parser.internal.c.a.b.internal.http;

import com.belvovio.parser.internal.events2.AsyncOperationArgs;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public class RequestException extends AsyncOperationArgs {
    private AbstractStream request;

    RequestException(AbstractStream request2, Exception error, boolean cancelled, Object userState) {
        super(error, cancelled, userState);
        request = request2;
    }

    public AbstractStream getRequest() {
        return request;
    }
}
