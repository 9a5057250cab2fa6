package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

/**
 * Represents a request for fetching freebusy.
 */
class GetFreeBusyRequest extends BinaryGmailRequest {

    private final FreebusyQuery query;

    /**
     * Gets the response.
     *
     * @return The response.
     */
    private FreebusyResponse response;

    public final FreebusyResponse getResponse() {
        return response;
    }

    /**
     * Initializes a new instance of the {@link GetFreeBusyRequest} class.
     *
     * @param client The client.
     * @param query The query.
     */
    public GetFreeBusyRequest(IBaseGmailClient client, FreebusyQuery query) {
        super(client);
        requestUrl = StringDecoder.decode(new byte[]{});
        httpMethod = StringDecoder.decode(new byte[]{});
        this.query = query;
    }

    /**
     * Build request body for web request.
     *
     * @return System.Byte[].
     */
    @Override
    protected byte[] buildRequestBody() {
        final String out$body = new FreebusyQueryWriter().serialize(query);
        return TextEncoding.getUtf8()
            .getBytes(out$body);
    }

    /**
     * Parse gmail response body from given byte stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void parseBody(StreamReader stream, TextBuilder2 text) {
        final FreebusyResponse[] out$response = new FreebusyResponse[] { response };
        new FreebusyResponseReader().read(stream, out$response);
        response = out$response[0];
    }
}
