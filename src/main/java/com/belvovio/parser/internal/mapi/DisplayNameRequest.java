/*
 * Builds a binary Gmail request that reads a display name from the response header. The
 * constructor fixes the request URI and method, and parseBody stores the value that
 * ResponseReader.readHeader leaves, which getDisplayName then returns.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;
import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;

class DisplayNameRequest extends BinaryGmailRequest {
    private String displayName;

    public DisplayNameRequest(IBaseGmailClient client, String recipient) {
        super(client);
        requestUri = StringHelper.join(new String[]{});
        requestMethod = zbno.a(new byte[]{});
    }

    @Override
    protected void parseBody(StreamReader stream, TextBuilder2 line) {
        String[] displayNameParsed = {null};
        // One-element arrays act as out-parameters, so readHeader can replace element 0. Only the
        // second array is copied back into the field.
        String[] displayNameCurrent = {displayName};
        new ResponseReader().readHeader(stream, displayNameParsed, displayNameCurrent);
        String parsed = displayNameParsed[0];
        displayName = displayNameCurrent[0];
    }

    public final String getDisplayName() {
        return displayName;
    }
}
