/*
 * Carries the data of one request and response through the package: status code and text, headers,
 * bodies, realms, a stream and the processor context. Its state is an int that starts at 0. Only
 * setState guards it, under the object's own lock, so that the value 4 cannot be left once
 * reached.
 */
package com.belvovio.parser.internal.c.a.b.internal.http;

import com.belvovio.parser.internal.c.a.b.internal.errors2.MetafileRecordException;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.barcode.core.Version;

class RequestState {
    private DatabarExpandedProcessor context;
    public int statusCode;
    public String statusText;
    public HeaderCollection headers;
    public Version requestBody;
    public Version responseBody;
    public AbstractStream exception;
    public String[] realms;
    private int state;

    public RequestState() {
        state = 0;
    }

    public RequestState(DatabarExpandedProcessor context) {
        this.context = context;
    }

    public DatabarExpandedProcessor getContext() {
        return context;
    }

    public void setContext(DatabarExpandedProcessor context2) {
        context = context2;
    }

    public int getState() {
        return state;
    }

    public void setState(int value) {
        synchronized (this) {
            // Once aborted (4), the state can no longer change
            if (state == 4 && value != 4) {
                // Changing away from 4 throws with code 6, while setting 4 again is allowed.
                throw new MetafileRecordException("Aborted", 6);
            }
            state = value;
        }
    }
}
