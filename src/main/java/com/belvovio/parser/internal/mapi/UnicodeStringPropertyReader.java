/*
 * Reads a text property stored in its own stream, named by ImapCommandStrings.formatSize from the
 * header value. The bytes are always decoded as Unicode, whatever encoding the read context holds.
 * A missing stream gives a null value, and unlike readValue, trailing NUL characters are not
 * trimmed.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class UnicodeStringPropertyReader extends PropertyReader {
    @Override
    protected MessageObjectProperty readProperty(PropertyStreamMap streams, ReadContext context, byte[] patch) {
        super.readProperty(streams, context, patch);
        long contentInfo = getHeaderValue(patch);
        String streamName = ImapCommandStrings.formatSize(contentInfo);
        String value = null;

        MemoryStream stream = streams.getStream(streamName);
        if (null != stream) {
            byte[] buffer = new byte[(int) stream.getLength()];
            stream.read(buffer, 0, (int) stream.getLength());
            value = TextEncoding.getUnicode().getString(buffer);
            stream.setPosition(0);
        }

        return new MessageObjectProperty((int) (contentInfo >> 16), 31, getFlags(patch), value);
    }
}
