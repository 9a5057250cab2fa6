package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

/**
 * Represents a request for retrieving colors.
 */
class GetColorsRequest extends BinaryGmailRequest {

    /**
     * Initializes a new instance of the {@link GetColorsRequest} class.
     *
     * @param client The client.
     */
    public GetColorsRequest(IBaseGmailClient client) {
        super(client);
        requestUrl = StringDecoder.decode(new byte[]{});
        httpMethod = StringDecoder.decode(new byte[]{});
    }

    /**
     * Parse gmail response body from given byte stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void parseBody(StreamReader stream, TextBuilder2 text) {
        final ColorsInfo[] out$colors = new ColorsInfo[] { colors };
        new ColorsInfoReader().read(stream, out$colors);
        colors = out$colors[0];
    }

    /**
     * Gets the colors.
     *
     * @return The colors.
     */
    private ColorsInfo colors;

    public final ColorsInfo getColors() {
        return colors;
    }
}
