/*
 * Reads a property whose value is the whole content of its own stream, named by
 * ImapCommandStrings.formatSize from the header value. The value is returned as a byte array, or
 * null when the stream is absent.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class BinaryPropertyReader extends PropertyReader {
    @Override
    protected MessageObjectProperty readProperty(PropertyStreamMap streams, ReadContext context, byte[] patch) {
        super.readProperty(streams, context, patch);
        long contentInfo = getHeaderValue(patch);
        String streamName = ImapCommandStrings.formatSize(contentInfo);
        byte[] buffer = null;
        MemoryStream stream = streams.getStream(streamName);
        if (null != stream) {
            buffer = new byte[(int) stream.getLength()];
            stream.read(buffer, 0, (int) stream.getLength());
            stream.setPosition(0);
        }

        // The type code is fixed at 258 here, not taken from the header.
        return new MessageObjectProperty((int) (contentInfo >> 16), 258, getFlags(patch), buffer);
    }
}
