/*
 * Stores a single string property as one stream under its tag name, after the base write. The text
 * is encoded with the read context's encoding, not a fixed one.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.libs.email.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.libs.email.mapi.system.io.Stream;

class AnsiStringPropertyWriter extends PropertyWriter {
    @Override
    public void write(PropertyStreamMap streamMap, Stream stream, MessageObjectProperty property, ReadContext context) {
        super.write(streamMap, stream, property, context);

        // The whole stream is the encoded string form of the property, with no length prefix.
        MemoryStream s = new MemoryStream(context.getContext().getBytes(property.toStringRepresentation()));
        streamMap.addStream(FileStructureHelper.streamName(property.getPropertyTag()), s);
    }
}
