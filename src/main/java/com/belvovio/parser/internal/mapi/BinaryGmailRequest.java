/*
 * Handles a response body in two passes. A non-empty body is first read by ErrorDetailsReader, and
 * any error it reports is rethrown wrapped in a new GoogleClientException. Otherwise the body is
 * read again through parseBody, which does nothing here and is left for subclasses.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

class BinaryGmailRequest extends GmailRequest {
    public BinaryGmailRequest(IBaseGmailClient client) {
        super(client);
    }

    @Override
    public String getName() {
        return StringDecoder.decode(new byte[] {});
    }

    @Override
    protected void parseResponse(String contentType, byte[] body, TextBuilder2 status) {
        if (body != null && body.length > 0) {
            MemoryStream stream = new MemoryStream(body);
            StreamReader r = new StreamReader(stream, TextEncoding.getDefault());

            GoogleClientException[] exception = new GoogleClientException[] { null };

            ErrorDetailsReader reader = new ErrorDetailsReader();
            reader.read(r, exception);

            if (exception[0] != null) {
                throw new GoogleClientException(exception[0].getMessage(), exception[0]);
            }
        }

        // A fresh stream is needed because the error check has already read the first one.
        MemoryStream stream = new MemoryStream(body);
        parseBody(new StreamReader(stream, TextEncoding.getDefault()), status);
    }

    protected void parseBody(StreamReader reader, TextBuilder2 status) {
    }
}
