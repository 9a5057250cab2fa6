/*
 * Reads a GUID-typed property from its own stream, named by ImapCommandStrings.formatSize from the
 * header value. When the stream is absent, the value is a copy of Guid.EMPTY.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class ObjectPropertyReader extends PropertyReader {
    @Override
    protected MessageObjectProperty readProperty(PropertyStreamMap streams, ReadContext context, byte[] patch) {
        super.readProperty(streams, context, patch);
        Guid guid = Guid.EMPTY.copy();
        long contentInfo = getHeaderValue(patch);
        MemoryStream stream = streams.getStream(ImapCommandStrings.formatSize(contentInfo));
        if (null != stream) {
            byte[] buffer = new byte[(int) stream.getLength()];
            stream.read(buffer, 0, (int) stream.getLength());
            guid = new Guid(buffer);
            stream.setPosition(0);
        }

        // The type code is fixed at 72 here rather than taken from the header, and the GUID is
        // copied again before it is stored.
        return new MessageObjectProperty((int) (contentInfo >> 16), 72, getFlags(patch), guid.copy());
    }
}
