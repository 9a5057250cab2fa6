/*
 * Reads a multi-valued binary property spread over several streams. The count stream, named by
 * ImapCommandStrings.formatSize, supplies the element count through its length. Each element then
 * comes from its own stream, named with its index, and readValue decodes it into a byte array.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.diagnostics.Assert;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class MultiBinaryPropertyReader extends PropertyReader {
    @Override
    protected MessageObjectProperty readProperty(PropertyStreamMap streams, ReadContext context, byte[] patch) {
        super.readProperty(streams, context, patch);
        long contentInfo = getHeaderValue(patch);
        int typeId = PropertyTagHelper.getTypeCode(contentInfo);
        MemoryStream stream = streams.getStream(ImapCommandStrings.formatSize(contentInfo));
        long elementsCount = 0;
        if (null != stream) {
            // For example, a 24-byte count stream with a fixed size of 8 gives 3 elements.
            elementsCount = stream.getLength() / PropertyTagHelper.getFixedSize(typeId);
        } else {
            // If Assert.fail returns, the count stays 0 and an empty list is returned.
            Assert.fail(StringDecoder.decode(new byte[]{}));
        }

        List values = new List();
        for (int i = 0; i < elementsCount; i++) {
            stream = streams.getStream(ImapCommandStrings.formatSizeWithIndex(contentInfo, i));
            // An element whose stream is missing is skipped, so the list can be shorter than the
            // count.
            if (null != stream) {
                byte[] buffer = new byte[(int) stream.getLength()];
                stream.read(buffer, 0, (int) stream.getLength());
                values.addItem((byte[]) readValue(buffer, 0, PropertyTagHelper.getPropertyId(typeId), context));
                stream.setPosition(0);
            }
        }

        return new MessageObjectProperty((int) (contentInfo >> 16), typeId, getFlags(patch), values);
    }
}
